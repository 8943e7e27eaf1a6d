/*
 * Tests the map screen, whose TileView holds the marker, callout and route layers as children
 * reached by index. The floor buttons switch marker sets and label colours, broadcasts move the
 * position marker and show routes, and an absent map pack becomes a download prompt.
 */
package com.privifen.jinsha;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privifen.entity.MapInfo;
import com.qozix.tileview.TileView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MapTest extends AppTestBase {

	private static Map_Activity map() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Map_Activity a = open(main, main.findViewById(R.id.map));
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The TileView sits two levels inside the map_fragment container, each time as the first
	 * child.
	 */
	private static TileView tile(Map_Activity a) {
		return (TileView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.map_fragment)).getChildAt(0)).getChildAt(0);
	}

	private static List<View> markers(Map_Activity a) {
		// Child 2 of the TileView holds the markers.
		ViewGroup layer = (ViewGroup) tile(a).getChildAt(2);
		List<View> l = new ArrayList<>();
		for (int i = 0; i < layer.getChildCount(); i++) l.add(layer.getChildAt(i));
		return l;
	}

	private static String names(Map_Activity a) {
		StringBuilder b = new StringBuilder();
		// Markers tagged with a MapInfo give their name; any other marker, such as the position
		// marker, prints "*".
		for (View v : markers(a)) b.append(v.getTag() instanceof MapInfo ? ((MapInfo) v.getTag()).getName() : "*").append(' ');
		return b.toString().trim();
	}

	private static int color(Map_Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void floorsMarkersCalloutRouteAndPosition() throws Exception {
		installDatabase();
		installPack("CHINESE");
		Map_Activity a = map();
		assertEquals("铜鼎 铜镜 *", names(a));
		// The current floor's label uses textColor and the other floor's label uses white.
		int gold = a.getResources().getColor(R.color.textColor), white = a.getResources().getColor(R.color.white);
		a.findViewById(R.id.second).performClick();
		idle();
		assertEquals("青花瓷瓶 山水画卷 *", names(a));
		assertEquals(gold, color(a, R.id.tv_second));
		assertEquals(white, color(a, R.id.tv_first));
		a.findViewById(R.id.first).performClick();
		idle();
		assertEquals("铜鼎 铜镜 *", names(a));
		assertEquals(gold, color(a, R.id.tv_first));
		assertEquals(white, color(a, R.id.tv_second));

		TileView t = tile(a);
		// Clicking the second marker adds exactly one callout, at child 3, titled with that
		// marker's name.
		markers(a).get(1).performClick();
		ViewGroup callouts = (ViewGroup) t.getChildAt(3);
		assertEquals(1, callouts.getChildCount());
		assertEquals("铜镜", ((SampleCallout) callouts.getChildAt(0)).titleView.getText().toString());

		View switcher = a.findViewById(R.id.switcher);
		switcher.performClick();
		idle();
		// Each switcher click toggles a fifth child on or off; the next test reads it at index 4
		// as the route image.
		assertEquals(5, t.getChildCount());
		switcher.performClick();
		idle();
		assertEquals(4, t.getChildCount());

		// The position broadcast carries map coordinates X=400, Y=250.
		a.sendBroadcast(new Intent("hengda.map.location").putExtra("X", 400.0).putExtra("Y", 250.0));
		idle();
		// Measuring and laying out at 800x600 makes the markers' positions real; the position
		// marker must then be centred on the broadcast point, for example left + width / 2 = 400.
		t.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(600, EXACTLY));
		t.layout(0, 0, 800, 600);
		View pos = markers(a).get(2);
		assertEquals(R.drawable.position, shadowOf(((android.widget.ImageView) pos).getDrawable()).getCreatedFromResId());
		assertEquals(400, pos.getLeft() + pos.getWidth() / 2);
		assertEquals(250, pos.getTop() + pos.getHeight() / 2);
	}

	@Test
	public void routeShownAgainAfterTheOtherNeverUsesAFreedImage() throws Exception {
		installDatabase();
		installPack("CHINESE");
		Map_Activity a = map();
		// The default route and the ".second" route are swapped back and forth, and the image left
		// at child 4 must still have a bitmap that has not been recycled.
		for (String route : new String[] {"", "", ".second", ""})
			a.sendBroadcast(new Intent("hengda.map.navigation" + route));
		idle();
		ImageView road = (ImageView) tile(a).getChildAt(4);
		assertFalse(((BitmapDrawable) road.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void missingMapAsksToDownload() throws Exception {
		installDatabase();
		Map_Activity a = map();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = next(a);
		assertEquals(HD_Setting.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getIntExtra("TYPE", 0));
		// with no map, the floor buttons only colour their labels and the switcher does nothing
		for (int id : new int[] {R.id.switcher, R.id.first, R.id.second})
			a.findViewById(id).performClick();
		idle();
		// Even without a map, the last floor press turns the second label textColor.
		assertEquals(a.getResources().getColor(R.color.textColor), color(a, R.id.tv_second));
	}
}
