/*
 * Shows a search box whose text is URL-encoded into a fixed shopping search URL and opened in
 * MainActivity through searchFor. A search runs on a tap of the search icon or on an Enter key
 * press.
 */
package cn.cf.shop_ele.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import cn.cf.shop_ele.ui.activities.base.BaseActivity;
import cn.cf.shop_ele.utils.ApplicationUtils;

public class ElectricSearchActivity  extends BaseActivity {
	
    AutoCompleteTextView searchBox;
	private Context context;
	private ImageView searchIcon;
	
	/**
	 * Starts MainActivity in a new task with the given string as its data URI; context must
	 * already have been set by onCreate.
	 */
	public void searchFor(String searchString)
	{
		Intent intent = new Intent(context,MainActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setData(Uri.parse(searchString));
        context.startActivity(intent);	
	}

	/**
	 * 生命周期初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(ApplicationUtils.getResId("layout", "electric_searchlayout", context.getPackageName()));
		searchBox = (AutoCompleteTextView) findViewById(ApplicationUtils.getResId("id", "browser_UrlText", context.getPackageName()));
		searchIcon = (ImageView)findViewById((ApplicationUtils.getResId("id", "search_icon", context.getPackageName())));
    	searchIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uri.encode escapes the raw text, so "tv stand" becomes q=tv%20stand; an empty
				// box still searches with an empty q.
				String searchString = "http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=" + Uri.encode(searchBox.getText().toString());
				searchFor(searchString);
			}
    	});
    	searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eventConsumed = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// One press searches once: on the key-down; the key-up is consumed too.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						String searchString = "http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=" + Uri.encode(searchBox.getText().toString());
						searchFor(searchString);
					}
					// Enter is consumed on both down and up, so the box never handles it itself;
					// other keys return false and type normally.
					eventConsumed = true;
				}
				return eventConsumed;
			}
		});
		
	}
}
