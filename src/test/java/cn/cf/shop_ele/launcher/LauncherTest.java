/*
 * Tests the launcher's four tabs and the screens behind them against StubServer: start and install
 * counts, the update offer, the front page, the shop list and search. Every test resets the app's
 * state and restores the server's default data first. After each test the main looper runs for a
 * short while so background work started by one test finishes before the next begins. Tests that
 * change or stop the server restore it in a finally block.
 */
package cn.cf.shop_ele.launcher;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.adapters.RecommendPagerAdapter;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.ui.activities.ElectricFrontPageActivity;
import cn.cf.shop_ele.ui.activities.ElectricMainActivity;
import cn.cf.shop_ele.ui.activities.ElectricSearchActivity;
import cn.cf.shop_ele.ui.activities.Electric_ShopListActivity;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.view.GalleryExt;
import cn.cf.shop_ele.ui.view.PageScrollBar;

import com.vee.platform.domain.co.LinkItemBean;
import com.vee.platform.domain.co.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher and its tabs against the stand-in platform.
 */
@RunWith(HostRunner.class)
public class LauncherTest {

	private StubServer platform;
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		platform = AppState.stubs();
	}

	/** Lets this test's background checks end before the next test starts. */
	@After
	public void settle() throws Exception {
		AppState.waitFor(() -> false, 500);
	}

	private ElectricMainActivity launch() {
		ElectricMainActivity launcher = Robolectric.buildActivity(ElectricMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	/** This app's posts to the stats path. */
	private long posts(String path) {
		// If the app has not stored a uuid yet, the empty string is used and matches only posts
		// that carry an empty uuid.
		String uuid = app.getSharedPreferences("systemsetting", 0).getString("uuid", "");
		// The server lives for the whole JVM, so posts are filtered by this app's uuid to leave
		// out earlier tests' posts; matching is by path suffix.
		return platform.statsPosts.stream()
				.filter(p -> p.get("path").endsWith(path) && uuid.equals(p.get("uuid"))).count();
	}

	@Test
	public void fourTabsFollowTheRadioButtons() throws Exception {
		ElectricMainActivity launcher = launch();
		TabHost tabs = launcher.getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(launcher.getCurrentActivity() instanceof ElectricFrontPageActivity);
		// The last button returns to the front page, so the loop checks that switching back also
		// works.
		int[] buttons = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button0 };
		Class[] screens = { Electric_ShopListActivity.class, ElectricSearchActivity.class, MainActivity.class,
				ElectricFrontPageActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) launcher.findViewById(buttons[i])).setChecked(true);
			assertTrue(screens[i].isInstance(launcher.getCurrentActivity()));
		}
		// The tab with id usercenter holds a MainActivity, which loads the game center page with
		// both of its bars hidden.
		MainActivity games = (MainActivity) launcher.getLocalActivityManager().getActivity("usercenter");
		assertEquals("http://game.browser.example:8080/foxcenter/index.html",
				shadowOf(games.getCurrentWebView()).getLastLoadedUrl());
		assertEquals(View.GONE, games.findViewById(R.id.browser_topbar).getVisibility());
		assertEquals(View.GONE, games.findViewById(R.id.browser_BottomBarLayout).getVisibility());
	}

	@Test
	public void startsAreCountedAndTheInstallOnlyOnTheFirstRun() throws Exception {
		launch();
		assertTrue(AppState.waitFor(() -> posts("startcount.php") == 1, 5000));
		assertEquals(1, posts("installcount.php"));
		Map<String, String> start = platform.statsPosts.stream()
				.filter(p -> p.get("path").endsWith("startcount.php")).findFirst().get();
		assertEquals("1001", start.get("gameid"));
		// The uuid in the start post is the one the app saved in its settings preferences.
		assertEquals(app.getSharedPreferences("systemsetting", 0).getString("uuid", null), start.get("uuid"));

		launch();
		// The second launch in the same test adds a second start post but no second install post.
		assertTrue(AppState.waitFor(() -> posts("startcount.php") == 2, 5000));
		assertEquals(1, posts("installcount.php"));
	}

	@Test
	public void aNewerVersionIsOfferedAndAnEqualOneIsNot() throws Exception {
		launch();
		// The version check runs in the background, so the test waits for the dialog instead of
		// expecting it right away.
		assertTrue(AppState.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前版本: 1.0\n\n新版本: v1.1\n1 新增店铺推荐\n2 修复下载问题\n", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(app).getNextStartedActivity();
		// Other activities may be started before the update download, so earlier intents are
		// skipped until an ACTION_VIEW intent appears.
		while (!Intent.ACTION_VIEW.equals(open.getAction())) {
			open = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("http://update.browser.example:8080/update/shop_ele.apk", open.getDataString());
	}

	@Test
	public void anEqualVersionShowsNoDialog() throws Exception {
		File data = Files.createTempDirectory("platform").toFile();
		new File(data, "update").mkdirs();
		// A version file whose version code equals the app's, so no update is offered.
		Files.write(new File(data, "update/version.json").toPath(),
				"[{\"verCode\": 1, \"verName\": \"v1.0\", \"descriptionArray\": []}]".getBytes("UTF-8"));
		StubServer.startOnce(data);
		try {
			launch();
			// A fixed wait long enough for the check to finish; the absence of a dialog can only
			// be checked afterwards.
			AppState.waitFor(() -> false, 1500);
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			AppState.stubs();
		}
	}

	@Test
	public void frontPageShowsTheXmlItemsAndOpensThem() throws Exception {
		ElectricFrontPageActivity page = Robolectric.buildActivity(ElectricFrontPageActivity.class).setup().visible().get();
		GalleryExt gallery = (GalleryExt) page.findViewById(R.id.electric_gallery);
		GridView grid = (GridView) page.findViewById(R.id.electric_grid);
		assertEquals(4, gallery.getAdapter().getCount());
		assertEquals("淘宝", ((LinkItemBean) gallery.getAdapter().getItem(0)).getTitle());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("当当", ((LinkItemBean) grid.getAdapter().getItem(0)).getTitle());

		PageScrollBar bar = (PageScrollBar) page.findViewById(R.id.electric_scrollbar);
		// On a device the first frame draws the bar, which then measures itself, before the
		// gallery reports its first selection; Robolectric draws nothing, so the frame is drawn here.
		ReflectionHelpers.setField(bar, "pageRect", null);
		bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 10, android.graphics.Bitmap.Config.ARGB_8888)));
		// Selecting item 2 of 4 should put the thumb's left edge at 2/4 of the bar's width, within
		// one pixel.
		gallery.setSelection(2);
		ShadowLooper.idleMainLooper();
		android.graphics.RectF thumb = ReflectionHelpers.getField(bar, "pageRect");
		assertEquals(bar.getMeasuredWidth() / 2f, thumb.left, 1f);

		shadowOf(grid).performItemClick(1);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://m.vip.com/", open.getDataString());
		// The gallery opens its item through its own click handler, so the view argument can be
		// null.
		gallery.performItemClick(null, 0, 0);
		assertEquals("http://m.taobao.com/", shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void shopListShowsThePlatformsShopsAndOpensThem() throws Exception {
		Electric_ShopListActivity shops = Robolectric.buildActivity(Electric_ShopListActivity.class).setup().visible().get();
		GridView grid = (GridView) shops.findViewById(R.id.electric_shopgrid);
		// The shops arrive from the platform in the background, so the test waits until the
		// adapter holds all five.
		assertTrue(AppState.waitFor(() -> grid.getAdapter().getCount() == 5, 5000));
		assertEquals("淘宝精选", ((Shop) grid.getAdapter().getItem(0)).getName());
		shadowOf(grid).populateItems();
		assertEquals("天猫超市", ((TextView) grid.getChildAt(1).findViewById(R.id.electric_title)).getText().toString());
		assertEquals(R.drawable.browser_bg_tmall, shadowOf(((android.widget.ImageView) grid.getChildAt(1)
				.findViewById(R.id.electric_icon)).getDrawable()).getCreatedFromResId());
		// 蘑菇街's image is not bundled: it comes from the platform's image host.
		android.widget.ImageView fetched = (android.widget.ImageView) grid.getChildAt(4).findViewById(R.id.electric_icon);
		// Item 4's icon is loaded asynchronously; the test waits until a 48-pixel-wide bitmap
		// replaces whatever the cell showed first.
		assertTrue(AppState.waitFor(() -> fetched.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth() == 48, 5000));
		shadowOf(grid).performItemClick(2);
		assertEquals("http://m.jd.com/", shadowOf(shops).getNextStartedActivity().getDataString());
	}

	@Test
	public void shopListStaysEmptyWithThePlatformDown() throws Exception {
		// With the server stopped the shop request fails, and the grid stays at zero items instead
		// of raising an error.
		platform.stop();
		try {
			Electric_ShopListActivity shops = Robolectric.buildActivity(Electric_ShopListActivity.class).setup().get();
			AppState.waitFor(() -> false, 1000);
			assertEquals(0, ((GridView) shops.findViewById(R.id.electric_shopgrid)).getAdapter().getCount());
		} finally {
			// Restarting in finally leaves the shared server up for the tests that follow.
			platform.start();
		}
	}

	@Test
	public void searchTabOpensTheBrowserOnTheEncodedWords() {
		ElectricSearchActivity search = Robolectric.buildActivity(ElectricSearchActivity.class).setup().get();
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.browser_UrlText);
		box.setText("连衣裙 red&blue");
		search.findViewById(R.id.search_icon).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The words are URL-encoded as UTF-8, with the space becoming %20 and the ampersand %26,
		// so they cannot split the query.
		assertEquals("http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=%E8%BF%9E%E8%A1%A3%E8%A3%99%20red%26blue",
				open.getDataString());
		box.setText("");
		// Empty text still starts a search, with an empty q parameter.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=", shadowOf(search).getNextStartedActivity().getDataString());
		// The Enter key's down and up events together start only one activity.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
