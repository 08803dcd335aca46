package com.joyrill.l;

import android.content.Intent;

public class SysUtil {
	/** The action of every broadcast between the screens and the gateway link. */
	public static final String ACTION = "com.smart.yidiantong.activity";

	/** Broadcasts a command inside the app, e.g. cmdid 11 for the gateway link. */
	public static void sendBC(int cmdid, String cmd) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(Commdata.AppContext.getPackageName());
		intent.putExtra("cmdid", cmdid);
		intent.putExtra("cmd", cmd);
		Commdata.AppContext.sendBroadcast(intent);
	}
}
