/*
 * Opens an existing file in whatever app handles the MIME type guessed from its extension. When no
 * app accepts it and the whole file name is digits, it tries again as an Android package install.
 * Otherwise it shows a short failure toast. Nothing happens when the path does not exist.
 */
package cn.cf.shop_ele.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileOpener {

	private static String packagePrefix = "package:";

	public static void openFile(final String route, final Context act,
			final double size) {
		System.err.println("jjjjjjjjjjjjjjjjjjjjjjjj");
		final File file = new File(route);
		if (file.exists()) {
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			// Takes the text after the last dot, so "Report.PDF" gives "PDF", which is looked up
			// as "pdf". A name with no dot gives the whole name, since lastIndexOf returns -1 and
			// -1 + 1 is 0.
			final String endName = file.getName().substring(
					file.getName().lastIndexOf(".") + 1);
			// Null when the map knows no type for the extension.
			String type = mime.getMimeTypeFromExtension(endName.toLowerCase());

			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), type);
			try {
				act.startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				// A name like "1024" qualifies and "a.apk" does not, because the match covers the
				// whole name, extension included.
				if (FileOpener.isDigits(file.getName())) {
					try {
						if (!file.exists()) {
							throw new Exception("Nothing found ...");
						}

						final Intent intent1 = new Intent();
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.setAction(Intent.ACTION_VIEW);
						final Uri uri = Uri.fromFile(file);
						intent1.setDataAndType(uri,
								"application/vnd.android.package-archive");
						act.startActivity(intent1);


					} catch (final Exception e1) {
						e1.printStackTrace();
						Toast.makeText(
								act,
								ApplicationUtils.getResId("string", "browser_file_open_fail", act.getPackageName()),
								Toast.LENGTH_SHORT).show();

					}
				} else {
					// Passes the string resource id, so Toast loads the text itself.
					Toast.makeText(
							act,
							ApplicationUtils.getResId("string", "browser_file_open_fail", act.getPackageName()),
							Toast.LENGTH_SHORT).show();
					System.err.println("browser_file_open_fail");
				}
			}
		}
	}



	public static boolean isDigits(final String text) {
		// "[0-9]*" also matches an empty string, so isDigits("") is true.
		final Pattern pattern = Pattern.compile("[0-9]*");
		final Matcher isNum = pattern.matcher(text);

		if (isNum.matches()) {
			return true;
		}
		return false;
	}

}
