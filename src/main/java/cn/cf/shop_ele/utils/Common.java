/*
 * Static state shared across the app: window thumbnails, counts and titles kept in index step, the
 * current window index, overlay and update settings, content-provider names, and a lazily created
 * Hessian proxy for BrowserService.
 */
package cn.cf.shop_ele.utils;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.caucho.hessian.client.HessianProxyFactory;
import com.vee.platform.service.BrowserService;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

public class Common {
	public static View overlayView;
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams overlayParams;
	public static BrowserService browserService = null;
	public static String xlsName = "";
	public static String gameTabUrl="";
	public static String updateServer;
	public static String updateJson;
	public static String updateFile;
	public static String updatePackageName;
	public static Intent launchIntent;
	public static String gameId;

	public static String channelID="";


	/**
	 * Builds the proxy on the first call with overloaded methods enabled, then returns that same
	 * instance every time after.
	 */
	public static BrowserService getBrowserService()
			throws MalformedURLException {
		if (browserService == null) {
			HessianProxyFactory factory = new HessianProxyFactory();
			factory.setOverloadEnabled(true);
			String url = "http://bk.browser.example:6635/platform-guide/hessian/browserService";
			browserService = (BrowserService) factory.create(
					BrowserService.class, url);
		}
		return browserService;
	}

	public static HashMap tabMap = new HashMap();
	public static HashMap tabIcons = new HashMap();
	public static HashMap tabViews = new HashMap();

	/**
	 * One Integer per window, in the same order as windows; WindowDialog shows page 1 instead of
	 * the web view when the value is above zero.
	 */
	public static ArrayList counts = new ArrayList();
	/**
	 * Index into windows, counts and titles; the matching web view is at this index plus one.
	 */
	public static int currentIndex = 0;
	
	/**
	 * Holds one DrawableHolder per window, and may hold null; removing an entry shifts every later
	 * window down.
	 */
	public static ArrayList windows = new ArrayList();
	/**
	 * Keyed by the Integer window index, so a removal must move later keys down one step.
	 */
	public static HashMap titles = new HashMap();

	public static boolean fullScreenFlags[] = new boolean[10];
	public static int DISPLAYINDEX = 0;
	public static boolean ready = false;
	public static String WEAVE_AUTHORITY = "cn.cf.shop_ele.providers.weavecontentprovider";
	public static String WEAVE_BOOKMARKS_TABLE = "WEAVE_BOOKMARKS";
	public static String BOOKMARK_AUTHORITY = "cn.cf.shop_ele.providers.bookmarkscontentprovider";
	public static String BOOKMARKS_TABLE = "bookmarks";
	public static boolean showMainPageFlags[] = new boolean[10];
	public static boolean MainPageVisble=false;


}
