/*
 * Data access for a table named download, where each row records one game download: its ids, name,
 * url, size, status, progress, time and local path. Every public method opens its own database
 * through the inherited dbHelper, runs one statement, and closes both the helper and the database
 * before returning, so no connection stays open between calls. All methods are synchronized on the
 * instance, and query results become GameObject values through init. Failures are logged and
 * reported as 0 or null rather than thrown.
 */
package cn.cf.shop_ele.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.cf.shop_ele.db.DbBaseDao;

import java.util.ArrayList;

public class GameDB extends DbBaseDao {

	public static final String TAG = GameDB.class.getSimpleName();

	private Context context;

	public GameDB(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Maps the current cursor row to a GameObject by column name; returns null for a null cursor
	 * or when any read throws, such as when the cursor is not on a row or a column is absent.
	 */
	private synchronized GameObject init(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		GameObject game = null;
		try {
			game = new GameObject();
			game.setGameposition(cursor.getInt(cursor.getColumnIndex("gameposition")));
			game.setId(cursor.getInt(cursor.getColumnIndex("gameid")));
			game.setEasyGameId(cursor.getInt(cursor.getColumnIndex("easyGameId")));
			game.setName(cursor.getString(cursor.getColumnIndex("name")));
			game.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			game.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			game.setDownloadstatus(cursor.getInt(cursor.getColumnIndex("downloadstatus")));
			game.setDownloadedsize(cursor.getInt(cursor.getColumnIndex("downloadedsize")));
			game.setDownloadtime(cursor.getInt(cursor.getColumnIndex("downloadtime")));
			game.setDownloadpath(cursor.getString(cursor.getColumnIndex("downloadpath")));
			return game;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deletes rows whose gameid equals the argument and returns how many were removed, or 0 if
	 * opening or deleting threw.
	 */
	public synchronized int deleteById(int gameId) {
		SQLiteDatabase db = null;
		StringBuffer bf = new StringBuffer();
		bf.append("gameid").append(" = ").append(gameId);
		try {
			db = dbHelper.getWritableDatabase();
			return db.delete("download", bf.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
			return 0;
		} finally {

			dbHelper.close();
			if (null != db) {
				db.close();
			}
		}

	}

	/**
	 * Removes every row whose gameid is greater than -10000 through the same delete path as
	 * deleteById; rows at or below -10000 remain.
	 */
	public synchronized int deleteDownLoadDB() {
		SQLiteDatabase db = null;
		StringBuffer bf = new StringBuffer();
		bf.append("gameid").append(" > ").append(-10000);
		try {
			db = dbHelper.getWritableDatabase();
			return db.delete("download", bf.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
			return 0;
		} finally {

			dbHelper.close();
			if (null != db) {
				db.close();
			}
		}

	}

	/**
	 * Returns rows with downloadstatus 1, highest _id first. The result is null only when opening
	 * or querying threw; no matches give an empty list, and rows init cannot read appear as null
	 * entries.
	 */
	public synchronized ArrayList getAllDownloaded() { // 已下载
		ArrayList gameList = null;
		StringBuffer gamesql = new StringBuffer();
		gamesql.append("select * from download ");

		gamesql.append(" where downloadstatus=1");
		gamesql.append(" order by _id DESC ");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(gamesql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");

		}

		if (cursor != null) {
			gameList = new ArrayList();
			while (cursor.moveToNext()) {
				gameList.add(init(cursor));
			}

			cursor.close();

			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameList;
		} else {

			dbHelper.close();
			if (null != db) {
				db.close();
			}

			return gameList;
		}

	}

	/**
	 * Same as getAllDownloaded but for downloadstatus 6 or 3, ordered by _id descending, with null
	 * on failure and an empty list when none match.
	 */
	public synchronized ArrayList getDownloading() {
		ArrayList gameList = null;
		StringBuffer gamesql = new StringBuffer();
		gamesql.append("select * from download ");

		gamesql.append(" where downloadstatus=6 OR downloadstatus=3");
		gamesql.append(" order by _id DESC ");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(gamesql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "deleteById throws exception ");
		}
		if (cursor != null) {
			gameList = new ArrayList();
			while (cursor.moveToNext()) {
				gameList.add(init(cursor));
			}
			cursor.close();
			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameList;
		} else {
			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameList;
		}
	}

	/**
	 * 先删除同 id 的记录，再插入此记录
	 * */
	public synchronized void insert(GameObject game) {
		SQLiteDatabase db = null;
		// A null game only logs and writes nothing.
		if (game == null) {
			Log.d(TAG, "insert throws exception:entity is game!  ");
		} else {
			// Removing any existing row for this gameid first keeps at most one row per game
			// written through this method; deleteById closes the helper, so a fresh writable
			// database is opened below.
			deleteById(game.getId());
			ContentValues values = new ContentValues();
			values.put("gameposition", game.getGameposition());
			values.put("gameid", game.getId());
			values.put("easyGameId", game.getEasyGameId());
			values.put("name", game.getName());
			values.put("url", game.getUrl());
			values.put("size", game.getSize());
			values.put("downloadstatus", game.getDownloadstatus());
			values.put("downloadedsize", game.getDownloadedsize());
			values.put("downloadtime", game.getDownloadtime());
			values.put("downloadpath", game.getDownloadpath());
			try {
				db = dbHelper.getWritableDatabase();
				db.insert("download", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "insert throws exception ");
			} finally {
				dbHelper.close();
				if (null != db) {
					db.close();
				}
			}
		}
	}

	/**
	 * Builds a GameObject from the first row whose gameId matches. If none matches, moveToFirst
	 * leaves the cursor off any row, the reads in init throw and are caught, and null is returned.
	 */
	public synchronized GameObject queryById(int gameId) {
		GameObject gameObject = null;
		StringBuffer bf = new StringBuffer();
		bf.append("select * from download ");
		bf.append("where gameId = ").append(gameId);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(bf.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}
		if (cursor != null) {
			cursor.moveToFirst();
			gameObject = init(cursor);

			cursor.close();
			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameObject;
		} else {
			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameObject;
		}
	}

	/**
	 * Returns rows with downloadstatus 6 or 3 in table order, skipping rows init cannot read.
	 * Unlike getDownloading, it returns null both on failure and when nothing matches, so callers
	 * get null rather than an empty list.
	 */
	public synchronized ArrayList queryUnfinish() {
		ArrayList gameList = null;
		StringBuffer gamesql = new StringBuffer();
		gamesql.append("select * from download ");

		gamesql.append("where downloadstatus in ( ").append(6);
		gamesql.append(" , ").append(3).append(" )");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(gamesql.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "queryById throws exception ");
		}

		if (cursor != null && cursor.getCount() >= 1) {
			gameList = new ArrayList();
			while (cursor.moveToNext()) {
				GameObject game = init(cursor);
				if (game != null) {
					gameList.add(game);
				}
			}
			cursor.close();
			dbHelper.close();
			if (null != db) {
				db.close();
			}
			return gameList;
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		if (null != db) {
			db.close();
		}
		return gameList;
	}

	/**
	 * Overwrites size, status, downloaded amount and path for the given gameid and returns the
	 * number of rows changed: 0 when no row has that id or when the update threw.
	 */
	public synchronized int updateGameSizeById(int id, long size, int status,
			long current, String localPath) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		values.put("size", size);
		values.put("downloadstatus", status);
		values.put("downloadedsize", current);
		values.put("downloadpath", localPath);

		String where = "gameid=" + id;
		try {
			db = dbHelper.getWritableDatabase();
			return db.update("download", values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
			return 0;
		} finally {

			dbHelper.close();
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Changes only downloadstatus for the given gameid, leaving progress and path as they are;
	 * returns rows changed, or 0 on no match or failure.
	 */
	public synchronized int updateGameStateById(int id, int status) {
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		values.put("downloadstatus", status);
		String where = "gameid=" + id;
		try {
			db = dbHelper.getWritableDatabase();
			return db.update("download", values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateGameSizeById throws exception ");
			return 0;
		} finally {

			dbHelper.close();
			if (null != db) {
				db.close();
			}
		}
	}

}
