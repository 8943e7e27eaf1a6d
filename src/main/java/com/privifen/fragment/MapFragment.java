/*
 * Shows one floor's tiled map in a TileView, with a marker for each location row read from SQLite
 * and a movable position marker. onCreate reads the arguments and fills listInfo, and onCreateView
 * then places a marker for each entry, so the two must run in that order. onCreateView registers a
 * broadcast receiver, which onDestroy unregisters. The receiver recenters the map on a given point
 * and toggles a route overlay for either of two navigation actions. Both overlays share one
 * ImageView at TileView child index 4, and the counters and flags record which route is showing.
 */
package com.privifen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallenix.baseactivity.HD_Application;
import com.privifen.database.HDmain_DataBase;
import com.privifen.entity.MapInfo;
import com.privifen.entity.MapWHS;
import com.privifen.jinsha.R;
import com.privifen.jinsha.SampleCallout;
import com.privifen.publics.HD_PublicClass;
import com.qozix.tileview.TileView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼层地图
 */
public class MapFragment extends Fragment {

    /**
     * Replaced in onCreate by the "baseinfo" argument, which supplies the map's pixel width,
     * height and maximum scale.
     */
    private MapWHS mapBase = new MapWHS();
    /**
     * Set up in onCreateView with inSampleSize 4, so road.png decodes at a quarter of its width
     * and height.
     */
    private BitmapFactory.Options options;
    private TileView tileView;
    /**
     * The single position marker: it is placed once in onCreateView and then moved by MAP_LOCATION
     * broadcasts.
     */
    private ImageView position;
    /**
     * Overlay view shared by both routes; only one bitmap is set on it at a time.
     */
    private ImageView road;
    private List<MapInfo> listInfo = new ArrayList<MapInfo>();
    private int floor = 1;
    /**
     * True while the first route is shown, so a second-route broadcast knows to remove it and
     * recycle roadBm.
     */
    private boolean first = false;
    private boolean second = false;
    private Bitmap roadBm;
    private Bitmap roadBm1;
    private IntentFilter filter;
    /**
     * Stays 0 when the fragment is built without coordinates, because getDouble defaults to 0.
     */
    private double temp_x;
    private double temp_y;
    /**
     * Toggle counters: an even value shows the route and an odd value hides it. Each route's
     * handler resets the other's counter, so the other route always starts again with "show".
     */
    private int count;
    private int count1;
    private HDmain_DataBase hDmain_dataBase = new HDmain_DataBase();
    private Cursor cursor;

    /**
     * Creates the fragment without a start point, so onCreateView puts the position marker on the
     * first location instead.
     */
    public static MapFragment newInstance(Serializable baseInfo, int floor) {
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseinfo", baseInfo);
        bundle.putInt("floor", floor);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    public static MapFragment newInstance(Serializable baseInfo, int floor, double x, double y) {
        MapFragment mapFragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("baseinfo", baseInfo);
        bundle.putInt("floor", floor);
        bundle.putDouble("x", x);
        bundle.putDouble("y", y);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance; without them getArguments() returns null
        // and this line throws.
        mapBase = (MapWHS) getArguments().getSerializable("baseinfo");
        floor = getArguments().getInt("floor");
        temp_x = getArguments().getDouble("x");
        temp_y = getArguments().getDouble("y");
        HD_PublicClass.Open_Database(hDmain_dataBase, "/sdcard/TLMuseum_Res/database/HDTongLu.sqlite");
        // The table name is the current language followed by "_Loc", and rows are filtered by
        // floor.
        cursor = hDmain_dataBase.MapFloor(HD_PublicClass.CurrentLanguage + "_Loc", floor);
        // Column 0 gives the number, 2 the name, and 5 and 6 the x and y coordinates. Only these
        // four MapInfo fields are filled.
        while (cursor != null && cursor.moveToNext()) {
            MapInfo mapInfo = new MapInfo();
            mapInfo.setNum(cursor.getString(0));
            mapInfo.setX(cursor.getDouble(5));
            mapInfo.setY(cursor.getDouble(6));
            mapInfo.setName(cursor.getString(2));
            listInfo.add(mapInfo);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        position = new ImageView(getActivity());
        road = new ImageView(getActivity());
        options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        position.setImageResource(R.drawable.position);

        tileView = new TileView(getActivity());
        tileView.setTransitionsEnabled(false);
        // The casts drop any fractional part of the stored width and height.
        tileView.setSize((int) mapBase.getWidth(), (int) mapBase.getHeight());
        String path = "/sdcard/TLMuseum_Res/" + HD_PublicClass.CurrentLanguage + "/map/";
        String temp = path + floor;
        Log.e("====", temp);
        // Each scale reads tiles from its own folder by column and row. For example, at scale 0.5
        // on floor 2, column 3, row 1 is read as map/2/500/3_1.jpg. The whole-floor image
        // <floor>.jpg serves as the low-detail preview.
        tileView.addDetailLevel(1.000f, temp + "/1000/%col%_%row%.jpg", temp + "/" + floor + ".jpg");
        tileView.addDetailLevel(0.500f, temp + "/500/%col%_%row%.jpg", temp + "/" + floor + ".jpg");
        tileView.addDetailLevel(0.250f, temp + "/250/%col%_%row%.jpg", temp + "/" + floor + ".jpg");
        tileView.addDetailLevel(0.125f, temp + "/125/%col%_%row%.jpg", temp + "/" + floor + ".jpg");
        // Opens fully zoomed out; the user can zoom from 0 up to the map's own maximum scale.
        tileView.setScale(0);
        tileView.setScaleLimits(0, mapBase.getScale());
        // The offsets of -0.5 centre each marker image on its coordinate instead of hanging it
        // from its top-left corner.
        tileView.setMarkerAnchorPoints(-0.5f, -0.5f);

        for (MapInfo mapInfo : listInfo) {
            placeMarker(R.drawable.position, mapInfo);
        }
        // A start point counts only when both coordinates are nonzero. A point with x or y equal
        // to 0 falls through to the first location.
        if (temp_x != 0 && temp_y != 0) {
            frameTo(temp_x, temp_y);
            tileView.addMarker(position, temp_x, temp_y);
        } else if (listInfo.size() > 0) {
            tileView.addMarker(position, listInfo.get(0).getX(), listInfo.get(0).getY());
        }
        initIntent();
        return tileView;
    }

    /**
     * Posted so that the centring runs on a later pass of the UI thread, after the view has been
     * laid out.
     */
    public void frameTo(final double x, final double y) {
        tileView.post(new Runnable() {
            @Override
            public void run() {
                tileView.moveToAndCenter(x, y);
            }
        });
    }

    private void placeMarker(int id, MapInfo data) {
        ImageView imageView = new ImageView(getActivity());
        // The tag carries the MapInfo that markerClickListener reads back on a tap.
        imageView.setTag(data);
        imageView.setImageResource(id);
        imageView.setOnClickListener(markerClickListener);
        tileView.addMarker(imageView, data.getX(), data.getY());
    }

    private View.OnClickListener markerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            MapInfo data = (MapInfo) view.getTag();
            tileView.slideToAndCenter(data.getX(), data.getY());
            SampleCallout callout = new SampleCallout(view.getContext(), data.getNum(), data.getName(), data.getPath(), data.getType());
            Log.e("=====", data.getName() + "===" + data.getPath());
            callout.setText(data.getName());
            // Anchors of -0.5 and -1 centre the callout horizontally and place its bottom edge on
            // the point.
            tileView.addCallout(callout, data.getX(), data.getY(), -0.5f, -1f);
            callout.transitionIn();
        }
    };

