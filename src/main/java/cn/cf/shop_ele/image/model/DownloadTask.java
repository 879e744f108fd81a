/*
 * Each task streams one URL into one file on a worker thread launched by start, appending from the
 * file's current length with a Range request. The flags are volatile because the worker writes
 * them and the main thread reads them, and pause and abort only set flags that the read loop
 * checks between reads. Every change reaches DownloadService.onTaskChanged through a main-thread
 * Handler, and finish also dispatches EVT_DOWNLOAD_ON_FINISHED on the event bus.
 */
package cn.cf.shop_ele.image.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cf.shop_ele.download.DownloadService;
import cn.cf.shop_ele.event.EventBus;
import cn.cf.shop_ele.net.util.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of a URL into a file, on its own thread. A paused task keeps the bytes already on
 * disk; resume asks the server for the rest with a Range header.
 */
public class DownloadTask implements Runnable {

	private final Context context;
	private final DownloadService service;
	private final int id;
	private final int easyGameId;
	private final String url;
	private final File file;

	private volatile boolean paused = false;
	private volatile boolean aborted = false;
	private volatile boolean finished = false;
	private volatile String errorMessage = null;
	/**
	 * Bytes on disk: file.length() at construction, then raised by each read.
	 */
	private volatile long downloaded;
	/**
	 * -1 while unknown, and it stays -1 after a 200 response that sends no Content-Length.
	 */
	private volatile long total = -1;
	/**
	 * Used only by the worker thread, to limit reports to one per whole percent.
	 */
	private int lastProgress = -1;
	private Thread thread;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadTask(Context context, DownloadService service, int id,
			int easyGameId, String url, File file) {
		this.context = context;
		this.service = service;
		this.id = id;
		this.easyGameId = easyGameId;
		this.url = url;
		this.file = file;
		this.downloaded = file.length();
	}

	public synchronized void start() {
		if (thread != null && thread.isAlive()) {
			// A paused transfer ends after its current read; wait for it before going on.
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The flags are reset before the new thread exists, so its loop doesn't see the old pause.
		paused = false;
		finished = false;
		errorMessage = null;
		thread = new Thread(this);
		thread.start();
	}

	public void pause() {
		// The loop stops at its next check; the report sent now already shows PAUSED.
		paused = true;
		notifyService();
	}

	public void resume() {
		// Only a paused or failed task that was not aborted restarts; resuming a running or
		// finished one does nothing.
		if (!aborted && (paused || errorMessage != null)) {
			start();
			notifyService();
		}
	}

	/**
	 * Stops the transfer for good; the task is then invalid and is dropped from the list.
	 */
	public void abort() {
		aborted = true;
	}

	public void run() {
		HttpURLConnection conn = null;
		FileOutputStream out = null;
		try {
			// The offset is the partial file's length, e.g. 300 bytes on disk sends Range:
			// bytes=300-.
			long offset = file.exists() ? file.length() : 0;
			conn = NetUtils.openConnection(new URL(url), context, 10000);
			if (conn == null) {
				throw new Exception("no connection: " + url);
			}
			conn.setReadTimeout(20000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				// In a 206 response, Content-Length counts only the rest, e.g. 300 + 700 = 1000
				// bytes in total.
				total = offset + conn.getContentLength();
			} else if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file: start over.
				offset = 0;
				total = conn.getContentLength();
			} else if (code == 416 && offset > 0) {
				// Nothing left to fetch.
				total = offset;
				downloaded = offset;
				finish(null);
				return;
			} else {
				throw new Exception("HTTP " + code);
			}
			// After a 200 the offset is 0, so the stream below truncates the file instead of
			// appending.
			downloaded = offset;
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file, offset > 0);
			byte[] buffer = new byte[8192];
			int read;
			// The flags are checked before each read, so a pause or abort takes effect within one
			// buffer or the 20-second read timeout.
			while (!paused && !aborted && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				downloaded += read;
				// Reports only when the whole percent changes, e.g. with a 1,000,000-byte total
				// each 8192-byte read adds about 0.8 percent, so roughly every other read reports.
				if (getProgress() != lastProgress) {
					lastProgress = getProgress();
					notifyService();
				}
			}
			in.close();
			// A stop through pause or abort keeps the file and does not finish.
			if (!paused && !aborted) {
				// A connection closed before the announced length is a failed transfer.
				if (total >= 0 && downloaded < total) {
					throw new Exception("connection closed after " + downloaded + " of " + total + " bytes");
				}
				// With an unknown total (-1) the bytes received become the total.
				total = downloaded;
				finish(null);
			}
		} catch (Exception e) {
			// Errors after an abort are never reported, matching onTaskChanged ignoring aborted
			// tasks.
			if (!aborted) {
				finish(e.getMessage() != null ? e.getMessage() : e.toString());
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Ends the task: finished when error is null, failed with that message otherwise; either way
	 * the browser hears of it (EVT_DOWNLOAD_ON_FINISHED).
	 */
	public void finish(String error) {
		// Set before notifyService so that statusOf already sees FINISHED or FAILED.
		errorMessage = error;
		finished = error == null;
		notifyService();
		final DownloadTask task = this;
		// Posted so that listeners run on the main thread even when finish is called from the
		// worker.
		mainHandler.post(new Runnable() {
			public void run() {
				EventBus.getInstance().dispatch("EVT_DOWNLOAD_ON_FINISHED", task);
			}
		});
	}

	/**
	 * Tells the service, on the main thread, the state of this moment.
	 */
	private void notifyService() {
		final DownloadTask task = this;
		// Captured on the calling thread, so later changes don't alter a report already queued.
		final int status = DownloadService.statusOf(this);
		final int progress = getProgress();
		final long bytes = downloaded;
		mainHandler.post(new Runnable() {
			public void run() {
				service.onTaskChanged(task, status, progress, bytes);
			}
		});
	}

	public int getId() {
		return id;
	}

	public int getEasyGameId() {
		return easyGameId;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isInvalid() {
		return aborted;
	}

	/**
	 * Percent downloaded, 0 while the size is unknown.
	 */
	public int getProgress() {
		if (finished) {
			return 100;
		}
		// Uses long arithmetic before the cast, e.g. 500 of 1000 bytes gives 50.
		return total > 0 ? (int) (downloaded * 100 / total) : 0;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getTotal() {
		return total;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getFilePath() {
		return file.getAbsolutePath();
	}

	/**
	 * Null on success (and while running).
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
