/*
 * Creates and upgrades the SQLite schema behind the base DAO. It makes two tables: gamelist, whose
 * _id is supplied by the caller, and download, whose _id is generated. Creation runs two CREATE
 * TABLE IF NOT EXISTS statements. An upgrade drops only download and reruns creation, so gamelist
 * rows survive a version change while every download row is lost.
 */
package cn.cf.shop_ele.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDbHelper extends SQLiteOpenHelper {

	private static final String logTag = GameDbHelper.class.getSimpleName();
	private boolean enabled = true;

	public GameDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(final SQLiteDatabase sqliteDb) {
		try {
			sqliteDb.execSQL(" CREATE TABLE IF NOT EXISTS gamelist ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "gategoryid INTEGER, "
					+ "operationtype INTEGER,"
					+ "name VARCHAR(200),"
					+ "resolution1 VARCHAR,"
					+ "resolution2 VARCHAR,"
					+ "introduction VARCHAR, "
					+ "details VARCHAR, "
					+ "howtoplay VARCHAR, "
					+ "configurl VARCHAR, "
					+ "packagename VARCHAR, "
					+ "activityname VARCHAR, "
					+ "lastplaytime LONG ," + "tplconurl VARCHAR "
					+ ",downloadurl VARHCAR " + ",price INTEGER "
					+ ")");

			// AUTOINCREMENT makes SQLite hand out ever-increasing ids, so an id from a deleted
			// download row is not given to a new one.
			sqliteDb.execSQL(" CREATE TABLE IF NOT EXISTS download ("
					+ " _id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "gameposition INTEGER , " + "gameid INTEGER , "
					+ "easyGameId INTEGER , "
					+ "name VARCHAR , " + "url VARCHAR ,"
					+ "downloadpath VARCHAR ," + "size INTEGER ,"
					+ "downloadstatus INTEGER ,"
					+ "downloadedsize INTEGER ," + "downloadtime INTEGER )");

		} catch (final Exception e) {
			// Printed, then thrown on, so the open fails and the database is not marked created.
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqliteDb, final int oldVersion, final int newVersion) {
		// Only the download table is rebuilt on upgrade
		sqliteDb.execSQL("DROP TABLE download");

		// Both statements use IF NOT EXISTS, so rerunning creation here rebuilds only the dropped
		// download table and leaves gamelist as it was.
		onCreate(sqliteDb);
	}

}
