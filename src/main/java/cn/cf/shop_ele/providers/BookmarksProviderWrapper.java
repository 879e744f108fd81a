/*
 * Static helpers send every query, insert and update to one of two stores, chosen by the
 * process-wide source field (INTERNAL by default), and they swallow their exceptions. saveBookmark
 * and updateHistory both look a row up by URL first, so a URL already stored is updated rather
 * than added again, and one row can be both a bookmark and a history entry. A failed query returns
 * an empty MatrixCursor, so callers always get a cursor to close.
 */
package cn.cf.shop_ele.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.cf.shop_ele.utils.Common;

/**
 * Bookmarks and history, kept in the app's own table (INTERNAL) or in the device browser's
 * bookmarks provider (STOCK). Both hold the same columns.
 */
public class BookmarksProviderWrapper {

	public enum BookmarksSource {
		STOCK, INTERNAL
	}

	private static final Uri STOCK_URI = Uri.parse("content://browser/bookmarks");

	/**
	 * The same projection serves both stores and the empty fallback cursor.
	 */
	private static final String[] COLUMNS = { "_id", "title", "url", "visits",
			"date", "created", "bookmark", "favicon" };

	/**
	 * Shared by all callers; setBookmarksSource changes where every later call reads and writes.
	 */
	private static BookmarksSource source = BookmarksSource.INTERNAL;

	public static void setBookmarksSource(BookmarksSource newSource) {
		source = newSource;
	}

	public static Cursor getBookmarks(Context context) {
		// Only rows with bookmark = 1, the newest created first.
		return query(context, "bookmark = 1", "created DESC");
	}

	public static Cursor getHistory(Context context) {
		// Every row visited at least once, so a bookmark that has been visited shows in both
		// lists.
		return query(context, "visits > 0", "date DESC");
	}

	/**
	 * Saves a bookmark: a new one for id -1, else the one with that id. A URL already stored (a
	 * visited page) becomes a bookmark.
	 */
	public static void saveBookmark(Context context, long id, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", 1);
		// -1 means new, yet an existing row with the same URL is reused: a visited page with
		// visits 3 just gains bookmark = 1 and keeps its visits.
		if (id == -1) {
			id = findByUrl(context, url);
		}
		if (id != -1) {
			update(context, values, id);
		} else {
			// Only new rows get created and visits 0, which keeps a fresh bookmark out of the
			// history list.
			values.put("created", System.currentTimeMillis());
			values.put("visits", 0);
			insert(context, values);
		}
	}

	/**
	 * Records a visit: a new row, or visits + 1 and a new date for a known URL.
	 */
	public static void updateHistory(Context context, String title, String url) {
		long now = System.currentTimeMillis();
		long id = findByUrl(context, url);
		if (id != -1) {
			// These defaults apply if the row is gone by the second query.
			int visits = 0;
			int bookmark = 0;
			Cursor cursor = query(context, "_id = ?", null, String.valueOf(id));
			if (cursor.moveToFirst()) {
				visits = cursor.getInt(cursor.getColumnIndex("visits"));
				bookmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
			}
			cursor.close();
			ContentValues values = new ContentValues();
			// A bookmark keeps its own title; only a history row takes the page's.
			if (bookmark == 0) {
				values.put("title", title);
			}
			// e.g. visits 2 becomes 3, and date moves to now, which puts the row first in the
			// history list.
			values.put("visits", visits + 1);
			values.put("date", now);
			update(context, values, id);
		} else {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("visits", 1);
			values.put("date", now);
			values.put("created", now);
			// created and date are both now for a first visit; bookmark 0 keeps the row out of the
			// bookmarks list.
			values.put("bookmark", 0);
			insert(context, values);
		}
	}

	private static long findByUrl(Context context, String url) {
		long id = -1;
		Cursor cursor = query(context, "url = ?", null, url);
		if (cursor.moveToFirst()) {
			// Takes the first match only; -1 when there is none.
			id = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return id;
	}

	/**
	 * args is an empty array when a caller passes none, as getBookmarks and getHistory do with
	 * their selections that have no ?.
	 */
	private static Cursor query(Context context, String where, String order, String... args) {
		Cursor cursor = null;
		try {
			if (source == BookmarksSource.INTERNAL) {
				cursor = db(context).getReadableDatabase().query(
						Common.BOOKMARKS_TABLE, COLUMNS, where, args, null, null, order);
			} else {
				cursor = context.getContentResolver().query(STOCK_URI, COLUMNS,
						where, args, order);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Where the stock provider is absent, the lists are empty.
		return cursor != null ? cursor : new MatrixCursor(COLUMNS);
	}

	private static void insert(Context context, ContentValues values) {
		try {
			if (source == BookmarksSource.INTERNAL) {
				db(context).getWritableDatabase().insert(
						Common.BOOKMARKS_TABLE, null, values);
			} else {
				context.getContentResolver().insert(STOCK_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void update(Context context, ContentValues values, long id) {
		String[] args = { String.valueOf(id) };
		try {
			if (source == BookmarksSource.INTERNAL) {
				db(context).getWritableDatabase().update(
						Common.BOOKMARKS_TABLE, values, "_id = ?", args);
			} else {
				ContentResolver resolver = context.getContentResolver();
				resolver.update(STOCK_URI, values, "_id = ?", args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static DbHelper helper;
	private static Context helperContext;

	/**
	 * One open helper for the application.
	 */
	private static synchronized DbHelper db(Context context) {
		// Rebuilt when called with a different application context, compared by identity.
		if (helper == null || helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new DbHelper(helperContext);
		}
		return helper;
	}

	/**
	 * The app's own bookmarks database.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// The app's bookmarks are kept in bookmarks.db, which is created on first open.
			super(context, "bookmarks.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The columns match COLUMNS, so INTERNAL rows have the same shape as STOCK ones.
			db.execSQL("CREATE TABLE " + Common.BOOKMARKS_TABLE + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
					+ "visits INTEGER, date LONG, created LONG, bookmark INTEGER, favicon BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
