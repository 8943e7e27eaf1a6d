/*
 * Checks the list adapters against real widgets laid out at a fixed 2000 by 1000 px: the gallery
 * adapter's endless count, wrap-around and sizing of the selected item, the paging adapter's add
 * and clear, and the grid adapter's fallback icon when an item has no icon file.
 */
package com.privifen.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.privifen.entity.Player;
import com.privifen.grideview.PagingBaseAdapter;
import com.privifen.jinsha.AppTestBase;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdaptersTest extends AppTestBase {
	Activity a = Robolectric.setupActivity(Activity.class);

	static String path(View v) {
		// The bitmap shadow records the file a bitmap was decoded from, which tells which image an
		// ImageView shows.
		return shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromPath();
	}

	static void lay(ViewGroup g) {
		// Exact specs and a layout pass make the widget create its child views without being
		// attached to a window.
		g.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		g.layout(0, 0, 2000, 1000);
	}

	@Test
	public void galleryIsEndlessAndEnlargesSelected() {
		GalleryAdapter ad = new GalleryAdapter(a, new String[] { "/x/a.png", "/x/b.png", "/x/c.png" });
		Gallery g = new Gallery(a);
		g.setAdapter(ad);
		ad.setSelectItem(4);
		g.setSelection(4);
		lay(g);
		// The count is Integer.MAX_VALUE and positions wrap over the three paths: position 5 is 5
		// mod 3 = 2, c.png.
		assertEquals(Integer.MAX_VALUE, g.getCount());
		assertEquals("/x/c.png", ad.getItem(5));
		View sel = g.getSelectedView(), after = g.getChildAt(g.indexOfChild(sel) + 1);
		// Selection 4 maps to 4 mod 3 = 1, b.png, and the child after it is position 5, c.png.
		assertEquals("/x/b.png", path(sel));
		assertEquals("/x/c.png", path(after));
		// The selected item is enlarged to 600 by 900, while its neighbour stays at 370 by 600.
		assertEquals(600, sel.getLayoutParams().width);
		assertEquals(900, sel.getLayoutParams().height);
		assertEquals(370, after.getLayoutParams().width);
		assertEquals(600, after.getLayoutParams().height);
	}

	@Test
	public void pagingAddsAndRemoves() {
		PagingBaseAdapter<String> ad = new PagingBaseAdapter<String>() {
			public int getCount() { return items.size(); }
			public Object getItem(int p) { return items.get(p); }
			public long getItemId(int p) { return p; }
			public View getView(int p, View v, ViewGroup g) {
				TextView t = new TextView(a);
				t.setText(items.get(p));
				return t;
			}
		};
		ListView l = new ListView(a);
		l.setAdapter(ad);
		ad.addMoreItems(Arrays.asList("a", "b"));
		ad.addMoreItems(Arrays.asList("c"));
		assertEquals(3, l.getCount());
		lay(l);
		// Two appends give three rows, and the third child shows the item added last.
		assertEquals("c", ((TextView) l.getChildAt(2)).getText().toString());
		ad.removeAllItems();
		assertEquals(0, l.getCount());
	}

	@Test
	public void gridShowsDefaultIconWhenIconMissing() throws Exception {
		installDatabase();
		Player p = new Player(), q = new Player();
		p.setPath("CHINESE/0001"); p.setNum("0001"); p.setName("n1");
		q.setPath("CHINESE/0002"); q.setNum("0002"); q.setName("n2");
		// Only the first player gets its icon file, named path + "/" + num + "_icon.png". The
		// second must fall back to database/default.png.
		File icon = new File(ROOT + "CHINESE/0001/0001_icon.png");
		icon.getParentFile().mkdirs();
		icon.createNewFile();
		GridView g = new GridView(a);
		g.setAdapter(new Base(a, Arrays.asList(p, q)));
		lay(g);
		assertEquals(icon.getPath(), path(g.getChildAt(0).findViewById(com.privifen.jinsha.R.id.image1)));
		assertEquals(ROOT + "database/default.png", path(g.getChildAt(1).findViewById(com.privifen.jinsha.R.id.image1)));
		assertEquals("n2", ((TextView) g.getChildAt(1).findViewById(com.privifen.jinsha.R.id.tv_name)).getText().toString());
	}
}
