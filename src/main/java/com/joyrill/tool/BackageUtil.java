package com.joyrill.tool;

import android.os.Environment;

public class BackageUtil {
	/** The screen's size in pixels, set when the app starts. */
	public static int interfaceWidth;
	public static int interfaceHeight;
	/** The external storage folder, ending in "/". */
	public static String path = Environment.getExternalStorageDirectory().getPath() + "/";
}
