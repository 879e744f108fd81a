/*
 * Drives downloads end to end against a local FileServer under Robolectric: the browser's link
 * menu, the two download screens, and the service's start commands. setUp gives every test a fresh
 * AppState, one DownloadService instance and a GameDB, so all paths reach the same service and
 * database. The host queues started-service intents rather than running them, so tests that tap a
 * row must call deliverCommands before checking the database. Transfers finish on other threads,
 * so results are polled with AppState.waitFor and asserted true, which makes a timeout fail the
 * test.
 */
package cn.cf.shop_ele.download;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cf.shop_ele.R;
import cn.cf.shop_ele.games.download.DownloadActivity;
import cn.cf.shop_ele.host.AppState;
import cn.cf.shop_ele.host.FileServer;
import cn.cf.shop_ele.host.HostRunner;
import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.manager.GameListManager;
import cn.cf.shop_ele.ui.activities.DownloadsListActivity;
import cn.cf.shop_ele.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads from a page to a file: the service, its worker, and the two download screens.
 */
@RunWith(HostRunner.class)
public class DownloadTest {

	private Application app;
	/**
	 * The only service instance: bound clients, Utils.downloadTrack and deliverCommands all reach
	 * it.
	 */
	private DownloadService service;
	private GameDB db;
	/**
	 * Assigned by each test; tearDown stops it.
	 */
	private FileServer server;

	@Before
	public void setUp() {
		// Runs first so shared state from an earlier test does not carry over into this one.
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(DownloadService.class).create().get();
		// The host hands bound clients the service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		db = new GameDB(app);
	}

	@After
	public void tearDown() {
		// Null only when a test failed before creating its server.
		if (server != null) {
			server.stop();
		}
	}

	/** The host delivers the start commands that the screens sent to the service. */
	private void deliverCommands() {
		Intent command;
		// The host records startService intents instead of running them, so each one is replayed
		// here on the same service instance; drained in order until the queue is empty.
		while ((command = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(command, 0, 1);
		}
		// Runs the main-thread work that the commands posted, such as list refreshes and toasts.
		ShadowLooper.idleMainLooper();
	}

	private GameObject row(int id) {
		return db.queryById(id);
	}

	/** A row left paused with a quarter of its size on disk. */
	private void pausedRow(int id, String name, String url) {
		GameObject game = new GameObject();
		game.setId(id);
		game.setName(name);
		game.setUrl(url);
		game.setSize(1000);
		game.setDownloadedsize(250);
		// Status 6 with 250 of 1000 bytes is the paused row that later shows as 25%.
		game.setDownloadstatus(6);
		db.insert(game);
	}

	private int startDownload(String url) {
		GameObject game = new GameObject();
		// A fixed id, so a test calls this at most once; the name is the title that the screens
		// are asserted to show.
		game.setId(8100);
		game.setName("file.apk");
		game.setUrl(url);
		db.insert(game);
		// Points Utils straight at the service's binder so downloadTrack reaches this instance
		// without a real bind.
		Utils.sDownloadService = IMusicDownloadInterface.Stub.asInterface(service.onBind(null));
		Utils.downloadTrack(8100, url, 0);
		return 8100;
	}

	@Test
	public void linkMenuDownloadEndsAsAFileAndTheBrowserToasts() throws Exception {
		// A 40000-byte body that is served in full; the finished row's size must equal it.
		server = new FileServer(40000, false);
		MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Menu item 13 carries the link URL in its intent, the same way the browser's context menu
		// would.
		browser.onContextItemSelected(new RoboMenuItem(13).setIntent(
				new Intent().putExtra("EXTRA_ID_URL", server.url("/file.apk"))));
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		// Completion happens off the main thread, so the row is polled into the downloaded list.
		assertTrue(AppState.waitFor(() -> db.getAllDownloaded().size() == 1, 5000));
		GameObject done = (GameObject) db.getAllDownloaded().get(0);
		assertEquals("file.apk", done.getName());
		assertEquals(40000, done.getSize());
		assertArrayEquals(server.data, Files.readAllBytes(new File(done.getDownloadpath()).toPath()));
		assertTrue(AppState.waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 2000));
	}

	@Test
	public void downloadingTabPausesResumesAndTheRowMovesToDownloaded() throws Exception {
		// Gated server: it sends 100000 of the 200000 bytes and holds the rest until
		// gate.countDown, so progress is pinned at 50%.
		server = new FileServer(200000, true);
		int id = startDownload(server.url("/file.apk"));
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.browser_download_listview);
		// The server sends half the file, then waits.
		assertTrue(AppState.waitFor(() -> row(id).getDownloadedsize() == 100000, 5000));
		shadowOf(list).populateItems();
		TextView say = (TextView) list.getChildAt(0).findViewById(R.id.browser_say);
		assertEquals("file.apk", ((TextView) list.getChildAt(0).findViewById(R.id.browser_title)).getText().toString());
		assertEquals("50%", say.getText().toString());

