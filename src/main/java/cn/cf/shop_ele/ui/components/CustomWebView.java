/*
 * A WebView that every constructor sets up with JavaScript, script-opened windows, zoom controls,
 * a wide view port, overview mode and DOM storage. It keeps a loading flag that
 * CustomWebViewClient sets at page start and clears at page finish, and that stopLoading also
 * clears. doOnPause and doOnResume forward to the WebView's own onPause and onResume. runAdBlocker
 * hides ad elements by loading a script as a javascript: URL.
 */
package cn.cf.shop_ele.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The browser's web view: its page settings, pause and resume, and the ad blocker.
 */
public class CustomWebView extends WebView {

	/**
	 * Hides the page elements whose id or class names an ad.
	 */
	private static final String AD_BLOCKER_SCRIPT = "javascript:(function(){"
			// Ids and classes that are or start with the word ad, ads or advert..., iframes from ad paths.
			+ "var w=/^(ads?|advert\\w*)([-_]|$)/i,p=/[\\/.](ads?|advert\\w*)[\\/.]/i;"
			+ "var e=document.querySelectorAll('[id],[class],iframe');"
			+ "for(var i=0;i<e.length;i++){var n=e[i],c=(n.getAttribute('class')||'').split(/\\s+/).concat(n.id),"
			+ "h=n.tagName=='IFRAME'&&p.test(n.src||'');"
			+ "for(var j=0;!h&&j<c.length;j++){h=w.test(c[j]);}if(h){n.style.display='none';}}})()";

	/**
	 * False until the client first reports a page start.
	 */
	private boolean loading = false;

	public CustomWebView(Context context) {
		super(context);
		initializeOptions();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOptions();
	}

	/**
	 * Public so the settings can be applied again after construction; both constructors call it.
	 */
	public void initializeOptions() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
	}

	/**
	 * True when the text is the URL loaded now.
	 */
	public boolean isSameUrl(String url) {
		// A null argument never matches, even when getUrl is null because nothing has loaded yet.
		return url != null && url.equals(getUrl());
	}

	/**
	 * True between a page's start and its end, as the web view client tells them.
	 */
	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public void stopLoading() {
		// Cleared before stopping, so isLoading reads false at once whether or not a finish
		// callback follows.
		loading = false;
		super.stopLoading();
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}

	public void runAdBlocker() {
		// Loading a javascript: URL runs the script in the current page without navigating away.
		loadUrl(AD_BLOCKER_SCRIPT);
	}
}
