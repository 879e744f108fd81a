package cn.cf.shop_ele.ui.activities.base;

import android.app.Activity;

/**
 * The Activity that the app's screens extend.
 */
public class BaseActivity extends Activity {
}
