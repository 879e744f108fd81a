/*
 * Shows the settings inflated by resource name from browser_preferences. When the screen pauses,
 * the running MainActivity rereads its settings and the shared search URL is reloaded from the
 * preferences.
 */
package cn.cf.shop_ele.ui.activities.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.SearchUtils;

/**
 * The browser's settings. Leaving the screen applies them to a running browser.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ApplicationUtils.getResId("xml",
				"browser_preferences", getPackageName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check skips the browser refresh when MainActivity.instance is unset.
		if (MainActivity.instance != null) {
			MainActivity.instance.refreshSettings();
		}
		SearchUtils.refreshDefaultSearchUrl(this);
	}
}