    private void initIntent() {
        filter = new IntentFilter();
        filter.addAction(HD_Application.MAP_LOCATION);
        filter.addAction("hengda.map.navigation");
        filter.addAction("hengda.map.navigation.second");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume redraws the map 200 ms after resuming through refresh(). Any exception from
        // scheduling that or from refreshing is ignored.
        tileView.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            tileView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        tileView.refresh();
                    } catch (Exception e) {
                    }
                }
            }, 200);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The local temp_x and temp_y hide the fields, so the start point given at creation is
            // left unchanged.
            if (action.equals(HD_Application.MAP_LOCATION)) {
                double temp_x = intent.getDoubleExtra("X", 0);
                double temp_y = intent.getDoubleExtra("Y", 0);
                frameTo(temp_x, temp_y);
                tileView.moveMarker(position, temp_x, temp_y);
            }
            if (action.equals("hengda.map.navigation")) {
                count1 = 0;
                // Trace: count 0 adds the route and sets count to 1. The next broadcast sees 1,
                // removes it and sets count to 2.
                if (count % 2 == 0) {
                    if (second) {
                        // Relies on the road view sitting at child index 4 of the TileView, where
                        // it was added.
                        tileView.removeViewAt(4);
                        roadBm1.recycle();
                        roadBm1 = null;
                        second = false;
                    }
                    first = true;
                    // Decoded once and reused while toggling; set again each time, since the
                    // shared ImageView may still hold the other route's freed bitmap.
                    if (roadBm == null) {
                        roadBm = BitmapFactory.decodeFile("/sdcard/TLMuseum_Res/" + HD_PublicClass.CurrentLanguage + "/map/" + floor + "/road.png", options);
                    }
                    road.setImageBitmap(roadBm);
                    tileView.addView(road, 4, new ViewGroup.LayoutParams(tileView.getBaseWidth(), tileView.getBaseHeight()));
                } else {
                    first = false;
                    tileView.removeViewAt(4);
                }
                count++;
            }
            if (action.equals("hengda.map.navigation.second")) {
                count = 0;
                // Mirrors the first-route branch with roadBm1 and count1. If the first route is
                // showing, it is removed and its bitmap is recycled before this one is added.
                if (count1 % 2 == 0) {
                    if (first) {
                        tileView.removeViewAt(4);
                        roadBm.recycle();
                        roadBm = null;
                        first = false;
                    }
                    second = true;
                    if (roadBm1 == null) {
                        // Decodes the same road.png file as the first route.
                        roadBm1 = BitmapFactory.decodeFile("/sdcard/TLMuseum_Res/" + HD_PublicClass.CurrentLanguage + "/map/" + floor + "/road.png", options);
                    }
                    road.setImageBitmap(roadBm1);
                    tileView.addView(road, 4, new ViewGroup.LayoutParams(tileView.getBaseWidth(), tileView.getBaseHeight()));
                } else {
                    second = false;
                    tileView.removeViewAt(4);
                }
                count1++;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here, pairing with the registration made in onCreateView.
        tileView.destroy();
        tileView = null;
        getActivity().unregisterReceiver(receiver);
    }
}
