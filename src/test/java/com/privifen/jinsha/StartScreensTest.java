/*
 * Tests the launch sequence: the splash screen, which records the screen width and picks the inner
 * or outer server, then the language screen, which downloads and unzips the database on first run,
 * and finally the home screen. The static fields of HD_PublicClass carry the server choice and the
 * language between screens, so tests set or reset them before acting. A local HTTP server held
 * behind a latch keeps a download in flight, so that cancelling or leaving can be checked to
 * install nothing.
 */
package com.privifen.jinsha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Gallery;

import com.privifen.publics.HD_PublicClass;
import com.privifen.view.CustomProgressDialog;
import com.privifen.view.NumberProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;

public class StartScreensTest extends AppTestBase {
	/**
	 * Unzipped database files are expected in this folder under ROOT.
	 */
	static final String DB = ROOT + "database/";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts LoginActivity the way the launcher would.
	 */
	static LoginActivity splash() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app(), LoginActivity.class));
	}

	static LanguageActivity language() throws Exception {
		LoginActivity s = splash();
		// The splash screen waits one second before starting the language screen; this advances
		// past that wait and starts the screen it asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return start(next(s));
	}

	@Test
	public void splashRecordsWidthPicksServerAndOpensLanguageAfterOneSecond() throws Exception {
		// Distinct prefixes show which server was picked; with no Wi-Fi set up here, the outer one
		// is expected.
		HD_PublicClass.Down_Inner = "inner/";
		HD_PublicClass.Down_Outter = "outer/";
		LoginActivity s = splash();
		assertEquals(s.getResources().getDisplayMetrics().widthPixels, HD_PublicClass.SCREEN_W);
		assertNotEquals(480, HD_PublicClass.SCREEN_W);
		assertEquals("outer/", HD_PublicClass.ADD_NET);
		// At 900 ms nothing has started; at 1000 ms the language screen is requested and the
		// splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(next(s));
		assertFalse(s.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(LanguageActivity.class.getName(), next(s).getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void wifiPicksInnerServerOnlyOnMuseumNetwork() throws Exception {
		HD_PublicClass.Down_Inner = "inner/";
		HD_PublicClass.Down_Outter = "outer/";
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		for (String ssid : new String[] { "TLBWG_5G", "Cafe" }) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(ssid);
			shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
			// ADD_NET is cleared each round so that the previous round's value cannot pass the
			// check.
			HD_PublicClass.ADD_NET = null;
			splash();
			// Only the SSID "TLBWG_5G" picks the inner server; "Cafe" on the same connected Wi-Fi
			// picks the outer one.
			assertEquals(ssid.equals("Cafe") ? "outer/" : "inner/", HD_PublicClass.ADD_NET);
		}
	}

	@Test
	public void firstRunDownloadsAndUnzipsDatabase() throws Exception {
		language();
		// No database is installed, so the language screen opens a download dialog with a
		// NumberProgressBar.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d.findViewById(R.id.download_progressbar));
		// unzipped on a worker thread while the progress dialog shows
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.isShowing());
		// The bar ends at 100, and three unit images exist in both languages.
		assertEquals(100, ((NumberProgressBar) d.findViewById(R.id.download_progressbar)).getProgress());
		for (int i = 1; i <= 3; i++) {
			assertTrue(new File(DB + "chinese_" + i + ".png").exists());
			assertTrue(new File(DB + "english_" + i + ".png").exists());
		}
	}

	@Test
	public void downloadErrorsToastAndInstallNothing() throws Exception {
		// Points the outer server at a path the test server does not serve, so the download fails
		// and toasts.
		HD_PublicClass.Down_Outter = server.baseUrl() + "missing/";
		language();
		idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// With no active network, the screen toasts instead of trying to download.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		language();
		assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
		// Neither case leaves a database file behind.
		assertFalse(new File(DB + "HDTongLu.sqlite").exists());
	}

	/** Serves the database zip once the gate opens. */
	static HttpServer slow(CountDownLatch gate) throws Exception {
		// Port 0 on loopback takes any free port; the real port is read back below.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", x -> {
			// The real zip is read before waiting, so the response is ready the moment the gate
			// opens.
			byte[] zip = new URL(server.baseUrl() + "TLBWG_Res/database.zip").openStream().readAllBytes();
			// Holds every response until the test counts the latch down; an interrupt only ends
			// the wait early.
			try { gate.await(); } catch (InterruptedException e) { }
			x.sendResponseHeaders(200, zip.length);
			x.getResponseBody().write(zip);
			x.close();
		});
		slow.start();
		// The app downloads from Down_Outter here, so it talks to this server.
		HD_PublicClass.Down_Outter = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
		return slow;
	}

	/** Lets the slow server answer, then checks that the stopped download installed nothing. */
	static void nothingInstalledOnceServed(CountDownLatch gate, HttpServer slow) throws Exception {
		gate.countDown();
		// 500 ms give a download thread that is still running time to receive the body, and idle
		// runs anything it posted to the main thread.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		slow.stop(0);
		// The database folder must not exist, so nothing was unzipped or written.
		assertFalse(new File(DB).exists());
	}

	@Test
	public void cancelStopsDownload() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		HttpServer slow = slow(gate);
		language();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, closing the dialog while the server is still holding the
		// response.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		nothingInstalledOnceServed(gate, slow);
	}

	@Test
	public void leavingDuringDownloadClosesDialogAndStopsDownload() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		HttpServer slow = slow(gate);
		ActivityController<LanguageActivity> c = Robolectric.buildActivity(LanguageActivity.class).setup();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Destroying the screen mid-download must close the dialog too.
		c.pause().stop().destroy();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		nothingInstalledOnceServed(gate, slow);
	}

	@Test
	public void languageChoiceSetsLanguageAndOpensHome() throws Exception {
		installDatabase();
		// Clearing the language first means the assertion can only pass if the click sets it.
		HD_PublicClass.CurrentLanguage = "";
		LanguageActivity l = language();
		l.findViewById(R.id.chinese).performClick();
		assertEquals("CHINESE", HD_PublicClass.CurrentLanguage);
		// Resource lookups follow the chosen language, so the same title id gives text in the
		// chosen language.
		assertEquals("请选择语言", l.getString(R.string.language_title));
		assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
		l = language();
		l.findViewById(R.id.english).performClick();
		assertEquals("ENGLISH", HD_PublicClass.CurrentLanguage);
		assertEquals("Choose a language", l.getString(R.string.language_title));
		assertEquals(MainActivity.class.getName(), next(l).getComponent().getClassName());
		assertTrue(l.isFinishing());
	}

	static MainActivity home() throws Exception {
		LanguageActivity l = language();
		// Home is reached by choosing Chinese on the language screen.
		return open(l, l.findViewById(R.id.chinese));
	}

	static int bg(Activity a, int id) {
		// Returns the resource id that the view's background drawable was made from.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeCoverFlowFollowsSelectionAndOpensUnits() throws Exception {
		installDatabase();
		installPack("CHINESE");
		MainActivity m = home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Gallery g = m.findViewById(R.id.gallery);
		for (int p = 9; p < 13; p++) {
			// The adapter repeats three images: position p gives image p % 3 + 1, so 9→1, 10→2,
			// 11→3 and 12→1.
			assertEquals(DB + "chinese_" + (p % 3 + 1) + ".png", g.getAdapter().getItem(p));
		}
		assertEquals(9, g.getSelectedItemPosition());
		assertEquals(R.drawable.item_select, bg(m, R.id.image_1));
		assertEquals(R.drawable.item, bg(m, R.id.image_2));
		// Selecting 11 moves the highlight from image_1 to image_3.
		g.setSelection(11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.item, bg(m, R.id.image_1));
		assertEquals(R.drawable.item_select, bg(m, R.id.image_3));
		for (int p = 9; p < 13; p++) {
			// The unit number is sent as the string p % 3 + 1.
			g.performItemClick(null, p, p % 3);
			Intent i = next(m);
			assertEquals(HD_VoiceActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("" + (p % 3 + 1), i.getStringExtra("TYPE"));
		}
	}

	@Test
	public void missingPackAsksToDownload() throws Exception {
		installDatabase();
		MainActivity m = home();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next(m);
		assertEquals(HD_Setting.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("TYPE", 0));
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		installDatabase();
		installPack("CHINESE");
		MainActivity m = home();
		// Each image and its label open the same screen; set and document both open the guide,
		// while tv_set opens settings.
		Object[][] cases = { { R.id.digital, HD_DigitalActivity.class }, { R.id.tv_digital, HD_DigitalActivity.class },
				{ R.id.map, Map_Activity.class }, { R.id.tv_map, Map_Activity.class },
				{ R.id.cap, HD_CaptureActivity.class }, { R.id.tv_cap, HD_CaptureActivity.class },
				{ R.id.overview, HD_OverView.class }, { R.id.set, HD_CuideActivity.class },
				{ R.id.document, HD_CuideActivity.class }, { R.id.tv_set, HD_Setting.class } };
		for (Object[] c : cases) {
			m.findViewById((Integer) c[0]).performClick();
			Intent i = next(m);
			assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
			if (c[0].equals(R.id.overview)) {
				assertEquals("database/chinese_1001", i.getStringExtra("PATH"));
				assertEquals(m.getString(R.string.main_overview_title), i.getStringExtra("TITLE"));
			}
			// Settings opened from home carry TYPE 10, unlike TYPE 2 from the download prompts.
			if (c[0].equals(R.id.tv_set)) assertEquals(10, i.getIntExtra("TYPE", 0));
		}
	}
}
