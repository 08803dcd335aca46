// Stand-in for the camera player library's P2P client, which can't be had here: a created client
// counts as connected to its server.
package com.Player.Core;

public class PlayerClient {
	private volatile boolean created;

	public int PlayerClient_RTS_CreateClient(String address, int port) {
		created = true;
		return 1;
	}

	/** 2 once a client is created, else 0. */
	public int QueryP2pServerConnState() {
		return created ? 2 : 0;
	}
}
