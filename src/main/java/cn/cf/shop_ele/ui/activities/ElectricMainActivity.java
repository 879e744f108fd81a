/*
 * Hosts a four-tab shell whose embedded activities are switched from radio buttons in the layout
 * instead of the tab indicators. onCreate sets the layout, sizes the logo, attaches this activity
 * as the listener of each radio button, then registers the tabs under fixed tags that
 * onCheckedChanged selects by button. Views, layouts and drawables are all resolved by name at
 * runtime against the package name held in context.
 */
package cn.cf.shop_ele.ui.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.cf.shop_ele.utils.ApplicationUtils;
import cn.cf.shop_ele.utils.Common;
import cn.cf.shop_ele.utils.StatsReporter;
import cn.cf.shop_ele.utils.UpdateNotifier;

public class ElectricMainActivity extends  TabActivity implements 
CompoundButton.OnCheckedChangeListener
{
	/**
	 * Null until setupTabs runs; onCheckedChanged relies on it being set.
	 */
	private TabHost tabHost;
	private int screenWidth;
	private TextView logoView;
	private Context context;
	
	
	/**
	 * 创建选项卡
	 */
	private TabSpec createTabSpec(String tag,String labelId,int drawableId,Intent intent) {
		
		// labelId is used as the literal indicator text, and the activity named by the intent is
		// launched inside the tab as its content.
		return tabHost.newTabSpec(tag).setIndicator(labelId,getResources().getDrawable(drawableId)).setContent(intent);
	}
	/**
	 * 按屏幕宽度缩放Logo的大小
	 */
	private void sizeLogo() {
		
		DisplayMetrics display = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(display);
		screenWidth=display.widthPixels;
		int id=ApplicationUtils.getResId("id", "electric_company_logo", context.getPackageName());
		logoView=(TextView)findViewById(id);
		// Sizes are scaled from a 480-pixel-wide baseline with integer math: a 720-pixel screen
		// gives 720*40/480 = 60 px high and 720*108/480 = 162 px wide.
		logoView.setHeight(screenWidth*40/480);
		logoView.setWidth(screenWidth*108/480);
	}
	
	
	/**
	 * 设置四个tab选项卡
	 */
	private void setupTabs() {
		
		// 初始化TabHost
		tabHost=this.getTabHost();
		
		// The fourth tab embeds MainActivity on Common.gameTabUrl with the istopBottVisiable extra
		// set to false.
		Intent mainActivityOtherIntent = new Intent(this, MainActivity.class);
		mainActivityOtherIntent.putExtra("istopBottVisiable", false);
		mainActivityOtherIntent.setData(Uri.parse(Common.gameTabUrl));
		
		Intent mainActivityOtherIntent2 = new Intent(this, MainActivity.class);
		mainActivityOtherIntent2.putExtra("istopBottVisiable", false);
		mainActivityOtherIntent2.setData(Uri.parse("http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q="));
		
		//设置tab选项卡以及activity
		tabHost.addTab(createTabSpec("frontPage", "首页", ApplicationUtils.getResId("drawable", "browser_btn_usercenter", context.getPackageName()), new Intent(this,ElectricFrontPageActivity.class)));
		tabHost.addTab(createTabSpec("recommends", "推荐", ApplicationUtils.getResId("drawable", "browser_btn_usercenter", context.getPackageName()), new Intent(this,Electric_ShopListActivity.class)));
		tabHost.addTab(createTabSpec("search", "搜索", ApplicationUtils.getResId("drawable", "browser_btn_usercenter", context.getPackageName()), new Intent(this,ElectricSearchActivity.class)));
		// These tags are the ones onCheckedChanged passes to setCurrentTabByTag, so the two places
		// must change together.
		tabHost.addTab(createTabSpec("usercenter", "手游", ApplicationUtils.getResId("drawable", "browser_btn_usercenter", context.getPackageName()),  mainActivityOtherIntent));
	}
	/**
	 * 动态绑定事件到RadioButton控件
	 */
	private void bindRadioButtons() {
		
		RadioButton button0=(RadioButton)findViewById(ApplicationUtils.getResId("id", "radio_button0", context.getPackageName()));
		// Each button shares this activity as its listener, and onCheckedChanged tells them apart
		// by id.
		button0.setOnCheckedChangeListener(this);
		
		RadioButton button1=(RadioButton)findViewById(ApplicationUtils.getResId("id", "radio_button1", context.getPackageName()));
		button1.setOnCheckedChangeListener(this);
		
		RadioButton button2=(RadioButton)findViewById(ApplicationUtils.getResId("id", "radio_button2", context.getPackageName()));
		button2.setOnCheckedChangeListener(this);
		
		RadioButton button3=(RadioButton)findViewById(ApplicationUtils.getResId("id", "radio_button3", context.getPackageName()));
		button3.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 *当用户点击Tab选项卡触发该方法
	 *@param buttonView
	 *@param isChecked
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the newly checked button switches tabs; an id
		// matching none of the four leaves the current tab as it is.
		if (isChecked) {
			
			if(buttonView.getId()==ApplicationUtils.getResId("id", "radio_button0", context.getPackageName()))
				tabHost.setCurrentTabByTag("frontPage");
			else if(buttonView.getId()==ApplicationUtils.getResId("id", "radio_button1", context.getPackageName()))
				tabHost.setCurrentTabByTag("recommends");
			else if(buttonView.getId()==ApplicationUtils.getResId("id", "radio_button2", context.getPackageName()))
				tabHost.setCurrentTabByTag("search");
			else if(buttonView.getId()==ApplicationUtils.getResId("id", "radio_button3", context.getPackageName()))
				tabHost.setCurrentTabByTag("usercenter");
	      }
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come first: every getResId call below, including the one for the layout, reads the
		// package name from context.
		context=this;
		setContentView(ApplicationUtils.getResId("layout", "electric_maintab_layout", context.getPackageName()));
		MainActivity.loadConfig(this);
		// sizeLogo and bindRadioButtons look up views, so they need the content view set above.
		sizeLogo();
		bindRadioButtons();
		setupTabs();
		
		StatsReporter.start(this, null, Common.gameId);
		// The activity itself is passed as the sole Context argument.
		new UpdateNotifier(this).execute(new Context[]{ElectricMainActivity.this});
	
	}
	

}
