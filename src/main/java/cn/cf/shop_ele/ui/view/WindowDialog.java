/*
 * Shows the open browser windows as a full-screen cover-flow of thumbnails and lets the user
 * switch to, add or remove one. onCreate inflates the layout, wires the add and count buttons,
 * loads the remove animation and then calls initRecommendView, which builds the adapter from
 * Common.windows. Common.windows, counts and titles share one index per window, while the
 * activity's web views and tab flipper children sit one place higher. A long press sets
 * Common.currentIndex and plays the animation, and its end posts a message whose handler calls
 * removeWindow on that index.
 */
package cn.cf.shop_ele.ui.view;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cf.shop_ele.image.DrawableEntry;
import cn.cf.shop_ele.image.DrawableHolder;
import cn.cf.shop_ele.adapters.GalleryAdapter;
import cn.cf.shop_ele.ui.activities.MainActivity;
import cn.cf.shop_ele.ui.components.CustomWebView;
import cn.cf.shop_ele.utils.AnimationProvider;
import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class WindowDialog extends Dialog{
	MainActivity activity;
	private CoverFlow coverFlow;
	private GalleryAdapter adapter;
	private List items;
	private boolean shown = true;
	/**
	 * Assigned only in onCreate, so updateCount and removeWindow must not run before the dialog is
	 * created.
	 */
	private MyImageButton countButton;
	private boolean pending = false;
	/**
	 * Loaded in onCreate; animateRemove uses it, and its listener is what triggers the actual
	 * removal.
	 */
	private Animation removeAnimation;

	public WindowDialog(MainActivity mainActivity) {
		// The platform's full Theme is not a dialog theme, so the dialog takes up the whole
		// window.
		super(mainActivity, android.R.style.Theme);  
        setOwnerActivity(mainActivity);
        activity = mainActivity;
	}
	
	/**
	 * Needs setContentView to have run, because it looks the cover-flow up in the inflated layout.
	 */
	private void initRecommendView() {
		coverFlow = (CoverFlow) this.findViewById(ApplicationUtils.getResId("id", "browser_home_recommend", activity.getPackageName()));

		// Runs before the adapter is made, because the adapter is built from items.
		loadWindowItems();
		adapter = new GalleryAdapter(activity, items);
		coverFlow.setAdapter(adapter);
		coverFlow.setSelection(0);
		coverFlow.clearFocus();
		coverFlow.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView parent, View view,
					int position, long id) {
				// Stored so the handler removes this same position once the animation ends.
				Common.currentIndex = position;
				animateRemove(position, view);
				return true;
			}
		});

		coverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		coverFlow.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				    // Dismisses first, then shows the chosen window behind the dialog.
				    activity.dismissDialog();
					switchToWindow(position);			
			}
		});
	}
	
	/**
	 * Sets the flipper animations and Common.currentIndex. If counts at that position is above
	 * zero, it shows page 1; otherwise it shows web view position+1. For example, position 2
	 * selects web view 3 and flipper child 3, then restores that tab's URL.
	 */
	final void switchToWindow(int position) {
		activity.getTabFlipper().setInAnimation(AnimationProvider.getInstance().getInAnimation());
		activity.getTabFlipper().setOutAnimation(AnimationProvider.getInstance().getOutAnimation());
		Common.currentIndex=position;
		if (position ==0) {
			if (((Integer) Common.counts.get(Common.currentIndex)).intValue() > 0) {
				activity.showPage(1);
			} else {
				// Changes the current web view only when it differs from the target.
				if (activity.getCurrentWebView() != activity.getWebViews().get(Common.currentIndex + 1)) {
					Log.d("**********", "*********" + Common.currentIndex);
					activity.setCurrentWebView((CustomWebView) activity.getWebViews().get(Common.currentIndex + 1));
				}
				activity.getTabFlipper().setDisplayedChild(Common.currentIndex + 1);
				activity.getTabFlipper().postInvalidate();
				activity.restoreUrlForTab();
			}
		}else{
			
			if (((Integer) Common.counts.get(Common.currentIndex)).intValue() > 0) {
				activity.showPage(1);
			}else{
				if (activity.getCurrentWebView() != activity.getWebViews().get(Common.currentIndex + 1)) {
					activity.setCurrentWebView((CustomWebView) activity.getWebViews().get(Common.currentIndex + 1));
					Log.d("**********", "*********" + Common.currentIndex);
				}
			
				activity.getTabFlipper().setDisplayedChild(Common.currentIndex + 1);
				activity.getTabFlipper().postInvalidate();
				activity.restoreUrlForTab();
			}
			
			
		}
	}
	
	/**
	 * Rebuilds items from scratch with one entry per window, and a null holder still gives an
	 * entry with a null drawable so indexes stay aligned; the label carries the 0-based k.
	 */
	public void loadWindowItems()
	  {
	    this.items = new ArrayList();
	    int k=0;
	    for(Object window:Common.windows){
	    	DrawableHolder entry=(DrawableHolder)window;
	    	if(entry==null){
	    		Log.d("++++++++++","第"+k+"窗");
	    	}
	    	items.add(new DrawableEntry(entry == null ? null : entry.getDrawable(), "第"+k+"窗"));
	    	k++;
	    }
	  }
	
	
	/**
	 * Closes tab position+1, then removes the matching entries from the shared lists, the adapter
	 * and the counters. Example: with 4 windows and position 1, size becomes 3, the loop copies
	 * titles 2→1 and 3→2, and key 3 is dropped.
	 */
	public void removeWindow(int position) {
		activity.closeTab(position+1);
		Common.windows.remove(position);
		Common.counts.remove(position);
		Log.d("ccccccccccc","size=="+Common.titles.size());
		// Every later window's title moves down one key, and the last key is dropped.
		for(int k=position;k<Common.windows.size();k++){
			Common.titles.put(k, (String)Common.titles.get(k+1));
		}
		Common.titles.remove(Common.windows.size());
		adapter.removeImage(position);
		adapter.notifyDataSetChanged();
		updateCount(Common.windows.size());
		activity.setTabCount(Common.windows.size());
		// If the removed window was the last one, currentIndex falls back to the new last index.
		if (Common.currentIndex >= Common.windows.size()) {
			Common.currentIndex = (-1 + Common.windows.size());
		}
	}

	
	/**
	 * Position 0 can never be removed this way. The animation's duration is forced to 1000 ms, and
	 * removal waits for its end listener.
	 */
	public void animateRemove(int position, View view) {
		if (position > 0) {
		removeAnimation.setDuration(1000L);
		view.startAnimation(removeAnimation);
		} else {
			Toast.makeText(activity, "不可删除", 10).show();
		}
	}
	
	/**
	 * If the adapter holds fewer images than there are windows, only the last window's drawable is
	 * appended; otherwise the thumbnail at currentIndex is rebuilt from its holder.
	 */
	public void refreshWindowList(){
		if (adapter.getCount() < Common.windows.size()) {
			DrawableHolder holder=(DrawableHolder)Common.windows.get(Common.windows.size()-1);
			Drawable drawable=holder.getDrawable();
			adapter.addImage(drawable);
			adapter.notifyDataSetChanged();
			coverFlow.setSelection(Common.currentIndex);
			updateCount(Common.windows.size());
		} else {
			DrawableHolder holder=(DrawableHolder)Common.windows.get(Common.currentIndex);
			Drawable drawable=holder.getDrawable();
			ImageView image=new ImageView(activity);
			image.setImageDrawable(drawable);
			if (!adapter.getImageView(Common.currentIndex).equals(image)) {
				adapter.replaceImage(image, Common.currentIndex);
				adapter.notifyDataSetChanged();
				coverFlow.setSelection(Common.currentIndex);
				}
			}
	}
	
	public void updateCount(int count)
	  {
		countButton.setLabelText(String.valueOf(count));
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// Must be requested before setContentView.
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(ApplicationUtils.getResId("layout", "browser_windowsdialog", activity.getPackageName()));
 		ImageButton addButton=(ImageButton)findViewById(ApplicationUtils.getResId("id", "browser_add", activity.getPackageName()));
  		countButton=(MyImageButton)findViewById(ApplicationUtils.getResId("id", "browser_count", activity.getPackageName()));
 		countButton.setIconResource(ApplicationUtils.getResId("drawable", "browser_windowspage", activity.getPackageName()));
 		countButton.setLabelTextSize(20.0F);
 		updateCount(Common.windows.size());
 		RelativeLayout.LayoutParams lpLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
 		// The label margin is set by the screen width in pixels: below 480 it is 14,16; exactly
 		// 480 gives 22,26; a width of 720 gives 30,36.
 		if(activity.getResources().getDisplayMetrics().widthPixels<480){
 			lpLayoutParams.setMargins(14,16,0,0);
 		}else if(activity.getResources().getDisplayMetrics().widthPixels==480){
 			lpLayoutParams.setMargins(22,26,0,0);
 		}else if(activity.getResources().getDisplayMetrics().widthPixels>480){
 			lpLayoutParams.setMargins(30,36,0,0);
 		}
 		removeAnimation=AnimationUtils.loadAnimation(activity, ApplicationUtils.getResId("anim", "browser_removeview", activity.getPackageName()));
 		removeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Queues the removal as a message, so it runs on a later pass of the loop and not
				// inside the animation callback.
				handler.sendEmptyMessageDelayed(0, 0);
			}
		});
 		countButton.setLabelLayoutParams(lpLayoutParams);
 		addButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Allows at most 9 windows. currentIndex becomes the old size, the index the new
				// window will take, and the tab count is size+1 because Common.windows is not
				// grown here.
				if(Common.windows.size()<9){
					 Common.currentIndex = Common.windows.size();
					 activity.dismissDialog();
					 activity.addTabAt(false, activity.getTabFlipper().getChildCount()-1);
					 activity.setTabCount(Common.windows.size()+1);
					 activity.showPage(2);
				}else{
					Toast.makeText(activity, "最多新建9个窗口", 10).show();
				}
			}
		});
 		countButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 activity.dismissDialog();
			}
		});
 		// Runs last so that removeAnimation and countButton already exist when listeners can fire.
 		initRecommendView();
	}

	// Removes the current window once the remove animation has finished.
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The index was set by the long-click listener before the animation started.
			removeWindow(Common.currentIndex);
		}
		
	};


}
