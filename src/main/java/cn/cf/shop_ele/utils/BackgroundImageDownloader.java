package cn.cf.shop_ele.utils;

import android.content.Context;
import android.os.AsyncTask;

import cn.cf.shop_ele.net.util.NetUtils;
import cn.cf.shop_ele.download.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * Saves a background image into the link-icons directory. The result is true if the file already
 * existed or was written.
 */
public class BackgroundImageDownloader extends AsyncTask<String, String, Boolean> {
		private Context context;

		/**
		 * The names whose download is queued or running for the list that started this task. A list
		 * starts a task only when add returns true, so a row bound again meanwhile asks for no second
		 * copy; the name is dropped when the task ends. Each list keeps its own set, so another
		 * list's task for the same name runs after this one, finds the saved file and refreshes it.
		 */
		private final Set<String> pending;

		public BackgroundImageDownloader(final Context context, final Set<String> pending) {
			this.context = context;
			this.pending = pending;
		}

		@Override
		protected Boolean doInBackground(final String... url) {
			// Only the first argument is used.
			try {
				return downloadBackgroundImage(url[0]);
			} finally {
				pending.remove(url[0]);
			}
		}

		protected Boolean downloadBackgroundImage(final String faviconName) {
			final File favicon = new File(Constants.linkIconsDir + File.separator + "browser_bg" + "_" + faviconName + ".png");
			// An existing file means no download at all.
			if(favicon.exists()) {
				return true;
			}
			HttpURLConnection conn = null;
			FileOutputStream linkIcon = null;
			try {
				final URL faviconUrl = new URL("http://images.example:8080/broswer/images/"+File.separator+"browser_bg" + "_" + faviconName + ".png");
				System.out.println(faviconUrl);
				conn = NetUtils.openConnection(faviconUrl, context,5000);
				conn.connect();
				final InputStream is = conn.getInputStream();


				// Checked after the connection is already open, so the request is made even
				// without a card.
				if(!Utils.checkSdcardAvailable()) {
					return false;
				}

				final File linkIconsDir = new File(Constants.linkIconsDir);
				if(!linkIconsDir.exists()) {
					System.out.println("dddddddddddddddd");
					linkIconsDir.mkdirs();
				}


				System.out.println(favicon.getAbsolutePath());
				// The file must exist before chmod can change its permissions.
				favicon.createNewFile();
				
				BaseHelper.chmod("644", Constants.linkIconsDir + File.separator + "browser_bg"+ "_" + faviconName + ".png");

				linkIcon = new FileOutputStream(favicon);

				final byte[] buf = new byte[512];
				int read;
				// Copies in 512-byte chunks until read returns -1 at the end of the stream.
				while ((read = is.read(buf)) > 0) {
					linkIcon.write(buf, 0, read);
				}

				linkIcon.close();
				is.close();
				// A transfer cut short of its announced length fails like any other.
				if (favicon.length() < conn.getContentLength()) {
					throw new IOException("icon cut short at " + favicon.length() + " bytes");
				}

				return true;

			} catch (final IOException e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
				// An empty or partial file would pass for a saved icon on the next call.
				favicon.delete();
			} finally {
				try {
					if (linkIcon != null) {
						linkIcon.close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

			return false;
		}
	}
