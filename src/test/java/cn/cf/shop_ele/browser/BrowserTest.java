/*
 * Builds a fresh MainActivity after AppState.reset and drives it through its URL bar, buttons,
 * keys, touch events, menus and client callbacks. Results are read from the web view shadows, the
 * started intents, dialogs, toasts, the clipboard and the databases. The static helpers type,
 * loaded and finishLoad are public so other tests can use them. Page loads are acted out by
 * calling the web view client's start and finish directly. setPref writes preferences that the
 * browser reads when it next acts; some tests also call refreshSettings.
 */
package cn.cf.shop_ele.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.download.GameDB;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.providers.BookmarksProviderWrapper;
import cn.cf.shop_ele.ui.activities.AutoCompleteSuggestionsCursor;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.components.CustomWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser as a user drives it: the URL bar, navigation, the link and main menus, full screen,
 * keys, gestures and what a page load sets off.
 */
@RunWith(HostRunner.class)
public class BrowserTest {

	private MainActivity browser;

	@Before
	public void start() {
		AppState.reset();
		browser = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Runs main-thread work queued during creation, so each test starts on the home page with
		// nothing pending.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sets the text and sends both halves of an Enter press. The looper is then idled, so a
	 * caller's check sees the load done.
	 */
	public static void type(MainActivity browser, String text) {
		AutoCompleteTextView url = (AutoCompleteTextView) browser.findViewById(R.id.browser_UrlText);
		url.setText(text);
		url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
	}

	public static String loaded(MainActivity browser) {
		// The shadow records the last URL passed to loadUrl, javascript: URLs included.
		return shadowOf(browser.getCurrentWebView()).getLastLoadedUrl();
	}

	/** The page finishes loading, as the web view would tell its client. */
	public static void finishLoad(MainActivity browser) {
		CustomWebView view = browser.getCurrentWebView();
		// Start, then finish, with the view's current URL, in the order a real load reports them.
		shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
		shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
		ShadowLooper.idleMainLooper();
	}

	/** The tab's history: example.com, then example.org. */
	private static void visited(CustomWebView view) {
		shadowOf(view).pushEntryToHistory("http://example.com");
		shadowOf(view).pushEntryToHistory("http://example.org");
	}

	private View menuItem(int id) {
		// menuPopup is a private field of MainActivity, read by reflection.
		PopupWindow menu = ReflectionHelpers.getField(browser, "menuPopup");
		return menu.getContentView().findViewById(id);
	}

	private Intent nextStarted() {
		return shadowOf(browser).getNextStartedActivity();
	}

	private void setPref(String key, String value) {
		// commit writes synchronously, so the browser reads the new value at once.
		PreferenceManager.getDefaultSharedPreferences(browser).edit().putString(key, value).commit();
	}

	@Test
	public void urlBarLoadsUrlsSearchesWordsAndTranscodesKeywordsOnce() {
		// Child 0 of the tab flipper is the home page; loading a URL shows child 1.
		assertEquals(0, browser.getTabFlipper().getDisplayedChild());
		type(browser, "example.com");
		assertEquals("http://example.com", loaded(browser));
		assertEquals(1, browser.getTabFlipper().getDisplayedChild());
		type(browser, "red shoes & socks");
		// Text with spaces is searched: the words are URL-encoded, with & as %26 and spaces as +,
		// and placed in the default engine's URL.
		assertEquals("http://www.google.com.hk/m?q=red+shoes+%26+socks", loaded(browser));
		type(browser, "bbs.example.com/t/1");
		String transcoded = "http://www.google.com/gwt/x?u=http://bbs.example.com/t/1";
		// This address contains a transcoder keyword, so it is wrapped in the transcoder's URL.
		assertEquals(transcoded, loaded(browser));
		browser.loadUrl(transcoded, false);
		// Loading the wrapped URL again leaves it as it is: the transcoder prefix is never added
		// twice.
		assertEquals(transcoded, loaded(browser));
	}

	@Test
	public void goButtonStopsALoadingPageAfterConfirmAndLoadsOtherwise() {
		type(browser, "example.com");
		CustomWebView view = browser.getCurrentWebView();
		// Only a start is reported, so the view stays in the loading state.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com", null);
		assertTrue(view.isLoading());
		browser.findViewById(R.id.browser_GoBtn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming stops the load, which clears the flag.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(view.isLoading());

		((TextView) browser.findViewById(R.id.browser_UrlText)).setText("shop.example.org");
		browser.findViewById(R.id.browser_GoBtn).performClick();
		// With nothing loading, Go loads the text directly and asks nothing.
		assertEquals("http://shop.example.org", loaded(browser));
	}

	@Test
	public void backAndForwardButtonsAndTheBackKey() throws Exception {
		type(browser, "example.com");
		CustomWebView view = browser.getCurrentWebView();
		visited(view);
		// Previous steps back one history entry; Next steps forward again.
		browser.findViewById(R.id.browser_PreviousBtn).performClick();
		assertEquals("http://example.com", view.getUrl());
		browser.findViewById(R.id.browser_NextBtn).performClick();
		assertEquals("http://example.org", view.getUrl());

		// Back presses within 200 ms of a resume are ignored.
		Thread.sleep(250);
		browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// 250 ms has passed the 200 ms guard. The goBack count is 2: one from the Previous button
		// and one from this key.
		assertEquals(2, shadowOf(view).getGoBackInvocations());
		assertEquals("http://example.com", view.getUrl());
		// No history: back to the home page, then a back there leaves the browser.
		browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With no history left, the key returns to the home page, child 0.
		assertEquals(0, browser.getTabFlipper().getDisplayedChild());
		browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back on the home page finishes the activity.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backWithAFullScreenViewOnlyHidesIt() throws Exception {
		type(browser, "example.com");
		CustomWebView view = browser.getCurrentWebView();
		visited(view);
		boolean[] hidden = { false };
		View video = new View(browser);
		// The callback marks hidden when the browser closes the full-screen view.
		shadowOf(view).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		View holder = (View) video.getParent();
		// The browser wraps the custom view in a holder whose height fills the screen.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().height);

		Thread.sleep(250);
		browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The key only closed the custom view: the callback ran, the holder left its parent, and
		// the tab did not go back.
		assertTrue(hidden[0]);
		assertNull(holder.getParent());
		assertEquals(0, shadowOf(view).getGoBackInvocations());
		assertEquals("http://example.org", view.getUrl());
	}

	@Test
	public void linkContextMenu() {
		type(browser, "example.com");
		// Context menu items read the link from the intent's EXTRA_ID_URL extra.
		Intent link = new Intent().putExtra("EXTRA_ID_URL", "http://example.com/item.html");

		// Item 11 opens the link in the current tab.
		browser.onContextItemSelected(new RoboMenuItem(11).setIntent(link));
		assertEquals("http://example.com/item.html", loaded(browser));

		int tabs = browser.getWebViews().size();
		// Item 12 opens the link in a new tab.
		browser.onContextItemSelected(new RoboMenuItem(12).setIntent(
				new Intent().putExtra("EXTRA_ID_URL", "http://example.com/new.html")));
		assertEquals(tabs + 1, browser.getWebViews().size());
		// The new tab is shown with the link; the old one keeps its page.
		assertEquals(2, browser.getTabFlipper().getDisplayedChild());
		assertEquals("http://example.com/new.html", loaded(browser));
		assertEquals("http://example.com/new.html", ((TextView) browser.findViewById(R.id.browser_UrlText)).getText().toString());
		// Index 1 of getWebViews is the first tab, still on item.html.
		assertEquals("http://example.com/item.html", shadowOf((WebView) browser.getWebViews().get(1)).getLastLoadedUrl());

		browser.onContextItemSelected(new RoboMenuItem(13).setIntent(
				new Intent().putExtra("EXTRA_ID_URL", "http://example.com/files/app.apk")));
		// Item 13 downloads the link, adding one entry to GameDB's downloading list.
		assertEquals(1, new GameDB(browser).getDownloading().size());

		browser.onContextItemSelected(new RoboMenuItem(14).setIntent(link));
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		// Item 14 copies the link to the clipboard and shows the toast checked below.
		assertEquals("http://example.com/item.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

		browser.onContextItemSelected(new RoboMenuItem(16).setIntent(link));
		Intent chooser = shadowOf(browser).getNextStartedActivity();
		// Item 16 shares: other started intents are skipped until the chooser turns up.
		while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = shadowOf(browser).getNextStartedActivity();
		}
		// The chooser carries the send intent as EXTRA_INTENT, with the link as its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://example.com/item.html", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void menuPopupOpensScreensRefreshesTogglesNightAndExits() {
		type(browser, "example.com");
		// screens[i] is the activity that items[i] starts, so both arrays must keep the same
		// length and order.
		Class[] screens = { cn.cf.shop_ele.ui.activities.BookmarksHistoryActivity.class,
				cn.cf.shop_ele.ui.activities.EditBookmarkActivity.class,
				cn.cf.shop_ele.games.download.DownloadActivity.class,
				cn.cf.shop_ele.ui.activities.preferences.PreferencesActivity.class,
				cn.cf.shop_ele.ui.activities.ChangeSkinActivity.class };
		int[] items = { R.id.browser_menu_bookmark, R.id.browser_menu_bmadd, R.id.browser_menu_download,
				R.id.browser_menu_setting, R.id.browser_menu_skin };
		for (int i = 0; i < items.length; i++) {
			menuItem(items[i]).performClick();
			// nextStarted takes each started intent once, so each item is matched with its own
			// screen.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		menuItem(R.id.browser_menu_refresh).performClick();
		// Refresh reloads the current tab exactly once.
		assertEquals(1, shadowOf(browser.getCurrentWebView()).getReloadInvocations());

		TextView timeText = (TextView) menuItem(R.id.browser_text_time);
		// Each click of the time item flips getNightFlag and swaps the label between the two texts
		// checked here. Two clicks restore both.
		assertEquals("夜间", timeText.getText().toString());
		menuItem(R.id.browser_menu_time).performClick();
		assertTrue(browser.getNightFlag());
		assertEquals("日间", timeText.getText().toString());
		menuItem(R.id.browser_menu_time).performClick();
		assertFalse(browser.getNightFlag());
		assertEquals("夜间", timeText.getText().toString());

		menuItem(R.id.browser_menu_exit).performClick();
		// Exit finishes at once while the bars are shown.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void withTheBarsHiddenExitAsksFirst() {
		// istopBottVisiable set to false starts this browser with its top and bottom bars hidden.
		Intent gameTab = new Intent(browser, MainActivity.class).putExtra("istopBottVisiable", false)
				.setData(Uri.parse("http://game.example.com/"));
		MainActivity games = Robolectric.buildActivity(MainActivity.class, gameTab).setup().get();
		PopupWindow menu = ReflectionHelpers.getField(games, "menuPopup");
		menu.getContentView().findViewById(R.id.browser_menu_exit).performClick();
		// With the bars hidden, exit first asks. The activity keeps running until the positive
		// button is clicked and the looper idles.
		assertFalse(games.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出购物浏览器？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(games.isFinishing());
	}

	@Test
	public void fullScreenPopupTogglesBarsAndWindowFlag() {
		type(browser, "example.com");
		browser.findViewById(R.id.browser_ScreenBtn).performClick();
		PopupWindow popup = ReflectionHelpers.getField(browser, "moreMenuPopup");
		// ScreenBtn opens the popup held in moreMenuPopup, whose fullScreen item toggles the mode.
		View fullScreen = popup.getContentView().findViewById(R.id.browser_fullScreen);
		fullScreen.performClick();
		// The first click hides the top bar and sets FLAG_FULLSCREEN on the window.
		assertEquals(View.GONE, browser.findViewById(R.id.browser_topbar).getVisibility());
		assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		fullScreen.performClick();
		assertEquals(View.VISIBLE, browser.findViewById(R.id.browser_BottomBarLayout).getVisibility());
		// The second click shows the bottom bar again and clears the flag.
		assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A touch outside closes the popup; the button shows it again.
		browser.findViewById(R.id.browser_ScreenBtn).performClick();
		((PopupWindow) ReflectionHelpers.getField(browser, "moreMenuPopup")).dismiss();
		browser.findViewById(R.id.browser_ScreenBtn).performClick();
		PopupWindow again = ReflectionHelpers.getField(browser, "moreMenuPopup");
		// After a dismiss, one press of the button shows the popup again.
		assertTrue(again != null && again.isShowing());
	}

	@Test
	public void volumeKeysFollowThePreference() {
		type(browser, "example.com");
		CustomWebView view = browser.getCurrentWebView();
		visited(view);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Both events are ACTION_DOWN; up only names the volume-up key.
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		// With no preference set, volume keys leave the history alone.
		assertEquals(0, shadowOf(view).getGoBackInvocations());
		setPref("GeneralVolumeKeysBehaviour", "HISTORY");
		// HISTORY maps volume up to back and volume down to forward, and each key is reported
		// handled.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		setPref("GeneralVolumeKeysBehaviour", "SCROLL");
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
		// SCROLL still handles the key but leaves history alone: the forward count stays 1.
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		setPref("GeneralVolumeKeysBehaviour", "SWITCH_TABS");
		browser.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// SWITCH_TABS with volume up moves from tab child 1 to the home page, child 0.
		assertEquals(0, browser.getTabFlipper().getDisplayedChild());
	}

	@Test
	public void pageLoadRunsAdBlockerSchedulesToolbarsAndRecordsHistory() throws Exception {
		// A short bar duration lets the hide runnable finish well within the wait below.
		setPref("GeneralBarsDuration", "50");
		type(browser, "example.com");
		finishLoad(browser);
		// The last load is the ad blocker's javascript: URL, run once the page finished.
		assertTrue(loaded(browser).startsWith("javascript:"));
		assertNotNull(ReflectionHelpers.getField(browser, "hideToolbarsRunnable"));
		// The runnable is kept in hideToolbarsRunnable while pending. That field returns to null
		// once it has run, which waitFor polls for within the limit.
		assertTrue(AppState.waitFor(() -> ReflectionHelpers.getField(browser, "hideToolbarsRunnable") == null, 3000));

		PreferenceManager.getDefaultSharedPreferences(browser).edit().putBoolean("AdBlockerEnable", false).commit();
		type(browser, "example.org");
		finishLoad(browser);
		// With AdBlockerEnable false, the finished page stays the last load.
		assertEquals("http://example.org", loaded(browser));

		CustomWebView view = browser.getCurrentWebView();
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Example Page");
		// A received title sets off a history write off the main thread. waitFor polls until the
		// history's first row carries that title.
		assertTrue(AppState.waitFor(() -> {
			android.database.Cursor history = BookmarksProviderWrapper.getHistory(browser);
			boolean found = history.moveToFirst() && "Example Page".equals(history.getString(history.getColumnIndex("title")));
			history.close();
			return found;
		}, 3000));
	}

	@Test
	public void adBlockerSkipsTheGameListsUrls() {
		// Opens the app's database directly and adds a game list row whose configurl is the page's
		// host.
		android.database.sqlite.SQLiteDatabase db = new cn.cf.shop_ele.db.GameDbHelper(browser,
				"17VEEBrowser_Electric.db", null, 1).getWritableDatabase();
		db.execSQL("INSERT INTO gamelist (name, configurl) VALUES (?, ?)", new Object[] { "game", "games.example.com" });
		db.close();
		type(browser, "games.example.com/play");
		finishLoad(browser);
		// No javascript: load follows, because pages of a listed game skip the ad blocker.
		assertEquals("http://games.example.com/play", loaded(browser));
	}

	@Test
	public void jsAlertFileChooserAndVoiceSearch() throws Exception {
		type(browser, "example.com");
		CustomWebView view = browser.getCurrentWebView();
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		// The empty listener and anonymous subclass only let the test build a JsResult.
		chrome.onJsAlert(view, "http://example.com", "hello", new android.webkit.JsResult(result -> {
		}) {
		});
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("购物浏览器", shadowOf(alert).getTitle().toString());
		// The dialog's title is the fixed text checked here, and its message is the page's text.
		assertEquals("hello", shadowOf(alert).getMessage().toString());

		// Seeded with Uri.EMPTY, so each check below sees a value the callback itself wrote.
		final Uri[] received = { Uri.EMPTY };
		ValueCallback<Uri> callback = value -> received[0] = value;
		// Looked up by reflection on the client's class and invoked with a single callback.
		java.lang.reflect.Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		openFileChooser.invoke(chrome, callback);
		Intent picker = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		shadowOf(browser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		// A picked file reaches the callback as its URI.
		assertEquals(Uri.parse("file:///sdcard/a.png"), received[0]);
		openFileChooser.invoke(chrome, callback);
		shadowOf(browser).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
		// A cancel sends null to the callback.
		assertNull(received[0]);
		// The platform's own file chooser call answers with an array.
		final Uri[][] picked = { null };
		// onShowFileChooser returns true to take the request, then answers with a one-element
		// array.
		assertTrue(chrome.onShowFileChooser(view, value -> picked[0] = value, null));
		picker = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		shadowOf(browser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/b.png")));
		assertEquals(1, picked[0].length);
		assertEquals(Uri.parse("file:///sdcard/b.png"), picked[0][0]);

		browser.startVoiceSearch();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// startVoiceSearch here shows the dialog whose message is checked.
		assertEquals("下载语音识别引擎？", shadowOf(offer).getMessage().toString());
	}

	@Test
	public void flingSwitchesTabsOnlyWhenThePreferenceAllows() {
		type(browser, "example.com");
		assertEquals(1, browser.getTabFlipper().getDisplayedChild());
		fling();
		// Without the fling preference, a swipe leaves the shown tab alone.
		assertEquals(1, browser.getTabFlipper().getDisplayedChild());
		setPref("GeneralSwitchTabMethod", "fling");
		browser.refreshSettings();
		fling();
		// refreshSettings makes the browser read the new value, so this fling moves from tab 1 to
		// the home page, child 0.
		assertEquals(0, browser.getTabFlipper().getDisplayedChild());
	}

	@Test
	public void aFlingShowsTheOtherTabWithItsUrlAndTypingLoadsThere() {
		setPref("GeneralSwitchTabMethod", "fling");
		browser.refreshSettings();
		type(browser, "example.com");
		// A second tab opens on example.org and is shown as child 2.
		browser.onContextItemSelected(new RoboMenuItem(12).setIntent(new Intent().putExtra("EXTRA_ID_URL", "http://example.org")));
		// Past the home page to the first tab.
		fling();
		fling();
		assertEquals(1, browser.getTabFlipper().getDisplayedChild());
		// Showing a tab puts its URL in the bar. Typing then loads in that tab while the other
		// keeps example.org.
		assertEquals("http://example.com", ((TextView) browser.findViewById(R.id.browser_UrlText)).getText().toString());
		type(browser, "shop.example.net");
		assertEquals(1, browser.getTabFlipper().getDisplayedChild());
		assertEquals("http://shop.example.net", shadowOf((WebView) browser.getWebViews().get(1)).getLastLoadedUrl());
		assertEquals("http://example.org", shadowOf((WebView) browser.getWebViews().get(2)).getLastLoadedUrl());
	}

	private void fling() {
		long t = android.os.SystemClock.uptimeMillis();
		// A down at x 300, a move to 200 and a lift at 20 within 20 ms: a fast swipe of 280 pixels
		// to the left.
		browser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
		browser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 200, 0));
		browser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 20, 200, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void suggestionsListTheTabsVisitedPages() {
		type(browser, "example.com");
		ShadowWebView shadow = shadowOf(browser.getCurrentWebView());
		// Two entries after the typed page make /b the newest, and the cursor's first row is the
		// newest.
		shadow.pushEntryToHistory("http://example.com/a");
		shadow.pushEntryToHistory("http://example.com/b");
		AutoCompleteSuggestionsCursor cursor = new AutoCompleteSuggestionsCursor(browser, browser.getCurrentWebView());
		assertTrue(cursor.moveToFirst());
		assertEquals("http://example.com/b", cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL")));
		cursor.close();
	}

	@Test
	public void html5GameUrlOpensTheGameScreen() {
		// This game address makes loadUrl start Html5GameActivity with the URL as its data.
		browser.loadUrl("http://192.168.102.6:2080/games/fish/index.html", false);
		Intent game = nextStarted();
		assertEquals("cn.cf.shop_ele.ui.activities.Html5GameActivity", game.getComponent().getClassName());
		assertEquals("http://192.168.102.6:2080/games/fish/index.html", game.getDataString());
		Activity screen = Robolectric.buildActivity(cn.cf.shop_ele.ui.activities.Html5GameActivity.class, game).setup().get();
		View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The game screen's only content is its web view, which loaded the intent's data.
		assertEquals(game.getDataString(), shadowOf((WebView) content).getLastLoadedUrl());
	}
}
