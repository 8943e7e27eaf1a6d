/*
 * Drives the exhibit screens through Robolectric: the unit grid reached from the home gallery, the
 * numeric keypad, and the player that each of them starts. Helpers build a home screen, click
 * through to the grid or keypad, and read the Player carried by the started intent. The main
 * looper is advanced by hand so that delayed posts run at chosen moments. Tests cover a database
 * and pack being installed or absent, the keypad's entry rules, playback timing against a
 * 65-second clip, and a player whose audio file has no registered media info.
 */
package com.privifen.jinsha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.privifen.entity.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

public class ExhibitScreensTest extends AppTestBase {
	/**
	 * Moves the paused main looper's clock forward by ms and runs whatever falls due, so
	 * idleFor(0) only runs work that is already posted.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the exhibit number from the Player serialized under "PLAYER"; a ClassCastException or
	 * NullPointerException here means the intent did not carry a player.
	 */
	static String num(Intent i) {
		return ((Player) i.getSerializableExtra("PLAYER")).getNum();
	}

	static void press(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	/**
	 * Clicks gallery position 9, the home screen's initial selection, then starts whatever
	 * activity that click requested and returns it as the unit's voice screen.
	 */
	static HD_VoiceActivity unit1() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Gallery g = m.findViewById(R.id.gallery);
		g.performItemClick(g, 9, 9);
		idleFor(0);
		return start(next(m));
	}

