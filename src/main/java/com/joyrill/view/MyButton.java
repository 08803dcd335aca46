/*
 * Adds nothing to Button. Its two-argument constructor lets layouts inflate it from XML.
 */
package com.joyrill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyButton extends Button {
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
