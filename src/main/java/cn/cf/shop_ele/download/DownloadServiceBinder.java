/*
 * Connection callback handed to bindService that publishes the service's Binder interface through
 * Utils.sDownloadService and then forwards each event to an optional caller callback; on
 * disconnect the caller is told first and the shared field is cleared last.
 */
package cn.cf.shop_ele.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 回应服务的 回调类 保存远程服务接口并转发给回调
 * 
 */
class DownloadServiceBinder implements ServiceConnection {
	ServiceConnection mCallback;

	DownloadServiceBinder(ServiceConnection callback) {
		mCallback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Utils.sDownloadService = IMusicDownloadInterface.Stub.asInterface(service);
		if (mCallback != null) {
			mCallback.onServiceConnected(className, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		if (mCallback != null) {
			mCallback.onServiceDisconnected(className);
		}
		Utils.sDownloadService = null;
	}
}
