/*
 * Returns the non-null configurl values of the gamelist table as strings, either in table order or
 * with the latest lastplaytime first. open must be called before any query, because db stays null
 * until then; close closes the helper the queries read through.
 */
package cn.cf.shop_ele.image;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cf.shop_ele.db.DbBaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gamelist table: the configured URLs of the games.
 */
public class GameListLoader extends DbBaseDao {

	private SQLiteDatabase db;

	public GameListLoader(Context context) {
		super(context);
	}

	public void open() {
		db = dbHelper.getReadableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public List queryGames() {
		return query(null);
	}

	/**
	 * The same URLs, the most recently played first.
	 */
	public List queryRecentGames() {
		return query("lastplaytime DESC");
	}

	/**
	 * A null orderBy leaves the order to SQLite; each row adds its single selected column.
	 */
	private List query(String orderBy) {
		List games = new ArrayList();
		Cursor cursor = db.query("gamelist", new String[] { "configurl" },
				"configurl IS NOT NULL", null, null, null, orderBy);
		while (cursor.moveToNext()) {
			games.add(cursor.getString(0));
		}
		cursor.close();
		return games;
	}
}