	static HD_DigitalActivity keypad() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		return open(m, m.findViewById(R.id.digital));
	}

	@Test
	public void gridShowsUnitAndPlaysTappedExhibit() throws Exception {
		installDatabase();
		installPack("CHINESE");
		HD_VoiceActivity v = unit1();
		assertEquals("青铜器", text(v, R.id.top_title));
		GridView g = v.findViewById(R.id.gride);
		assertEquals(2, g.getCount());
		String[] names = {"铜鼎", "铜镜"};
		for (int i = 0; i < 2; i++) {
			View item = g.getAdapter().getView(i, null, g);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText());
			BitmapDrawable d = (BitmapDrawable) ((ImageView) item.findViewById(R.id.image1)).getDrawable();
			// Paths are built as "000" + (i + 1), which gives "0001" and "0002" for the two items.
			assertEquals(ROOT + "CHINESE/000" + (i + 1) + "/000" + (i + 1) + "_icon.png",
					shadowOf(d.getBitmap()).getCreatedFromPath());
		}
		// The tap opens the player only after a delay of more than 400 ms and at most 500 ms:
		// nothing has started at 400 ms, and by 500 ms item 1 has opened exhibit "0002".
		g.performItemClick(g, 1, 1);
		idleFor(400);
		assertNull(next(v));
		idleFor(100);
		assertEquals("0002", num(next(v)));
	}

	@Test
	public void gridWithoutContentWarnsOrDownloadsPack() throws Exception {
		// With nothing installed, the grid toasts download_failed and stays empty.
		HD_VoiceActivity v = unit1();
		assertEquals(v.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) v.findViewById(R.id.gride)).getCount());
		installDatabase();
		// With only the database installed, a tap first downloads the pack, so the test waits for
		// the start; it then checks that the audio was unpacked and the temporary zip removed.
		HD_VoiceActivity w = unit1();
		GridView g = w.findViewById(R.id.gride);
		g.performItemClick(g, 0, 0);
		idleUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals("0001", num(next(w)));
		assertTrue(new File(ROOT + "CHINESE/0001/0001.mp3").exists());
		assertFalse(new File(ROOT + "tem/CHINESE.zip").exists());
	}

	@Test
	public void keypadPlaysKnownNumber() throws Exception {
		installDatabase();
		installPack("CHINESE");
		HD_DigitalActivity k = keypad();
		// A single digit "1" is sent as exhibit "0001", and the input returns to the prompt.
		press(k, R.id.btn_num_1, R.id.btn_ok);
		idleFor(0);
		assertEquals("0001", num(next(k)));
		assertEquals(k.getString(R.string.enter_serial_number), text(k, R.id.tv_input));
	}

	@Test
	public void keypadEntryRulesAndUnplayableNumbers() throws Exception {
		installDatabase();
		HD_DigitalActivity k = keypad();
		String prompt = k.getString(R.string.enter_serial_number);
		// The input holds at most four digits; a fifth press clears it back to the prompt instead
		// of appending.
		press(k, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4);
		assertEquals("1234", text(k, R.id.tv_input));
		press(k, R.id.btn_num_5);
		assertEquals(prompt, text(k, R.id.tv_input));
		press(k, R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8);
		assertEquals("5678", text(k, R.id.tv_input));
		// Each C press drops the last digit, so "5678" becomes "56", and four presses on "5690"
		// empty the input back to the prompt.
		press(k, R.id.btn_c, R.id.btn_c);
		assertEquals("56", text(k, R.id.tv_input));
		press(k, R.id.btn_num_9, R.id.btn_num_0);
		assertEquals("5690", text(k, R.id.tv_input));
		press(k, R.id.btn_c, R.id.btn_c, R.id.btn_c, R.id.btn_c);
		assertEquals(prompt, text(k, R.id.tv_input));
		// "99" is not a known number: look toasts invalid_number, clears the input and starts
		// nothing.
		press(k, R.id.btn_num_9, R.id.btn_num_9, R.id.look);
		idleFor(0);
		assertEquals(k.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		assertEquals(prompt, text(k, R.id.tv_input));
		assertNull(next(k));
		// "1" is known, but its pack is not installed, so settings open with TYPE 2 instead of the
		// player.
		press(k, R.id.btn_num_1, R.id.btn_ok);
		Intent i = next(k);
		assertEquals(HD_Setting.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("TYPE", 0));
	}

	@Test
	public void playerShowsTextTimesAndControlsPlayback() throws Exception {
		installDatabase();
		installPack("CHINESE");
		// Registers a 65000 ms duration for the audio file, which the player shows as "01:05".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ROOT + "CHINESE/0001/0001.mp3"),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		HD_DigitalActivity k = keypad();
		press(k, R.id.btn_num_1);
		HD_PlayerActivity p = open(k, k.findViewById(R.id.btn_ok));
		idleFor(0);
		assertEquals("铜鼎", text(p, R.id.top_title));
		assertEquals("file:///" + ROOT + "CHINESE/0001/0001.html",
				shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("01:05", text(p, R.id.total));
		// 10500 ms of playback shows as "00:10", so part seconds are dropped, not rounded.
		idleFor(10500);
		assertEquals("00:10", text(p, R.id.current));
		SeekBar bar = p.findViewById(R.id.seekbar);
		// A user seek to 30000 ms reads "00:30" once 500 ms have run.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
		idleFor(500);
		assertEquals("00:30", text(p, R.id.current));
		ImageView b = p.findViewById(R.id.play);
		// The first click pauses: the icon becomes btn_pause_play and the time stays at "00:30"
		// for 5 s; the second click resumes, and 5300 ms later it reads "00:35".
		b.performClick();
		assertEquals(R.drawable.btn_pause_play, shadowOf(b.getDrawable()).getCreatedFromResId());
		idleFor(5000);
		assertEquals("00:30", text(p, R.id.current));
		b.performClick();
		idleFor(5300);
		assertEquals("00:35", text(p, R.id.current));
		assertFalse(p.isFinishing());
		// Another 30 s takes playback from 35 s to 65 s, the end of the clip, and the player
		// finishes.
		idleFor(30000);
		assertTrue(p.isFinishing());
	}

	@Test
	public void unreadableAudioLeavesThePlayerUntouched() throws Exception {
		installDatabase();
		installPack("CHINESE");
		// ASSERT makes each shadow throw on a call that the player's current state cannot accept;
		// no media info is registered for this path, so the seek, the play click and the teardown
		// below must leave the player alone.
		ShadowMediaPlayer.setCreateListener((m, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		HD_DigitalActivity k = keypad();
		press(k, R.id.btn_num_1, R.id.btn_ok);
		idleFor(0);
		ActivityController<HD_PlayerActivity> c = Robolectric.buildActivity(HD_PlayerActivity.class, next(k)).setup();
		SeekBar bar = c.get().findViewById(R.id.seekbar);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3000, true);
		c.get().findViewById(R.id.play).performClick();
		c.pause().stop().destroy();
		// Clears the create listener so that it does not apply to players created later.
		ShadowMediaPlayer.setCreateListener(null);
	}
}
