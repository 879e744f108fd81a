/*
 * Shared in-memory store. It caches the full game list and the recent-games list read through
 * GameListLoader, keeps the DownloadTask items list, and holds the SharedPreferences and web-view
 * list that callers set. Each load opens a loader, queries and closes it, but only while its cache
 * is null. The clear methods set a cache back to null, so the next load reads the database again.
 * Only removeItem and removeInvalidItems are synchronized.
 */
package cn.cf.shop_ele.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.cf.shop_ele.image.GameListLoader;
import cn.cf.shop_ele.image.model.DownloadTask;

public final class GameListManager {
    private List gamesCache;
    private SharedPreferences prefs;
    private List recentGames;
    private List webViews;
    /**
     * Holds DownloadTask objects; removeInvalidItems casts each element to that type.
     */
    private List items;

    GameListManager() {
	gamesCache = null;
	recentGames = null;
	items = new ArrayList();
    }

    public static GameListManager getInstance() {
	return GameListHolder.instance;
    }

    public List loadGames(Context context) {
	// If queryGames returns null, the cache stays empty and the next call queries again.
	if (gamesCache == null) {
	    GameListLoader gameListLoader = new GameListLoader(context);
	    gameListLoader.open();
	    gamesCache = gameListLoader.queryGames();
	    gameListLoader.close();
	}
	return gamesCache;
    }

    /**
     * Removes by index, not by object; an out-of-range index throws.
     */
    public synchronized void removeItem(int index) {
	Log.d("------------", "--------------");
	items.remove(index);
    }

    public void setPrefs(SharedPreferences prefs) {
	this.prefs = prefs;
    }

    public void setWebViews(List webViews) {
	this.webViews = webViews;
    }

    public List getWebViews() {
	return webViews;
    }

    public List loadRecentGames(Context context) {
	if (recentGames == null) {
	    GameListLoader gameListLoader = new GameListLoader(context);
	    gameListLoader.open();
	    recentGames = gameListLoader.queryRecentGames();
	    gameListLoader.close();
	}
	return recentGames;
    }

    public SharedPreferences getPrefs() {
	return prefs;
    }

    /**
     * Returns the live list, so removals here are seen by anyone holding it.
     */
    public List getItems() {
	return items;
    }

    public synchronized void removeInvalidItems() {
	List validItems = new ArrayList();
	Iterator i = items.iterator();
	while (i.hasNext()) {
	    DownloadTask task = (DownloadTask) i.next();
	    if (!task.isInvalid()) {
		validItems.add(task);
	    }
	}
	// Filtered in place, so a list fetched earlier by getItems() keeps the valid tasks.
	items.clear();
	items.addAll(validItems);
    }

    public void clearGamesCache() {
	gamesCache = null;
    }

    public void clearRecentGames() {
	recentGames = null;
    }
}
