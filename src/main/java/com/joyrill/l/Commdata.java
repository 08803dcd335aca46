package com.joyrill.l;

import android.content.Context;

/**
 * Data shared across the app: its context, the gateway's last reply and whether the gateway link
 * is up.
 */
public class Commdata {
	public static Context AppContext;
	public static String netbackstr;
	public static boolean netconned_flag = false;
}
