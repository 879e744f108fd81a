/*
 * Drives bookmarks and history through the MainActivity that AppState provides. The tests save a
 * page with the bookmark button and open it from the menu's list, by a tap for the same tab or a
 * long press for a new tab. They count repeat visits to one row and switch the
 * PREFERENCE_BOOKMARKS_DATABASE preference between sources. Each list screen is built by
 * Robolectric from the intent the browser started. Its result intent goes back through
 * receiveResult, as the platform would deliver it.
 */
package cn.cf.shop_ele.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.browser.BrowserTest;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.providers.BookmarksProviderWrapper;
import cn.cf.shop_ele.ui.activities.BookmarksHistoryActivity;
import cn.cf.shop_ele.ui.activities.EditBookmarkActivity;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.runnables.HistoryUpdater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bookmarks and history from the browser's buttons to the list and back.
 */
@RunWith(HostRunner.class)
public class BookmarksTest {

	private MainActivity browser;

	@Before
	public void start() {
		// The browser comes from AppState instead of a fresh build, so counts are checked against
		// values read first.
		browser = AppState.browser();
	}

	private ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// populateItems lays out the adapter's rows, so getChildAt returns real row views.
		shadowOf(list).populateItems();
		return list;
	}

	private BookmarksHistoryActivity openList() {
		// Built without an intent, so no result is expected from this screen.
		return Robolectric.buildActivity(BookmarksHistoryActivity.class).setup().get();
	}

	/** Menu 书签: the list, started by the browser for its result. */
	private Intent openFromMenu() {
		// menuPopup is a private field, read by reflection. Clicking its bookmark item starts the
		// list for a result, and that started intent is returned.
		android.widget.PopupWindow menu = org.robolectric.util.ReflectionHelpers.getField(browser, "menuPopup");
		menu.getContentView().findViewById(R.id.browser_menu_bookmark).performClick();
		return shadowOf(browser).getNextStartedActivity();
	}

	@Test
	public void bookmarkAPageThenOpenItFromTheList() {
		BrowserTest.type(browser, "shop.example.com");
		browser.findViewById(R.id.browser_bookmarkBtn).performClick();
		Intent edit = shadowOf(browser).getNextStartedActivity();
		EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, edit).setup().get();
		EditText url = (EditText) editor.findViewById(R.id.browser_EditBookmark_Url);
		assertEquals("http://shop.example.com", url.getText().toString());
		((EditText) editor.findViewById(R.id.browser_EditBookmark_Title)).setText("Shop");
		editor.findViewById(R.id.browser_EditBookmark_BtnOk).performClick();
		// OK saves the bookmark and finishes the editor.
		assertTrue(editor.isFinishing());

		Intent started = openFromMenu();
		BookmarksHistoryActivity screen = Robolectric.buildActivity(BookmarksHistoryActivity.class, started).setup().get();
		ListView bookmarks = list(screen, R.id.browser_BookmarksList);
		assertEquals(1, bookmarks.getCount());
		TextView title = (TextView) bookmarks.getChildAt(0).findViewById(R.id.browser_BookmarkRow_Title);
		assertEquals("Shop", title.getText().toString());
		ImageView icon = (ImageView) bookmarks.getChildAt(0).findViewById(R.id.browser_BookmarkRow_Thumbnail);
		// No favicon was ever stored, so the row falls back to the unknown icon.
		assertEquals(R.drawable.browser_fav_icn_unknown, shadowOf(icon.getDrawable()).getCreatedFromResId());

		shadowOf(bookmarks).performItemClick(0);
		// A tap answers with EXTRA_ID_NEW_TAB false, meaning the current tab. The default of true
		// makes the check fail if the extra is missing.
		assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("EXTRA_ID_NEW_TAB", true));
		// A different page is loaded first, so the next check proves the result really loaded the
		// bookmark.
		BrowserTest.type(browser, "other.example.com");
		shadowOf(browser).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("http://shop.example.com", BrowserTest.loaded(browser));

		// Read first so the check holds however many tabs AppState's browser already has.
		int tabs = browser.getWebViews().size();
		started = openFromMenu();
		BookmarksHistoryActivity again = Robolectric.buildActivity(BookmarksHistoryActivity.class, started).setup().get();
		ListView rows = list(again, R.id.browser_BookmarksList);
		// The long-click listener is called directly on row 0.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		// A long press asks for a new tab. Here the default of false makes a missing extra fail.
		assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("EXTRA_ID_NEW_TAB", false));
		shadowOf(browser).receiveResult(started, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		assertEquals(tabs + 1, browser.getWebViews().size());
		// The new tab is shown at index tabs, the old count, which is the end of the tab list.
		assertEquals(tabs, browser.getTabFlipper().getDisplayedChild());
		assertEquals("http://shop.example.com", BrowserTest.loaded(browser));
	}

	@Test
	public void aSecondVisitRaisesTheCountInsteadOfAddingARow() {
		// run is called on the test thread, so each write is finished when it returns.
		new HistoryUpdater(browser, "http://a.example.com", "A", null).run();
		new HistoryUpdater(browser, "http://b.example.com", "B", null).run();
		new HistoryUpdater(browser, "http://a.example.com", "A again", null).run();
		Cursor history = BookmarksProviderWrapper.getHistory(browser);
		// Three visits to two URLs give two rows: the repeat visit to a.example.com updates its
		// row instead of adding one.
		assertEquals(2, history.getCount());
		history.moveToFirst();
		// The first row read here is a.example.com's, with the newer title and 2 visits.
		assertEquals("A again", history.getString(history.getColumnIndex("title")));
		assertEquals(2, history.getInt(history.getColumnIndex("visits")));
		history.close();
		assertEquals(2, list(openList(), R.id.browser_HistoryList).getCount());

		// A visit to a bookmarked page keeps the bookmark's own title.
		BookmarksProviderWrapper.saveBookmark(browser, -1, "我的店", "http://b.example.com");
		new HistoryUpdater(browser, "http://b.example.com", "Shop Example", null).run();
		Cursor bookmarks = BookmarksProviderWrapper.getBookmarks(browser);
		bookmarks.moveToFirst();
		assertEquals("我的店", bookmarks.getString(bookmarks.getColumnIndex("title")));
		// b.example.com was visited once above, so this visit makes 2. That shows the bookmark and
		// its history share one row.
		assertEquals(2, bookmarks.getInt(bookmarks.getColumnIndex("visits")));
		bookmarks.close();
	}

	@Test
	public void theStockSourceIsEmptyHereAndInternalComesBack() {
		BookmarksProviderWrapper.saveBookmark(browser, -1, "Mine", "http://mine.example.com");
		// STOCK selects another source, which is empty in this environment.
		PreferenceManager.getDefaultSharedPreferences(browser).edit()
				.putString("PREFERENCE_BOOKMARKS_DATABASE", "STOCK").commit();
		// Runs pending main-thread work before the next screen is built.
		ShadowLooper.idleMainLooper();
		assertEquals(0, list(openList(), R.id.browser_BookmarksList).getCount());
		// Written while STOCK is chosen; neither may show up under INTERNAL.
		BookmarksProviderWrapper.saveBookmark(browser, -1, "Lost", "http://lost.example.com");
		new HistoryUpdater(browser, "http://lost.example.com", "Lost", null).run();

		PreferenceManager.getDefaultSharedPreferences(browser).edit()
				.putString("PREFERENCE_BOOKMARKS_DATABASE", "INTERNAL").commit();
		ShadowLooper.idleMainLooper();
		ListView bookmarks = list(openList(), R.id.browser_BookmarksList);
		// Only Mine is listed: nothing written while STOCK was chosen reached the internal store.
		assertEquals(1, bookmarks.getCount());
		assertEquals("Mine", ((TextView) bookmarks.getChildAt(0).findViewById(R.id.browser_BookmarkRow_Title)).getText().toString());
	}
}
