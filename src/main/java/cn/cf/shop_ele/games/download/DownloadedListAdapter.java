/*
 * Binds the downloaded tab's GameObject items to DownloadedItemView rows and gives each row delete
 * and install handlers. Both handlers first check that the SD card is available and show a toast
 * if it is not. Delete asks for confirmation, then removes the file, the database row, the
 * Common.tabViews entry and the adapter item, and clicks the downloaded tab button so the list is
 * rebuilt. Install passes the file path to FileOpener.
 */
package cn.cf.shop_ele.games.download;

import android.content.Context;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cf.shop_ele.download.DownloadBaseAdapter;
import cn.cf.shop_ele.download.GameDB;
import cn.cf.shop_ele.download.GameObject;
import cn.cf.shop_ele.download.Utils;
import cn.cf.shop_ele.utils.Common;
import cn.cf.shop_ele.utils.FileOpener;

import java.io.File;
import java.util.List;

public class DownloadedListAdapter extends DownloadBaseAdapter {
	public static final String TAG = DownloadedListAdapter.class
			.getSimpleName();
	Button mDownloadedBtn;

	Context mContext;
	GameDB mGameDB;

	public DownloadedListAdapter(Context context,  List list, Button btn) {
		super(context, list);
		this.mContext = context;
		this.mGameDB = new GameDB(this.mContext);
		this.mDownloadedBtn = btn;
	}

	/**
	 * Called on every bind, so the listeners are rebuilt each time and the position and game they
	 * capture match the row's current item.
	 */
	public void bindView(View view, Context context, final int position,
			final GameObject game, boolean isCurrent) {
		final DownloadedItemView itemView = (DownloadedItemView) view;
		itemView.setData(game);
		itemView
				.setBtnDeleteListener(this.getBtnDeleteListener(position, game));
		itemView
				.setBtnInstallListener(this.getBtnInstallListener(position, game));

	}

	/**
	 * Casts and forwards to the typed overload, so every item must be a GameObject.
	 */
	@Override
	public void bindView(View view, Context context, int position, Object obj,
			boolean flag) {
		bindView(view, context, position, (GameObject) obj, flag);
	}

	public android.view.View.OnClickListener getBtnDeleteListener(
			final int position, final GameObject game) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				if (!Utils.checkSdcardAvailable()) {
					Toast.makeText(mContext, "SD卡不可用，请稍后再试",
							Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					TextView messageView = new TextView(mContext);
					messageView.setText("\t" + "您确定要删除" + "“ "
							+ game.getName() + " ”" + "吗" + " ?");
					messageView.setTextSize(16.0F);
					messageView.setTextColor(Color.WHITE);
					builder.setTitle("提示");
					builder.setView(messageView);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								    // A missing file does not stop the deletion: the database row
								    // and the tabViews entry are still removed.
								    String filePath = game.getDownloadpath();
									File file = new File(filePath);
									if (file.exists()) {
										file.delete();
									}

									mGameDB.deleteById(game
											.getId());

									Common.tabViews.remove(
											Integer.valueOf(game.getId()));

									Toast.makeText(mContext,
											"已删除 “" + game.getName() + "” ",
											Toast.LENGTH_LONG).show();
									// Clicking the activity's downloaded button afterwards
									// rebuilds the adapter from GameDB, so the list shown does not
									// rest on the index removal alone.
									deleteSourceByIndex(position);
									mDownloadedBtn.performClick();
								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			}
		};
	}

	public android.view.View.OnClickListener getBtnInstallListener(
			final int position, final GameObject game) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				if (!Utils.checkSdcardAvailable()) {
					Toast.makeText(mContext, "SD卡不可用，请稍后再试",
							Toast.LENGTH_LONG).show();
				} else {
					if (game != null) {
						String filePath = game.getDownloadpath();
						try{
							// Failures while opening are only logged, and the user sees no
							// message.
							FileOpener.openFile(filePath, mContext, 0.0D);
						}catch (Exception e) {
							Log.d(TAG, "install "+game.getName()+"wrongs");
							e.printStackTrace();
						}
					} 
				}
			}
		};
	}

	/**
	 * The passed view is never reused; each call creates a new row.
	 */
	public View newView(View view, GameObject obj) {
		return new DownloadedItemView(mContext);
	}

	@Override
	public View newView(View view, Object obj) {
		return newView(view, (GameObject) obj);
	}

}
