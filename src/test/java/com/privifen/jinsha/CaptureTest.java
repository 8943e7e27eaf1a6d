/*
 * Drives the capture screen end to end. It installs the database and the Chinese pack, opens the
 * screen through the main screen's capture button, feeds made-up preview frames through the camera
 * shadow, and waits while the background decode finishes.
 */
package com.privifen.jinsha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privifen.entity.Player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class CaptureTest extends AppTestBase {
	HD_CaptureActivity a;
	ShadowCamera cam;

	@Before
	public void openCapture() throws Exception {
		installDatabase();
		installPack("CHINESE");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		a = open(m, m.findViewById(R.id.cap));
		// Reads the activity's private camera field to reach the shadow that accepts preview
		// frames.
		Camera c = ReflectionHelpers.getField(a, "camera");
		cam = Shadow.extract(c);
	}

	void show(String code) throws Exception {
		// An NV21 frame for 640 by 480: a full luma plane plus half as much chroma, 460800 bytes.
		// The luma is white and the chroma neutral at 128.
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 128);
		Arrays.fill(f, 0, 640 * 480, (byte) 255);
		if (code != null) {
			BitMatrix q = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					if (q.get(x, y)) f[(y + 90) * 640 + x + 170] = 0;
		}
		cam.invokePreviewCallback(f);
	}

	@Test
	public void codeOfKnownNumberOpensPlayer() throws Exception {
		assertTrue(cam.isPreviewing());
		// The screen pads "1" to "0001", which the installed table holds.
		show("1");
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Player p = (Player) next(a).getSerializableExtra("PLAYER");
		assertEquals("0001", p.getNum());
	}

	@Test
	public void frameWithoutCodeIsIgnoredAndUnknownNumberWarns() throws Exception {
		show(null);
		// Waiting for the decoding flag to clear shows the blank frame was processed, so the next
		// frame is not skipped.
		idleUntil(() -> !(Boolean) ReflectionHelpers.getField(a, "decoding"));
		assertNull(ShadowToast.getTextOfLatestToast());
		// "99" becomes "0099", which is absent from the table, so a toast appears and no screen
		// starts.
		show("99");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}
}