		// The first tap pauses; the queued command has to be delivered before status 6 shows in
		// the row.
		shadowOf(list).performItemClick(0);
		deliverCommands();
		assertEquals(6, row(id).getDownloadstatus());
		assertEquals(R.drawable.browser_download_start_xml, shadowOf(((ImageView) list.getChildAt(0)
				.findViewById(R.id.browser_downloadState)).getDrawable()).getCreatedFromResId());

		// The gate is opened before resuming so the resumed transfer is not held at the halfway
		// point again.
		server.gate.countDown();
		shadowOf(list).performItemClick(0);
		deliverCommands();
		assertTrue(AppState.waitFor(() -> row(id).getDownloadstatus() == 1, 5000));
		assertArrayEquals(server.data, Files.readAllBytes(new File(row(id).getDownloadpath()).toPath()));
		// Advances the main clock four seconds so work posted with a delay runs; after it the list
		// holds one row and uses DownloadedListAdapter.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getClass().getName().endsWith("DownloadedListAdapter"));
	}

	@Test
	public void downloadedTabInstallsAndDeletesOnlyWithACard() throws Exception {
		server = new FileServer(1000, false);
		int id = startDownload(server.url("/file.apk"));
		assertTrue(AppState.waitFor(() -> row(id).getDownloadstatus() == 1, 5000));
		File file = new File(row(id).getDownloadpath());
		// Status key 1 opens the screen on the rows whose status reached 1.
		Intent tab = new Intent(app, DownloadActivity.class).putExtra("DownloadActivity_DOWNLOADSTATUSKEY", 1);
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, tab).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.browser_download_listview);
		shadowOf(list).populateItems();

		// With the card removed, install only toasts and starts no activity; mounted is restored
		// so the next steps run normally.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		list.getChildAt(0).findViewById(R.id.browser_install_btn).performClick();
		assertEquals("SD卡不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		list.getChildAt(0).findViewById(R.id.browser_install_btn).performClick();
		// Install opens the downloaded file itself with ACTION_VIEW.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getAbsolutePath(), open.getData().getPath());

		list.getChildAt(0).findViewById(R.id.browser_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(file.exists());
		assertNull(row(id));
	}

	@Test
	public void longPressCancelRemovesRowAndPartialFile() throws Exception {
		server = new FileServer(200000, true);
		int id = startDownload(server.url("/file.apk"));
		// Any bytes on disk are enough to have a partial file to check for afterwards.
		assertTrue(AppState.waitFor(() -> row(id).getDownloadedsize() > 0, 5000));
		File partial = new File(row(id).getDownloadpath());
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.browser_download_listview);
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling first lets the confirm click issue its command, which deliverCommands then runs.
		ShadowLooper.idleMainLooper();
		deliverCommands();
		assertNull(row(id));
		assertFalse(partial.exists());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pauseAllMarksRowsOfAnEndedProcessPausedAndTheyResumeFromDisk() throws Exception {
		server = new FileServer(5000, false);
		GameObject left = new GameObject();
		left.setId(8200);
		left.setName("left.apk");
		left.setUrl(server.url("/file.apk"));
		// Any status other than 6; a size is never set, so the transfer finds it.
		left.setDownloadstatus(3);
		File dir = cn.cf.shop_ele.utils.StorageDirs.getDownloadsDir();
		// Puts the first 2000 of 5000 bytes on disk under the row's name, so a resume must keep
		// them and fetch the rest.
		Files.write(new File(dir, "left.apk").toPath(), Arrays.copyOf(server.data, 2000));
		db.insert(left);

		// The action string is used exactly as the service expects it; pause-all is checked right
		// away, with no wait.
		service.onStartCommand(new Intent(app, DownloadService.class).setAction("download_cmd_puase_all"), 0, 1);
		assertEquals(6, row(8200).getDownloadstatus());
		service.onStartCommand(new Intent(app, DownloadService.class).setAction("download_cmd_pause_resume_download")
				.putExtra("track_id", 8200), 0, 1);
		assertTrue(AppState.waitFor(() -> row(8200).getDownloadstatus() == 1, 5000));
		// The whole body on disk shows that the resume continued from the 2000 bytes and did not
		// duplicate or lose any.
		assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "left.apk").toPath()));
	}

	@Test
	public void failedDownloadsEndWithStatusFourAndTheErrorToast() throws Exception {
		server = new FileServer(10, false);
		// The browser is on screen so that its toasts and its isFinishing state can be checked
		// after each failure.
		MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
		int id = startDownload(server.url("/missing.apk"));
		assertTrue(AppState.waitFor(() -> "下载失败: HTTP 404".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(4, row(id).getDownloadstatus());

		GameObject unknown = new GameObject();
		unknown.setId(8300);
		unknown.setName("x.apk");
		db.insert(unknown);
		// The .invalid domain never resolves, so this fails before any HTTP status is received.
		Utils.downloadTrack(8300, "http://no-such-host.invalid/x.apk", 0);
		// Waits for the toast to change away from the 404 text, because the exact resolver message
		// is not fixed.
		assertTrue(AppState.waitFor(() -> !"下载失败: HTTP 404".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败: "));
		assertEquals(4, row(8300).getDownloadstatus());
		// A failed download leaves the browser running.
		assertFalse(browser.isFinishing());

		// The server closes after half of the announced length.
		Utils.downloadTrack(id, server.url("/cut.apk"), 0);
		assertTrue(AppState.waitFor(() -> row(id).getDownloadstatus() == 4
				&& ShadowToast.getTextOfLatestToast().contains("5 of 10 bytes"), 5000));
		// A truncated transfer ends with status 4 and never counts as downloaded.
		assertTrue(db.getAllDownloaded().isEmpty());

		// No writable card.
		ShadowEnvironment.setExternalStorageDirectory(new File("no-such-card").toPath());
		Utils.downloadTrack(8300, "http://no-such-host.invalid/x.apk", 0);
		assertTrue(AppState.waitFor(() -> "下载失败: SD卡不可用".equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertEquals(4, row(8300).getDownloadstatus());
	}

	@Test
	public void rowsKeepTheirOwnStateWhenAnotherLeavesTheList() throws Exception {
		server = new FileServer(200000, true);
		pausedRow(8000, "z.bin", server.url("/file.apk"));
		pausedRow(8050, "x.bin", server.url("/file.apk"));
		// The positions asserted below put 8100 first, then 8050 (x.bin), then 8000 (z.bin).
		int id = startDownload(server.url("/file.apk"));
		assertTrue(AppState.waitFor(() -> row(id).getDownloadedsize() == 100000, 5000));
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.browser_download_listview);
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());

		// x.bin's cancel dialog is open while the download above it finishes and leaves; x.bin
		// shows its own paused state.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
		server.gate.countDown();
		assertTrue(AppState.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
		shadowOf(list).populateItems();
		assertEquals("x.bin", ((TextView) list.getChildAt(0).findViewById(R.id.browser_title)).getText().toString());
		// 250 of 1000 bytes from pausedRow gives the 25% shown.
		assertEquals("25%", ((TextView) list.getChildAt(0).findViewById(R.id.browser_say)).getText().toString());
		assertEquals(R.drawable.browser_download_start_xml, shadowOf(((ImageView) list.getChildAt(0)
				.findViewById(R.id.browser_downloadState)).getDrawable()).getCreatedFromResId());

		// Confirming cancels x.bin; a tap on z.bin then resumes it, and cancels nothing.
		cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The cancel removes 8050 and leaves 8000, which has now moved to position 0.
		deliverCommands();
		assertNull(row(8050));
		shadowOf(list).performItemClick(0);
		// The queue was drained above, so this intent comes from the tap and must name 8000.
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals("download_cmd_pause_resume_download", command.getAction());
		assertEquals(8000, command.getIntExtra("track_id", 0));
	}

	@Test
	public void downloadsListShowsTheTasksPausesResumesRemovesAndOpens() throws Exception {
		server = new FileServer(200000, true);
		int id = startDownload(server.url("/file.apk"));
		assertTrue(AppState.waitFor(() -> row(id).getDownloadedsize() == 100000, 5000));
		DownloadsListActivity screen = Robolectric.buildActivity(DownloadsListActivity.class).setup().get();
		// The screen's list is the first child of the content view.
		ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(list).populateItems();
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.browser_DownloadRow_FileName);
		android.widget.ProgressBar bar = (android.widget.ProgressBar) list.getChildAt(0)
				.findViewById(R.id.browser_DownloadRow_ProgressBar);
		assertEquals("file.apk", title.getText().toString());
		// 100000 of 200000 bytes held by the gate gives a progress of 50.
		assertEquals(50, bar.getProgress());

		// The manager's first item is the task behind the row, checked directly alongside the
		// title text.
		DownloadTask task = (DownloadTask) GameListManager.getInstance().getItems().get(0);
		View stop = list.getChildAt(0).findViewById(R.id.browser_DownloadRow_StopBtn);
		// The stop button toggles the pause, and the title suffix follows each change.
		stop.performClick();
		assertTrue(task.isPaused());
		assertEquals("file.apk (已暂停)", title.getText().toString());
		// The gate is opened before resuming so the transfer can run to the end.
		server.gate.countDown();
		stop.performClick();
		assertEquals("file.apk (下载中)", title.getText().toString());
		TextView shown = title;
		assertTrue(AppState.waitFor(() -> "file.apk (已完成)".equals(shown.getText().toString()), 5000));
		assertTrue(task.isFinished());
		// A finished task's stop button is disabled; this row view is kept to be reused later.
		assertFalse(stop.isEnabled());
		View finishedRow = list.getChildAt(0);

		// Clicking a finished row opens its file with ACTION_VIEW.
		list.getChildAt(0).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().getPath().endsWith("file.apk"));

		list.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(task.isInvalid());

		// The finished row's view, bound again for a download still to run, can stop it.
		GameListManager.getInstance().getItems().add(new DownloadTask(app, service, 8101, 0,
				server.url("/file.apk"), new File(app.getCacheDir(), "next.apk")));
		// Passes the finished row's view as the recycled view; binding a new task to it must
		// enable the stop button again.
		View next = list.getAdapter().getView(0, finishedRow, list);
		assertTrue(next.findViewById(R.id.browser_DownloadRow_StopBtn).isEnabled());
	}
}
