/*
 * Checks a server for newer versions of the package named by Common.updatePackageName and builds a
 * message that lists them. checkUpdate fetches a JSON array from Common.updateServer plus
 * Common.updateJson, then compares each entry's verCode with the local version code. That local
 * version depends on the installed flag, which only isInstalled sets. Before isInstalled is
 * called, or when the package is absent, the code is 1 and the name "v1.0". One shared instance
 * keeps the server array, the message and the flags between calls.
 */
package cn.cf.shop_ele.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.List;

import cn.cf.shop_ele.net.ReadException;
import cn.cf.shop_ele.net.ResponseReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VersionChecker {

	private static VersionChecker instance = null;
	private JSONArray serverVersions = null;
	private String updateMessage = "";
	/**
	 * Set at the first newer entry and never cleared by this class.
	 */
	private boolean hasUpdate = false;
	private boolean installed = false;

	/**
	 * Returns a reader only for a 200 answer, and that reader then carries the response. Any other
	 * status, or a thrown protocol or I/O error, gives null.
	 */
	public static ResponseReader fetchServerResponse(final String url) {
		final HttpClient client = new DefaultHttpClient();
		final HttpGet get = new HttpGet(url);
		ResponseReader rr = null;
		try {
			final HttpResponse responseGet = client.execute(get);
			System.out.println("status = "+responseGet.getStatusLine().getStatusCode());
			if(responseGet.getStatusLine().getStatusCode() == 200){
				rr = new ResponseReader(responseGet);
			} else {
				// No reader takes this answer, so its connection is released here.
				client.getConnectionManager().shutdown();
			}
		} catch (final ClientProtocolException e) {
		} catch (final IOException e) {
		}
		return rr;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public static VersionChecker getInstance(){
		if (instance == null){
			instance = new VersionChecker();
		}
		return instance;
	}
	private boolean loadServerVersion(final String url) {
		System.out.println("getServerVer");
		final ResponseReader rr = fetchServerResponse(url);
		// A null reader gives false, and serverVersions keeps whatever an earlier call stored.
		if(rr != null) {
			try {
				serverVersions = rr.readJsonArray();
				if (serverVersions != null) {
					return true;
				}
			} catch (final ReadException e) {
				return false;
			}
		} else {
			System.out.println("getServerVer response == null");
		}
		return false;
	}

	private boolean buildUpdateMessage(final Context context) {
		final int currentVerCode = getCurrentVersionCode(context);
		System.out.println("currentVerCode  = "+currentVerCode);
		// -1 comes from a package that isInstalled saw but the package manager can no longer find.
		if (currentVerCode < 0) {
			return false;
		}
		final StringBuffer stringBuffer = new StringBuffer();
		final int verCount = serverVersions.length();
		stringBuffer.append(context.getResources().getText(ApplicationUtils.getResId("string", "browser_current_version_name_header", context.getPackageName())));
		stringBuffer.append(this.getCurrentVersionName(context));
		stringBuffer.append("\n\n");
		try {
			// Every entry must be newer. The first entry whose verCode is at or below the current
			// code ends the build with false and leaves updateMessage unchanged. With current code
			// 3, codes [5, 4] give a message with two sections, while [5, 3] give false.
			for (int i = 0; i < verCount; i++) {
				final JSONObject jsonObject = serverVersions.getJSONObject(i);
				if(jsonObject != null)
				{
					final int newVerCode = jsonObject.getInt("verCode");
					System.out.println("newVerCode = "+newVerCode);
					if ( newVerCode > currentVerCode ) {
						if(!hasUpdate) {
							hasUpdate = true;
						}
						final String newVerName = jsonObject.getString("verName");
						final JSONArray updateDesc = jsonObject.getJSONArray("descriptionArray");
						final StringBuffer stringBuffer2 = new StringBuffer();
						if (updateDesc != null) {
							for (int j = 0; j < updateDesc.length(); j++) {
								// Numbers the notes from 1, so descriptions "Faster" and "Fixes"
								// become "1 Faster\n2 Fixes\n".
								stringBuffer2.append(j+1);
								stringBuffer2.append(" ");
								stringBuffer2.append(updateDesc.getJSONObject(j).getString("description"));
								stringBuffer2.append("\n");
							}
						}
						stringBuffer.append(context.getResources().getText(ApplicationUtils.getResId("string", "browser_new_version_name_header", context.getPackageName())));
						stringBuffer.append(newVerName);
						stringBuffer.append("\n");
						stringBuffer.append(stringBuffer2);
					} else {
						return false;
					}
				}
				else
				{

					return false;
				}
			}
		} catch (final JSONException e) {
			return false;
		}
		// Only a complete walk stores the text: the current-version header and name, a blank line,
		// then for each newer version its header, name and numbered notes.
		updateMessage = stringBuffer.toString();
		System.out.println(updateMessage);
		return true;
	}

	public int getCurrentVersionCode(final Context context) {
		int vc = -1;
		try {
			if (installed) {
				// A NameNotFoundException leaves -1, which buildUpdateMessage treats as no update.
				vc = context.getPackageManager().getPackageInfo(Common.updatePackageName, 0).versionCode;
			} else {
				vc = 1;
			}
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return vc;
	}

	public String getCurrentVersionName(final Context context) {
		String vn = "";
		try {
			if (installed) {
				vn = context.getPackageManager().getPackageInfo(Common.updatePackageName, 0).versionName;
			} else {
				vn = "v1.0";
			}
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return vn;
	}

	public boolean checkUpdate(final Context context) {
		// A failed fetch or read skips buildUpdateMessage, so updateMessage keeps its earlier
		// value.
		if(loadServerVersion(Common.updateServer + Common.updateJson)) {
			System.out.println(serverVersions.toString());
			if(buildUpdateMessage(context)) {
				return true;
			}
		}
		return false;
	}



	public boolean isInstalled(final Context context) {
		boolean rc = false;
		// Compares package names case-insensitively and records the result in installed. Call this
		// before checkUpdate so the installed version is the one compared.
		final List<PackageInfo> paks = context.getPackageManager().getInstalledPackages(0);
		for(int i=0; i<paks.size(); i++) {
			final PackageInfo pak = paks.get(i);
			if(pak.packageName.equalsIgnoreCase(Common.updatePackageName)) {
				installed = true;
				rc = true;
				break;
			}
		}
		if(!rc) {
			installed = false;
		}
		return rc;
	}
}
