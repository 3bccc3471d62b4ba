package com.selvibex.it.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.selvibex.it.view.custom.CustomPopWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the screens: the database's place, HTTP GET and the share popup.
 */
public class Common {
	private static final String DB_NAME = "intelligentrobot.db";

	/** The app's databases folder, ending in "/". */
	public static String getDbPath(Context context) {
		return context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public static String getDbName() {
		return DB_NAME;
	}

	/** The body at url, or "" when it cannot be fetched. */
	public static String queryStringForGet(String url) {
		try {
			return new String(readUrl(url), "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	static byte[] readUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/** Opens the share popup at the bottom of activity's window. */
	public static void showPopWindow(Context context, Activity activity, String path) {
		CustomPopWindow popWindow = new CustomPopWindow(context, path);
		popWindow.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
