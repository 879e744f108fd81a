/*
 * Tests the settings and skin screens as the browser's popup menu opens them, with each test
 * working on a fresh browser. Settings changes are saved while PreferencesActivity runs and are
 * seen by the browser the next time it searches. A skin choice reaches the browser only when the
 * skin screen's result is delivered back to it.
 */
package cn.cf.shop_ele.settings;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.browser.BrowserTest;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.ui.activities.ChangeSkinActivity;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.activities.preferences.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and the skins, as the browser's menu opens them.
 */
@RunWith(HostRunner.class)
public class SettingsTest {

	private MainActivity browser;

	@Before
	public void start() {
		browser = AppState.browser();
	}

	private Intent menu(int item) {
		// The popup is a private field of the activity; clicking one of its entries starts the
		// matching screen, whose intent is returned.
		PopupWindow popup = ReflectionHelpers.getField(browser, "menuPopup");
		popup.getContentView().findViewById(item).performClick();
		return shadowOf(browser).getNextStartedActivity();
	}

	private int background(int id) {
		// Returns the resource id the view's background drawable was created from.
		return shadowOf(browser.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsChangeSearchEngineTabSwitchingAndAdBlocker() {
		ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class,
				menu(R.id.browser_menu_setting)).setup();
		PreferencesActivity screen = settings.get();
		String[] keys = { "GeneralFullScreen", "GeneralHideTitleBars", "GeneralSwitchTabMethod",
				"GeneralShowToastOnTabSwitch", "GeneralBarsDuration", "GeneralVolumeKeysBehaviour",
				"GeneralSearchUrl", "PREFERENCE_BOOKMARKS_DATABASE", "PREFERENCES_BROWSER_RESTORE_LAST_PAGE",
				"PrivacyClearCacheOnExit", "AdBlockerEnable" };
		for (String key : keys) {
			// The key is passed as the assertion message, so a failure names the missing
			// preference.
			assertTrue(key, screen.findPreference(key) != null);
		}
		((ListPreference) screen.findPreference("GeneralSearchUrl")).setValue("http://www.baidu.com/s?wd=%s");
		((ListPreference) screen.findPreference("GeneralSwitchTabMethod")).setValue("fling");
		((CheckBoxPreference) screen.findPreference("AdBlockerEnable")).setChecked(false);
		// The settings screen is taken through pause, stop and destroy before the browser is used
		// again.
		settings.pause().stop().destroy();

		BrowserTest.type(browser, "手机 壳");
		// The browser encodes the query with + for the space, unlike the %20 the launcher's search
		// tab produces.
		assertEquals("http://www.baidu.com/s?wd=%E6%89%8B%E6%9C%BA+%E5%A3%B3", BrowserTest.loaded(browser));
		BrowserTest.finishLoad(browser);
		assertTrue(BrowserTest.loaded(browser).startsWith("http://www.baidu.com/"));
		// The value fling saved in the settings is read back by the browser as its FLING
		// tab-switch method.
		assertEquals("FLING", ReflectionHelpers.getField(browser, "switchTabsMethod").toString());
	}

	@Test
	public void skinsRepaintTheBrowserAndFallBackToDefault() {
		Intent open = menu(R.id.browser_menu_skin);
		ChangeSkinActivity skins = Robolectric.buildActivity(ChangeSkinActivity.class, open).setup().get();
		ListView list = (ListView) ((android.view.ViewGroup) skins.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("蓝色", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		// Choosing a skin sets RESULT_OK on the skin screen; the browser only repaints once that
		// result is delivered to it.
		assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
		shadowOf(browser).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(R.drawable.browser_tb_background_topbar_blue, background(R.id.browser_topbar));
		assertEquals(R.drawable.browser_tb_background_bottom_blue, background(R.id.browser_BottomBarLayout));
		assertEquals(R.drawable.browser_bg_mainpage_blue, background(R.id.browser_bg_main));
		// The home page's link cells take the new skin at once.
		ShadowLooper.idleMainLooper();
		// Goes from the tab flipper to the paging layout, then to page 0 and then to its grid, to
		// reach the first link cell.
		android.view.ViewGroup cells = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) browser
				.getTabFlipper().getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(R.drawable.browser_bg_cubes_blue,
				shadowOf(cells.getChildAt(0).findViewById(R.id.browser_rlBack).getBackground()).getCreatedFromResId());

		open = menu(R.id.browser_menu_skin);
		skins = Robolectric.buildActivity(ChangeSkinActivity.class, open).setup().get();
		list = (ListView) ((android.view.ViewGroup) skins.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).performItemClick(0);
		shadowOf(browser).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(R.drawable.browser_tb_background_topbar_default, background(R.id.browser_topbar));

		// Saves a skin name that matches no skin, then delivers a result without choosing one.
		PreferenceManager.getDefaultSharedPreferences(browser).edit().putString("SkinName", "nosuch").commit();
		shadowOf(browser).receiveResult(menu(R.id.browser_menu_skin), Activity.RESULT_OK, null);
		// With an unknown name the browser uses the default skin's drawables.
		assertEquals(R.drawable.browser_tb_background_logobar_default, background(R.id.browser_logobar));
	}
}
