// Stand-in for the camera player library (a device and its P2P server), which can't be had here:
// it keeps the state that the calls give it and draws nothing.
package com.Player.Core;

import android.content.Context;
import android.widget.ImageView;

public class PlayerCore {
	/** The last pan/tilt command and step that SetPtz was given. */
	public volatile int ptzCommand;
	public volatile int ptzStep;
	/** 0 ready, 1 playing, 2 stopped. */
	private volatile int state;

	public PlayerCore(Context context) {
	}

	public void InitParam(String address, int port, ImageView view) {
	}

	public int GetPlayerState() {
		return state;
	}

	public boolean GetIsSnapVideo() {
		return false;
	}

	public void PlayP2P(String deviceId, String user, String password, int channel, int stream) {
		state = 1;
	}

	public void Stop() {
		state = 2;
	}

	public void SetPtz(int command, int step) {
		ptzCommand = command;
		ptzStep = step;
	}
}
