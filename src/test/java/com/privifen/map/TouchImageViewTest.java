/*
 * Tests TouchImageView, a tiled floor map drawn from a map_config.xml and PNG tiles under the
 * language pack, with spots, floor labels, an RFID position and a route image. view() writes a
 * small config and tiles, then sizes the view to a 480x800 portrait screen. Tiles are loaded on a
 * loader thread fed from taskQueue, so the helpers poll private fields by reflection or wait with
 * idleUntil. Drawing is checked through ShadowCanvas descriptions, taps through viewStr and
 * broadcasts, and the shortest-path search on a plain cost matrix.
 */
package com.privifen.map;

import static android.view.MotionEvent.*;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.privifen.jinsha.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class TouchImageViewTest extends AppTestBase {
	/**
	 * The first floor's map folder inside the Chinese pack.
	 */
	static final String DIR = ROOT + "CHINESE/map/first/";
	Application app = RuntimeEnvironment.getApplication();

	// base map 8000x8000 over x 100..1100, y 0..1000; shown at 480/3720, top at 192: A at (258,398), B at (516,708)
	TouchImageView view() throws Exception {
		new File(DIR).mkdirs();
		Files.writeString(new File(DIR + "map_config.xml").toPath(), "<r><map top='1000' bottom='0' left='100' right='1100' width='8000' height='8000' jishu='3' pich='256' picw='256' zyjl='1' qdjl='1'/>"
				+ "<view name='A' x='350' y='800' info='infoA' node='1' index='11'/><view name='B' x='600' y='500' info='infoB' node='2' index='12'/>"
				+ "<rfid x='4000' y='4000' no='7' node='2'/><rfid x='100' y='100' no='8' node='1'/></r>");
		Files.writeString(new File(DIR + "t.xml").toPath(), "<r><first name='Hall' x='350' y='500'/><second name='Gallery' x='350' y='500'/></r>");
		// Only three 8-px tiles are written, and every one of them is on level 1.
		for (String t : new String[] {"1_0_0", "1_1_1", "1_5_0"})
			png(DIR + "map_" + t + ".png", 8);
		// Storage must read as mounted before the view is built; the unmounted case leaves sdpath
		// null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TouchImageView v = new TouchImageView(app, Robolectric.buildAttributeSet().build());
		v.setMapConfig("first/");
		v.getFloorText(DIR + "t.xml");
		v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
		v.layout(0, 0, 480, 800);
		return v;
	}

	static void png(String path, int size) throws Exception {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(path)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * Reads a private field by reflection.
	 */
	static Object field(TouchImageView v, String name) throws Exception {
		Field f = TouchImageView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(v);
	}

	static Bitmap tile(TouchImageView v) throws Exception {
		// The top-left cell of the loaded tile grid.
		return ((Bitmap[][]) field(v, "mapar"))[0][0];
	}

	/**
	 * The first move at the down point sets the start, and the second move pans by y2 - y1.
	 */
	static void drag(TouchImageView v, float y1, float y2) {
		touch(v, ACTION_DOWN, 300, y1);
		touch(v, ACTION_MOVE, 300, y1);
		touch(v, ACTION_MOVE, 300, y2);
		touch(v, ACTION_UP, 300, y2);
	}

	// two fingers on the line y move from x1, x2 to x3, x4
	static void pinch(TouchImageView v, float y, float x1, float x2, float x3, float x4) {
		touch(v, ACTION_DOWN, x1, y);
		touch(v, ACTION_POINTER_DOWN, x1, y, x2, y);
		touch(v, ACTION_MOVE, x1, y, x2, y);
		touch(v, ACTION_MOVE, x3, y, x4, y);
		touch(v, ACTION_POINTER_UP, x3, y, x4, y);
		touch(v, ACTION_UP, x3, y);
	}

	// waits until the loader thread has read every queued tile, without running its callbacks
	static void loaded(TouchImageView v) throws Exception {
		// Polls at most 100 times, 20 ms apart, until no tile is queued and tnum is zero.
		for (int i = 0; i < 100 && (!((List<?>) field(v, "taskQueue")).isEmpty() || ((Number) field(v, "tnum")).intValue() > 0); i++)
			Thread.sleep(20);
		assertTrue("tiles still queued", ((List<?>) field(v, "taskQueue")).isEmpty());
		// The extra 100 ms let the last read finish.
		Thread.sleep(100);
	}

	static String draw(TouchImageView v) {
		// Robolectric's canvas records the calls, and its description contains lines such as
		// "Bitmap at (x,y)"; each drawn text is appended as "text …".
		Canvas c = new Canvas();
		v.draw(c);
		ShadowCanvas s = shadowOf(c);
		StringBuilder b = new StringBuilder(s.getDescription());
		for (int i = 0; i < s.getTextHistoryCount(); i++) b.append("text ").append(s.getDrawnTextEvent(i).text).append('\n');
		return b.toString();
	}

	static void touch(TouchImageView v, int action, float... xy) {
		// Each x, y pair becomes one pointer, with ids 0, 1, …, all in a single event.
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] c = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new PointerProperties();
			p[i].id = i;
			c[i] = new PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	// taps 32 px (2/3 of the 48-px icon) above the spot's point
	static String tap(TouchImageView v, float x, float y) {
		touch(v, ACTION_DOWN, x, y - 32);
		touch(v, ACTION_UP, x, y - 32);
		// viewStr holds the name of the spot the tap hit, or "" when it hit nothing.
		return v.viewStr;
	}

	boolean sent(String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void drawsTilesSpotsAndLabelsAndTapsASpot() throws Exception {
		TouchImageView v = view();
		idleUntil(() -> draw(v).contains("Bitmap at (132.12903,324.12903)"));
		String d = draw(v);
		assertTrue(d, d.contains("Bitmap at (0.0,192.0)"));
		// Spots are drawn 24 px left of and 48 px above their point: A at (258,398) gives
		// (234,350), and B at (516,708) gives (492,660).
		assertTrue(d, d.contains("viewspot at (234,350)"));
		assertTrue(d, d.contains("viewspot at (492,660)"));
		assertTrue(d, d.contains("text Hall\ntext infoA\ntext infoB"));
		// (100,600) is on no spot, so nothing is named and no location broadcast is sent.
		assertEquals("", tap(v, 100, 600));
		assertFalse(sent("hengda.display.location.info"));
		// Hitting A stores its index 11 and broadcasts its location.
		assertEquals("A", tap(v, 258, 398));
		assertEquals(11, v.viewIndex);
		assertTrue(sent("hengda.display.location.info"));
	}

	@Test
	public void dragPansAndPinchZooms() throws Exception {
		TouchImageView v = view();
		draw(v);
		touch(v, ACTION_DOWN, 300, 500);
		touch(v, ACTION_MOVE, 300, 500);
		// The drag moves the map by (-100,-200), so A goes from (258,398) to (158,198).
		touch(v, ACTION_MOVE, 200, 300);
		touch(v, ACTION_UP, 200, 300);
		// rows follow the screen's height: the sixth row shows at the bottom of a portrait screen
		idleUntil(() -> draw(v).contains("Bitmap at (-100.0,652."));
		assertEquals("", tap(v, 258, 398));
		assertEquals("A", tap(v, 158, 198));
		assertTrue(draw(v).contains("text Hall"));
		// On y = 200 the fingers go from 80 to 160 px apart, doubling the scale about their
		// midpoint (200,200): A's x becomes 200 + (158 - 200) × 2 = 116 and its y 200 + (198 -
		// 200) × 2 = 196, and the label changes to Gallery.
		pinch(v, 200, 160, 240, 120, 280);
		String d = draw(v);
		assertTrue(d, d.contains("text Gallery") && !d.contains("text Hall"));
		assertEquals("A", tap(v, 116, 196));
		// a pinch beyond the base size is refused
		pinch(v, 400, 200, 210, 0, 400);
		// A is still at (116,196), so the scale did not change.
		assertEquals("A", tap(v, 116, 196));
	}

	@Test
	public void rfidTagMovesMapToItsPoint() throws Exception {
		TouchImageView v = view();
		// Tag 7 is at pixel (4000,4000) of the 8000-px base map, which is B's point (600,500); B
		// is then shown at the centre of the 480x800 view, (240,400), so its spot is drawn at
		// (216,352).
		v.setCurrentID(7);
		draw(v);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(sent("Activity.method1"));
		assertEquals(1, v.node);
		assertTrue(draw(v).contains("viewspot at (216,352)"));
		assertEquals("B", tap(v, 240, 400));
		// a tag near the corner pins the map's edges to the screen's
		v.setCurrentID(8);
		draw(v);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, v.node);
		assertTrue(draw(v).contains("viewspot at (234,158)"));
	}

	@Test
	public void tileLoadedForAnEarlierRowStaysOutOfTheGrid() throws Exception {
		TouchImageView v = view();
		draw(v);
		loaded(v);
		// Dragging up by 500 px brings later rows into view and queues their tiles.
		drag(v, 700, 200);
		loaded(v);
		// back to the first rows, whose tiles are cached, before the second rows' loads arrive
		drag(v, 200, 700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(tile(v));
		assertTrue(draw(v).contains("Bitmap at (0.0,0.0)"));
	}

	@Test
	public void floorSwitchShowsThatFloorsTilesAndRoad() throws Exception {
		TouchImageView v = view();
		// The road is switched on before road.png exists; the file is written just after.
		v.isRoad(true);
		png(DIR + "road.png", 8);
		idleUntil(() -> draw(v).contains("Bitmap at (0.0,192.0)"));
		// The road's width on the first floor, kept for comparison after the switch.
		int road = ((Bitmap) field(v, "roadBitmap")).getWidth();
		String second = ROOT + "CHINESE/map/second/";
		png(second + "map_1_0_0.png", 16);
		png(second + "road.png", 16);
		// setDegree(2) and drawmap switch to the second floor, whose tile and road images are 16
		// px, so the road's width doubles.
		v.setDegree(2);
		v.drawmap();
		idleUntil(() -> draw(v) != null && tile(v) != null && tile(v).getWidth() == 16);
		assertEquals(2 * road, ((Bitmap) field(v, "roadBitmap")).getWidth());
	}

	@Test
	public void drawsWithoutStorageOrMapConfig() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		TouchImageView v = new TouchImageView(app, Robolectric.buildAttributeSet().build());
		// Unmounted storage leaves sdpath null, and drawing then puts no bitmap on the canvas.
		assertNull(v.sdpath);
		v.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
		v.layout(0, 0, 480, 800);
		assertFalse(draw(v).contains("Bitmap at"));
	}

	static long loaders() {
		// Counts the threads whose stack passes through an inner class of TouchImageView, which
		// the tests use as the number of loader threads.
		return Thread.getAllStackTraces().values().stream().filter(t -> Arrays.toString(t).contains("TouchImageView$")).count();
	}

	@Test
	public void loaderThreadEndsWhenTheViewLeavesItsWindowAndComesBack() throws Exception {
		TouchImageView v = view();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(v);
		shadowOf(Looper.getMainLooper()).idle();
		long running = loaders();
		a.setContentView(new View(a));
		// Detaching the view ends one loader thread, and attaching it again starts one.
		idleUntil(() -> loaders() == running - 1);
		a.setContentView(v);
		idleUntil(() -> loaders() == running);
	}

	@Test
	public void shortestPathTakesCheapestRoute() {
		// Integer.MAX_VALUE marks the absence of an edge; the matrix is symmetric.
		int X = Integer.MAX_VALUE;
		int[][] g = {
				{0, 2, X, 1, X, 9},
				{2, 0, 2, X, X, X},
				{X, 2, 0, X, X, X},
				{1, X, X, 0, X, 1},
				{X, X, X, X, 0, X},
				{9, X, X, 1, X, 0}};
		TouchImageView v = new TouchImageView(app, 0, 1);
		// 0 to 5 costs 9 directly but 1 + 1 = 2 through 3, so the cheaper route wins, and going
		// from 5 to 0 gives the same route reversed.
		assertEquals("[0, 3, 5]", Arrays.toString(v.shortestPath(g, 0, 5)));
		assertEquals("[5, 3, 0]", Arrays.toString(v.shortestPath(g, 5, 0)));
		// From 2, the only route is through 1 and 0, costing 2 + 2 + 1 + 1 = 6.
		assertEquals("[2, 1, 0, 3, 5]", Arrays.toString(v.shortestPath(g, 2, 5)));
		// Node 4 has no edges; when the start and the end are the same node, the path is that node
		// alone.
		assertEquals("[4]", Arrays.toString(v.shortestPath(g, 4, 4)));
	}
}
