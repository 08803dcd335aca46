package com.joyrill.tool;

public class FileAssets {
	/** The assets folder of the timer icons. */
	public static String path = "ico/";
}
