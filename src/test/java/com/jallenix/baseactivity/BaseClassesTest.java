/*
 * Robolectric tests of the base screen classes. Each test calls a method on a real activity and
 * checks what the framework shadows record: toasts and their durations, started intents and
 * extras, showing and hiding the progress dialog, an animation run to its end, the share chooser,
 * extra lookup, finishing, and a dialog button's callback.
 */
package com.jallenix.baseactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import com.marshalchen.common.uimodule.androidanimations.Techniques;
import com.privifen.jinsha.AppTestBase;
import com.privifen.jinsha.MainActivity;
import com.privifen.jinsha.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BaseClassesTest extends AppTestBase {
	/**
	 * JUnit makes a new test instance per method, so each test gets a freshly set-up activity.
	 */
	BaseActivity a = Robolectric.setupActivity(BaseActivity.class);

	@Test
	public void toastsAndOpenActivity() {
		a.showShortToast(R.string.delet);
		assertEquals(a.getString(R.string.delet), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		a.showLongToast("long");
		assertEquals("long", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Bundle b = new Bundle();
		b.putString("TYPE", "2");
		a.openActivity(MainActivity.class, b);
		// next returns the intent that openActivity just started, which carries the class name and
		// the bundle's extras.
		Intent i = next(a);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("TYPE"));
		a.openActivity("hengda.test.ACTION");
		assertEquals("hengda.test.ACTION", next(a).getAction());
	}

	@Test
	public void progressDialogAndAnimation() {
		a.startProgressDialog("wait");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		a.stopProgressDialog();
		assertFalse(d.isShowing());
		View v = new View(a);
		a.setContentView(v);
		a.setAnimations(Techniques.FadeOut, v);
		// Advances the paused main looper clock by three seconds so the fade-out runs to
		// completion before alpha is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0f, v.getAlpha(), 0.01f);
	}

	@Test
	public void fragmentActivityShareAndExtras() {
		BaseFragmentActivity f = Robolectric.buildActivity(BaseFragmentActivity.class,
				new Intent().putExtra("K", 1)).setup().get();
		f.shareToYourFriend("http://u", "T");
		Intent c = next(f);
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("text/plain", s.getType());
		// The shared text is the title, three spaces, then the URL.
		assertEquals("T   http://u", s.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(f.hasExtra("K"));
		assertFalse(f.hasExtra("X"));
		f.defaultFinish();
		assertTrue(f.isFinishing());
	}

	@Test
	public void dialogShowButtonCallsListener() {
		BaseFragmentActivity f = Robolectric.setupActivity(BaseFragmentActivity.class);
		// A one-element array lets the lambda record the click.
		boolean[] hit = { false };
		f.dialogShow(R.string.setting_version, "msg", "OKAY", v -> hit[0] = true);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		View decor = d.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<>();
		decor.findViewsWithText(found, f.getString(R.string.setting_version), View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
		found.clear();
		decor.findViewsWithText(found, "msg", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
		found.clear();
		decor.findViewsWithText(found, "OKAY", View.FIND_VIEWS_WITH_TEXT);
		// Clicking the first view whose text is the button label must reach the listener passed to
		// dialogShow.
		found.get(0).performClick();
		assertTrue(hit[0]);
	}
}
