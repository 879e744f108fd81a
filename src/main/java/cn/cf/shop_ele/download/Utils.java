/*
 * Static helpers for starting, binding and releasing the download service and for sending it work.
 * Binding creates a DownloadServiceBinder that fills sDownloadService once connected, and
 * downloadTrack uses that field; until the connection arrives, downloadTrack does nothing.
 * unbindFromDownloadService reverses the bind and ends the app process.
 */
package cn.cf.shop_ele.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.RemoteException;

import cn.cf.shop_ele.utils.Common;

public class Utils {

	public static IMusicDownloadInterface sDownloadService = null;

	/**
	 * Only the latest binder is kept: each bind replaces it, and unbind releases that one.
	 */
	private static DownloadServiceBinder serviceBinder;

	/**
	 * 连接远程服务对象 以供回调
	 * 
	 * */
	public static DownloadServiceToken bindToDownloadService(Context context) {
		return bindToDownloadService(context, null);
	}

	public static DownloadServiceToken bindToDownloadService(Context context,
			ServiceConnection callback) {
		if (context == null) {
			return null;
		}
		ContextWrapper cw = new ContextWrapper(context);
		Common.launchIntent = new Intent(cw, DownloadService.class);
		// Starting before binding keeps the service running apart from the bind; bindService is
		// passed flags 0, so the bind alone would not create it.
		cw.startService(Common.launchIntent);
		serviceBinder = new DownloadServiceBinder(callback);
		DownloadServiceToken t = null;
		if (cw.bindService(Common.launchIntent, serviceBinder, 0)) {
			t = new DownloadServiceToken(cw);
		}
		return t;
	}

	/**
	 * True for both writable and read-only mounted external storage.
	 */
	public static boolean checkSdcardAvailable() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)
				|| status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	public static void downloadTrack(int gameId, String url, int totalSize) {
		try {
			if (sDownloadService != null)
				sDownloadService.downloadTrack(gameId, url, totalSize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 解除绑定并停止服务，然后结束当前进程
	 * */
	public static void unbindFromDownloadService(DownloadServiceToken token) {
		if (token == null) {
			return;
		}
		ContextWrapper cw = token.mWrappedContext;
		if (serviceBinder != null) {
			cw.unbindService(serviceBinder);
			Intent mIntent = new Intent();
			mIntent.setClass(cw, DownloadService.class);
			cw.stopService(mIntent);
			sDownloadService = null;
			// Kills the current process, so no code after this call runs.
			android.os.Process.killProcess(android.os.Process.myPid());

		}

	}

	public static class DownloadServiceToken {
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}
}
