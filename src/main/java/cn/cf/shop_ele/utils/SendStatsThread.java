/*
 * Posts one usage report on its own thread, reading the device fields that StatsReporter.start has
 * just filled in. A report with comments goes only to the comments endpoint. Otherwise a start
 * count is sent, and until an install is marked reported an install count is posted first.
 * StatsReporter.sent ends up holding the result of the last post, or false if anything throws.
 */
package cn.cf.shop_ele.utils;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SendStatsThread extends Thread {
	
	private final String gameId;
	
	SendStatsThread(final String gameId) {
		this.gameId = gameId;
	}

	@Override
	public void run() {

		final ArrayList<BasicNameValuePair> entries = new ArrayList<BasicNameValuePair>(1);
		entries.add(new BasicNameValuePair("uuid", StatsReporter.uuid));
		entries.add(new BasicNameValuePair("gameid", this.gameId));
		entries.add(new BasicNameValuePair("clientversion", StatsReporter.clientVersion));
		entries.add(new BasicNameValuePair("mobilemodel", StatsReporter.model));
		entries.add(new BasicNameValuePair("vendor", StatsReporter.vendor));
		// The comments entry is added only when there is text, so plain start reports leave it
		// out.
		if (StatsReporter.hasComments)entries.add(new BasicNameValuePair("comments", StatsReporter.comments));
		try {
			if(StatsReporter.hasComments){
				StatsReporter.sent = StatsReporter.postData("http://stats.example/userstatnew/comments.php", entries);
			}else{
				// Reads the preferences that StatsReporter.start cached before starting this
				// thread.
				if (StatsReporter.isInstallReported()){
					Log.i(StatsReporter.TAG, "start count send");
					StatsReporter.sent = StatsReporter.postData("http://stats.example/userstatnew/startcount.php", entries);
				}else{
					final boolean installSent = StatsReporter.postData("http://stats.example/userstatnew/installcount.php", entries);
					// Only the install-count result decides whether the install is marked as
					// reported; a failed one is posted again on the next start.
					StatsReporter.sent = StatsReporter.postData("http://stats.example/userstatnew/startcount.php", entries);
					if (installSent) StatsReporter.markInstallReported();
					if (StatsReporter.debugEnabled)Log.i(StatsReporter.TAG, "install count send");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			StatsReporter.sent = false;
		}

		}
}
