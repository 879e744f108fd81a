/*
 * Runs a tabbed browser screen around a ViewFlipper: child 0 is a two-page home screen of link
 * cells (a ScrollLayout), and each later child holds one window's CustomWebView, with toolbars, a
 * bottom menu popup, a full-screen popup, a night overlay and skins around it. Per-window state
 * lives in static Common fields indexed by Common.currentIndex. Window n is flipper child n + 1
 * and webViews entry n + 1, because webViews entry 0 is a placeholder for the home screen. loadUrl
 * feeds input into the current window's web view, showPage returns to the home screen, and
 * addTabAt and closeTab keep webViews, the flipper and the Common lists aligned. Web view
 * callbacks, key events and activity results (bookmarks, file chooser, voice search, skin, link
 * editing) route back into these methods.
 */
package cn.cf.shop_ele.ui.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.cf.shop_ele.core.adapters.UrlSuggestionAdapter;
import cn.cf.shop_ele.adapters.VoiceResultAdapter;
import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.download.DownloadService;
import cn.cf.shop_ele.download.GameDB;
import cn.cf.shop_ele.download.GameObject;
import cn.cf.shop_ele.download.Utils;
import cn.cf.shop_ele.event.EventBus;
import cn.cf.shop_ele.event.EventListener;
import cn.cf.shop_ele.games.download.DownloadActivity;
import cn.cf.shop_ele.games.utils.GamesUpdateUtils;
import cn.cf.shop_ele.manager.GameListManager;
import cn.cf.shop_ele.providers.BookmarksProviderWrapper;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.ui.activities.preferences.PreferencesActivity;
import cn.cf.shop_ele.ui.components.CustomWebView;
import cn.cf.shop_ele.ui.components.CustomWebViewClient;
import cn.cf.shop_ele.ui.runnables.HideToolbarsRunnable;
import cn.cf.shop_ele.ui.runnables.HistoryUpdater;
import cn.cf.shop_ele.ui.view.MyImageButton;
import cn.cf.shop_ele.ui.view.NewPageView;
import cn.cf.shop_ele.ui.view.ScrollLayout;
import cn.cf.shop_ele.ui.view.WindowDialog;
import cn.cf.shop_ele.utils.AnimationProvider;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.AppPreferences;
import cn.cf.shop_ele.utils.Common;
import cn.cf.shop_ele.utils.Constants;
import cn.cf.shop_ele.utils.SearchUtils;
import cn.cf.shop_ele.utils.UpdateNotifier;
import cn.cf.shop_ele.xml.PageXmlUtils;

