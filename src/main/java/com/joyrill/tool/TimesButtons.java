package com.joyrill.tool;

import android.widget.Button;

/** The toggle button of one timer row and its cached state. */
public class TimesButtons {
	public Button buttonTime;
	public boolean temp;
}
