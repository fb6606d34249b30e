package com.fenvatix.kindergartenteacher.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvatix.kindergartenteacher.R;
import com.fenvatix.kindergartenteacher.base.MybaseActivity;

/**
 * Web page screen: the title bar shows the given title, a WebView loads the URL, the back button
 * closes the screen.
 */
public class H5Activity extends MybaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_h5);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr(getIntent().getStringExtra("title"));
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Opens url under title. The share arguments are not used (every caller passes null).
	 */
	public static void showH5(Context context, String shareTitle, String shareContent, String url, String title, String shareImg) {
		Intent intent = new Intent(context, H5Activity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
