/*
 * Finds resource ids by reading the static fields of the package's generated R inner classes
 * through reflection, so callers need only a type, a name and the package. It also holds helpers
 * to copy text to the clipboard, share a page through a chooser, and read the app's version code.
 */
package cn.cf.shop_ele.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Resource lookups by name (reflection on the package's R class) and small app-wide helpers.
 */
public class ApplicationUtils {

	/**
	 * Returns the id of R.type.name in packageName's R class, or 0 when there is none.
	 */
	public static int getResId(String type, String name, String packageName) {
		// Any failure, such as a missing class or field or a field that is not an int, yields 0.
		try {
			return getResIdEx(type, name, packageName);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same as getResId, but throws when the resource does not exist.
	 */
	public static int getResIdEx(String type, String name, String packageName)
			throws Exception {
		// For type layout in package cn.cf.shop_ele this loads cn.cf.shop_ele.R$layout. name must
		// match a public field there exactly, and getInt(null) reads it because the field is
		// static.
		Class r = Class.forName(packageName + ".R$" + type);
		return r.getField(name).getInt(null);
	}

	public static void copyTextToClipboard(Context context, String text,
			String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text serves as both the clip's label and its content.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}

	public static void sharePage(Activity activity, String title, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// title is both the subject extra and the chooser's heading; the URL goes in as the plain
		// text.
		activity.startActivity(Intent.createChooser(shareIntent, title));
	}

	/**
	 * Returns -1 when the package lookup fails.
	 */
	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
