/*
 * Shows the weblayout screen and loads the root page over HTTP at SocketConnectUtil.ip. With no
 * port given, HTTP's default port 80 is used.
 */
package com.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.joyrill.tool.SocketConnectUtil;
import com.smart.standard_ft.R;

/** The gateway's web page, opened from the security warning. */
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weblayout);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://" + SocketConnectUtil.ip + "/");
	}
}
