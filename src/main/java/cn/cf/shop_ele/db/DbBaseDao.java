/*
 * Base for data-access classes: each instance builds its own helper on one fixed database file at
 * schema version 1.
 */
package cn.cf.shop_ele.db;

import android.content.Context;

public abstract class DbBaseDao {
    protected GameDbHelper dbHelper = null;

    protected DbBaseDao(final Context context) {
	dbHelper = new GameDbHelper(context, "17VEEBrowser_Electric.db", null, 1);
    }
}
