package com.privifen.jinsha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privifen.publics.HD_PublicClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import resourceserver.ResourceServer;

/**
 * Shared set-up: the resource stand-in on this machine, the content root cleaned before and after
 * each test, and the steps a user takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String ROOT = "/sdcard/TLMuseum_Res/";
	protected static ResourceServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = ResourceServer.start(0);
		}
		HD_PublicClass.Down_Inner = server.baseUrl();
		HD_PublicClass.Down_Outter = server.baseUrl();
		HD_PublicClass.ADD_NET = server.baseUrl();
		HD_PublicClass.CurrentLanguage = "CHINESE";
		HD_PublicClass.SCREEN_W = 480;
		delete(new File(ROOT));
	}

	@After
	public void cleanContent() {
		delete(new File(ROOT));
	}

	/** Fetches a pack from the stand-in and unzips it where the app unzips it. */
	protected static void install(String pack, String folder) throws Exception {
		File zip = File.createTempFile("pack", ".zip");
		try (InputStream in = new URL(server.baseUrl() + "TLBWG_Res/" + pack).openStream();
				OutputStream out = new FileOutputStream(zip)) {
			in.transferTo(out);
		}
		HD_PublicClass.unZip(zip.getPath(), ROOT + folder + "/");
		zip.delete();
	}

	protected static void installDatabase() throws Exception {
		install("database.zip", "database");
	}

	protected static void installPack(String language) throws Exception {
		install(language + ".zip", language);
	}

	/** Runs the main looper until the condition holds, while other threads work. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The screen that the given one started last, or null. */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen that a click on the view starts, as the user reaches it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, View button) throws Exception {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return start(next(from));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
