/*
 * Keeps each CustomWebView's loading flag and MainActivity in step with page loads, and decides
 * which navigations the web view handles itself. A start sets the flag and reports the URL, a
 * finish clears it and reports the load. Every scheme other than http, https, javascript and about
 * goes to openExternalUri instead.
 */
package cn.cf.shop_ele.ui.components;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cf.shop_ele.ui.activities.MainActivity;

/**
 * Tells the browser of page starts and loads, and hands URLs that are not http(s) to other apps.
 */
public class CustomWebViewClient extends WebViewClient {

	private MainActivity mainActivity;

	public CustomWebViewClient(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView) view).setLoading(true);
		mainActivity.onPageUpdated(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView) view).setLoading(false);
		mainActivity.onPageLoaded(url);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("javascript:") || url.startsWith("about:")) {
			// False lets the web view load the URL itself. A tel: or market: link returns true
			// below and is never loaded here.
			return false;
		}
		mainActivity.openExternalUri(url);
		return true;
	}
}
