/*
 * Bound clients start and query downloads through the binder, and started intents carry pause,
 * resume, cancel and pause-all commands keyed by the extra track_id. Live DownloadTask objects sit
 * in the shared list of GameListManager, which findTask searches. Each task reports back through
 * onTaskChanged on the main thread, which writes the row through gameDb and broadcasts the change.
 * gameDb is created in onCreate, which Android runs before any onBind or onStartCommand, so every
 * command finds it set.
 */
package cn.cf.shop_ele.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.cf.shop_ele.image.model.DownloadTask;
import cn.cf.shop_ele.manager.GameListManager;
import cn.cf.shop_ele.utils.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the downloads of the GameDB rows, keeps their rows current and broadcasts each change as
 * "status_change".
 */
public class DownloadService extends Service {

	/**
	 * Status codes written through gameDb and sent as download_status; statusOf maps a task to one
	 * of them.
	 */
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_CANCEL = 2;
	public static final int STATUS_DOWNLOADING = 3;
	public static final int STATUS_FAILED = 4;
	public static final int STATUS_PAUSED = 6;

	private GameDB gameDb;

	private final IMusicDownloadInterface.Stub binder = new IMusicDownloadInterface.Stub() {
		// Always starts from zero bytes: keepPartial is false, so startDownload deletes any
		// partial file first.
		public void downloadTrack(int trackId, String trackUrl, int sizeBytes) {
			startDownload(trackId, trackUrl, false);
		}

		// -1 when no live (non-aborted) task has this id.
		public int getDownloadProgress(int trackId) {
			DownloadTask task = findTask(trackId);
			return task != null ? task.getProgress() : -1;
		}

		public int getDownloadStatus(int trackId) {
			DownloadTask task = findTask(trackId);
			return task != null ? statusOf(task) : -1;
		}

		// Ids of tasks neither finished nor aborted, so paused and failed ones are included; they
		// are copied into an int[] for the binder interface.
		public int[] getCurrentDownloadList() {
			List ids = new ArrayList();
			for (Object item : tasks()) {
				DownloadTask task = (DownloadTask) item;
				if (!task.isFinished() && !task.isInvalid()) {
					ids.add(Integer.valueOf(task.getId()));
				}
			}
			int[] result = new int[ids.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Integer) ids.get(i)).intValue();
			}
			return result;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		gameDb = new GameDB(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; with nothing to do, the service just stays
		// started.
		if (intent == null || intent.getAction() == null) {
			return START_STICKY;
		}
		String action = intent.getAction();
		int trackId = intent.getIntExtra("track_id", -1);
		// trackId is -1 when the extra is missing, and findTask then matches only a task whose id
		// is -1.
		DownloadTask task = findTask(trackId);
		if ("download_cmd_pause_download".equals(action)) {
			if (task != null) {
				task.pause();
			} else {
				// With no live task, only the row's stored state is set to paused.
				gameDb.updateGameStateById(trackId, STATUS_PAUSED);
			}
		} else if ("download_cmd_pause_resume_download".equals(action)) {
			// An aborted or missing task can't be resumed, so a new task is built from the row's
			// stored URL and continues from the bytes on disk (keepPartial true).
			if (task != null && !task.isInvalid()) {
				task.resume();
			} else {
				GameObject row = gameDb.queryById(trackId);
				if (row != null) {
					startDownload(trackId, row.getUrl(), true);
				}
			}
		} else if ("download_cmd_cancel_download".equals(action)) {
			// Read before deleteById so its easyGameId can still go into the broadcast; 0 when no
			// row exists.
			GameObject row = gameDb.queryById(trackId);
			if (task != null) {
				// abort comes first so run stops at its next check and reports nothing (run skips
				// finish once aborted); only then does the task leave the shared list and lose its
				// file.
				task.abort();
				tasks().remove(task);
				new File(task.getFilePath()).delete();
			} else if (row != null && row.getDownloadpath() != null) {
				new File(row.getDownloadpath()).delete();
			}
			gameDb.deleteById(trackId);
			broadcast(trackId, row != null ? row.getEasyGameId() : 0, STATUS_CANCEL, 0, 0);
		} else if ("download_cmd_puase_all".equals(action)) {
			// Pauses only live, unfinished tasks; then every unfinished row is marked paused,
			// covering rows that have no task.
			for (Object item : tasks()) {
				DownloadTask running = (DownloadTask) item;
				if (!running.isFinished() && !running.isInvalid()) {
					running.pause();
				}
			}
			List unfinished = gameDb.queryUnfinish();
			if (unfinished != null) {
				for (Object item : unfinished) {
					gameDb.updateGameStateById(((GameObject) item).getId(), STATUS_PAUSED);
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * Starts the download of the row with this id into the downloads folder under the row's name;
	 * keepPartial continues from the bytes already on disk.
	 */
	final void startDownload(int trackId, String url, boolean keepPartial) {
		// The row supplies the file name (the id as text when it is missing) and the easyGameId
		// used in the broadcasts.
		GameObject row = gameDb.queryById(trackId);
		String name = row != null && row.getName() != null ? row.getName() : String.valueOf(trackId);
		int easyGameId = row != null ? row.getEasyGameId() : 0;
		File dir = StorageDirs.getDownloadsDir();
		// A null directory fails the download before any file is touched.
		if (dir == null) {
			gameDb.updateGameStateById(trackId, STATUS_FAILED);
			broadcast(trackId, easyGameId, STATUS_FAILED, 0, 0);
			// Reported the way a failed transfer is (the browser toasts it); the task never runs.
			DownloadTask failed = new DownloadTask(this, this, trackId, easyGameId, url, new File(name));
			failed.abort();
			failed.finish("SD卡不可用");
			return;
		}
		File file = new File(dir, name);
		// A fresh download deletes the old file before the task is built, because the DownloadTask
		// constructor takes downloaded from file.length().
		if (!keepPartial) {
			file.delete();
		}
		// Keeps at most one live task per id: an earlier one is aborted and dropped before its
		// replacement is added.
		DownloadTask old = findTask(trackId);
		if (old != null) {
			old.abort();
			tasks().remove(old);
		}
		DownloadTask task = new DownloadTask(this, this, trackId, easyGameId, url, file);
		// Added to the shared list before start so that findTask and the callbacks can already
		// find it.
		GameListManager.getInstance().getItems().add(task);
		// The stored downloaded count is the bytes already on disk, e.g. 0 after the delete above.
		gameDb.updateGameSizeById(trackId, row != null ? row.getSize() : 0,
				STATUS_DOWNLOADING, file.length(), file.getAbsolutePath());
		task.start();
		// Progress is read just after start and stays 0 until run has set the total.
		broadcast(trackId, easyGameId, STATUS_DOWNLOADING, task.getProgress(), 0);
	}

	/**
	 * Called on the main thread with a task's state at each change of progress or state.
	 */
	public void onTaskChanged(DownloadTask task, int status, int progress, long downloaded) {
		// Aborted tasks report nothing, so a row removed by a cancel is not written back by a late
		// callback.
		if (task.isInvalid()) {
			return;
		}
		// An unknown total (-1) is stored and broadcast as 0.
		long size = Math.max(task.getTotal(), 0);
		gameDb.updateGameSizeById(task.getId(), size, status, downloaded, task.getFilePath());
		broadcast(task.getId(), task.getEasyGameId(), status, progress, size);
	}

	/**
	 * Order matters: a finished task reports FINISHED even if paused, and an error outranks
	 * paused, so a failed task that is then paused still reports FAILED.
	 */
	public static int statusOf(DownloadTask task) {
		if (task.isFinished()) {
			return STATUS_FINISHED;
		} else if (task.getErrorMessage() != null) {
			return STATUS_FAILED;
		} else if (task.isPaused()) {
			return STATUS_PAUSED;
		}
		return STATUS_DOWNLOADING;
	}

	/**
	 * Receivers such as DownloadsListActivity read these extras; fileSize is 0 until the total is
	 * known.
	 */
	private void broadcast(int trackId, int easyGameId, int status, int percent, long fileSize) {
		Intent intent = new Intent("status_change");
		intent.putExtra("track_id", trackId);
		intent.putExtra("easyGameId", easyGameId);
		intent.putExtra("download_status", status);
		intent.putExtra("download_percent", percent);
		intent.putExtra("download_file_size", fileSize);
		sendBroadcast(intent);
	}

	private List tasks() {
		return GameListManager.getInstance().getItems();
	}

	/**
	 * Aborted tasks are skipped, so a cancelled id looks free; the first live match wins.
	 */
	private DownloadTask findTask(int trackId) {
		for (Object item : tasks()) {
			DownloadTask task = (DownloadTask) item;
			if (task.getId() == trackId && !task.isInvalid()) {
				return task;
			}
		}
		return null;
	}
}
