/*
 * Collects device and app details into static fields, then hands them to a SendStatsThread that
 * posts them as URL-encoded forms. A random uuid is made once and kept in the "systemsetting"
 * preferences, so later runs report under the same id. The same file holds the install-reported
 * flag. prefs is loaded in start, so isInstallReported and markInstallReported need start to have
 * run first. sent holds the last outcome the thread wrote.
 */
package cn.cf.shop_ele.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class StatsReporter {
	private static SharedPreferences prefs;
	static String model;
	static String clientVersion;
	static String uuid;
	static String vendor;
	static String comments;
	/**
	 * When true, each response code and each install-count send is logged.
	 */
	static boolean debugEnabled=true;
	final static String TAG = StatsReporter.class.getSimpleName();
	static boolean sent = false;
	static boolean hasComments = false;

	private static String getVersionName(final Context context) {
		// Stays empty when the package manager cannot find the package.
		String packagename = "";
		try {
			packagename = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return packagename;
	}

	public static void start(final Context context, final String comm, final String gameId) {
		
		// Blank text such as "   " counts as no comment. The earlier comments value then remains
		// but is not sent, because hasComments is false.
		if(comm != null && !"".equals(comm.trim())){
			hasComments = true;
			comments = comm;
		}else{
			hasComments = false;
		}
		
		// Loaded on the first call and kept for the process, so later calls do not use their own
		// Context for it.
		if (prefs == null){
			prefs = context.getSharedPreferences(
					"systemsetting", Context.MODE_PRIVATE);
		}
		model = Build.MODEL;
		clientVersion = StatsReporter.getVersionName(context.getApplicationContext());
		StatsReporter.uuid = prefs.getString("uuid", null);
		if (StatsReporter.uuid == null) {
			StatsReporter.uuid = UUID.randomUUID().toString();
			StatsReporter.saveUuid(StatsReporter.uuid);
		}
		vendor = Build.MANUFACTURER;
		new SendStatsThread(gameId).start();
	}
	
	private static void saveUuid(final String uuid) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}



	static boolean postData(final String url, final ArrayList<BasicNameValuePair> entries) {
		boolean isSuccess = false;
		final HttpClient client = new DefaultHttpClient();
		try {
			final UrlEncodedFormEntity data = new UrlEncodedFormEntity(entries, "UTF-8");
			final HttpPost post = new HttpPost(url);
			post.setEntity(data);

			final HttpResponse response = client.execute(post);
			if (StatsReporter.debugEnabled)Log.i(StatsReporter.TAG, "response Code:" + response.getStatusLine().getStatusCode());
			// Only exactly 200 counts as sent. Any other code, such as 404, gives false, as does a
			// thrown encoding, protocol or I/O error.
			if(response.getStatusLine().getStatusCode() == 200){
				isSuccess = true;
			}
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the post's connection, whatever its answer.
			client.getConnectionManager().shutdown();
		}
		return isSuccess;
	}



	static boolean isInstallReported() {
		// Stored under "isFirstRun": true once an install count was accepted, and false while it
		// was never written.
		return prefs.getBoolean("isFirstRun", false);
	}

	static void markInstallReported() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isFirstRun", true);
		editor.commit();
	}
}
