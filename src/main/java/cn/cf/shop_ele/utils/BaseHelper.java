/*
 * Runs chmod on a path through Runtime.exec; it does not wait for the process or check its exit,
 * and only prints a failure to start.
 */
package cn.cf.shop_ele.utils;

import java.io.IOException;

public class BaseHelper {

	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
