/*
 * Reads and writes start-up settings in the private "systemsetting" preferences file, the same
 * file StatsReporter keeps its uuid and install flag in. When a key has never been stored, the
 * default comes from an app resource looked up by name at run time.
 */
package cn.cf.shop_ele.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {

	public static void setRunFirst(final Context context, final boolean isRunFirst) {
		final SharedPreferences preferences = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("runfirst", isRunFirst);
		// commit writes synchronously, so a following isRunFirst already sees the new value.
		editor.commit();
	}
	public static boolean isRunFirst(final Context c) {
		return c.getSharedPreferences("systemsetting", Context.MODE_PRIVATE).getBoolean("runfirst", c.getResources().getBoolean(ApplicationUtils.getResId("bool", "browser_runfirst", c.getPackageName())));
	}

	public static int getSavePath(final Context c) {
		return c.getSharedPreferences("systemsetting", Context.MODE_PRIVATE).getInt("savepath", c.getResources().getInteger(ApplicationUtils.getResId("integer", "browser_savepath", c.getPackageName())));
	}


}
