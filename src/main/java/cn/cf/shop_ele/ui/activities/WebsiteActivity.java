/*
 * Loads preset links from a stored XML file into seven fixed categories and shows them as two
 * linked lists: the category names, and the links of the chosen category. The user can queue one
 * link or a whole category into Constants.history, and the screen then closes. onCreate fills the
 * data through loadLinks before attaching the adapters. selectedIndex is shared by both adapters
 * and the add-all handler, and a category click changes it and redraws both lists. Link rows get
 * their icon from a bundled drawable, a saved PNG, or a background download tracked in pending. A
 * successful download redraws both lists.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cf.shop_ele.xml.LinkListParser;
import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.BackgroundImageDownloader;
import cn.cf.shop_ele.utils.Constants;

import com.vee.platform.domain.co.LinkItemBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
 * 展示所有网站的列表
 */
public class WebsiteActivity extends BaseActivity {

	private ListView categoryList;

	private ListView websiteList;

	/**
	 * Holds the seven category lists in a fixed order; selectedIndex indexes into it and matches
	 * the position in CATEGORY_NAMES.
	 */
	ArrayList categories = new ArrayList();

	String packageName;

	/**
	 * Set in onCreate and used as the toast context in row clicks; onDestroy clears it.
	 */
	public static WebsiteActivity instance = null;

	private ArrayList allLinks = new ArrayList(); // 临时使用，存放所有LinkItemBean
	private ArrayList commonLinks = new ArrayList(); // 用来存放常用网站
	private ArrayList forumLinks = new ArrayList(); // 用来存放论坛
	private ArrayList travelLinks = new ArrayList(); // 用来存放旅游
	private ArrayList lifeLinks = new ArrayList(); // 用来存放生活常用
	private ArrayList menLinks = new ArrayList(); // 用来存放男性
	private ArrayList womenLinks = new ArrayList(); // 用来存放女性
	private ArrayList shoppingLinks = new ArrayList(); // 用来存放购物
	private ArrayList extraLinksR = new ArrayList();
	private ArrayList extraLinksS = new ArrayList();

	BaseAdapter websiteAdapter, categoryAdapter;
	/**
	 * Read by both adapters and the add-all handler to find the current category list; onCreate
	 * starts it at 0.
	 */
	int selectedIndex;

