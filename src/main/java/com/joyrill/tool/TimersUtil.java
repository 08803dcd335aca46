/*
 * Static state shared by the timers screen: the timers that Dbclass loads and the layout holding
 * their rows.
 */
package com.joyrill.tool;

import android.widget.LinearLayout;

import com.joyrill.l.TimersBean;

import java.util.ArrayList;
import java.util.List;

public class TimersUtil {
	public static List<TimersBean> timersBeansList = new ArrayList<TimersBean>();
	/** The rows of the timers screen. */
	public static LinearLayout timesLayout;
}
