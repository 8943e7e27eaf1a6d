package com.privifen.publics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallenix.baseactivity.HD_Application;
import com.privifen.database.HDmain_DataBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * State shared by the screens (language, screen width, server addresses) and small helpers.
 */
public class HD_PublicClass {

	/** CHINESE or ENGLISH: names the language folder and the database tables. */
	public static String CurrentLanguage = "CHINESE";
	public static int SCREEN_W;
	public static boolean Is_playing;

	/** Server base address in use; checkWifi sets it from Down_Inner or Down_Outter. */
	public static String ADD_NET = HD_Application.ADDRESS;
	/** Base address on the museum's own wifi. */
	public static String Down_Inner = HD_Application.ADDRESS;
	/** Base address on any other network. */
	public static String Down_Outter = HD_Application.ADDRESS;

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void Open_Database(HDmain_DataBase db, String path) {
		db.OpenDB(path);
	}

	public static void Open_Database(String path, HDmain_DataBase db) {
		db.OpenDB(path);
	}

	/**
	 * Extracts every entry of the zip file under folder, making folders as needed. A missing,
	 * unreadable or cut-off zip throws, so the caller can tell the user.
	 */
	public static void unZip(String zipPath, String folder) throws IOException {
		byte[] buf = new byte[8192];
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(f)) {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
			}
		}
	}
}
