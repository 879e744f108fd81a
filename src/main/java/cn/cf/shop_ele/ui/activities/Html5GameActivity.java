/*
 * Plays an HTML5 game in a full-screen CustomWebView that loads the intent's data URL. The
 * activity's pause and resume are passed on to the view so the page stops and restarts with the
 * screen.
 */
package cn.cf.shop_ele.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.ui.components.CustomWebView;

/**
 * An HTML5 game, full screen, on the URL of the intent's data.
 */
public class Html5GameActivity extends BaseActivity {

	private CustomWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		webView = new CustomWebView(this);
		setContentView(webView);
		// With no data the view stays blank.
		if (getIntent().getData() != null) {
			webView.loadUrl(getIntent().getDataString());
		}
	}

	@Override
	protected void onPause() {
		webView.doOnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.doOnResume();
	}
}
