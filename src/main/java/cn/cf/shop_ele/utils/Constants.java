/*
 * Default settings: search URL templates where %s stands for the query, a fixed desktop user
 * agent, the skin name, content-provider authorities and in-memory caches.
 */
package cn.cf.shop_ele.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {
	public Constants() {}

	public static String defaultHome = "";
	public static String googleSearchUrl = "http://www.google.com.hk/m?q=%s";
	public static String baiduSearchUrl = "http://www.baidu.com/s?wd=%s";
	public static String easouSearchUrl = "http://i.easou.com/s.m?q=%s";
	
	public static String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7";
	public static String defaultSkin = "yellow";
	/**
	 * Read once when the class loads, from the external storage path at that moment, so a later
	 * change to that path is not seen.
	 */
	public static final String skinsDir = Environment.getExternalStorageDirectory().getPath() + "/SampleStore/skins";
	public static String bookmarksAuthority = "cn.cf.shop_ele.providers.bookmarkscontentprovider";
	public static String weaveAuthority = "cn.cf.shop_ele.providers.weavecontentprovider";
	public static HashMap iconCache = new HashMap();
	public static HashMap bookmarkCache = new HashMap();
	public static HashMap faviconCache = new HashMap();
	public static final String linkIconsDir = Environment.getExternalStorageDirectory().getPath() + "/SampleStore/linkicons";

	/**
	 * Stays null until other code assigns it, so readers must check for null.
	 */
	public static ArrayList history = null;

}
