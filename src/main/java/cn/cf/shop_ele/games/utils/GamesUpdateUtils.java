/*
 * Reads and writes app-private text files and drains streams into UTF-8 strings, turning I/O
 * failures into printed stack traces.
 */
package cn.cf.shop_ele.games.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GamesUpdateUtils {

	public static String readFile(Context context, String file) {
		String res = null;
		FileInputStream fin = null;
		try {
			fin = context.openFileInput(file);
			if (fin != null) {
				// The buffer is sized from available() and filled by one read call, then decoded
				// as UTF-8. A missing file or read error returns an empty string.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = new String(buffer, "utf-8");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			res = "";
		} catch (IOException e) {
			e.printStackTrace();
			res = "";
		} finally {
			if (null != fin)
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
		return res;

	}

	public static String readStream(InputStream inStream) {
		String result = "";
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int i = -1;
			// Copies one byte at a time until end of stream; on an IOException the result stays
			// empty. The stream is not closed here.
			while ((i = inStream.read()) != -1) {
				outStream.write(i);
			}
			result += outStream.toString("utf-8");
		} catch (IOException e) {

		}
		return result;
	}

	public static void writetoFile(Context context, String data, String file) {
		FileOutputStream fout = null;
		try {
			// MODE_PRIVATE replaces any existing content; the string is encoded with the platform
			// default charset.
			fout = context.openFileOutput(file, Context.MODE_PRIVATE);
			fout.write(data.getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
