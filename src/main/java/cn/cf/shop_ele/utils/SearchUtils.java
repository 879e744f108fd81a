/*
 * Turns URL bar text into something to load. isUrlLike tells URLs from words, addHttpPrefix
 * completes a URL, buildSearchUrl puts words into the chosen engine's URL, and containsKeyword
 * checks a URL against a packaged keyword list. The engine is one static field shared by all
 * callers. It holds the Constants default until refreshDefaultSearchUrl reads the preference.
 */
package cn.cf.shop_ele.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * What the URL bar does with typed text: a URL to load, or words to search for.
 */
public class SearchUtils {

	private static String searchUrl = Constants.googleSearchUrl;

	/**
	 * A scheme, or a host name with a dot (or localhost), optionally with port and path.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile(
			"^([a-zA-Z][a-zA-Z0-9+.-]*://\\S+|(localhost|[^\\s/:]+\\.[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d+)?(/\\S*)?)$");

	/**
	 * Reads the search engine chosen in the preferences (GeneralSearchUrl).
	 */
	public static void refreshDefaultSearchUrl(Context context) {
		searchUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("GeneralSearchUrl", Constants.googleSearchUrl);
	}

	public static boolean isUrlLike(String text) {
		return URL_PATTERN.matcher(text.trim()).matches();
	}

	/**
	 * Adds http:// where the text has no scheme.
	 */
	public static String addHttpPrefix(String url) {
		url = url.trim();
		if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			return url;
		}
		return "http://" + url;
	}

	public static String buildSearchUrl(Context context, String words) {
		try {
			// URL encoding turns red shoes & socks into red+shoes+%26+socks before it fills the
			// format's placeholder.
			return String.format(searchUrl, URLEncoder.encode(words, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch can only matter
			// in theory; it inserts the words unencoded.
			return String.format(searchUrl, words);
		}
	}

	/**
	 * True when the URL contains one of the transcoder keywords the app ships.
	 */
	public static boolean containsKeyword(Context context, String url) {
		// The keyword array is found by resource name in the app's own package.
		String[] keywords = context.getResources().getStringArray(
				ApplicationUtils.getResId("array", "browser_transcode_keywords",
						context.getPackageName()));
		for (String keyword : keywords) {
			// A plain, case-sensitive substring test; the first hit returns true.
			if (url.contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
