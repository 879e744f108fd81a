/*
 * Checks the browser's home page of link grids, which lives inside a paging layout under the tab
 * flipper. Each test starts from a freshly set-up browser whose static state has been cleared. The
 * tests drive the home page through synthetic touches and item clicks. Links are added by starting
 * WebsiteActivity from the last grid cell and handing its result back to the browser. Icon
 * downloads are either held back in a list through the AsyncTask executor override, or ordered
 * behind the serial executor, so the tests can tell when a download has run.
 */
package cn.cf.shop_ele.home;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.browser.BrowserTest;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.activities.WebsiteActivity;
import cn.cf.shop_ele.ui.view.ScrollLayout;
import cn.cf.shop_ele.utils.Constants;
import cn.cf.shop_ele.xml.PageXmlUtils;

import com.vee.platform.domain.co.LinkItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's home page: its two link pages, paging, and adding links from WebsiteActivity.
 */
@RunWith(HostRunner.class)
public class HomePageTest {

	private MainActivity browser;
	private ScrollLayout pages;

	@Before
	public void start() throws Exception {
		// Static caches and the server's data must be reset before the activity is built, because
		// the activity reads them while it is being set up.
		AppState.reset();
		AppState.stubs();
		browser = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Runs the work the activity posted to the main looper during setup, so the pages and
		// grids exist before the first lookup.
		ShadowLooper.idleMainLooper();
		// The first child of the tab flipper is the paging layout; each of its children is one
		// page of links.
		pages = (ScrollLayout) browser.getTabFlipper().getChildAt(0);
	}

	private GridView grid(int page) {
		// Each page is a ViewGroup whose first child is that page's grid.
		return (GridView) ((ViewGroup) pages.getChildAt(page)).getChildAt(0);
	}

	private String title(GridView grid, int position) {
		// Reads the title from the adapter's item rather than from a cell view, so it works before
		// any cells have been laid out.
		return ((LinkItemBean) grid.getAdapter().getItem(position)).getTitle();
	}

	/**
	 * Sends down, move and up events 10 ms apart along the line y = 100, so the layout sees a
	 * short, fast drag. For example, swipe(300, 20) moves through x = 160 and ends at x = 20, a
	 * leftward drag that pages forward.
	 */
	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private int dot(int index) {
		LinearLayout dots = (LinearLayout) browser.findViewById(R.id.browser_PointBarChild);
		// Returns the resource id of the dot's background drawable, which tells the selected
		// indicator apart from an unselected one.
		return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
	}

	@Test
	public void twoPagesOfLinksSwipeAndOpen() {
		assertEquals(2, pages.getChildCount());
		// Each page holds four links followed by the add cell, so the last position (4) is always
		// the add entry.
		assertEquals(5, grid(0).getAdapter().getCount());
		assertEquals("当当", title(grid(0), 0));
		assertEquals("添加", title(grid(0), 4));
		assertEquals("淘宝", title(grid(1), 0));
		assertEquals("添加", title(grid(1), 4));
		// Grid cells are only created once the shadow populates them; getChildAt would return null
		// before this step.
		shadowOf(grid(0)).populateItems();
		assertEquals("当当", ((TextView) grid(0).getChildAt(0).findViewById(R.id.browser_tvTitle)).getText().toString());
		ImageView icon = (ImageView) grid(0).getChildAt(0).findViewById(R.id.browser_ivIcon);
		assertEquals(R.drawable.browser_bg_dangdang, shadowOf(icon.getDrawable()).getCreatedFromResId());

		assertEquals(R.drawable.browser_mainpage_scroll_yes, dot(0));
		// A drag of 280 px to the left moves to page 1, and the indicator dots swap with it.
		swipe(300, 20);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(R.drawable.browser_mainpage_scroll_yes, dot(1));
		assertEquals(R.drawable.browser_mainpage_scroll_no, dot(0));
		swipe(20, 300);
		assertEquals(0, pages.getCurrentPage());

		// Position 1 is a link cell, so clicking it loads that link into the browser itself rather
		// than starting another activity.
		shadowOf(grid(0)).performItemClick(1);
		assertEquals("http://m.vip.com/", BrowserTest.loaded(browser));
	}

