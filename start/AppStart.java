import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.privifen.jinsha.AppTestBase;
import com.privifen.jinsha.LoginActivity;
import com.privifen.jinsha.R;
import com.privifen.view.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The app's start under Robolectric: the resource stand-in on this machine, then LoginActivity
 * as the launcher opens it, following the screens a first run goes through and printing each.
 * Run by README's start command; not part of the test suite.
 */
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		System.out.println("resource server: " + server.baseUrl());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("opened " + login.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity language = start(next(login));
		System.out.println("opened " + language.getClass().getSimpleName());
		final File database = new File(ROOT + "database/HDTongLu.sqlite");
		// the unzip runs on a worker thread while its progress dialog shows
		idleUntil(() -> database.exists() && ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		System.out.println("downloaded and unzipped " + database);
		Activity main = open(language, language.findViewById(R.id.chinese));
		System.out.println("opened " + main.getClass().getSimpleName());
	}
}
