/*
 * Shows the platform's shops in a grid and opens a tapped shop's URL in MainActivity. onCreate
 * looks up the layout and the grid by resource name, binds a ShopGridAdapter to the empty shops
 * list, sets the click handler, and only then starts ShopLoader. The loader fetches on a worker
 * thread and hands the result to the adapter on the main thread. Taps index the same shops field
 * the adapter shows, so a position always names the shop drawn there.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cf.shop_ele.adapters.ShopGridAdapter;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.ui.view.myGridView;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.Common;

import com.vee.platform.domain.co.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 推荐: the platform's shops in a grid. A tap opens the shop in the browser.
 */
public class Electric_ShopListActivity extends BaseActivity {

	/**
	 * Starts empty, so the grid shows zero cells until ShopLoader delivers a list.
	 */
	private List shops = new ArrayList();
	private ShopGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "electric_shoplist", packageName));
		myGridView grid = (myGridView) findViewById(ApplicationUtils.getResId("id",
				"electric_shopgrid", packageName));
		adapter = new ShopGridAdapter(this, shops);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Electric_ShopListActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The shop's URL becomes the intent's data, which MainActivity receives as the
				// page to open.
				intent.setData(Uri.parse(((Shop) shops.get(position)).getUrl()));
				startActivity(intent);
			}
		});
		// Started last, after the adapter and listener exist, so a result can never arrive before
		// the grid is wired up.
		new ShopLoader().execute();
	}

	/**
	 * Loads the shops off the main thread; when the server can't be reached the grid stays empty.
	 */
	private class ShopLoader extends AsyncTask<Void, Void, List> {
		@Override
		protected List doInBackground(Void... params) {
			try {
				return Common.getBrowserService().getShops();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List result) {
			if (result != null) {
				// The field and the adapter both take the new list, keeping tap positions and
				// drawn cells in step. A null result from a failed fetch leaves the empty list in
				// place.
				shops = result;
				adapter.setItems(shops);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
