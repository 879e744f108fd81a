/*
 * Runs on a background thread: sleeps for delay milliseconds, then posts a refreshToolbars call to
 * the main thread, unless disable was called first.
 */
package cn.cf.shop_ele.ui.runnables;

import android.os.Handler;
import android.os.Looper;

import cn.cf.shop_ele.ui.activities.IToolbarsContainer;

/**
 * Waits the given delay, then, unless disabled meanwhile, asks the container to refresh its
 * tool bars on the main thread.
 */
public class HideToolbarsRunnable implements Runnable {

	private final IToolbarsContainer parent;
	private final int delay;
	/**
	 * volatile because disable is called on one thread while the sleeping thread and the main
	 * thread read the flag.
	 */
	private volatile boolean disabled = false;

	public HideToolbarsRunnable(IToolbarsContainer parent, int delay) {
		this.parent = parent;
		this.delay = delay;
	}

	public void disable() {
		disabled = true;
	}

	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			// An interrupt ends the run without a refresh.
			return;
		}
		if (!disabled) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// Checked again because disable may come after the post but before the main
					// thread runs it.
					if (!disabled) {
						parent.refreshToolbars();
					}
				}
			});
		}
	}
}
