/*
 * Asks VersionChecker on a worker thread whether a newer version exists. On the main thread it
 * then shows a dialog whose download button opens Common.updateServer followed by
 * Common.updateFile for viewing. The check uses the Context passed to execute, and the dialog uses
 * the one given to the constructor. That constructor context must be able to show a dialog, and
 * execute must get at least one context.
 */
package cn.cf.shop_ele.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Checks the update server in the background and offers a newer version in a dialog.
 */
public class UpdateNotifier extends AsyncTask<Context, Void, Boolean> {

	private final Context context;

	public UpdateNotifier(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Context... contexts) {
		// The same singleton is used on both threads: checkUpdate runs here, getUpdateMessage
		// later on the main thread.
		VersionChecker checker = VersionChecker.getInstance();
		checker.isInstalled(contexts[0]);
		return checker.checkUpdate(contexts[0]);
	}

	@Override
	protected void onPostExecute(Boolean hasUpdate) {
		// False means no dialog; the task ends quietly.
		if (!hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(ApplicationUtils.getResId("string", "browser_update_title",
						context.getPackageName()))
				.setMessage(VersionChecker.getInstance().getUpdateMessage())
				.setPositiveButton(ApplicationUtils.getResId("string", "browser_update_download",
						context.getPackageName()), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The two parts are joined with no separator added between them.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(Common.updateServer + Common.updateFile)));
						dialog.dismiss();
					}
				})
				.setNegativeButton(ApplicationUtils.getResId("string", "browser_Cancel",
						context.getPackageName()), new DismissOnClickListener())
				.show();
	}
}
