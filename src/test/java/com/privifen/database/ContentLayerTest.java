/*
 * Exercises the read-only database wrapper, the row-to-Player mapping, the network check and unzip
 * against the installed sample database and a temporary zip.
 */
package com.privifen.database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import org.robolectric.RuntimeEnvironment;
import com.privifen.entity.Player;
import com.privifen.jinsha.AppTestBase;
import com.privifen.publics.HD_PublicClass;
import com.privifen.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class ContentLayerTest extends AppTestBase {
	HDmain_DataBase db = new HDmain_DataBase();

	/**
	 * Walks the cursor from before its first row, joining the FileNo values with a trailing space
	 * each, e.g. "0001 0002 ".
	 */
	static String nums(Cursor c) {
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(c.getColumnIndex("FileNo"))).append(' ');
		return s.toString();
	}

	@Test
	public void queries() throws Exception {
		installDatabase();
		HD_PublicClass.Open_Database(db, ROOT + "database/HDTongLu.sqlite");
		// A query that matches no row gives null, not an empty cursor.
		assertNull(db.PlayByFileNum("CHINESE", "0009"));
		Cursor c = db.PlayByFileNum("ENGLISH", "0003");
		c.moveToFirst();
		// setData reads the columns by position, in the order ID, FileNo, Name, Path, Type.
		Player p = Utils.setData(c);
		assertEquals("0003 Blue-and-White Vase ENGLISH/0003 MP3",
				p.getNum() + " " + p.getName() + " " + p.getPath() + " " + p.getType());
		assertEquals("0001 0002 ", nums(db.GetVoiceList2("CHINESE", "1")));
		assertEquals("0003 0004 ", nums(db.MapFloor("CHINESE_Loc", 2)));
		// Opening a missing file first closes the working database and then leaves none open, so
		// every later query returns null.
		db.OpenDB(ROOT + "database/missing.sqlite");
		assertNull(db.PlayByFileNum("CHINESE", "0001"));
		assertNull(db.GetVoiceUtil("MAP"));
	}

	@Test
	public void networkAvailability() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric reports a connected active network by default. Clearing the active network
		// info must then make the check false.
		assertTrue(HD_PublicClass.isNetworkAvailable(ctx));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(HD_PublicClass.isNetworkAvailable(ctx));
	}

	@Test
	public void unZipMakesNestedFolders() throws Exception {
		File zip = File.createTempFile("zip", ".zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// The zip has only a nested file entry and no directory entries, so unZip itself must
			// create a/b.
			z.putNextEntry(new ZipEntry("a/b/c.txt"));
			z.write("hi".getBytes());
		}
		HD_PublicClass.unZip(zip.getPath(), ROOT + "x/");
		zip.delete();
		assertEquals("hi", Files.readString(new File(ROOT + "x/a/b/c.txt").toPath()));
	}
}
