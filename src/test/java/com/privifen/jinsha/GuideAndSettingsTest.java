/*
 * Tests the guide list, the overview page and the settings screen, including how each one reacts
 * when the database, the language pack or the guide rows are absent. Packs are fetched from the
 * test server and unpacked by the app, and the tests poll with idleUntil until files appear or the
 * progress dialog closes. One test cuts a real pack zip to half its length to check that a failed
 * unzip still closes its dialog and starts nothing.
 */
package com.privifen.jinsha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

import com.privifen.view.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GuideAndSettingsTest extends AppTestBase {

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when the latest toast's text equals the string resource id, compared as text.
	 */
	private static boolean toast(Activity a, int id) {
		return a.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A pack counts as unpacked when audio for exhibits 0001 to 0004 exists and the downloaded zip
	 * is gone from tem.
	 */
	private static boolean unpacked() {
		for (String n : new String[] {"0001", "0002", "0003", "0004"})
			if (!new File(ROOT + "CHINESE/" + n + "/" + n + ".mp3").exists()) return false;
		return !new File(ROOT + "tem/CHINESE.zip").exists();
	}

	@Test
	public void guideListOpensPage() throws Exception {
		installDatabase();
		installPack("CHINESE");
		MainActivity main = home();
		Activity guide = open(main, main.findViewById(R.id.set));
		idle();
		ListView list = guide.findViewById(R.id.list);
		// The guide table yields two rows, shown in database order.
		assertEquals(2, list.getChildCount());
		assertEquals("参观须知", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("开放时间", ((TextView) list.getChildAt(1)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent it = next(guide);
		assertEquals(HD_OverView.class.getName(), it.getComponent().getClassName());
		// PATH is relative: the language folder followed by the guide page's folder.
		assertEquals("CHINESE/guide/01", it.getStringExtra("PATH"));
		assertEquals("参观须知", it.getStringExtra("TITLE"));
	}

	@Test
	public void guideWithoutDatabaseOrPages() throws Exception {
		// Without a database, the guide only toasts under_construction.
		MainActivity main = home();
		Activity guide = open(main, main.findViewById(R.id.set));
		assertTrue(toast(guide, R.string.under_construction));
		// With a database but no pack, the guide redirects to settings with TYPE 2 and finishes
		// itself.
		installDatabase();
		guide = open(main, main.findViewById(R.id.set));
		Intent it = next(guide);
		assertEquals(HD_Setting.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("TYPE", 0));
		assertTrue(guide.isFinishing());
		// Once the guide table is emptied, the toast comes back and nothing starts, even though
		// the pack is still absent, so empty rows are checked before the pack.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ROOT + "database/HDTongLu.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM CHINESE_Guide");
		db.close();
		guide = open(main, main.findViewById(R.id.set));
		assertTrue(toast(guide, R.string.under_construction));
		assertNull(next(guide));
	}

	@Test
	public void overviewPage() throws Exception {
		installDatabase();
		MainActivity main = home();
		Activity ov = open(main, main.findViewById(R.id.overview));
		assertEquals(main.getString(R.string.main_overview_title),
				((TextView) ov.findViewById(R.id.top_title)).getText().toString());
		// The page is loaded from chinese_1001.html in the database folder; once that file is
		// deleted, opening the overview toasts under_construction instead.
		assertEquals("file:////sdcard/TLMuseum_Res/database/chinese_1001.html",
				shadowOf((WebView) ov.findViewById(R.id.webview)).getLastLoadedUrl());
		delete(new File(ROOT + "database/chinese_1001.html"));
		ov = open(main, main.findViewById(R.id.overview));
		assertTrue(toast(ov, R.string.under_construction));
	}

	@Test
	public void settingsVersionDownloadedDeleteLanguage() throws Exception {
		installDatabase();
		installPack("CHINESE");
		MainActivity main = home();
		Activity set = open(main, main.findViewById(R.id.tv_set));
		set.findViewById(R.id.re_version).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The version dialog's message ends with "1.0", and the negative button dismisses it once
		// the looper has run.
		assertTrue(shadowOf(d).getMessage().toString().endsWith("1.0"));
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		set.findViewById(R.id.re_down).performClick();
		assertTrue(toast(set, R.string.downloaded));
		// a pack without a database counts as downloaded
		delete(new File(ROOT + "database"));
		Activity bare = open(main, main.findViewById(R.id.tv_set));
		// Counting toasts proves that the press showed exactly one new toast, rather than leaving
		// the earlier downloaded toast as the latest one.
		int shown = ShadowToast.shownToastCount();
		bare.findViewById(R.id.re_down).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertTrue(toast(bare, R.string.downloaded));
		// Deleting finishes after the click returns, so the test waits for the delet toast before
		// checking that the pack folder is gone.
		set.findViewById(R.id.re_delet).performClick();
		idleUntil(() -> toast(set, R.string.delet));
		assertFalse(new File(ROOT + "CHINESE").exists());
		// Choosing the language again opens LanguageActivity and finishes both home and settings.
		set.findViewById(R.id.re_language).performClick();
		assertEquals(LanguageActivity.class.getName(), next(set).getComponent().getClassName());
		assertTrue(main.isFinishing() && set.isFinishing());
	}

	@Test
	public void cutOffPackClosesUnzipDialog() throws Exception {
		installDatabase();
		// Fetches the real pack from the test server and keeps only its first half, so the archive
		// is cut off partway through.
		byte[] zip = new URL(server.baseUrl() + "TLBWG_Res/CHINESE.zip").openStream().readAllBytes();
		new File(ROOT + "tem").mkdirs();
		try (FileOutputStream out = new FileOutputStream(ROOT + "tem/CHINESE.zip")) {
			out.write(Arrays.copyOf(zip, zip.length / 2));
		}
		MainActivity main = home();
		HD_Setting set = open(main, main.findViewById(R.id.tv_set));
		// Message 0 is posted straight to the settings handler; the test expects it to end with
		// download_failed and with the latest dialog closed.
		set.handler.sendEmptyMessage(0);
		idleUntil(() -> toast(set, R.string.download_failed));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same message on the voice screen must close its progress dialog without starting a
		// player.
		HD_VoiceActivity voice = ExhibitScreensTest.unit1();
		voice.mHandler.sendEmptyMessage(0);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertNull(next(voice));
	}

	@Test
	public void settingsDownloadAndUnzipPack() throws Exception {
		installDatabase();
		MainActivity main = home();
		// Home shows this prompt because the pack is absent; its positive button leads to settings
		// with TYPE 2.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent it = next(main);
		assertEquals(2, it.getIntExtra("TYPE", 0));
		// Starting settings with TYPE 2 downloads and unzips the pack; the wait ends only once all
		// four audio files exist, the zip is gone and a progress dialog has closed.
		start(it);
		idleUntil(() -> unpacked() && ShadowDialog.getShownDialogs().stream()
				.anyMatch(x -> x instanceof CustomProgressDialog && !x.isShowing()));
		// A second round: after the pack folder is removed, re_down has to fetch and unpack it
		// again.
		delete(new File(ROOT + "CHINESE"));
		Activity set = open(main, main.findViewById(R.id.tv_set));
		set.findViewById(R.id.re_down).performClick();
		idleUntil(GuideAndSettingsTest::unpacked);
	}
}