	private WebsiteActivity openAdd(Intent[] started) {
		// Clicking the last cell (the add entry) starts WebsiteActivity. Its intent is stored in
		// started[0] so the caller can later deliver a result for that exact request.
		shadowOf(grid(0)).performItemClick(grid(0).getAdapter().getCount() - 1);
		started[0] = shadowOf(browser).getNextStartedActivity();
		assertEquals(WebsiteActivity.class.getName(), started[0].getComponent().getClassName());
		WebsiteActivity add = Robolectric.buildActivity(WebsiteActivity.class, started[0]).setup().get();
		return add;
	}

	private ListView list(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// Populates the list's rows so getChildAt works on them straight after the lookup.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void addingLinksFromTheWebsiteList() throws Exception {
		Intent[] started = new Intent[1];
		WebsiteActivity add = openAdd(started);
		ListView categories = list(add, R.id.listViewClass);
		assertEquals(7, categories.getCount());
		ListView links = list(add, R.id.listViewWeb);
		// 常用网站: 淘宝 is on the home page already, 百度 is not.
		assertEquals(View.INVISIBLE, links.getChildAt(0).findViewById(R.id.websiteButAdd).getVisibility());
		assertEquals(View.VISIBLE, links.getChildAt(1).findViewById(R.id.websiteButAdd).getVisibility());
		// Clicking a row whose add button is visible adds that link and finishes the add screen.
		links.getChildAt(1).performClick();
		assertTrue(add.isFinishing());
		// The result is delivered as RESULT_CANCELED, yet the grid still grows, so the home page
		// reloads its links whatever the result code is.
		shadowOf(browser).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		assertEquals(6, grid(0).getAdapter().getCount());
		// The new link is inserted before the add cell, which stays last.
		assertEquals("百度", title(grid(0), 4));
		assertEquals("添加", title(grid(0), 5));
		// The link file is read back as the app wrote it; the list at index 1 ends with the link
		// just added.
		List saved = (List) PageXmlUtils.parsePages(browser.openFileInput("linklist.xml")).get(1);
		assertEquals("百度", ((LinkItemBean) saved.get(saved.size() - 1)).getTitle());

		// 购物频道: add all adds what is missing, then there is nothing left to add.
		add = openAdd(started);
		categories = list(add, R.id.listViewClass);
		// Position 6 is the last of the seven categories.
		shadowOf(categories).performItemClick(6);
		View addAll = add.findViewById(R.id.rlButAddAll);
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_UP at (1, 1) is enough to trigger the add-all control.
		addAll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(add.isFinishing());
		shadowOf(browser).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		assertEquals("苏宁易购", title(grid(0), 5));
		add = openAdd(started);
		shadowOf(list(add, R.id.listViewClass)).performItemClick(6);
		// On the second pass every link in that category is already on the home page, so add-all
		// only raises a toast.
		add.findViewById(R.id.rlButAddAll).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("所有链接已存在 , 不需要重复添加", ShadowToast.getTextOfLatestToast());

		// With no link file every category is empty, and the list still names all seven.
		new File(browser.getFilesDir(), "addlinklist.xml").delete();
		// Without the add-list file the category names still come from the app, giving seven rows
		// whose link lists are empty.
		categories = list(openAdd(started), R.id.listViewClass);
		assertEquals(7, categories.getCount());
		assertEquals("社区论坛", ((TextView) ((ViewGroup) categories.getChildAt(1)).getChildAt(0)).getText().toString());
	}

