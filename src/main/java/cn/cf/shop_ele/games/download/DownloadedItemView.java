/*
 * A list row for one downloaded game that shows its title, with install and delete buttons whose
 * click handlers the adapter supplies. When built in code it inflates its row layout into itself
 * and looks up the widgets at once; when built from XML, the lookup waits for onFinishInflate.
 */
package cn.cf.shop_ele.games.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cf.shop_ele.download.GameObject;
import cn.cf.shop_ele.utils.ApplicationUtils;

public class DownloadedItemView extends RelativeLayout {
	private TextView txtTitle;
	private Button btnInstall, btnDelete;
	private LayoutInflater mInflater;
	private Context mContext;

	public DownloadedItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public DownloadedItemView(Context context) {
		super(context);
		this.mContext = context;
		inflateLayout();
	}

	/**
	 * The inflated layout is added as the only child; since the parent passed to inflate is null,
	 * its root layout parameters are dropped.
	 */
	private void inflateLayout() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(mInflater.inflate(ApplicationUtils.getResId("layout",
				"browser_downloaded_item_view", mContext.getPackageName()), null));
		initializeWidget();
	}

	private void initializeWidget() {
		txtTitle = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_title",
				mContext.getPackageName()));
		btnInstall = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_install_btn", mContext.getPackageName()));
		btnDelete = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_delete_btn", mContext.getPackageName()));

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initializeWidget();
	}

	/**
	 * Both listener setters need the widget lookup to have run first, otherwise the button fields
	 * are still null.
	 */
	public void setBtnDeleteListener(View.OnClickListener listener) {
		btnDelete.setOnClickListener(listener);
	}

	public void setBtnInstallListener(
			View.OnClickListener listener) {
		btnInstall.setOnClickListener(listener);
	}

	/**
	 * game must not be null, and the widget lookup must already have run.
	 */
	public void setData(GameObject game) {
			txtTitle.setText(game.getName());
	}

}
