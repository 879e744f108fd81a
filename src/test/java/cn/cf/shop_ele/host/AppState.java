/*
 * Provides shared helpers for all test classes: putting the app's static fields and caches back to
 * their starting values, reporting a connected Wi-Fi network and a mounted external storage,
 * building a ready browser activity, and polling for background work while the main looper keeps
 * running. Each test calls reset (directly or through browser) before building activities. Tests
 * that point StubServer at other data call stubs in a finally block to restore the default data
 * directory.
 */
package cn.cf.shop_ele.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.cf.shop_ele.manager.GameListManager;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.utils.Common;
import cn.cf.shop_ele.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * Test helpers: the app's static state as a fresh process has it, waiting on background work, and
 * the stand-in platform.
 */
public class AppState {

	/**
	 * Clears every static collection and cached value the app reads at startup, so activities
	 * built in one test do not see windows, titles, icons or game items left by an earlier test in
	 * the same JVM.
	 */
	public static void reset() {
		onWifi();
		// The host's SD card is mounted (Robolectric's default state is not).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Common.counts.clear();
		Common.windows.clear();
		Common.titles.clear();
		Common.currentIndex = 0;
		Common.overlayView = null;
		Common.browserService = null;
		Constants.iconCache.clear();
		Constants.history = null;
		GameListManager.getInstance().getItems().clear();
		GameListManager.getInstance().clearGamesCache();
	}

	/**
	 * A fresh start of the browser, as the launcher or a link starts it.
	 */
	public static MainActivity browser() {
		reset();
		// Sets the activity up and makes it visible, then idles the main looper so work it posted
		// during setup has run before the activity is returned.
		MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return browser;
	}

	/**
	 * The host's network: connected over Wi-Fi (Robolectric's default network has no type name).
	 */
	public static void onWifi() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The NetworkInfo built here has no type name, so the field is set directly to give
		// callers a non-null name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(manager).setActiveNetworkInfo(wifi);
	}

	/**
	 * Runs the main looper until the condition holds or the time is up.
	 */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// Polls every 20 ms and idles the main looper on each pass, so results that background
		// threads post back to the main thread are delivered. After the deadline the condition is
		// checked one last time. Passing a condition that is always false turns this into a fixed
		// pause that still runs main-looper tasks.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		return condition.call();
	}

	public static StubServer stubs() throws Exception {
		// The path is relative to the JVM's working directory.
		return StubServer.startOnce(new File("stubs/data"));
	}
}
