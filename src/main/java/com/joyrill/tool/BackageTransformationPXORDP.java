package com.joyrill.tool;

import com.joyrill.l.Commdata;

public class BackageTransformationPXORDP {
	/** Converts dp to pixels at the screen's density. */
	public static int dip2px(float dpValue) {
		float scale = Commdata.AppContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