import com.vee.platform.domain.co.LinkItemBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class MainActivity extends BaseActivity implements EventListener,
		IToolbarsContainer {

	/**
	 * The most recent instance, set in onCreate; it serves as the Context for new views and as the
	 * EventBus listener.
	 */
	public static MainActivity instance = null;
	private static String appTag = "BROWSER";

	protected LayoutInflater layoutInflater = null;
	private GameDB gameDb;
	private Random random;
	private int pendingTab = 0;
	/**
	 * Decides whether a horizontal fling may switch tabs; it is BOTH until loadSwitchTabMethod
	 * reads the preference in onCreate.
	 */
	private SwitchTabsMethod switchTabsMethod = SwitchTabsMethod.BOTH;
	/**
	 * Set true in initViews; onPageLoaded schedules the automatic toolbar hiding only while it is
	 * true.
	 */
	private boolean barsEnabled;
	/**
	 * The pending hide task, if any; scheduleHideToolbars disables the previous one before
	 * starting another, and refreshToolbars clears the field.
	 */
	private HideToolbarsRunnable hideToolbarsRunnable;

	/**
	 * Set by onNewIntent; onCreate runs before any new intent arrives, so there it is still null.
	 */
	private Intent lastIntent;

	/**
	 * Download service binding made in onResume and released by unbindDownloadService on exit.
	 */
	private Utils.DownloadServiceToken downloadToken;

	// Time of the last resume; back presses right after it are ignored.
	private long resumeTime;
	/**
	 * True between onPause and onResume; a back key release while paused is not handled.
	 */
	private boolean paused;
	private int lastIndex = 0;

	/**
	 * Layout for a page's custom view inside the full-screen holder: full width, natural height.
	 */
	protected static final FrameLayout.LayoutParams matchWrapLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Full-screen toggle popup. It is null whenever it is not shown, because its dismiss listener
	 * clears the field, and showMorePopup relies on that to decide whether to create it.
	 */
	protected PopupWindow moreMenuPopup;

	/**
	 * Pending upload answer for the older openFileChooser callbacks; answered and cleared on
	 * request code 2.
	 */
	private ValueCallback uploadCallback;
	/**
	 * Pending upload answer for onShowFileChooser; answered with a one-element array or null on
	 * request code 2.
	 */
	private ValueCallback<Uri[]> filePathsCallback;

	private int unusedCount = 0;
	private int unusedCounter = 0;
	private int scrollPos = 0;
	String packageName;
	/**
	 * Kept in a field so restoreUrlForTab can detach it while setting text and attach it again
	 * afterwards.
	 */
	private TextWatcher urlTextWatcher;

	// 设置变更监听
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	/**
	 * Shortcut to application logo bar layout.
	 */
	private FrameLayout logoBar;

	/**
	 * Shortcut to application logo bar image view.
	 */
	private ImageView logoBarImage;

	/**
	 * Shortcut to application top bar layout.
	 */
	private RelativeLayout topBar;

	/**
	 * Shortcut to application bottom bar layout.
	 */
	private LinearLayout bottomBar;
	/**
	 * Comes from the launching intent's extra. When false, both bars stay hidden, and exit asks
	 * for confirmation.
	 */
	private boolean topBottomVisible = true;// 顶部和底部是否显示

	/**
	 * Shortcut to application url text box.
	 */
	AutoCompleteTextView urlText;

	/**
	 * Web view of the window being shown; while the home screen is shown it keeps whichever web
	 * view was current before, which is the placeholder after a tab switch onto the home screen.
	 */
	CustomWebView currentWebView;
	/**
	 * Container inflated for the most recently added tab.
	 */
	RelativeLayout webViewContainer;

	/**
	 * Progress bar shown while the tool bars are visible.
	 */
	ProgressBar progressBar;

	/**
	 * Progress bar shown in full screen mode.
	 */
	ProgressBar progressBar2;

	private LinearLayout pointBar;

	private LinearLayout pointBarChild;

	/**
	 * Navigation state cached from the current web view; updateNavButton draws the arrows from
	 * these.
	 */
	boolean canGoBack;
	boolean canGoForward;
	/**
	 * Home screen page being shown: 0 is linkPage2 and 1 is linkPage1, the order in which they
	 * were added to scrollLayout.
	 */
	int currentPage;
	/**
	 * Number of home screen pages and of indicator dots; loadLinks sets it to 2 before initViews
	 * builds the dots.
	 */
	private int pageCount;

	/**
	 * The list of web views (one web view per tab).
	 */
	List webViews;

	/**
	 * View flipper for tabbed web views.
	 */
	ViewFlipper tabFlipper;

	/**
	 * Set when the user touches the bottom bar or the URL box or presses go or Enter; cleared on
	 * any URL box focus change. refreshToolbars checks it.
	 */
	private boolean suppressFocus = false;

	/**
	 * Created on each press of the windows button; dismissDialog needs it to exist.
	 */
	WindowDialog windowDialog;
	private boolean dialogShown = false;

	/**
	 * Cleared when a page finishes or when loading is stopped from the confirm dialog.
	 */
	protected boolean pageLoading;
	protected int pendingAction;

	Bitmap defaultIcon = null;
	View emptyView = null;

	Handler handler = new Handler() {
	};
	Bitmap thumbnail;

	ArrayList linkList = new ArrayList();
	private List defaultLinks1 = new ArrayList();

	/**
	 * Replacement entries for the saved link pages; saveLinkLists applies a cache only when it
	 * holds exactly 23 items.
	 */
	private List links1Cache = new ArrayList();
	private List links2Cache = new ArrayList();
	/**
	 * Link cells of the two home screen pages as loaded from linklist.xml. The last entry of each
	 * list is always the add item, which saveLinkLists drops before writing.
	 */
	private List links1 = new ArrayList();
	private List links2 = new ArrayList();

	/**
	 * Posting any message to this hides the keyboard on a later pass of the UI loop; showPage uses
	 * it.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideKeyboard();
			super.handleMessage(msg);
		}
	};

	/**
	 * Home screen container, which is flipper child 0 after onCreate.
	 */
	ScrollLayout scrollLayout;

	private boolean flagUnused = false;

	/**
	 * Read from a boolean resource in onCreate.
	 */
	private boolean gameSwitcher;
	private String[] logoActivityNames = {
			"com.vee.easyGame.activity.LogoActivity", };

	private String[] newsActivityNames = {
			"com.vee.project.gamenews.ui.GameNewsActivity", };

	private Intent downloadServiceIntent;

	/**
	 * Voice result chooser; the list's click handler dismisses it.
	 */
	AlertDialog resultDialog;
	/**
	 * Bottom menu popup built in initViews, shown by the menu key and the setting button.
	 */
	PopupWindow menuPopup;
	private LayoutInflater inflater;
	private View menuView;

	private LinearLayout menuBookmark;
	private LinearLayout menuBmAdd;
	private LinearLayout menuDownload;
	private LinearLayout menuSetting;

	private LinearLayout menuExit;
	private LinearLayout menuSkin;
	private LinearLayout menuRefresh;

	// 时间按钮及文字
	private LinearLayout timeMenuItem;
	/**
	 * Icon and label of the night toggle name the mode a tap switches to: the day icon while night
	 * mode is on.
	 */
	ImageView timeIcon;
	TextView timeText;

	/**
	 * linkPage1 shows links1 and linkPage2 shows links2.
	 */
	private NewPageView linkPage1;
	private NewPageView linkPage2;

	private ImageView bookmarkButton;
	private ImageView voiceButton;
	private ImageButton goButton;
	private ImageButton screenButton;
	private ImageButton settingButton;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton mainPageButton;
	/**
	 * Shows the number of open windows as its label.
	 */
	private MyImageButton windowsButton;
	private RelativeLayout mainBackground;

	/**
	 * Copies seven entries of assets/config.xml into static Common fields, in the key order below.
	 * A missing key gives an empty string, and a missing or unparsable file leaves the fields as
	 * they were, with the exception only printed.
	 */
	public static void loadConfig(Context context) {
		try {
			InputStream is = context.getResources().getAssets()
					.open("config.xml");
			// Order matters: config[i] below takes the value of keys[i].
			String[] keys = { "update_server", "update_json", "update_file",
					"update_packagename", "gameid", "foxcenter_url", "xlsName", };
			try {
				String[] config = readConfigValues(is, keys);
				Common.updateServer = config[0];
				Common.updateJson = config[1];
				Common.updateFile = config[2];
				Common.updatePackageName = config[3];
				Common.gameId = config[4];
				Common.gameTabUrl = config[5];
				Common.xlsName = config[6];

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Parses an XML properties stream and overwrites each key in the given array with its value,
	 * or with an empty string when the key is absent, returning that same array. The stream is
	 * closed after a successful read.
	 */
	public static String[] readConfigValues(InputStream is, String[] keys)
			throws IOException {
		Properties properties = new Properties();
		properties.loadFromXML(is);
		for (int i = 0; i < keys.length; i++) {
			keys[i] = properties.getProperty(keys[i], "");
		}
		is.close();
		return keys;
	}

	/**
	 * Reloads the bookmarks source whenever that preference changes; the listener is kept in
	 * prefsListener so that onDestroy can unregister the same object.
	 */
	private void registerPrefsListener() {
		prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				if ("PREFERENCE_BOOKMARKS_DATABASE".equals(key)) {
					loadBookmarksSource();
				}
			}
		};
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(prefsListener);
	}

	/**
	 * Loads the current switch tab methods.
	 */
	private void loadSwitchTabMethod() {
		// Maps the stored text to a method; any unknown value behaves like buttons, so fling
		// switching is then off.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String method = settings.getString("GeneralSwitchTabMethod", "buttons");
		if (method.equals("buttons")) {
			switchTabsMethod = SwitchTabsMethod.BUTTONS;
		} else if (method.equals("fling")) {
			switchTabsMethod = SwitchTabsMethod.FLING;
		} else if (method.equals("both")) {
			switchTabsMethod = SwitchTabsMethod.BOTH;
		} else {
			switchTabsMethod = SwitchTabsMethod.BUTTONS;
		}
	}

	/**
	 * Loads the preferred bookmarks source from shared preferences.
	 */
	final void loadBookmarksSource() {
		// Only STOCK and INTERNAL change the source; any other stored value keeps the previous
		// setting.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String source = settings.getString("PREFERENCE_BOOKMARKS_DATABASE",
				"INTERNAL");
		if (source.equals("STOCK")) {
			BookmarksProviderWrapper
					.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.STOCK);
		} else if (source.equals("INTERNAL")) {
			BookmarksProviderWrapper
					.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.INTERNAL);
		}
	}

	//点击终端的MENU按钮显示底部弹窗
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu from being displayed, so only the popup appears.
		showMenu();
		return false;
	}

	/**
	 * Anchored at the bottom centre and lifted by the bottom bar's height, so the popup sits just
	 * above the bar; needs menuPopup and bottomBar from initViews.
	 */
	final void showMenu() {
		menuPopup.showAtLocation(settingButton, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, bottomBar.getHeight());
	}

	/**
	 * Sets the default title of the activity.
	 */
	private void setDefaultTitle() {
		// Resources are looked up by name through ApplicationUtils.getResId with packageName, as
		// everywhere in this class.
		setTitle(this.getResources().getString(
				ApplicationUtils.getResId("string",
						"browser_ApplicationName", packageName)));
	}

	/**
	 * Sets the title of the activity based on the current page title.
	 */
	private void updateTitle() {
		// A non-empty page title is formatted into the title template; a null or empty title falls
		// back to the application name.
		String title = currentWebView.getTitle();
		if (title != null && title.length() > 0) {
			String urlTitle = String
					.format(this.getResources()
							.getString(
									ApplicationUtils.getResId("string",
											"browser_ApplicationNameUrl",
											packageName)), title);
			setTitle(urlTitle);
		} else {
			setDefaultTitle();
		}
	}

	/**
	 * Update the toolbar status, refresh image and visibility.
	 */
	final void updateToolbarState() {
		// Go button icon: stop while loading; go on the home screen or when the typed text differs
		// from the loaded URL; reload when they match.
		if (currentWebView.isLoading()) {
			goButton.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_ic_btn_stop", packageName));
			// Which bar to use depends on the current window's full-screen flag; progressBar2 is
			// the one used while the toolbars are hidden.
			if (Common.fullScreenFlags[Common.currentIndex]) {
				progressBar2.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabFlipper.getDisplayedChild() == tabFlipper
					.indexOfChild(scrollLayout)) {
				goButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_ic_btn_go", packageName));
			} else if (!currentWebView.isSameUrl(urlText.getText().toString())) {
				goButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_ic_btn_go", packageName));
			} else {
				goButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_ic_btn_reload", packageName));
			}
			urlText.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			if (Common.fullScreenFlags[Common.currentIndex]) {
				progressBar2.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		// Keep progress bars updated as well
		if (Common.fullScreenFlags[Common.currentIndex]) {
			// This block sets the final visibility of both bars after the choice made above: the
			// active bar shows only for progress strictly between 0 and 100, so both 0 and 100
			// hide it, and the other bar is hidden.
			progressBar.setVisibility(View.GONE);
			if (currentWebView.getProgress() > 0
					&& currentWebView.getProgress() < 100) {
				progressBar2.setVisibility(View.VISIBLE);
			} else {
				progressBar2.setVisibility(View.GONE);
			}
			progressBar2.setProgress(currentWebView.getProgress());
		} else {
			progressBar2.setVisibility(View.GONE);
			if (currentWebView.getProgress() > 0
					&& currentWebView.getProgress() < 100) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
			progressBar.setProgress(currentWebView.getProgress());
		}

		// On a web page the screen button opens the full-screen popup, and on the home screen it
		// opens the preferences. Its listener is replaced on each call.
		if (tabFlipper.getDisplayedChild() != tabFlipper
				.indexOfChild(scrollLayout)) {
			screenButton.setImageResource(ApplicationUtils.getResId(
					"drawable", "browser_fullscreen", packageName));
			screenButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showMorePopup();
				}

			});
		} else {
			screenButton.setImageResource(ApplicationUtils.getResId(
					"drawable", "browser_btn_usercenter", packageName));
			screenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					openPreferences();
				}
			});
		}
	}

	/**
	 * Opens the bookmark editor for the current page.
	 */
	final void addBookmark() {
		// Reads from currentWebView, so on the home screen it uses whichever web view was last
		// current.
		Intent intentToLaunch = new Intent(this, EditBookmarkActivity.class);
		intentToLaunch.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
		intentToLaunch.putExtra("EXTRA_ID_BOOKMARK_TITLE",
				currentWebView.getTitle());
		intentToLaunch.putExtra("EXTRA_ID_BOOKMARK_URL",
				currentWebView.getUrl());
		startActivity(intentToLaunch);
	}

	/**
	 * Open the bookmarks and history page.
	 */
	final void openBookmarks() {
		Intent intentToLaunch = new Intent(this,
				BookmarksHistoryActivity.class);
		// Request code 0: onActivityResult loads the chosen URL, in a new tab when the result asks
		// for one.
		startActivityForResult(intentToLaunch, 0);
	}

	/**
	 * Open preferences page.
	 */
	final void openPreferences() {
		Intent intentToLaunch = new Intent(this, PreferencesActivity.class);
		startActivity(intentToLaunch);
	}

	/**
	 * Opens the change skin activity.
	 */
	final void openChangeSkin() {
		Intent intentToLaunch = new Intent(this, ChangeSkinActivity.class);
		// Request code 3: a RESULT_OK return reapplies the skin.
		startActivityForResult(intentToLaunch, 3);
	}

	/**
	 * Handles the link context menu built in setupWebView. Ids 11 open, 12 open in a new window,
	 * 13 download, 14 copy and 16 share, each reading the link from the item's intent extras. Any
	 * other item, or one without an intent, goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

		if (item != null && item.getIntent() != null) {
			Bundle extras = item.getIntent().getExtras();

			switch (item.getItemId()) {
			case 11:
				if (extras != null) {
					loadUrl(extras.getString("EXTRA_ID_URL"), false);
				}
				result = true;
				break;

			case 12:
				if (extras != null) {
					// The new tab goes directly after the displayed child, and the URL loads into
					// it because addTabAt makes it current; its count slot is inserted for loadUrl.
					addTabAt(false, getTabFlipper().getDisplayedChild());
					Common.counts.add(Common.currentIndex, 0);
					loadUrl(extras.getString("EXTRA_ID_URL"), false);
				}
				result = true;
				break;

			case 13:
				if (extras != null) {
					// Only the URL is known here, so the other download fields are passed empty.
					this.addDownload(
							extras.getString("EXTRA_ID_URL"), null,
							null, null, 0);
				}
				result = true;
				break;

			case 14:
				if (extras != null) {
					ApplicationUtils
							.copyTextToClipboard(
									this,
									extras.getString("EXTRA_ID_URL"),
									this.getString(ApplicationUtils
											.getResId(
													"string",
													"browser_Commons_UrlCopyToastMessage",
													packageName)));
				}
				result = true;
				break;

			case 16:
				if (extras != null) {
					// Shared with an empty title.
					ApplicationUtils.sharePage(this, "",
							extras.getString("EXTRA_ID_URL"));
				}
				result = true;
				break;

			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Add a new tab at the end.
	 *
	 * @param fingerTrackingEnabled
	 *            finger tracking enabled for the initial position
	 */
	private void addTab(boolean fingerTrackingEnabled) {
		// Index -1 appends, so the new window becomes the last flipper child and the last web
		// view, and currentIndex its window index.
		this.addTabAt(fingerTrackingEnabled, -1);
		// The new window's count slot, which loadUrl then sets.
		Common.counts.add(Common.currentIndex, 0);
	}

	/**
	 * Shows the tool bars and leaves full screen when turnOn is true, hides
	 * them and enters full screen otherwise.
	 *
	 * @param turnOn
	 */
	private void toggleFullscreen(boolean turnOn) {
		// A turnOn of true means the window is currently full screen and should leave it, matching
		// the caller, which passes the window's fullScreenFlags value. This branch dismisses moreMenuPopup,
		// so that popup must exist.
		updateWm();
		if (turnOn) {
			moreMenuPopup.dismiss();
			moreMenuPopup = null;
			android.view.WindowManager.LayoutParams lp = this.getWindow()
					.getAttributes();
			// Clearing FLAG_FULLSCREEN and LAYOUT_NO_LIMITS brings the status bar back and keeps
			// content inside the system bars.
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

			this.getWindow().setAttributes(lp);
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.startAnimation(AnimationProvider.getInstance().getTopBarShowAnimation());
			bottomBar.startAnimation(AnimationProvider.getInstance().getBottomBarShowAnimation());
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			Common.fullScreenFlags[Common.currentIndex] = false;
		} else {
			android.view.WindowManager.LayoutParams lp = this.getWindow()
					.getAttributes();
			// Setting both flags hides the status bar and lets the layout extend under the system
			// bars.
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(lp);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			topBar.startAnimation(AnimationProvider.getInstance().getTopBarHideAnimation());
			bottomBar.startAnimation(AnimationProvider.getInstance().getBottomBarHideAnimation());
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			Common.fullScreenFlags[Common.currentIndex] = true;
		}
		// When the launching intent hid the bars, they stay hidden whichever way the mode was
		// toggled.
		if (!topBottomVisible) {
			topBar.setVisibility(topBottomVisible ? View.VISIBLE
					: View.GONE);
			bottomBar.setVisibility(topBottomVisible ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Applies the selected skin to the bars and the main background.
	 */
	private void applySkin() {
		// Only the internal skin type repaints the bars and the background; with any other type
		// nothing changes here.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String skin = settings.getString("SkinType", "internal");
		if (skin.equals("internal")) {

			// Update backgrounds
			mainBackground
					.setBackgroundResource(getSkinResId("browser_bg_mainpage_"));
			logoBar.setBackgroundResource(getSkinResId("browser_tb_background_logobar_"));
			logoBarImage.setBackgroundResource(getSkinResId("browser_tb_src_logobar_"));
			topBar.setBackgroundResource(getSkinResId("browser_tb_background_topbar_"));
			bottomBar.setBackgroundResource(getSkinResId("browser_tb_background_bottom_"));
			applySkinExtras();
		}
	}

	private void applySkinExtras() {
		// The link cells paint their backgrounds from the skin when bound, so both pages are
		// bound again.
		linkPage1.refreshData();
		linkPage2.refreshData();
	}

	/**
	 * Returns the drawable ID for a skin item: the base name followed by the
	 * selected skin name, falling back to the "default" skin.
	 *
	 * @param baseName
	 *            The base resource name
	 *
	 * @return The resource ID.
	 */
	private int getSkinResId(String baseName) {
		// Example: base browser_bg_mainpage_ with SkinName blue looks up browser_bg_mainpage_blue;
		// if no such drawable exists (id 0 or less), browser_bg_mainpage_default is used.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String skin = settings.getString("SkinName", "default");

		String resourceName = baseName + skin;
		int id = ApplicationUtils.getResId("drawable", resourceName,
				packageName);

		// Fallback to default skin resource IDs
		if (id <= 0) {
			resourceName = baseName + "default";
			id = ApplicationUtils.getResId("drawable", resourceName,
					packageName);
		}

		return id;
	}

	/**
	 * Queues a download record rather than fetching directly: the record gets an id and a name
	 * from the URL, then saveGameObject stores and tracks it. Needs random, which setupWebView
	 * creates with the first tab.
	 */
	final void addDownload(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Toast.makeText(this, "已添加到下载列表",
				Toast.LENGTH_LONG).show();
		GameObject gobj = new GameObject();
		gobj.setUrl(url);
		// nextInt(1000) gives 0 to 999, so ids fall in 8000 to 8999, and two downloads can draw
		// the same id.
		gobj.setId(random.nextInt(1000) + 8000);
		// The name is the text after the last slash, for example a/b/game.apk gives game.apk; a
		// URL ending in a slash, or with no slash, is used whole.
		if (url.contains("/") && url.lastIndexOf("/") < url.length() - 1) {
			gobj.setName(url.substring(url.lastIndexOf("/") + 1));
		} else {
			gobj.setName(url);
		}
		saveGameObject(gobj);
	}

	public void openDownloads() {
		Intent myIntent = new Intent(MainActivity.this,
				DownloadActivity.class);
		MainActivity.this.startActivity(myIntent);
	}

	private void initDefaultData() {
		// Runs only on the first launch, copying the default link files from assets into private
		// storage, where loadLinks reads linklist.xml and saveLinkLists writes it. The flag is
		// cleared first, so a failed copy is not retried on the next launch.
		if (AppPreferences.isRunFirst(getApplicationContext())) {
			AppPreferences.setRunFirst(getApplicationContext(), false);
			String[] files = { "linklist.xml", "addlinklist.xml" };
			for (String file : files) {
				try {
					InputStream is = getAssets().open(file);
					GamesUpdateUtils.writetoFile(this, GamesUpdateUtils.readStream(is), file);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("XXXXXXXX", "默认数据插入完毕");
		}
	}

	/**
	 * Loads the home page's links from files/linklist.xml: links1 is page1, links2 is page3, each
	 * ending with the add item.
	 */
	private void loadLinks() {
		// A missing or unreadable file leaves both lists empty apart from the add item appended
		// below.
		try {
			ArrayList pages = PageXmlUtils.parsePages(openFileInput("linklist.xml"));
			if (pages.get(0) != null) {
				links1.addAll((List) pages.get(0));
			}
			if (pages.get(1) != null) {
				links2.addAll((List) pages.get(1));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		List[] lists = { links1, links2 };
		for (List links : lists) {
			for (Object link : links) {
				// Each loaded link is also cached by its id in Constants.iconCache.
				Constants.iconCache.put(((LinkItemBean) link).getId(), link);
			}
			// Each page ends with the add item; saveLinkLists and the request code 4 result both
			// expect it to be last.
			links.add(new LinkItemBean("add", "add", "添加"));
		}
		pageCount = 2;
	}

	/**
	 * Startup order matters: window features go before setContentView, the link lists before
	 * initViews builds the dots, initViews before the flipper is used, and the home screen plus
	 * its placeholder web view before the first window is added, so that window n stays at flipper
	 * child n + 1 and webViews entry n + 1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageName = getPackageName();
		instance = this;
		// An extra of false hides both bars; without the extra they are shown.
		topBottomVisible = getIntent().getBooleanExtra("istopBottVisiable",
				true);

		gameSwitcher = this.getResources().getBoolean(
				ApplicationUtils.getResId("bool", "browser_game_switcher",
						packageName));
		// GameListManager keeps the default preferences, and later settings in this class are read
		// through it.
		GameListManager.getInstance().setPrefs(
				PreferenceManager.getDefaultSharedPreferences(this));
		if (GameListManager.getInstance().getPrefs()
				.getBoolean("GeneralFullScreen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Hide window title
		if (GameListManager.getInstance().getPrefs()
				.getBoolean("GeneralHideTitleBars", true)) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		this.setProgressBarVisibility(true);
		setContentView(ApplicationUtils.getResId("layout",
				"browser_main", packageName));

		loadConfig(this);
		// The update check runs only when the home screen is enabled.
		if (Common.MainPageVisble) {
			UpdateNotifier updateNotifier = new UpdateNotifier(this);
			updateNotifier.execute(new Context[] { this });
		}

		SearchUtils.refreshDefaultSearchUrl(this);
		initDefaultData();
		loadLinks();
		// Resets every window's full-screen flag, since Common is static and can keep values from
		// an earlier instance in the same process.
		clearLoadingFlags();
		EventBus.getInstance().addListener(MainActivity.instance);

		hideToolbarsRunnable = null;

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		initViews();

		// Whatever the layout put in the flipper is dropped, so that the home screen becomes child
		// 0.
		tabFlipper.removeAllViews();
		scrollLayout = new ScrollLayout(MainActivity.instance);
		tabFlipper.addView(scrollLayout);
		// linkPage2 is added first, so it is page 0 and linkPage1 is page 1; the request code 4
		// result maps currentPage the same way.
		linkPage2 = new NewPageView(this, links2);
		linkPage1 = new NewPageView(this, links1);
		scrollLayout.addView(linkPage2);
		scrollLayout.addView(linkPage1);

		// Placeholder at webViews index 0, aligned with the home screen at flipper child 0; it is
		// never shown.
		webViews.add(new CustomWebView(MainActivity.instance));

		loadSwitchTabMethod();
		loadBookmarksSource();
		registerPrefsListener();

		// handle intent
		Intent intent = getIntent();
		if (intent.getData() != null) {
			// lastIntent is still null at this point, so a launch carrying a link always gets its
			// own window.
			if (lastIntent == null) {
				this.addTab(false);
				this.loadUrl(intent.getDataString(), true);
			}
		} else {
			// Track upgrades.
			int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(
					instance).getInt("LastVersionCode", -1);
			int versionCode = ApplicationUtils
					.getApplicationVersionCode(instance);

			// Stores the current version code when it differs from the last recorded one.
			if (versionCode != lastVersionCode) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(instance).edit();
				editor.putInt("LastVersionCode", versionCode);
				editor.commit();
			}

			// Load saved page, if any
			boolean pageLoaded = false;
			if (PreferenceManager.getDefaultSharedPreferences(instance)
					.getBoolean(
							"PREFERENCES_BROWSER_RESTORE_LAST_PAGE",
							false)) {
				// A saved URL exists only when onSaveInstanceState ran before the activity was
				// recreated.
				if (savedInstanceState != null) {
					String url = savedInstanceState
							.getString("EXTRA_SAVED_URL");
					if (url != null) {
						this.addTab(false);
						this.loadUrl(url, false);
						pageLoaded = true;
					}
				}
			}
			if (pageLoaded == false) {

				// The flipper holds only the home screen here, so index 0 places the first window
				// at child 1; showPage(2) then inserts its count slot and shows the home screen.
				this.addTabAt(false, getTabFlipper().getChildCount() - 1);
				showPage(2);
			}
		}

		// Opened here and closed in onDestroy.
		openIconDatabase();

		applySkin();

	}

	@Override
	public void onDestroy() {
		WebIconDatabase.getInstance().close();
		// Only the current web view's cache is cleared.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"PrivacyClearCacheOnExit", false)) {
			currentWebView.clearCache(true);
		}
		EventBus.getInstance().removeListener(this);
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(prefsListener);
		super.onDestroy();
	}

	private void openIconDatabase() {
		WebIconDatabase webIconDB = WebIconDatabase.getInstance();
		// Favicons are stored in the private app directory named icons.
		webIconDB.open(getDir("icons", Context.MODE_PRIVATE).getPath());
	}

	/**
	 * Dismisses the "more" popup if it exists, creates it otherwise.
	 */
	private void showMoreMenu() {
		// Dismissing fires the dismiss listener, which sets the field back to null.
		if (moreMenuPopup != null) {
			moreMenuPopup.dismiss();
		} else {
			createMorePopup();
		}
	}

	/**
	 * Initialize all views (components for toolbars).
	 */
	private void initViews() {
		mainBackground = (RelativeLayout) findViewById(ApplicationUtils
				.getResId("id", "browser_bg_main", packageName));
		// Touches reach this detector through dispatchTouchEvent before any view sees them.
		gestureDetector = new GestureDetector(this,
				new GestureListener(this));
		// Enable tool bars
		barsEnabled = true;

		// Initialize web views
		webViews = new ArrayList();
		// GameListManager gets the same list object, so tabs added later are visible through it
		// too.
		GameListManager.getInstance().setWebViews(webViews);

		// Obtain a reference to the tab flipper
		tabFlipper = (ViewFlipper) findViewById(ApplicationUtils.getResId("id", "browser_ViewFlipper",
				packageName));

		// Obtain references to tool bars
		topBar = (RelativeLayout) findViewById(ApplicationUtils.getResId("id", "browser_topbar",
				packageName));
		logoBar = (FrameLayout) findViewById(ApplicationUtils.getResId("id", "browser_logobar",
				packageName));
		logoBarImage = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"browser_logobar_image", packageName));
		pointBar = (LinearLayout) findViewById(ApplicationUtils.getResId("id", "browser_PointBar",
				packageName));
		bottomBar = (LinearLayout) findViewById(ApplicationUtils.getResId("id",
				"browser_BottomBarLayout", packageName));

		// Records the touch in suppressFocus; returning false lets the bar's buttons still receive
		// the event.
		bottomBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					suppressFocus = true;
				}
				return false;
			}
		});
		// Both bars follow the launch extra.
		bottomBar.setVisibility(topBottomVisible ? View.VISIBLE : View.GONE);
		topBar.setVisibility(topBottomVisible ? View.VISIBLE : View.GONE);

		// Create the auto-complete list adapter for URL
		String[] from = { "URL_SUGGESTION_TITLE",
				"URL_SUGGESTION_URL", };
		int[] to = {
				ApplicationUtils.getResId("id", "browser_AutocompleteTitle",
						packageName),
				ApplicationUtils.getResId("id", "browser_AutocompleteUrl",
						packageName), };

		// The adapter starts empty; the filter provider below supplies a fresh cursor for each
		// query.
		Cursor cursor = null;

		UrlSuggestionAdapter urlAutoCompleteAdapter = new UrlSuggestionAdapter(
				this,
				ApplicationUtils.getResId("layout",
						"browser_url_autocomplete_line", packageName), cursor,
				from, to);

		// A chosen suggestion puts its URL, not its title, into the box.
		urlAutoCompleteAdapter
				.setCursorToStringConverter(new UrlSuggestionAdapter.CursorToStringConverter() {
					public String convertToString(Cursor cursor) {
						int urlIndex = cursor
								.getColumnIndex("URL_SUGGESTION_URL");
						String url = cursor.getString(urlIndex);
						return url;
					}
				});

		urlAutoCompleteAdapter
				.setFilterQueryProvider(new FilterQueryProvider() {
					// The typed text is not passed on: each query builds a suggestions cursor from
					// the activity and the current web view and moves it to its first row.
					public Cursor runQuery(CharSequence constraint) {
						Cursor cursor = new AutoCompleteSuggestionsCursor(
								instance, currentWebView);
						cursor.moveToFirst();
						return cursor;
					}
				});

		// Obtain references to tool bar controls
		urlText = (AutoCompleteTextView) findViewById(ApplicationUtils
				.getResId("id", "browser_UrlText", packageName));
		// Suggestions start after one typed character.
		urlText.setThreshold(1);
		urlText.setAdapter(urlAutoCompleteAdapter);
		urlText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				switch (keyCode) {
				// Enter on key down loads the typed text, hides the keyboard and gives focus to
				// the page; the key is consumed.
				case KeyEvent.KEYCODE_ENTER:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						suppressFocus = true;

						loadUrl(urlText.getText().toString(), false);
						hideKeyboard();
						currentWebView.requestFocus();

						result = true;
					}
					break;

				// Back only hides the keyboard and returns focus to the page; result stays false,
				// so the key is not consumed here.
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						hideKeyboard();
						currentWebView.requestFocus();
						if (currentWebView.isLoading() == false) {
							updateToolbarState();
						}
					}
					break;
				}

				return result;
			}
		});

		urlText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					suppressFocus = true;
				}
				return false;
			}
		});

		urlText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectUrlText();
			}
		});

		// Typing switches the go button to go, since the text no longer matches the loaded page.
		urlTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (urlText.getText().length() > 0) {
					goButton.setImageResource(ApplicationUtils
							.getResId("drawable", "browser_ic_btn_go",
									packageName));
					urlText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				} else {
					urlText.setCompoundDrawables(null, null, null, null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		urlText.addTextChangedListener(urlTextWatcher);

		// Any focus change clears suppressFocus. Gaining focus shows the keyboard and selects the
		// whole text so typing replaces it; losing focus on a web page puts the page title back
		// into the window title.
		urlText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				suppressFocus = false;
				if (hasFocus) {
					showKeyboard();
					urlText.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);

					// If the edit field has a text, select it, to facilitate
					// user input
					int length = urlText.getText().length();
					if (length > 0) {
						urlText.selectAll();
					}
				} else {
					if (tabFlipper.getDisplayedChild() != tabFlipper
							.indexOfChild(scrollLayout)) {
						updateTitle();
					}
				}
			}
		});

		urlText.setCompoundDrawablePadding(5);

		bookmarkButton = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"browser_bookmarkBtn", packageName));
		bookmarkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addBookmark();
			}
		});

		voiceButton = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"browser_voiceBtn", packageName));
		// Voice search starts on touch down rather than on click; returning false leaves the event
		// to the view.
		voiceButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startVoiceSearch();
				}
				return false;
			}
		});
		goButton = (ImageButton) findViewById(ApplicationUtils.getResId("id",
				"browser_GoBtn", packageName));
		goButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// While a page loads, the go button (then showing stop) asks before stopping.
				if (currentWebView.isLoading()) {
					confirmStopLoading();
				} else {
					loadUrl(urlText.getText().toString(), false);
				}
				suppressFocus = true;
			}
		});

		// Initialize the page load progress bar
		progressBar = (ProgressBar) findViewById(ApplicationUtils.getResId("id",
				"browser_WebViewProgress", packageName));
		// WebView progress runs from 0 to 100, matching this maximum.
		progressBar.setMax(100);
		progressBar2 = (ProgressBar) findViewById(ApplicationUtils
				.getResId("id", "browser_WebViewProgress2", packageName));
		// Starts hidden; it is shown only while the current window is full screen.
		progressBar2.setVisibility(View.GONE);
		progressBar2.setMax(100);

		// 底部返回按钮
		previousButton = (ImageButton) findViewById(ApplicationUtils
				.getResId("id", "browser_PreviousBtn", packageName));
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBackInWebView();
			}
		});
		nextButton = (ImageButton) findViewById(ApplicationUtils
				.getResId("id", "browser_NextBtn", packageName));
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				goForwardInWebView();
			}
		});
		RelativeLayout mainPageLayout = (RelativeLayout) findViewById(ApplicationUtils
				.getResId("id", "browser_MainPageLayout", packageName));
		mainPageButton = (ImageButton) findViewById(ApplicationUtils
				.getResId("id", "browser_MainPageBtn", packageName));
		mainPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Home button: showPage(0) resets this window's count to the default page and
				// shows the home screen.
				showPage(0);
			}
		});

		RelativeLayout windowsButtonLayout = (RelativeLayout) findViewById(ApplicationUtils
				.getResId("id", "browser_WindowsBtnLayout", packageName));
		windowsButton = (MyImageButton) findViewById(ApplicationUtils
				.getResId("id", "browser_WindowsBtn", packageName));
		// With no windows recorded the label reads 1; otherwise it shows the number recorded.
		if (Common.windows.size() == 0) {
			this.setTabCount(Common.windows.size() + 1);
		} else {
			this.setTabCount(Common.windows.size());
		}
		// Without the home screen, the bottom bar hides the home and windows buttons and its
		// weight sum drops from 6 to 4.
		if (!Common.MainPageVisble) {
			bottomBar.setWeightSum(4);
			mainPageLayout.setVisibility(View.GONE);
			windowsButtonLayout.setVisibility(View.GONE);
		} else {
			bottomBar.setWeightSum(6);
			mainPageLayout.setVisibility(View.VISIBLE);
			windowsButtonLayout.setVisibility(View.VISIBLE);
		}
		windowsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every press.
				windowDialog = new WindowDialog(MainActivity.this);
				windowDialog.show();
			}
		});
		screenButton = (ImageButton) findViewById(ApplicationUtils.getResId("id",
				"browser_ScreenBtn", packageName));

		pointBarChild = (LinearLayout) findViewById(ApplicationUtils
				.getResId("id", "browser_PointBarChild", packageName));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// One dot per home screen page, with the one at currentPage drawn as selected.
		// updateIndicators later restyles these children by index, so there must be pageCount of
		// them.
		for (int i = 0; i < pageCount; i++) {
			if (i != currentPage) {
				ImageView bar = new ImageView(this);
				bar.setBackgroundResource(ApplicationUtils.getResId("drawable",
						"browser_mainpage_scroll_no", packageName));
				bar.setLayoutParams(params);
				pointBarChild.addView(bar);
			} else {
				ImageView bar = new ImageView(this);
				bar.setBackgroundResource(ApplicationUtils.getResId("drawable",
						"browser_mainpage_scroll_yes", packageName));
				bar.setLayoutParams(params);
				pointBarChild.addView(bar);
			}
		}

		inflater = LayoutInflater.from(this);
		// The menu view is built once here and reused for every showing of the popup.
		menuView = inflater.inflate(ApplicationUtils.getResId("layout",
				"browser_menu", packageName), null);

		menuPopup = new PopupWindow(menuView,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// With a background set and outside touches allowed, a touch outside closes the popup;
		// being focusable lets its view receive the menu key handled below.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.update();
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The menu key closes the popup while it is shown; returning false leaves the key
				// to other handlers.
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& (menuPopup.isShowing())) {
					menuPopup.dismiss();
				}
				return false;
			}
		});

		settingButton = (ImageButton) findViewById(ApplicationUtils.getResId("id",
				"browser_SettingBtn", packageName));
		settingButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Opens on touch down, before a click would fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					showMenu();
				return false;
			}
		});

		menuBookmark = (LinearLayout) menuView
				.findViewById(ApplicationUtils.getResId("id",
						"browser_menu_bookmark", packageName));
		// Each menu item runs its action and then closes the popup.
		menuBookmark.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openBookmarks();
				menuPopup.dismiss();
			}
		});

		menuBmAdd = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_bmadd", packageName));
		menuBmAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				addBookmark();
				menuPopup.dismiss();
			}
		});

		menuDownload = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_download", packageName));
		menuDownload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openDownloads();
				menuPopup.dismiss();
			}
		});

		timeMenuItem = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_time", packageName));
		timeIcon = (ImageView) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_bg_src_time", packageName));

		timeText = (TextView) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_text_time", packageName));

		// The label names the mode a tap switches to: day while night mode is on, evening
		// otherwise.
		if (getNightFlag()) {
			timeIcon.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_src_day", packageName));
			timeText.setText(ApplicationUtils.getResId("string",
					"browser_text_day", packageName));
		} else {
			timeIcon.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_src_evening", packageName));
			timeText.setText(ApplicationUtils.getResId("string",
					"browser_text_evening", packageName));
		}

		timeMenuItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggles the overlay, repaints the skin, then updates the label the same way as
				// at startup.
				setNightFlag(!getNightFlag());
				applySkin();

				if (getNightFlag()) {
					timeIcon.setImageResource(ApplicationUtils.getResId(
							"drawable", "browser_bg_src_day", packageName));
					timeText.setText(ApplicationUtils.getResId("string",
							"browser_text_day", packageName));
				} else {
					timeIcon.setImageResource(ApplicationUtils.getResId(
							"drawable", "browser_bg_src_evening", packageName));
					timeText.setText(ApplicationUtils.getResId("string",
							"browser_text_evening", packageName));
				}

			}
		});

		menuSetting = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_setting", packageName));
		menuSetting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openPreferences();
				menuPopup.dismiss();
			}
		});

		menuSkin = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_skin", packageName));
		menuSkin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openChangeSkin();
				menuPopup.dismiss();
			}
		});

		menuRefresh = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_refresh", packageName));
		menuRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MainActivity.this.currentWebView.reload();
				menuPopup.dismiss();

			}
		});

		menuExit = (LinearLayout) menuView.findViewById(ApplicationUtils
				.getResId("id", "browser_menu_exit", packageName));
		menuExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Exit may show a dialog of its own; the menu is closed either way.
				confirmExit();
				menuPopup.dismiss();
			}
		});
	}

	/**
	 * Every touch first goes through the gesture detector for tab flings; its result is ignored,
	 * so views still receive the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.handleGesture(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate when restoring the last page is enabled.
		outState.putString("EXTRA_SAVED_URL",
				currentWebView.getUrl());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Registered for status_change broadcasts only while the activity is started.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("status_change");
		registerReceiver(statusReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(statusReceiver);
	}

	final void unbindDownloadService() {
		// A null token means onResume never bound, so there is nothing to release.
		if (downloadToken != null) {
			Utils.unbindFromDownloadService(downloadToken);
		}
	}

	final void goBackInWebView() {
		// Clears URL box focus and the keyboard before navigating so the page takes input.
		urlText.clearFocus();
		hideKeyboard();
		currentWebView.goBack();
	}

	final void goForwardInWebView() {
		urlText.clearFocus();
		hideKeyboard();
		currentWebView.goForward();
	}

	/**
	 * With the bars shown the app exits at once; otherwise a dialog asks first. Either path
	 * unbinds downloads, clears the web cache and window state, then finishes.
	 */
	private void confirmExit() {
		// 顶部和底部显示时直接退出，不显示弹窗
		if (topBottomVisible) {
			unbindDownloadService();
			clearBrowserCache();
			MainActivity.this.finish();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出"
				+ getString(ApplicationUtils.getResId("string",
				"browser_ApplicationName", getPackageName())) + "？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						unbindDownloadService();
						clearBrowserCache();
						MainActivity.this.finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	private void resetTabState() {
		// Called from clearBrowserCache on exit: back to window 0 with no windows recorded.
		Common.currentIndex = 0;
		Common.windows.clear();
	}

	private void showTabSwitchToast() {
		// Return if notifications are disabled
		if (GameListManager.getInstance().getPrefs()
				.getBoolean("GeneralShowToastOnTabSwitch", true) == false) {
			return;
		}

		// The number shown is the flipper child index plus one, so the home screen counts as 1 and
		// the first window as 2; the page title is added when the page has one.
		Toast toast = Toast
				.makeText(
						this,
						currentWebView.getTitle() != null ? String
								.format(this
										.getString(ApplicationUtils
												.getResId(
														"string",
														"browser_Main_ToastTabSwitchFullMessage",
														packageName)),
										tabFlipper.getDisplayedChild() + 1,
										currentWebView.getTitle())
								: String.format(
										this.getString(ApplicationUtils.getResId(
												"string",
												"browser_Main_ToastTabSwitchMessage",
												packageName)),
										tabFlipper.getDisplayedChild() + 1),
						android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}

	// WebChromeClient
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout fullscreenHolder;
	private View customView;

	/**
	 * Removes the full-screen holder, restores the normal window flag and tells the page through
	 * the saved callback; does nothing when no custom view is shown.
	 */
	final void hideCustomView() {
		if (customView == null)
			return;

		// true clears FLAG_FULLSCREEN; see setFullscreenFlag.
		setFullscreenFlag(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenHolder);
		fullscreenHolder = null;
		customView = null;

		customViewCallback.onCustomViewHidden();
	}

	/**
	 * Black full-screen backdrop for a page's custom view; it consumes every touch that reaches
	 * it, so nothing below reacts.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(
					android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	/**
	 * Shows a page's custom view, such as a video, on top of the whole window. Only one can be
	 * shown: a second request is ended at once through its own callback.
	 */
	private void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();

		fullscreenHolder = new FullscreenHolder(this);
		fullscreenHolder.addView(view, matchWrapLayoutParams);
		// The holder covers the whole screen, so the page below is neither seen nor touched.
		decor.addView(fullscreenHolder, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		customView = view;
		// false sets FLAG_FULLSCREEN, hiding the status bar while the view is shown.
		setFullscreenFlag(false);
		customViewCallback = callback;
	}

	/**
	 * Inverted sense: true clears FLAG_FULLSCREEN and false sets it; the mask limits the change to
	 * that one flag.
	 */
	private void setFullscreenFlag(boolean value) {
		int flag = value ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;

		this.getWindow().setFlags(flag,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Saves the page to the history in a background thread.
	 *
	 * @param url
	 *            The URL of the page.
	 * @param title
	 *            The title of the page.
	 */
	final void addHistory(String url, String title, String favicon) {
		// Pages without a title are not recorded; saving runs on a new thread so the UI thread is
		// not held up.
		if (title != null && title.length() > 0) {
			Thread thread = new Thread(new HistoryUpdater(this, url, title,
					favicon));
			thread.start();
		}
	}

	/**
	 * Stores the record through a new GameDB, then registers it with the download tracker under
	 * the same id and URL.
	 */
	public void saveGameObject(GameObject gObj) {

		gameDb = new GameDB(this);
		gameDb.insert(gObj);
		Utils.downloadTrack(gObj.getId(), gObj.getUrl(), 0);

	}

	public void setCurrentWebView(CustomWebView w) {
		currentWebView = w;
	}

	/**
	 * Shows the URL in the box and hides the logo bar and page dots, which only the home screen
	 * uses.
	 */
	public void showUrlOnly(String url) {
		logoBar.setVisibility(View.GONE);
		urlText.setText(url);
		pointBarChild.setVisibility(View.GONE);
	}

	/**
	 * The event receiver method.
	 */
	@Override
	public void onEvent(java.lang.String action, java.lang.Object data) {
		// Only download-finished events are handled: no error message means success, otherwise the
		// message is formatted into the error toast.
		if (action.equals("EVT_DOWNLOAD_ON_FINISHED")) {

			DownloadTask task = (DownloadTask) data;

			if (task.getErrorMessage() == null) {

				Toast.makeText(
						this,
						this.getString(ApplicationUtils.getResId("string",
								"browser_Main_DownloadFinishedMsg",
								packageName)), android.widget.Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(
						this,
						this.getString(ApplicationUtils.getResId("string",
								"browser_Main_DownloadErrorMsg", packageName),
								task.getErrorMessage()),
						android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onCustomEvent(java.lang.String action) {
	}

	/**
	 * Stores HTTP auth credentials on the current web view for the given host and realm.
	 */
	public void setHttpAuth(String host, String realm, String username,
			String password) {
		currentWebView.setHttpAuthUsernamePassword(host, realm, username,
				password);
	}

	/**
	 * Turns typed or received text into a URL and loads it in the current window. Input that
	 * isUrlLike accepts gets an http prefix; anything else becomes a search URL; null or empty
	 * input does nothing. Afterwards the window's web view is shown, its URL recorded, its count
	 * set to 0 (showing a page) and its showMainPage flag stored for the back key.
	 */
	public void loadUrl(String url, boolean showMainPage) {
		if (url == null || url.length() <= 0)
			return;

		String loadUrl = null;
		if (SearchUtils.isUrlLike(url)) {
			loadUrl = SearchUtils.addHttpPrefix(url);
		} else {
			loadUrl = SearchUtils.buildSearchUrl(this, url);
		}
		// URLs for one specific host and port open in Html5GameActivity instead, without touching
		// the tabs.
		if (loadUrl.contains("192.168.102.6:2080")) {
			Intent intent = new Intent();
			intent.setClassName(this,
					"cn.cf.shop_ele.ui.activities.Html5GameActivity");
			intent.setData(Uri.parse(loadUrl));
			startActivity(intent);
			return;
		}else {
			// Keyword-matched URLs are wrapped in a fixed proxy form once; a URL already in that
			// form is not wrapped again.
			if (!loadUrl.startsWith("http://www.google.com/gwt/x?u=")) {
				if (SearchUtils.containsKeyword(this, loadUrl)) {
					loadUrl = String.format("http://www.google.com/gwt/x?u=%s",
							loadUrl);
				}
			}

			// Window n lives at webViews n + 1 because entry 0 is the home placeholder; for
			// example currentIndex 0 loads into webViews entry 1 and flipper child 1.
			if (getCurrentWebView() != webViews.get(Common.currentIndex + 1)) {
				setCurrentWebView((CustomWebView) webViews
						.get(Common.currentIndex + 1));
			}
			tabFlipper.setDisplayedChild(Common.currentIndex + 1);
			showUrlOnly(loadUrl);
			setTabUrl(loadUrl);
			currentWebView.loadUrl(loadUrl);
			// An empty list gets its first slot; otherwise the current window's slot is
			// overwritten, so it must already exist (addTab and showPage(2) insert one).
			if (Common.counts.size() == 0) {
				Common.counts.add(Common.currentIndex, 0);
			} else {
				Common.counts.set(Common.currentIndex, 0);
			}
			screenButton.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_fullscreen", packageName));
			screenButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMorePopup();
				}
			});
			// Read by the back key: when the home screen is disabled, a true flag makes back with
			// no history left ask to exit instead of going home.
			Common.showMainPageFlags[Common.currentIndex] = showMainPage;

		}

	}

	/**
	 * Add a new tab
	 *
	 * @param fingerTrackingEnabled
	 *            finger tracking enabled for the initial position
	 * @param index
	 *            the tab is added after this index, or at the end for -1
	 */
	public void addTabAt(boolean fingerTrackingEnabled, int index) {
		// Create the new tab's layout
		webViewContainer = (RelativeLayout) layoutInflater.inflate(
				ApplicationUtils.getResId("layout", "browser_webview",
						packageName), tabFlipper, false);
		// Initialize the new tab's WebView component
		currentWebView = (CustomWebView) webViewContainer
				.findViewById(ApplicationUtils.getResId("id", "browser_webview",
						packageName));
		// setupWebView configures currentWebView, so it must run after the field points at the new
		// view.
		this.setupWebView();

		// Add the new tab
		synchronized (tabFlipper) {
			// Both lists get the new entry at the same position so webViews stays aligned with the
			// flipper children; for example index 0 puts it at position 1, right after the home
			// screen.
			if (index != -1) {
				webViews.add(index + 1, currentWebView);
				tabFlipper.addView(webViewContainer, index + 1);
			} else {
				webViews.add(currentWebView);
				tabFlipper.addView(webViewContainer);
			}

			tabFlipper.setDisplayedChild(tabFlipper.indexOfChild(webViewContainer));
			// The new window is the current one (flipper child 0 is the home page).
			Common.currentIndex = tabFlipper.indexOfChild(webViewContainer) - 1;
		}
		urlText.clearFocus();
	}

	/**
	 * Returns false for a null or empty name; otherwise true when the package manager finds the
	 * package, queried with GET_UNINSTALLED_PACKAGES.
	 */
	public boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		if (packageName == null || "".equals(packageName)) {
			return installed;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * The gesture detector.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Passes a touch event to the gesture detector.
	 */
	public boolean handleGesture(MotionEvent event) {
		// Returns whether the detector consumed the event; dispatchTouchEvent ignores the result.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Builds the full-screen toggle popup, sized to the browser_fullscreen2 drawable; its button
	 * toggles full screen for the current window according to that window's flag.
	 */
	protected void createMorePopup() {
		View popView = getLayoutInflater()
				.inflate(
						ApplicationUtils.getResId("layout",
								"browser_pop_morebutton", packageName),
						null, false);

		// 全屏
		final ImageButton fullScreenButton = (ImageButton) popView
				.findViewById(ApplicationUtils.getResId("id", "browser_fullScreen",
						packageName));
		fullScreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toggleFullscreen(Common.fullScreenFlags[Common.currentIndex]);
			}
		});

		moreMenuPopup = new PopupWindow(
				popView,
				getResources().getDrawable(
						ApplicationUtils.getResId("drawable", "browser_fullscreen2",
								packageName)).getIntrinsicWidth(),
				getResources().getDrawable(
						ApplicationUtils.getResId("drawable", "browser_fullscreen2",
								packageName)).getIntrinsicHeight(), true);

		moreMenuPopup.setAnimationStyle(ApplicationUtils.getResId("style",
				"browser_AnimationFade", packageName));
		moreMenuPopup.setOutsideTouchable(true);
		// A touch outside dismisses the popup; clearing the field lets showMorePopup show it again.
		moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				moreMenuPopup = null;
			}
		});
		// Not focusable, so key events such as back keep reaching the activity while it shows.
		moreMenuPopup.setFocusable(false);
	}

	/**
	 * Shows the popup at the bottom right only when none is shown; a popup already shown is left
	 * as it is.
	 */
	final void showMorePopup() {
		if (moreMenuPopup == null) {
			showMoreMenu();

			moreMenuPopup.showAtLocation(tabFlipper,
					Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}

	public void setTabCount(int count) {
		// postInvalidate lets the label redraw even when this is called off the UI thread.
		windowsButton.setLabelText(String.valueOf(count));
		windowsButton.postInvalidate();
	}

	/**
	 * Records the URL under the current window until onPageLoaded replaces it with the page title;
	 * restoreUrlForTab shows this text when switching windows.
	 */
	public void setTabUrl(String url) {
		// 每个窗口的title放入集合中
		Common.titles.put(Common.currentIndex, url);
	}

	/**
	 * Wires the new currentWebView to this activity: page events, focus, link context menu,
	 * downloads, custom views, file upload, titles, progress and JavaScript alerts.
	 */
	final void setupWebView() {
		currentWebView.setWebViewClient(new CustomWebViewClient(this));
		currentWebView.setFocusable(true);
		currentWebView.requestFocus();

		// Listen for focus changes
		currentWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The page taking focus closes the keyboard.
				if (hasFocus) {
					hideKeyboard();
				}
			}
		});

		// Set the context menu creation listener
		currentWebView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				int resultType = result.getType();
				// Only links get a menu; the item ids must match the cases in
				// onContextItemSelected.
				if (resultType == WebView.HitTestResult.ANCHOR_TYPE
						|| resultType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
					Intent i = new Intent();
					i.putExtra("EXTRA_ID_URL", result.getExtra());

					menu.setHeaderTitle(result.getExtra());
					menu.add(0, 11, 0, "打开").setIntent(i);
					menu.add(0, 12, 0, "在新窗口打开").setIntent(i);
					menu.add(0, 13, 0, "下载").setIntent(i);
					menu.add(0, 14, 0, "复制链接").setIntent(i);
					menu.add(0, 16, 0, "分享链接").setIntent(i);
				}
			}
		});

		// Created once, with the first tab; addDownload draws ids from it.
		if (random == null) {
			random = new Random();
		}
		// Set the download listener
		currentWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				addDownload(url, userAgent, contentDisposition, mimetype,
						contentLength);
			}
		});

		// Set Web Chrome (Javascript, etc.) Client
		currentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			// file upload callback (hidden method)
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				openFileChooser(filePathCallback, "*/*");
			}

			// file upload callback (hidden method)
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> filePathCallback,
					String acceptType) {
				// The choice returns through onActivityResult on request code 2; the chooser asks
				// for any file type.
				uploadCallback = filePathCallback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				MainActivity.this.startActivityForResult(Intent.createChooser(
						i, "File Chooser"), 2);
			}

			// file upload callback (hidden method)
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> filePathCallback,
					String acceptType, String capture) {
				openFileChooser(filePathCallback, acceptType);
			}

			// file upload callback of the current platform: the same chooser, answered with an array
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Passing null clears uploadCallback, so only filePathsCallback is answered;
				// returning true tells the web view that a chooser will reply.
				openFileChooser(null, "*/*");
				filePathsCallback = filePathCallback;
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each received title is saved to history with the page's current URL.
				addHistory(view.getUrl(), title, null);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				updateToolbarState();
			}

			// handling Javascript dialog
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is confirmed right after the dialog is shown, so the script continues
				// without waiting for the user.
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(
								MainActivity.this
										.getString(ApplicationUtils.getResId(
												"string",
												"browser_ApplicationName",
												packageName)))
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, null)
						.setCancelable(true)
						.create()
						.show();
				result.confirm();
				return true;
			}
		});

	}

	final void showKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(urlText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
	}

	/**
	 * Schedule toolbars to hide after the configured duration.
	 */
	private void scheduleHideToolbars() {
		// Only one hide task runs at a time: the previous one is disabled before a new thread
		// starts.
		if (hideToolbarsRunnable != null) {
			hideToolbarsRunnable.disable();
		}

		// A value of 0 or less falls back to 3000; for example 0 gives 3000 and 5000 stays 5000.
		int duration = Integer.parseInt(GameListManager.getInstance().getPrefs()
				.getString("GeneralBarsDuration", "3000"));
		hideToolbarsRunnable = new HideToolbarsRunnable(this, duration > 0 ? duration: 3000);

		Thread thread = new Thread(hideToolbarsRunnable);
		thread.start();
	}

	/**
	 * Called back when the hide task finishes; it drops the reference so the next schedule starts
	 * afresh.
	 */
	@Override
	public void refreshToolbars() {
		if (barsEnabled && !urlText.hasFocus() && !suppressFocus) {
			currentWebView.isLoading();
		}
		hideToolbarsRunnable = null;
	}

	/**
	 * 0 redraws the back arrow and 1 the forward arrow from canGoBack and canGoForward; any other
	 * id is ignored.
	 */
	protected void updateNavButton(int buttonId) {
		switch (buttonId) {
		case 0:
			if (canGoBack) {
				previousButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_btn_goleft_normal", packageName));
			} else {
				previousButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_btn_goleft_disabled", packageName));
			}
			break;
		case 1:
			if (canGoForward) {
				nextButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_btn_goright_normal", packageName));
			} else {
				nextButton.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_btn_goright_disabled", packageName));
			}
			break;
		default:
			break;
		}
	}

	protected void selectUrlText() {
		urlText.selectAll();
	}

	/**
	 * Removes the window at flipper child index (window index - 1) and chooses what to show next.
	 * Common.counts still holds the closed window's entry here, so the next window's count is read
	 * at index. A count of 0 shows that window's page; any other value shows the home screen
	 * scrolled to that page.
	 */
	public void closeTab(int index) {
		currentWebView.doOnPause();
		synchronized (tabFlipper) {
			tabFlipper.removeViewAt(index);
			// The last child was removed, so the previous window becomes current: with home, w0
			// and w1, closing index 2 leaves 2 children, and w0 at child 1 becomes window 0, using
			// counts entry 0.
			if (tabFlipper.getChildCount() == index) {
				if (((Integer) Common.counts.get(index - 2)).intValue() == 0) {
					tabFlipper.setDisplayedChild(index - 1);
					Common.currentIndex = index - 2;
				} else {
					scrollLayout.scrollToPage(((Integer) Common.counts.get(index - 2))
							.intValue());
					tabFlipper.setDisplayedChild(tabFlipper
							.indexOfChild(scrollLayout));
					Common.currentIndex = index - 2;
				}

			} else {

				// A middle child was removed, so the window that slid into this index becomes
				// current. Its web view is now flipper child index, and it is window index - 1 once
				// the caller drops the closed window's entries.
				if (((Integer) Common.counts.get(index)).intValue() == 0) {
					tabFlipper.setDisplayedChild(index);
					Common.currentIndex = index - 1;
				} else {
					scrollLayout.scrollToPage(((Integer) Common.counts.get(index))
							.intValue());
					tabFlipper.setDisplayedChild(tabFlipper
							.indexOfChild(scrollLayout));
					Common.currentIndex = index - 1;
				}

			}
			// Keeps webViews aligned with the flipper children.
			webViews.remove(index);

		}
		// 更新currentWebView;
		if (tabFlipper.getDisplayedChild() != tabFlipper
				.indexOfChild(scrollLayout)) {

			// Only a shown web page replaces currentWebView; on the home screen it is left as it
			// was.
			currentWebView = (CustomWebView) webViews.get(tabFlipper
					.getDisplayedChild());
		}
		restoreUrlForTab();
		urlText.clearFocus();
	}

	/**
	 * Called when a page has been updated, but not completed, in the current
	 * WebView.
	 *
	 * @param url
	 */
	public void onPageUpdated(String url) {
		// Refreshes the URL box and buttons from the stored text; does nothing while the home
		// screen is shown.
		restoreUrlForTab();
	}

	/**
	 * Called when a page is fully loaded in the current WebView.
	 *
	 * @param url
	 */
	public void onPageLoaded(String url) {
		// 不在首页时地址栏显示页面标题
		if (tabFlipper.getDisplayedChild() != tabFlipper
				.indexOfChild(scrollLayout)) {
			// On a web page the box shows the title and go becomes reload; on the home screen the
			// box is emptied. The text is then stored as the window's title.
			urlText.setText(currentWebView.getTitle());
			goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_reload",
					packageName));
		} else {
			urlText.setText("");
		}
		Common.titles.put(Common.currentIndex, urlText.getText().toString());
		// Update the UI
		pageLoading = false;
		urlText.clearFocus();
		canGoBack = currentWebView.canGoBack();
		canGoForward = currentWebView.canGoForward();
		previousButton.setEnabled(canGoBack);
		nextButton.setEnabled(canGoForward);
		updateNavButton(0);
		updateNavButton(1);
		currentWebView.requestFocus();
		currentWebView.setFocusable(true);

		// The ad blocker runs unless disabled or unless the URL contains an entry of the games
		// list.
		if (GameListManager.getInstance().getPrefs()
				.getBoolean("AdBlockerEnable", true) && isBlockedUrl(currentWebView.getUrl()) == false) {
			currentWebView.runAdBlocker();
		}
		WebIconDatabase.getInstance().retainIconForPageUrl(
				currentWebView.getUrl());
		// The bars hide again after the configured delay.
		if (barsEnabled) {
			scheduleHideToolbars();
		}
	}

	/**
	 * True when the URL contains any entry of the loaded games list as a substring, stopping at
	 * the first match; a null URL gives false.
	 */
	private boolean isBlockedUrl(String url) {
		boolean result;
		if (url != null) {
			Iterator iterator = GameListManager.getInstance().loadGames(this)
					.iterator();
			result = false;
			while (iterator.hasNext() && !result) {
				if (url.contains((CharSequence) iterator.next())) {
					result = true;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Dispatches by request code: 0 bookmarks, 2 file chooser, 1000 voice search, 3 skin change, 4
	 * link editing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// A new tab is added first so the URL loads into it; without the flag, the URL
					// replaces the current window's page.
					if (extras.getBoolean("EXTRA_ID_NEW_TAB")) {
						this.addTab(false);
					}
					loadUrl(extras.getString("EXTRA_ID_URL"), false);
				}
			}
		} else if (requestCode == 2) { // file chooser
			Uri result = null;
			// A cancelled or empty result answers with null, telling the page that no file was
			// chosen.
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(result);
				uploadCallback = null;
			}
			if (filePathsCallback != null) {
				// Both callbacks are cleared after answering so a later chooser starts clean.
				filePathsCallback.onReceiveValue(result != null ? new Uri[] { result } : null);
				filePathsCallback = null;
			}
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			// Each recognised phrase is listed; choosing one puts it in the URL box without
			// loading it.
			final ArrayList<String> results = intent
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择结果").setCancelable(true);

			ListView listView = new ListView(this);
			listView.setBackgroundColor(Color.GRAY);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(
						android.widget.AdapterView<?> parentView, View view,
						int position, long id) {
					// The position is checked against the list before it is used.
					if (position >= 0 && position < results.size()) {
						String query = results.get(position);
						urlText.setText(query);
					}
					resultDialog.dismiss();
				}
			});

			VoiceResultAdapter adapter = new VoiceResultAdapter(this, results);
			listView.setAdapter(adapter);
			builder.setView(listView);

			// Kept in resultDialog so the list's click handler can close it.
			resultDialog = builder.create();
			resultDialog.show();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			applySkin();
		} else if (requestCode == 4) {
			// currentPage 0 is linkPage2 and 1 is linkPage1. New entries from Constants.history go
			// before the add item, for example a, b, add with history c becomes a, b, c, add; each
			// is cached by id, the page is redrawn and both lists are saved.
			switch (currentPage) {
			case 0:
				links2.remove(links2.size() - 1);
				for (int i = 0; i < Constants.history.size(); i++) {
					links2.add((LinkItemBean) Constants.history.get(i));
					Constants.iconCache.put(
							((LinkItemBean) Constants.history.get(i)).getId(),
							(LinkItemBean) Constants.history.get(i));
				}
				links2.add(new LinkItemBean("add", "add", "添加"));
				linkPage2.refreshData();
				break;

			case 1:
				links1.remove(links1.size() - 1);
				for (int i = 0; i < Constants.history.size(); i++) {
					links1.add((LinkItemBean) Constants.history.get(i));
					Constants.iconCache.put(
							((LinkItemBean) Constants.history.get(i)).getId(),
							(LinkItemBean) Constants.history.get(i));
				}
				links1.add(new LinkItemBean("add", "add", "添加"));
				linkPage1.refreshData();
				break;

			default:
				break;
			}
			saveLinkLists(currentPage);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Data in the new intent opens in a new window, flagged as opened from outside for the
		// back key.
		lastIntent = intent;
		if (lastIntent.getData() != null) {
			this.addTab(false);
			this.loadUrl(lastIntent.getDataString(), true);

		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// Pauses only the current web view; onResume resumes the same one.
		currentWebView.doOnPause();

		paused = true;

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Adds an item on each prepare so that the options menu has content to open, which lets
		// onMenuOpened show the popup.
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	protected void onResume() {
		currentWebView.doOnResume();
		paused = false;
		resumeTime = System.currentTimeMillis();

		pendingTab = 0;

		// The binding and the kept intent are both made once per activity instance, so a resume
		// neither binds again nor restarts the service.
		if (downloadToken == null) {
			downloadToken = Utils.bindToDownloadService(getApplicationContext());
		}
		if (downloadServiceIntent == null) {
			downloadServiceIntent = new Intent(this, DownloadService.class);
			downloadServiceIntent
					.setAction("download_cmd_puase_all");
			startService(downloadServiceIntent);
		}

		super.onResume();
	}

	/**
	 * Key down interceptor.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys follow GeneralVolumeKeysBehaviour: SWITCH_TABS switches tabs, SCROLL pages,
		// HISTORY navigates and any other non-default value zooms. Up goes to the next tab, page
		// up, back or zoom out; down does the opposite. Handled keys return true so the volume
		// does not change.
		boolean result = true;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		String switcher = settings.getString("GeneralVolumeKeysBehaviour",
				"DEFAULT");
		if (!switcher.equals("DEFAULT")) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (switcher.equals("SWITCH_TABS")) {
					switchToNextTab(false);
				} else if (switcher.equals("SCROLL")) {
					currentWebView.pageUp(false);
				} else if (switcher.equals("HISTORY")) {
					currentWebView.goBack();
				} else {
					currentWebView.zoomOut();
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (switcher.equals("SWITCH_TABS")) {
					switchToPreviousTab(false);
				} else if (switcher.equals("SCROLL")) {
					currentWebView.pageDown(false);
				} else if (switcher.equals("HISTORY")) {
					currentWebView.goForward();
				} else {
					currentWebView.zoomIn();
				}
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
			} // End SWITCH
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Long key interceptor.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long back press is consumed, so only the release in onKeyUp acts.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result = true;
			break;

		default:
			result = super.onKeyLongPress(keyCode, event);
			break;
		} // End SWITCH

		return result;
	}

	/**
	 * Key press interceptor.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: a release 150 ms after resume gives false and is ignored; at 200 ms or
			// later it is handled.
			if (!paused && (System.currentTimeMillis() - resumeTime) >= 200) {
				// Back handling order: a shown full-screen view is only hidden; on the home page
				// ask to exit; otherwise go back in history; otherwise return home when the bars
				// are shown and a home page applies; otherwise ask to exit.
				if (customView != null) {
					hideCustomView();
				} else if (tabFlipper.getDisplayedChild() == tabFlipper
						.indexOfChild(scrollLayout)) {
					confirmExit();
				} else if (currentWebView.canGoBack()) {
					currentWebView.goBack();
				} else if (tabFlipper.getDisplayedChild() != tabFlipper
						.indexOfChild(scrollLayout)) {
					// Home is reachable only with the bars shown and either the home screen
					// enabled or a window not opened from outside.
					if (topBottomVisible
							&& (Common.MainPageVisble || !Common.showMainPageFlags[Common.currentIndex])) {
						showPage(0);
					} else {
						confirmExit();
					}

				} else {
					confirmExit();
				}
			}

			else {
				result = false;
			}
			break;

		// Search key releases are consumed without any action.
		case KeyEvent.KEYCODE_SEARCH:
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			 String switcher = settings.getString("GeneralVolumeKeysBehaviour",
						"DEFAULT");
			 // Volume releases are consumed unless the keys keep their default role, matching
			 // onKeyDown.
			 if(switcher.equals("DEFAULT")){
				 result = super.onKeyUp(keyCode, event);
			 }
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		} // End SWITCH

		return result;
	}

	// Switch between tabs
	private void switchToPreviousTab(boolean eventFromTouch) {
		// Needs at least two flipper children. showPrevious wraps around, so from the home screen
		// it goes to the last window.
		if (tabFlipper.getChildCount() > 1) {
			currentWebView.doOnPause();
			tabFlipper
					.setInAnimation(AnimationProvider.getInstance().getInFromLeftAnimation());
			tabFlipper.setOutAnimation(AnimationProvider.getInstance().getOutToRightAnimation());

			tabFlipper.showPrevious();

			// 更新currentWebView;
			currentWebView = (CustomWebView) webViews.get(tabFlipper
					.getDisplayedChild());
			// The shown tab's window is current; the home page (child 0) keeps window 0.
			Common.currentIndex = Math.max(0, tabFlipper.getDisplayedChild() - 1);
			currentWebView.doOnResume();

			// Only fling-triggered switches schedule the bars to hide; volume key switches do not.
			if (eventFromTouch) {
				scheduleHideToolbars();
			}

			// Show tab number and page title in a toast message
			showTabSwitchToast();
			restoreUrlForTab();
		}
	}

	private void switchToNextTab(boolean eventFromTouch) {
		// Same as switchToPreviousTab but moving forward; from the last window, showNext wraps to
		// the home screen.
		if (tabFlipper.getChildCount() > 1) {
			currentWebView.doOnPause();
			tabFlipper
					.setInAnimation(AnimationProvider.getInstance().getInFromRightAnimation());
			tabFlipper.setOutAnimation(AnimationProvider.getInstance().getOutToLeftAnimation());

			tabFlipper.showNext();
			// 更新currentWebView;
			currentWebView = (CustomWebView) webViews.get(tabFlipper
					.getDisplayedChild());
			// The shown tab's window is current; the home page (child 0) keeps window 0.
			Common.currentIndex = Math.max(0, tabFlipper.getDisplayedChild() - 1);
			currentWebView.doOnResume();

			if (eventFromTouch) {
				scheduleHideToolbars();
			}

			// Show tab number and page title in a toast message
			showTabSwitchToast();
			restoreUrlForTab();
		}
	}

	/**
	 * Clear the web view cache files and databases.
	 */
	protected void clearBrowserCache() {
		// Deletes the files directly inside the web view cache directory and then the directory
		// itself, followed by the two web view databases.
		final File cacheDirectory = CacheManager.getCacheFileBaseDir();
		if (cacheDirectory != null && cacheDirectory.exists() && cacheDirectory.isDirectory()) {
			for (final File file : cacheDirectory.listFiles()) {
				file.delete();
			}
			cacheDirectory.delete();
		}

		// Clear Android webview cache
		this.deleteDatabase("webview.db");
		this.deleteDatabase("webviewCache.db");

		// Window state is reset last, so the next start begins from window 0.
		resetTabState();
	}

	/**
	 * Clears every window's full-screen flag.
	 */
	private void clearLoadingFlags() {
		for (int i = 0; i < Common.fullScreenFlags.length; i++) {
			Common.fullScreenFlags[i] = false;
		}
	}

	/**
	 * Refreshes the URL box, navigation arrows, toolbar and title from the current window; nothing
	 * happens on the home screen.
	 */
	public void restoreUrlForTab() {
		if (tabFlipper.getDisplayedChild() != tabFlipper .indexOfChild(scrollLayout)) {
			pointBarChild.setVisibility(View.GONE);

			// The watcher is detached while the stored text is set, so that change does not switch
			// the go icon.
			urlText.removeTextChangedListener(urlTextWatcher);
			if (Common.titles != null && Common.titles.get(Common.currentIndex) != null) {
				urlText.setText(Common.titles.get(Common.currentIndex).toString());
			}
			urlText.addTextChangedListener(urlTextWatcher);
			urlText.clearFocus();
			canGoBack = currentWebView.canGoBack();
			canGoForward = currentWebView.canGoForward();
			previousButton.setEnabled(canGoBack);
			nextButton.setEnabled(canGoForward);
			updateNavButton(0);
			updateNavButton(1);
			updateToolbarState();
			updateTitle();
			hideKeyboard();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getWebViews() {
		return webViews;
	}

	/**
	 * Shows the home screen and resets the toolbar for it. id 0 (home button) sets the window's
	 * count to Common.DISPLAYINDEX, id 1 keeps the stored count, and id 2 inserts a new count slot
	 * for a new window; the view then scrolls to page count - 1.
	 */
	public void showPage(int id) {
		// Hides the keyboard on a later pass of the UI loop.
		uiHandler.sendEmptyMessage(0);
		progressBar2.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		canGoBack = false;
		canGoForward = false;
		updateNavButton(0);
		updateNavButton(1);
		urlText.setText("");
		urlText.clearFocus();
		pointBarChild.setVisibility(View.VISIBLE);
		goButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_ic_btn_go",
				packageName));
		screenButton.setImageResource(ApplicationUtils.getResId("drawable",
				"browser_btn_usercenter", packageName));
		screenButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openPreferences();
			}
		});
		logoBar.setVisibility(View.VISIBLE);
		switch (id) {
		case 0:
			Common.counts.set(Common.currentIndex, Common.DISPLAYINDEX);
			scrollLayout.scrollToPage(((Integer) Common.counts.get(Common.currentIndex)).intValue() - 1);
			break;
		// 列表滑动到制定位置
		case 1:
			scrollLayout.scrollToPage(((Integer) Common.counts.get(Common.currentIndex)).intValue() - 1);
			Log.d("gggggggggggggg", "<<<<<<<<<<<<<<,"
					+ Common.counts.get(Common.currentIndex));
			break;
		// 窗口确认加入
		case 2:
			// Inserting rather than setting shifts later windows' counts along with their windows.
			Common.counts.add(Common.currentIndex, Integer.valueOf(Common.DISPLAYINDEX));
			scrollLayout.scrollToPage(((Integer) Common.counts.get(Common.currentIndex)).intValue() - 1);

			break;
		default:
			break;
		}
		tabFlipper.setDisplayedChild(tabFlipper.indexOfChild(scrollLayout));
		// currentPage follows the scroll position so the dots match.
		currentPage = scrollLayout.getCurrentPage();
		updateIndicators();
		// While the full-screen popup is shown, toggleFullscreen(true) dismisses it and brings the
		// bars and status bar back.
		if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
			toggleFullscreen(true);
		}
		goButton.setVisibility(View.VISIBLE);
	}


	/**
	 * Marks the dot at currentPage as selected and the rest as not; pointBarChild must hold at
	 * least pageCount dots.
	 */
	final void updateIndicators() {
		for (int i = 0; i < pageCount; i++) {
			if (i == currentPage) {
				pointBarChild
						.getChildAt(i)
						.setBackgroundResource(
								ApplicationUtils.getResId("drawable",
										"browser_mainpage_scroll_yes",
										packageName));
			} else {
				pointBarChild
						.getChildAt(i)
						.setBackgroundResource(
								ApplicationUtils.getResId("drawable",
										"browser_mainpage_scroll_no",
										packageName));
			}
		}
	}

	/**
	 * Needs the dialog created by the windows button.
	 */
	public void dismissDialog() {
		windowDialog.dismiss();
	}

	/**
	 * On confirm the page stops loading, full screen is left for this window and the toolbar is
	 * refreshed; the go button shows reload on a page and go on the home screen, where the box is
	 * also emptied.
	 */
	protected void confirmStopLoading() {
		new AlertDialog.Builder(MainActivity.this)
				.setMessage("确定不再加载该页面吗？")
				.setTitle("提示")
				.setPositiveButton(
						ApplicationUtils.getResId("string",
								"browser_Ensure", packageName),

						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								currentWebView.stopLoading();
								pageLoading = false;
								Common.fullScreenFlags[Common.currentIndex] = false;
								updateToolbarState();
								if (tabFlipper.getDisplayedChild() != tabFlipper
										.indexOfChild(scrollLayout)) {
									goButton.setImageResource(ApplicationUtils
											.getResId("drawable",
													"browser_ic_btn_reload",
													packageName));
								} else {
									urlText.setText("");
									goButton.setImageResource(ApplicationUtils
											.getResId("drawable",
													"browser_ic_btn_go",
													packageName));
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						ApplicationUtils.getResId("string",
								"browser_Continue", packageName),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	public void startVoiceSearch() {
		// Without the voice search package installed, the user is offered its store page instead.
		if (!isPackageInstalled(this, "com.google.android.voicesearch")) {
			confirmVoiceEngineDownload();
		} else {
			startVoiceRecognition();
		}
	}

	private void startVoiceRecognition() {
		// Recognition starts only if some activity handles the intent; the result comes back on
		// request code 1000.
		if (getPackageManager().queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"\u8bf7\u8bf4\u51fa\u8981\u641c\u7684\u5355\u8bcd");
			startActivityForResult(intent, 1000);
		} else {
			Toast.makeText(this,
					"\u5f53\u524d\u8bed\u97f3\u8bc6\u522b\u8bbe\u5907\u4e0d\u53ef\u7528...", 5).show();
		}
	}

	private void confirmVoiceEngineDownload() {
		new AlertDialog.Builder(this)
				.setMessage("\u4e0b\u8f7d\u8bed\u97f3\u8bc6\u522b\u5f15\u64ce\uff1f")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the store page of the voice search package.
						openExternalUri("market://details?id=com.google.android.voicesearch");
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	public ViewFlipper getTabFlipper() {
		return this.tabFlipper;

	}

	/**
	 * Called when the home screen scrolls, keeping the dots in step.
	 */
	public void setCurrentPage(int index) {
		this.currentPage = index;
		updateIndicators();
	}

	public CustomWebView getCurrentWebView() {

		return currentWebView;
	}

	/**
	 * Refresh current module settings.
	 */
	public void refreshSettings() {
		// Rereads the tab switch method and reapplies options on every web view, the home
		// placeholder included.
		this.loadSwitchTabMethod();

		Iterator iterator = webViews.iterator();
		while (iterator.hasNext()) {
			CustomWebView wv = (CustomWebView) iterator.next();
			wv.initializeOptions();
		}
	}

	/**
	 * Hands the URI to any app that views it; if that throws, a dialog shows the URI instead of
	 * crashing.
	 */
	public void openExternalUri(String uri) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (Exception e) {
			// If no activity was found, consume the exception
			new AlertDialog.Builder(this)
					.setTitle(
							ApplicationUtils.getResId("string",
									"browser_Main_VndErrorTitle", packageName))
					.setMessage(
							String.format(
									this.getString(ApplicationUtils.getResId("string",
											"browser_Main_VndErrorMessage",
											packageName)), uri))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).setCancelable(true).create().show();
		}
	}

	/**
	 * How the user switches tabs (preference GeneralSwitchTabMethod).
	 */
	enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	/**
	 * A horizontal fling switches to the next or previous tab when the method allows it.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum horizontal travel, in pixels, for a fling to switch tabs.
		 */
		private static final int MIN_DISTANCE = 100;

		GestureListener(MainActivity activity) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Null events or a buttons-only method leave the fling unhandled.
			if (e1 == null || e2 == null
					|| (switchTabsMethod != SwitchTabsMethod.FLING
					&& switchTabsMethod != SwitchTabsMethod.BOTH)) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			// Example: start x 300 and end x 150 give dx -150, beyond 100; if horizontal speed
			// dominates, the swipe to the left shows the next tab.
			if (Math.abs(dx) > MIN_DISTANCE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				if (dx < 0) {
					switchToNextTab(true);
				} else {
					switchToPreviousTab(true);
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Night mode: a dark translucent overlay over the window.
	 */
	public boolean getNightFlag() {
		// Night mode is on exactly when the static overlay view exists, so it carries over between
		// activity instances.
		return Common.overlayView != null;
	}

	public void setNightFlag(boolean night) {
		// The overlay is a full-window view that takes neither touches nor focus, so the page
		// below still works. Turning it on twice, or off twice, does nothing.
		if (night && Common.overlayView == null) {
			Common.windowManager = getWindowManager();
			Common.overlayParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			Common.overlayView = new View(this);
			Common.overlayView.setBackgroundColor(0x99000000);
			Common.windowManager.addView(Common.overlayView, Common.overlayParams);
		} else if (!night && Common.overlayView != null) {
			Common.windowManager.removeView(Common.overlayView);
			Common.overlayView = null;
		}
	}

	/**
	 * Reapplies the overlay's layout; toggleFullscreen calls this before changing the window
	 * flags.
	 */
	final void updateWm() {
		if (getNightFlag()) {
			Common.windowManager.updateViewLayout(Common.overlayView, Common.overlayParams);
		}
	}

	/**
	 * Writes both link lists back to linklist.xml without their trailing add item. When a cache
	 * holds exactly 23 entries they first replace the first 23 items; for example links1 of 24 (23
	 * links plus add) with a 23-entry cache saves the cache's entries.
	 */
	public void saveLinkLists(int page) {
		ArrayList<List> pages = new ArrayList<List>();
		List<LinkItemBean> page1 = new ArrayList<LinkItemBean>();
		page1.addAll(links1);
		if (links1Cache.size() == 23) {
			for (int j = 0; j < links1Cache.size(); j++) {
				page1.set(j, (LinkItemBean) links1Cache.get(j));
			}

		}
		page1.remove(page1.size() - 1);
		pages.add(page1);

		List<LinkItemBean> page2 = new ArrayList<LinkItemBean>();
		page2.addAll(links2);
		if (links2Cache.size() == 23) {
			for (int j = 0; j < links2Cache.size(); j++) {
				page2.set(j, (LinkItemBean) links2Cache.get(j));
			}

		}
		page2.remove(page2.size() - 1);
		pages.add(page2);
		// A failed write is only printed; the lists in memory keep their changes.
		try {
			PageXmlUtils.savePages(pages, getFilesDir() + File.separator
					+ "linklist.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