	private void loadLinks() {

		try {
			// openFileInput reads from the app's private files; if it or the parser throws
			// IOException, allLinks keeps its empty initial list and all seven categories come out
			// empty.
			allLinks = LinkListParser.parseLinks(openFileInput("addlinklist.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each link goes to at most one list by exact category text; a category matching none of
		// the seven drops the link, and a null category would throw NullPointerException here.
		for (int i = 0; i < allLinks.size(); i++) {
			LinkItemBean myLinkBean = (LinkItemBean) allLinks.get(i);
			if (myLinkBean.getCategory().equals("常用网站")) {
				commonLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("社区论坛")) {
				forumLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("生活旅行")) {
				travelLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("生活常用")) {
				lifeLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("男性频道")) {
				menLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("女性频道")) {
				womenLinks.add(myLinkBean);
			} else if (myLinkBean.getCategory().equals("购物频道")) {
				shoppingLinks.add(myLinkBean);
			}

		}
		// The add order fixes each list's index, from 0 for 常用网站 to 6 for 购物频道, and must stay in
		// step with CATEGORY_NAMES.
		categories.add(commonLinks);
		categories.add(forumLinks);
		categories.add(travelLinks);
		categories.add(lifeLinks);
		categories.add(menLinks);
		categories.add(womenLinks);
		categories.add(shoppingLinks);

		// History is replaced by a new empty list on each creation; both add paths below append to
		// it before finishing.
		Constants.history = new ArrayList();

	}

	static private String browserWebTag = "BROWSERWEB";

	/** The icon names this screen's own downloads are fetching. */
	private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

	/** The category names in the order loadLinks adds the lists. */
	private static final String[] CATEGORY_NAMES = { "常用网站", "社区论坛", "生活旅行", "生活常用",
			"男性频道", "女性频道", "购物频道" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		packageName = getPackageName();
		instance = this;

		selectedIndex = 0;

		// Must run before the adapters are attached, since getCount of both reads categories.
		loadLinks();

		setContentView(ApplicationUtils.getResId("layout", "browser_website", packageName));

		categoryList = (ListView) findViewById(ApplicationUtils.getResId("id", "listViewClass", packageName));
		categoryAdapter = new BaseAdapter() {
			public int getCount() {
				return categories.size();
			}

			public Object getItem(int index) {
				return categories.get(index);
			}

			public long getItemId(int id) {
				return id;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is built on every call and convertView is ignored, so no highlight
				// state carries over from a reused view.
				LinearLayout linearColumn = new LinearLayout(WebsiteActivity.this);
				linearColumn.setOrientation(LinearLayout.VERTICAL);

				if (position == selectedIndex) {
					linearColumn.setBackgroundResource(ApplicationUtils.getResId("drawable",
							"browser_leftitem_yes", packageName));
				} else {
					linearColumn.setBackgroundResource(ApplicationUtils.getResId("drawable",
							"browser_leftitem_no", packageName));
				}
				linearColumn.setPadding(0, 0, 0, 0);

				TextView textView = new TextView(WebsiteActivity.this);
				// The label is the category's own name, so an empty category shows it too.
				textView.setText(CATEGORY_NAMES[position]);
				textView.setTextColor(getResources().getColor(
						ApplicationUtils.getResId("color", "browser_black", packageName)));
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Text size is picked by exact screen height in pixels: 960 gets 20, while 800 and
				// 400 both get 18. Any other height, such as 1920, keeps the TextView default.
				switch (dm.heightPixels) {
				case 1280:
					textView.setTextSize(24);
					break;
				case 960:
					textView.setTextSize(20);
					break;
				case 800:
					textView.setTextSize(18);
					break;
				case 400:
					textView.setTextSize(18);
				default:
					break;
				}
				textView.setGravity(Gravity.CENTER);
				linearColumn.addView(textView);
				return linearColumn;
			}
		};
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Changing selectedIndex swaps the data both adapters read, so the refresh moves
				// the highlight and fills the link list with the new category.
				selectedIndex = position;
				categoryAdapter.notifyDataSetChanged();
				websiteAdapter.notifyDataSetChanged();
			}
		});
		websiteList = (ListView) findViewById(ApplicationUtils.getResId("id", "listViewWeb", packageName));
		websiteAdapter = new WebsiteAdapter(this);
		websiteList.setAdapter(websiteAdapter);

		final ImageView imageView = (ImageView) findViewById(ApplicationUtils.getResId("id",
				"rlButAddAll", packageName));
		imageView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A press only swaps the image; a release performs the add. Every event returns
				// true, so all touches are consumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageView.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_website_addall_no", packageName));
					break;
				case MotionEvent.ACTION_UP:
					imageView.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_website_addall_yes", packageName));

					// add every link of the selected category that is not added yet
					for (int i = 0; i < ((ArrayList) categories.get(selectedIndex)).size(); i++) {
						// A link counts as already added when its id is a key in
						// Constants.iconCache.
						if (!Constants.iconCache
								.containsKey(((LinkItemBean) ((ArrayList) categories
										.get(selectedIndex)).get(i)).getId())) {
							Constants.history
									.add((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
											.get(i));
						}
					}

					// The check is on the whole history list. When every link in the category is
					// cached, nothing is appended and the screen stays open.
					if (Constants.history.size() == 0) {
						Toast.makeText(WebsiteActivity.this, "所有链接已存在 , 不需要重复添加",
								Toast.LENGTH_SHORT).show();
						return true;
					}

					Toast.makeText(WebsiteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
					return true;
				}
				return true;
			}
		});
	}

	public class WebsiteAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public WebsiteAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return ((ArrayList) categories.get(selectedIndex)).size();
		}

		public Object getItem(int position) {
			return ((ArrayList) categories.get(selectedIndex)).get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflating and looking up the three views happens once per new row; recycled rows get
			// them back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(ApplicationUtils.getResId("layout",
						"browser_website_item", packageName), null);
				viewHolder.icon = (ImageView) convertView.findViewById(ApplicationUtils.getResId(
						"id", "websiteItem", packageName));
				viewHolder.addButton = (ImageView) convertView.findViewById(ApplicationUtils
						.getResId("id", "websiteButAdd", packageName));
				viewHolder.nameText = (TextView) convertView.findViewById(ApplicationUtils.getResId(
						"id", "websiteItemName", packageName));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// If the drawable lookup throws (no such drawable), the fox placeholder is shown
			// first. Then a cached PNG is used, or a download starts; for image name "abc" the
			// file is linkIconsDir/browser_bg_abc.png.
			try {
				viewHolder.icon
						.setImageResource(ApplicationUtils.getResIdEx("drawable", "browser_bg"
								+ "_"
								+ ((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
										.get(position)).getImageFileName(), packageName));

			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.icon.setImageResource(ApplicationUtils.getResId("drawable",
						"browser_bg_fox", packageName));

				File myLinkImage = new File(Constants.linkIconsDir + File.separator + "browser_bg"
						+ "_"
						+ ((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
								.get(position)).getImageFileName() + ".png");
				// A saved file is decoded straight from disk. Otherwise pending.add is true only
				// for a name not already in the set, so a name that is being fetched is not
				// requested again.
				if (myLinkImage.exists()) {
					viewHolder.icon.setImageBitmap(BitmapFactory
							.decodeFile(Constants.linkIconsDir + File.separator + "browser_bg"
									+ "_"
									+ ((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
											.get(position)).getImageFileName() + ".png"));
				} else if (pending.add(((LinkItemBean) ((ArrayList) categories
						.get(selectedIndex)).get(position)).getImageFileName())) { // download icon

					// When the download saves the icon, onPostExecute refreshes both lists, and
					// getView runs again and finds the saved file; while it runs, a rebind starts none.
					new myDownloadIconAsyncTask(WebsiteActivity.this)
							.execute(((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
									.get(position)).getImageFileName());
				}

			}

			// Both the button visibility and the click listener are set on every bind, in both
			// branches, because a recycled row may still carry the state of the link it showed
			// before.
			if (Constants.iconCache
					.containsKey(((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
							.get(position)).getId())) {
				viewHolder.addButton.setVisibility(View.INVISIBLE);

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(WebsiteActivity.instance, "已存在，不需重复添加",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				viewHolder.addButton.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// The link is looked up at click time with the current selectedIndex and
						// this bind's position. A category switch rebinds the rows, so the
						// listener is replaced then.
						Constants.history.add((LinkItemBean) ((ArrayList) categories.get(selectedIndex))
								.get(position));
						Toast.makeText(WebsiteActivity.instance, "添加成功", Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}

			viewHolder.nameText.setText(((LinkItemBean) ((ArrayList) categories
					.get(selectedIndex)).get(position)).getTitle());

			return convertView;

		}
	}

	/**
	 * Caches a row's three child views so getView skips the findViewById calls on recycled rows.
	 */
	public final class ViewHolder {
		public ImageView addButton;
		public ImageView icon;
		public TextView nameText;
	}

	class myDownloadIconAsyncTask extends BackgroundImageDownloader {
		public myDownloadIconAsyncTask(Context context) {
			// Passes the same pending set that getView adds names to, so the downloader and the
			// adapter share one record of icons being fetched.
			super(context, pending);
		}

		protected void refreshLists(Boolean success) {
			// Redrawing both lists after a saved icon makes the rows show it; after a failure the
			// placeholder stays and no rebind starts the download again.
			if (Boolean.TRUE.equals(success)) {
				categoryAdapter.notifyDataSetChanged();
				websiteAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Only delegates to refreshLists, which redraws the lists only when success is
		 * Boolean.TRUE.
		 */
		protected void onPostExecute(Boolean success) {
			refreshLists(success);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so an older instance being
		// destroyed does not null out a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Both remaining lifecycle overrides only call through to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
