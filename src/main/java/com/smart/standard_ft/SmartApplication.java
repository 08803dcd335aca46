/*
 * Runs when the app process starts. It stores itself as Commdata.AppContext, which Dbclass,
 * SysUtil and the gateway link read, and records the screen size in BackageUtil. It then registers
 * one SocketConnectUtil for SysUtil.ACTION broadcasts.
 */
package com.smart.standard_ft;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;

import com.joyrill.l.Commdata;
import com.joyrill.l.SysUtil;
import com.joyrill.tool.BackageUtil;
import com.joyrill.tool.SocketConnectUtil;

/** Keeps the app's context and screen size, and starts the gateway link. */
public class SmartApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Commdata.AppContext = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		BackageUtil.interfaceWidth = metrics.widthPixels;
		BackageUtil.interfaceHeight = metrics.heightPixels;
		IntentFilter filter = new IntentFilter(SysUtil.ACTION);
		// From Android 13 the export flag can be passed; NOT_EXPORTED keeps broadcasts from other
		// apps away from the link.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(new SocketConnectUtil(), filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(new SocketConnectUtil(), filter);
		}
	}
}