	@Test
	public void anIconTheAppLacksComesFromTheImageHostAndAMissingOneIsAskedForOnce() throws Exception {
		File icon = new File(Constants.linkIconsDir, "browser_bg_mogujie.png");
		icon.delete();
		// An empty directory used as the server's data makes every image request fail.
		File noImages = Files.createTempDirectory("no-images").toFile();
		StubServer.startOnce(noImages);
		try {
			// The add list: the fox placeholder for an icon the app lacks, then its own download.
			Intent[] started = new Intent[1];
			WebsiteActivity add = openAdd(started);
			// Category 5 holds the link whose icon is not bundled with the app.
			shadowOf(list(add, R.id.listViewClass)).performItemClick(5);
			ImageView shown = (ImageView) list(add, R.id.listViewWeb).getChildAt(0).findViewById(R.id.websiteItem);
			assertEquals(R.drawable.browser_bg_fox, shadowOf(shown.getDrawable()).getCreatedFromResId());
			// Downloads run one after another: this one ends once the failed one has.
			FutureTask<Boolean> queued = new FutureTask<Boolean>(() -> true);
			AsyncTask.SERIAL_EXECUTOR.execute(queued);
			assertTrue(queued.get(5, TimeUnit.SECONDS));
			// With the server's normal data restored, repopulating the list binds the row again
			// and starts a download that now succeeds.
			AppState.stubs();
			ListView links = list(add, R.id.listViewWeb);
			assertTrue(AppState.waitFor(() -> icon.length() > 0, 5000));
			links.getChildAt(0).performClick();
			shadowOf(browser).receiveResult(started[0], Activity.RESULT_CANCELED, null);

			// The home grid: a saved icon rebinds the cells; its cell bound again before then asks
			// for no second copy.
			icon.delete();
			int[] changes = { 0 };
			// Counts notifyDataSetChanged calls, which is how the adapter rebinds cells once an
			// icon has been saved.
			grid(0).getAdapter().registerDataSetObserver(new DataSetObserver() {
				public void onChanged() {
					changes[0]++;
				}
			});
			List<Runnable> downloads = new ArrayList<Runnable>();
			// Downloads are collected here instead of being run, so the test can count how many
			// were requested.
			ShadowPausedAsyncTask.overrideExecutor(downloads::add);
			shadowOf(grid(0)).populateItems();
			// Binds cell 4, the link just added, a second time while its first download is still
			// pending. The single queued download shows that a pending icon is not requested
			// again.
			grid(0).getAdapter().getView(4, grid(0).getChildAt(4), grid(0));
			ShadowPausedAsyncTask.reset();
			assertEquals(1, downloads.size());
			downloads.get(0).run();
			assertTrue(AppState.waitFor(() -> icon.length() > 0 && changes[0] > 0, 5000));

			// An icon the host lacks: the placeholder stays and no rebind asks for it again.
			icon.delete();
			StubServer.startOnce(noImages);
			changes[0] = 0;
			shadowOf(grid(0)).populateItems();
			// A fixed one-second wait that keeps running the main looper; the condition never
			// becomes true.
			AppState.waitFor(() -> false, 1000);
			// No change events means the failed download did not trigger a rebind, and so did not
			// trigger a new request.
			assertEquals(0, changes[0]);
			ImageView cell = (ImageView) grid(0).getChildAt(4).findViewById(R.id.browser_ivIcon);
			assertEquals(R.drawable.browser_bg_fox, shadowOf(cell.getDrawable()).getCreatedFromResId());
		} finally {
			// Restores the server's default data even if an assertion failed.
			AppState.stubs();
		}
	}

	@Test
	public void aLinkAddedWithAnIconTheAppLacksShowsTheDownloadedIconOnTheHomePage() throws Exception {
		File icon = new File(Constants.linkIconsDir, "browser_bg_mogujie.png");
		icon.delete();
		// The add list's download is still queued when the home grid binds the new cell.
		List<Runnable> downloads = new ArrayList<Runnable>();
		// The override is installed before the add screen opens, so the add list's own download is
		// held back as well.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		Intent[] started = new Intent[1];
		WebsiteActivity add = openAdd(started);
		shadowOf(list(add, R.id.listViewClass)).performItemClick(5);
		list(add, R.id.listViewWeb).getChildAt(0).performClick();
		shadowOf(browser).receiveResult(started[0], Activity.RESULT_CANCELED, null);
		shadowOf(grid(0)).populateItems();
		ShadowPausedAsyncTask.reset();
		int[] changes = { 0 };
		// The observer is registered only after the grid is bound, so it counts only rebinds
		// caused by the downloads.
		grid(0).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		downloads.forEach(Runnable::run);
		assertTrue(AppState.waitFor(() -> changes[0] > 0, 5000));
		shadowOf(grid(0)).populateItems();
		ImageView cell = (ImageView) grid(0).getChildAt(4).findViewById(R.id.browser_ivIcon);
		// The cell's bitmap was decoded from the saved icon file, not from a bundled resource.
		assertEquals(icon.getPath(), shadowOf(((BitmapDrawable) cell.getDrawable()).getBitmap()).getCreatedFromPath());
	}
}
