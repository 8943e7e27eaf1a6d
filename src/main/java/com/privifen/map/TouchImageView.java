/*
 * Shows a multi-level tiled floor map that the user pans and pinch-zooms, with spot icons,
 * level-dependent labels, edge strips and an optional road overlay drawn over it. setMapConfig
 * fills the map bounds, spot table and rfid table from XML, and getFloorText then converts label
 * positions with those same bounds. Touch moves build a candidate transform in matrix1 that
 * matrixCheck tests against the screen and base-map size; daxiao turns the accepted transform in
 * matrix into an on-screen origin, size and tile size, and loadmap picks a tile level and requests
 * the visible tiles. A background thread decodes queued tiles from the floor's folder into a
 * weak-reference cache and returns each through a Handler, whose callback places it in the mapar
 * grid. A delayed runnable matches the current rfid number against the table, recentres the map on
 * it with drawmap and sends a broadcast; a tap on a spot sends another.
 */
package com.privifen.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jallenix.baseactivity.HD_Application;
import com.privifen.jinsha.R;
import com.privifen.publics.HD_PublicClass;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TouchImageView extends ImageView{

	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig config;
	/**
	 * Road overlay for the current floor, decoded in onDraw while null and cleared by setDegree so
	 * the next draw loads the new floor's image.
	 */
	private Bitmap roadBitmap;
	/**
	 * viewspot is drawn bottom-centred on each spot; bian is stretched into a thin strip along
	 * each screen edge the map is pinned to.
	 */
	private Bitmap viewspot,kong, position,bian;
	
	private boolean ROAD_STATE = false; 
	/**
	 * Set by a tap on a spot: viewStr takes the spot's name and viewIndex its index attribute;
	 * when spots exist, a tap that hits none leaves both cleared.
	 */
	public String viewtxt,viewpic,viewmp3,view360,viewStr = "abc";
	/**
	 * node is the tapped or matched spot's position in the spot tables, currentFileNo the node
	 * attribute of a tapped spot.
	 */
	public int viewIndex,currentFileNo,node,viewnum;
	private int tempx2 = 0;
	private boolean moveflag;
	private int tempy2 = 0;
	public String sdpath;
	/**
	 * Floor number 1 to 6; it picks the folder for tiles and the road image and prefixes every
	 * cache key.
	 */
	private int degree = 1;
	private String foldername = "abc";
	public String[] viewa2;
	private String[] viewa_name;
	private String[] first_name, second_name, third_name;
	private Double posbottom, postop, posleft, posright;
	/**
	 * rfidno is the current rfid number, 0 for none; rfidnotemp is the last number runnable1 acted
	 * on, so one number recentres the map only once.
	 */
	public int rfidno = 0;
	private int rfidnotemp = 0;
	/**
	 * Base-map point that drawmap centres on screen; runnable1 overwrites it from the rfid table.
	 */
	private int bposx = 0, bposy = 0, posx = 512, posy = 768;
	public int curr_x, curr_y;
	
	/**
	 * Built once, at construction, from the language current at that moment.
	 */
	private String myRoadPath = "/sdcard/TLMuseum_Res/"+ HD_PublicClass.CurrentLanguage +"/map/"; 
	/**
	 * Tile grid of hengnum rows by shunum columns; entry [i][j] holds tile row row-1+i, column
	 * col-1+j of the current level, or null until it loads.
	 */
	private Bitmap[][] mapar;

	/**
	 * Base-map size in pixels; spot, label, rfid and road coordinates are all in this space, and
	 * the matrices map it to the screen.
	 */
	private int basemapw, basemaph;
	/**
	 * hflag and wflag are set by matrixCheck when the candidate map is shorter or narrower than
	 * the screen, and then centre it on that axis.
	 */
	private boolean hflag = false;
	private boolean wflag = false;
	/**
	 * Map size on screen under the candidate matrix1; width and height hold the same under the
	 * committed matrix.
	 */
	private double width1, height1;

	private int num = 0;
	/**
	 * jishunum is the number of tile levels and jishu the current one; PIC_W and PIC_H are the
	 * tile size in pixels; shunum and hengnum are grid capacity, shu and heng the part in use, col
	 * and row the 1-based first visible tile.
	 */
	private int jishunum, shunum, hengnum, col, row, shu, heng, jishu,
			PIC_H, PIC_W;

	private int qudoujl, ziyoujl;
	/**
	 * On-screen size of one tile at the current level.
	 */
	private double nowh, noww;
	/**
	 * Last row, column and level requested; htflag forces a new request even when they are
	 * unchanged.
	 */
	private int rowtemp, coltemp, jishutemp;
	private boolean htflag = true;
	/**
	 * Set by matrixCheck when the map's left, right, top or bottom edge lies inside the screen.
	 */
	private boolean xlflag = false, xrflag = false, ylflag = false,
			yrflag = false;

	public int widthScreen = 0, heightScreen = 0;
	private int tempx1 = 0, tempy1 = 0;

	private boolean dingwei = true, matrixCheck = false;
	private float start_x = 0f, start_y = 0f;// 地图左上角在屏幕上的位置
	private float x_down = 0,y_down = 0;// touch position
	private double width, height;

	// 不同状态的表示：
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;// 初始状态

	private PointF mid = new PointF();
	private float oldDist = 1f;

	/**
	 * matrix is the committed transform that drawing uses, savedMatrix the transform at gesture
	 * start, matrix1 the candidate being tested.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private Matrix matrix1 = new Matrix();

	private boolean naflag = false;
	private int startp = 0, endp = 0, aposy;
	private int aposx;
	private int[][] viewa_xy;// 图标相对所有坐标
	private int[] viewa_node;// 图标相对的node
	private int[] viewa_index;// 图标相应的id
	public String[] viewa_info;//图标相对的显示信息

	private int[][] first_xy;// 一楼文字所有坐标
	private int[][] second_xy;// 二楼文字所有坐标
	private int[][] third_xy;// 三楼文字所有坐标


	private int[][] rfid1;// rfid所有坐标
	private int[] rfid2;// rfid的no值
	private int[] rfid3;// rfid的node

	private int rfidnum; // rfid个数
	private Map<String, WeakReference<Bitmap>> caches;// 图片缓存
	private List<Task> taskQueue;// 任务队列
	private volatile boolean isRunning = false;// 线程控制标记
	/**
	 * it is broadcast after a spot tap, it1 after an rfid number matches a spot.
	 */
	private Intent it = new Intent(HD_Application.DISPLAY_LOCATION);
	private Intent it1 = new Intent("Activity.method1");
	private Context context1;
	
	private int secondTextNum , firstTextNum, thirdTextNum;

	/**
	 * Leaves the loader thread, task queue, cache and icon bitmaps unset; only the attribute
	 * constructor prepares the view for loading, drawing and taps.
	 */
	public TouchImageView(Context context, int rfidno, int degree) {
		super(context);
		this.rfidno = rfidno;
		this.degree = degree;
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context1 = context;
		bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
		config.setAutoRotation(false);
		viewspot = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.viewspot);
		bian = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bian);
		sdpath = getSDPath(); 

		// The loader thread fills the cache while the UI thread reads it.
		caches = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
		taskQueue = new ArrayList<Task>();
		// 启动线程
		isRunning = true;
		// The thread must run before loadmap queues tiles, since only it drains the queue.
		new Thread(runnable).start();

		// runnable1 first runs one second after construction, matching any rfid number set by
		// then.
		handler1.postDelayed(runnable1, 1000);

		options = new BitmapFactory.Options();
		options.inSampleSize = 4;

		float[] values = new float[9];
		matrix1.getValues(values);
		// The initial scale fits a 3720-pixel-wide image to screen width; with SCREEN_W 1080 the
		// scale is about 0.29 and the map starts 432 pixels down.
		values[0] = (float)HD_PublicClass.SCREEN_W/3720;
		values[1] = 0;
		values[2] = 0;//x
		values[3] = 0;
		values[4] = (float)HD_PublicClass.SCREEN_W/3720;
		values[5] = HD_PublicClass.SCREEN_W / 5.0f * 2;//y
		values[6] = 0;
		matrix1.setValues(values);
		matrix.set(matrix1);
	}

	public void drawmap() {
		dingwei = true;
		float[] values = new float[9];
		matrix1.getValues(values);
		// Translation that puts base-map point posx, posy at screen centre: with widthScreen 1080,
		// posx 512 and scale 0.29 it is 540 - 148.5 = 391.5.
		values[2] = (float) (widthScreen / 2 - posx * (width / basemapw));
		values[5] = (float) (heightScreen / 2 - posy * (height / basemaph));
		matrix1.setValues(values);
		// Clamping runs in a fixed order and later flags win: a map narrower than the screen is
		// centred even if the left or right flag also fired.
		matrixCheck();
		if (xlflag) {
			matrix1.getValues(values);
			values[2] = 0;
			matrix1.setValues(values);
		}
		if (ylflag) {
			matrix1.getValues(values);
			values[5] = 0;
			matrix1.setValues(values);
		}
		if (xrflag) {
			matrix1.getValues(values);
			values[2] = widthScreen - (float) width1;
			matrix1.setValues(values);
		}
		if (yrflag) {
			matrix1.getValues(values);
			values[5] = heightScreen - (float) height1;
			matrix1.setValues(values);
		}
		if (wflag) {
			matrix1.getValues(values);
			values[2] = (widthScreen - (float) width1) / 2;
			matrix1.setValues(values);
		}

		if (hflag) {
			matrix1.getValues(values);
			values[5] = (heightScreen - (float) height1) / 2;
			matrix1.setValues(values);
		}
		// A rejected candidate leaves matrix, and so the view, unchanged; an accepted one is
		// committed and its tiles requested.
		if (!matrixCheck) {
			matrix.set(matrix1);
			daxiao();
			loadmap();
			invalidate();
		}

	}

	protected void onDraw(Canvas canvas) {
		canvas.save();
		// 初始化
		// Without a map config the tile sizes are 0 and there is no grid to size yet.
		if ((widthScreen == 0 || heightScreen == 0) && PIC_W > 1 && PIC_H > 1) {
			widthScreen = this.getRight() - this.getLeft();
			heightScreen = this.getBottom() - this.getTop();
			if (widthScreen != 0 && heightScreen != 0) {
				// The grid is sized for tiles shown at half their pixel size, plus two; with a
				// width of 1080 and PIC_W 256 that is 1080 / 128 = 8, plus 2 = 10 columns.
				shunum = (int) Math.floor(widthScreen / (PIC_W / 2)) + 2;
				hengnum = (int) Math.floor(heightScreen / (PIC_H / 2)) + 2;
				mapar = new Bitmap[hengnum][shunum];
				matrixCheck();
				daxiao();
				loadmap();
			}
		}

		// 绘制bitmapBackground
		RectF maprect = new RectF();
		// Tile [i][j] spans one tile size from start_x + (col-1+j) * noww; with start_x -300, col
		// 3 and noww 137.6 the first column starts at -24.8, partly off screen.
		for (int i = 0; i < heng; ++i) {
			for (int j = 0; j < shu; ++j) {

				maprect.left = (float) (start_x + (col-1 +j) * noww);
				maprect.top = (float) (start_y + (row-1 +i) * nowh);
				maprect.right = (float) (start_x + (col +j) * noww);
				maprect.bottom = (float) (start_y + (row +i) * nowh);

				if (mapar[i][j] != null)
					canvas.drawBitmap(mapar[i][j], null, maprect, null);
			}
		}

		// 绘制路线图
		if (ROAD_STATE) {
			// The overlay covers base-map rectangle 0..3720 by 0..2560, scaled by the current map
			// size.
			RectF roadRect = new RectF();
			roadRect.left = (float) (start_x + 0.0 * width / basemapw);
			roadRect.top = (float) (start_y + 0.0 * height / basemaph);
			roadRect.right = (float) (start_x + 3720.0 * width / basemapw);
			roadRect.bottom = (float) (start_y + 2560.0 * height / basemaph);
			// The road image is decoded only while roadBitmap is null, at a quarter of each side
			// (inSampleSize 4). It is stretched over the 3720 x 2560 base-map rectangle.
			if (degree == 1&& roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "first/road.png",options);
			}else if (degree == 2 && roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "second/road.png",options);
			}else if (degree == 3 && roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "third/road.png",options);
			}else if (degree == 4 && roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "four/road.png",options);
			}else if (degree == 5 && roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "five/road.png",options);
			}else if (degree == 6 && roadBitmap ==null) {
				roadBitmap = BitmapFactory.decodeFile( myRoadPath + "six/road.png",options);
			}
			if (roadBitmap != null)
				canvas.drawBitmap(roadBitmap, null, roadRect, null);
		}


		Paint paint = new Paint();
		// The label set follows the tile level jishu, not the floor: level 1 shows the first list
		// in white, levels 2 and 3 the others in black.
		if (jishu== 1) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(18);
			for (int i = 0; i < firstTextNum; i++) {
				canvas.drawText(first_name[i], (float) (start_x + first_xy[i][0] * width / basemapw),
						(float) (start_y+ first_xy[i][1] * height / basemaph),paint);
			}
		}else if( jishu== 2){
			paint.setColor(Color.BLACK);
			paint.setTextSize(14);
			for (int i = 0; i < secondTextNum; i++) {
				canvas.drawText(second_name[i],(float)(start_x + second_xy[i][0] * width / basemapw),
						(float)(start_y + second_xy[i][1] * height / basemaph),paint);
			}
		}else if( jishu== 3){
			paint.setColor(Color.BLACK);
			paint.setTextSize(14);
			for (int i = 0; i < thirdTextNum; i++) {
				canvas.drawText(third_name[i], (float) (start_x + third_xy[i][0] * width / basemapw),
						(float) (start_y + third_xy[i][1] * height / basemaph), paint);
			}
		}

		paint.setColor(Color.WHITE);
		paint.setTextSize(22);
		// Each icon is centred horizontally on its spot with its bottom on the spot; the label
		// sits inside the icon, a fifth of its width right of the icon's left edge.
		for (int i = 0; i < viewnum; i++) {
			canvas.drawBitmap(viewspot,(float)(start_x + viewa_xy[i][0] * width / basemapw - viewspot.getWidth() / 2),
					(float)(start_y + viewa_xy[i][1] * height/ basemaph - viewspot.getHeight() ), null);
			canvas.drawText(viewa_info[i],(float)(start_x + viewa_xy[i][0] * width/ basemapw - viewspot.getWidth() / 5),
					(float)(start_y + viewa_xy[i][1] * height/ basemaph - viewspot.getHeight() / 2 + 6),paint);
		}

		// While rfidno is non-zero, every draw posts runnable1 again 100 ms later.
		if (rfidno != 0) {
			getAutoNo(rfidno);
		}

		RectF bianrect = new RectF();
		// Strips mark each screen edge the map is clamped against.
		if (xlflag) {// 左图不动
			bianrect.left = 0;
			bianrect.top = 0;
			bianrect.right = 2;
			bianrect.bottom = heightScreen;
			canvas.drawBitmap(bian, null, bianrect, null);
		}
		if (xrflag) {// 右图不动
			bianrect.left = widthScreen-5;
			bianrect.top = 0;
			bianrect.right = widthScreen;
			bianrect.bottom = heightScreen;
			canvas.drawBitmap(bian, null, bianrect, null);
		}
		if (ylflag) {
			bianrect.left = 0;
			bianrect.top = 0;
			bianrect.right = widthScreen;
			bianrect.bottom = 2;
			canvas.drawBitmap(bian, null, bianrect, null);
		}
		if (yrflag) {
			bianrect.left = 0;
			bianrect.top = heightScreen-2;
			bianrect.right = widthScreen;
			bianrect.bottom = heightScreen;
			canvas.drawBitmap(bian, null, bianrect, null);
		}
		canvas.restore();
	}

	// 触屏监听
	public boolean onTouchEvent(MotionEvent event) {

		// 主点按下
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// One finger starts a drag from the current transform; the reference point is taken at the
		// first move.
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			moveflag = true;
			savedMatrix.set(matrix);
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger switches to zoom, again starting from the committed transform.
			mode = ZOOM;
			moveflag = true;
			savedMatrix.set(matrix);
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			// moveflag is true only on the first move after a finger goes down, so the drag start
			// or the finger distance and midpoint are taken then.
			if (moveflag) {
				dingwei = false;
				matrix1.set(savedMatrix);

				if (mode == DRAG) { // 拖动状态
					x_down = event.getX();
					y_down = event.getY();

				} else if (mode == ZOOM) {// 缩放状态
					oldDist = spacing(event);// 两个手指的距离
					midPoint(mid, event);

				}
				moveflag = false;
			}

			// Scale is the ratio of current to starting finger distance, about the starting
			// midpoint, so each move rebuilds from savedMatrix and does not compound.
			if (mode == ZOOM) {// 缩放状态
				matrix1.set(savedMatrix);

				float newDist = spacing(event);
				float scale = newDist / oldDist;
				matrix1.postScale(scale, scale, mid.x, mid.y);
				matrixCheck();
				if (xlflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = 0;
					matrix1.setValues(values);
				}
				if (ylflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = 0;
					matrix1.setValues(values);
				}
				if (xrflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = widthScreen - (float) width1;
					matrix1.setValues(values);
				}
				if (yrflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = heightScreen - (float) height1;
					matrix1.setValues(values);
				}
				if (wflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = (widthScreen - (float) width1) / 2;
					matrix1.setValues(values);
				}

				if (hflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = (heightScreen - (float) height1) / 2;
					matrix1.setValues(values);
				}
				// Moves commit and redraw but request no tiles; tiles load when a finger lifts.
				if (!matrixCheck) {
					matrix.set(matrix1);
					daxiao();
					invalidate();
				}
				return true;
			} else if (mode == DRAG) {// 拖动状态
				// The translation is always measured from the first move's position, applied to
				// the gesture-start transform.
				matrix1.set(savedMatrix);

				matrix1.postTranslate(event.getX() - x_down, event.getY()
						- y_down);

				// end,对矩阵边界判断
				matrixCheck();
				if (xlflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = 0;
					matrix1.setValues(values);
				}
				if (ylflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = 0;
					matrix1.setValues(values);
				}
				if (xrflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = widthScreen - (float) width1;
					matrix1.setValues(values);
				}
				if (yrflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = heightScreen - (float) height1;
					matrix1.setValues(values);
				}
				if (wflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[2] = (widthScreen - (float) width1) / 2;
					matrix1.setValues(values);
				}

				if (hflag) {
					float[] values = new float[9];
					matrix1.getValues(values);
					values[5] = (heightScreen - (float) height1) / 2;
					matrix1.setValues(values);
				}
				if (!matrixCheck) {
					matrix.set(matrix1);
					daxiao();
					invalidate();
				}

			}
			break;
		// 手指放开
		case MotionEvent.ACTION_UP:

			if (mode == NONE) {
				return true;
			} else {
				float x2 = event.getX();
				float y2 = event.getY();
				daxiao();
				// A tap is a drag that moved less than 20 pixels on each axis, or had no move at
				// all, so moveflag is still true.
				if (mode == DRAG && this.dianjiok
						&& ((Math.abs(x2 - x_down) < 20 && Math.abs(y2 - y_down) < 20) || moveflag)) {// 判断是否是点击事件
					for (int i = 0; (i < this.viewnum); i++) {
						// Hit test: within 50 pixels of a point two thirds of the icon height
						// above the spot, roughly the icon's middle.
						if (Math.sqrt((x2 - (start_x + viewa_xy[i][0] * width / basemapw))
								* (x2 - (start_x + viewa_xy[i][0] * width	/ basemapw))
								+ (y2- (start_y + viewa_xy[i][1] * height / basemaph	- viewspot.getHeight() * 2 / 3))
								* (y2- (start_y
										+ viewa_xy[i][1] * height	/ basemaph - viewspot	.getHeight() * 2 / 3))) < 50) {

							curr_x = (int) (start_x+ viewa_xy[i][0] * width / basemapw);
							curr_y = (int) (start_y+ viewa_xy[i][1] * height / basemaph	- viewspot.getHeight());
							viewStr = viewa_name[i];// 文字信息
							viewIndex = viewa_index[i];
							node = i;
							currentFileNo = viewa_node[i];
							invalidate();
							// The broadcast is followed by restarting runnable1's one-second
							// delay.
							context1.sendBroadcast(it);
							handler1.removeCallbacks(runnable1);
							handler1.postDelayed(runnable1, 1000);
							break;
						} else {
							viewStr = "";
							viewIndex = 0;
						}
					}

				}
			}

		// ACTION_UP has no break, so lifting the last finger also runs this reset and tile reload.
		case MotionEvent.ACTION_POINTER_UP:
			moveflag = true;
			mode = NONE;
			matrix1.set(matrix);
			// Tiles are reloaded only if the committed transform passes the check again.
			matrixCheck();
			if (!matrixCheck) {
				daxiao();
				loadmap();
			}

		}
		return true;
	}

	/**
	 * Maps the base-map corners through matrix; with no rotation or skew, width is scaleX *
	 * basemapw, height scaleY * basemaph, and the origin is the translation.
	 */
	public void daxiao() {

		float[] values = new float[9];
		matrix.getValues(values);

		// 取四个顶点识别矩阵的大小显示范围

		float x1 = values[0] * 0 + values[1] * 0 + values[2];
		float y1 = values[3] * 0 + values[4] * 0 + values[5];
		float x2 = values[0] * basemapw + values[1] * 0 + values[2];
		float y2 = values[3] * basemapw + values[4] * 0 + values[5];
		float x3 = values[0] * 0 + values[1] * basemaph + values[2];
		float y3 = values[3] * 0 + values[4] * basemaph + values[5];
		float x4 = values[0] * basemapw + values[1] * basemaph + values[2];
		float y4 = values[3] * basemapw + values[4] * basemaph + values[5];

		width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		height = Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y4) * (y1 - y4));

		start_x = x1;
		start_y = y1;

		// A tile at level jishu covers PIC_H * 2^(jishunum - jishu) base-map pixels, so its screen
		// size doubles for each level below the top.
		nowh = PIC_H * Math.pow(2, jishunum - jishu) * height / basemaph;
		noww = PIC_W * Math.pow(2, jishunum - jishu) * width / basemapw;

	}

	public void loadmap() {
		// 图片加载
		if ((basemapw / width) < 2) {
			jishu = jishunum;
		} else if ((basemapw / width) < 4 && (basemapw / width) >= 2) {
			jishu = jishunum - 1;
		} else if ((basemapw / width) < 8 && (basemapw / width) >= 4) {
			jishu = jishunum - 2;
		} else if ((basemapw / width) < 16 && (basemapw / width) >= 8) {
			jishu = jishunum - 3;
		} else if ((basemapw / width) < 32 && (basemapw / width) >= 16) {
			jishu = jishunum - 4;
		} else if ((basemapw / width) < 64 && (basemapw / width) >= 32) {
			jishu = jishunum - 5;
		}
		if (jishu < 1)
			jishu = 1;

		// 计算当前级数下的砖块尺寸和起始行列

		nowh = PIC_H * Math.pow(2, jishunum - jishu) * height / basemaph;
		noww = PIC_W * Math.pow(2, jishunum - jishu) * width / basemapw;

		// First visible row, 1-based: with start_y -500 and nowh 137.6, floor(3.63) + 1 = 4, so
		// file row index 3.
		if (start_y < 0) {
			row = (int) Math.floor((float) (Math.abs(start_y) / nowh)) + 1;
		} else {
			row = 1;
		}

		if (start_x < 0) {
			col = (int) Math.floor((float) (Math.abs(start_x) / noww)) + 1;
		} else {
			col = 1;
		}

		// Visible tiles plus two for partial edges, capped so the grid is never indexed out of
		// range.
		heng = (int) (heightScreen / nowh + 2);
		shu = (int) (widthScreen / noww + 2);
		if (heng > hengnum)
			heng = hengnum;
		if (shu > shunum)
			shu = shunum;

		foldername = String.valueOf(jishu);
		if (rowtemp != row || coltemp != col || jishutemp != jishu) {
			htflag = true;
			rowtemp = row;
			coltemp = col;
			jishutemp = jishu;
		}
		if (htflag) {
			htflag = false;
			// Requests queued for the previous window are dropped before new ones are added.
			synchronized (runnable) {
				taskQueue.clear();
			}
			// Counts tiles still outstanding; cached hits and decoded tiles decrement it.
			tnum.set(heng * shu);
			boolean shuapin = true;
			for (int i = 0; i < heng; ++i) {
				for (int j = 0; j < shu; ++j) {

					// Tile files are named map_level_row_column.png with zero-based row and
					// column.
					Bitmap bimtemp = loadImageAsyn("map_" + foldername
							+ "_" + String.valueOf(row-1 + i) + "_"
							+ String.valueOf(col-1 + j) + ".png",getImageCallback(), i, j);
					if (bimtemp != null)
						mapar[i][j] = bimtemp;
					else {
						mapar[i][j] = null;
						shuapin = false;
					}

				}
			}
			// If every tile came from the cache, redraw now; otherwise the callbacks redraw when
			// loading ends.
			if (shuapin)
				invalidate();
		}
	}

	/**
	 * Tests matrix1 only; the caller applies the flags and decides whether to commit.
	 */
	public void matrixCheck() { // 边界判断
		// 根据图像的四个顶点坐标判断显示的边界

		float[] values = new float[9];
		matrix1.getValues(values);

		// 取四个顶点识别矩阵的大小显示范围

		float x1 = values[0] * 0 + values[1] * 0 + values[2];
		float y1 = values[3] * 0 + values[4] * 0 + values[5];
		float x2 = values[0] * basemapw + values[1] * 0 + values[2];
		float y2 = values[3] * basemapw + values[4] * 0 + values[5];
		float x3 = values[0] * 0 + values[1] * basemaph + values[2];
		float y3 = values[3] * 0 + values[4] * basemaph + values[5];
		float x4 = values[0] * basemapw + values[1] * basemaph + values[2];
		float y4 = values[3] * basemapw + values[4] * basemaph + values[5];

		width1 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		height1 = Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y4) * (y1 - y4));

		// An edge flag needs both corners on that side inside the screen.
		if (x1 > 0 && x3 > 0)
			xlflag = true;
		else
			xlflag = false;
		if (x2 < widthScreen && x4 < widthScreen)
			xrflag = true;
		else
			xrflag = false;
		if (y1 > 0 && y2 > 0)
			ylflag = true;
		else
			ylflag = false;
		if (y3 < heightScreen && y4 < heightScreen)
			yrflag = true;
		else
			yrflag = false;
		if (width1 < widthScreen)
			wflag = true;
		else
			wflag = false;
		if (height1 < heightScreen)
			hflag = true;
		else
			hflag = false;

		// Rejected when the map would show larger than its pixel size, or smaller than the screen
		// on both axes.
		matrixCheck = false;
		if (height1 > basemaph || width1 > basemapw)
			matrixCheck = true;

		if (width1 < widthScreen && height1 < heightScreen) {
			matrixCheck = true;

		}
	}

	// //触碰两点间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// /触碰两点中间点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// //////////描地图管理
	private AtomicInteger tnum = new AtomicInteger();

	// 异步加载begin
	// 通过path将本地的缓存bitmap取出
	public Bitmap loadImageAsyn(String path, ImageCallback callback, int i,
			int j) {

		// Entries whose bitmap has been collected are removed, so the tile is queued for
		// reloading.
		// Cached under the floor as well, since every floor has tiles of the same names.
		String key = degree + path;
		// A hit is returned at once and counted as done.
		if (caches.containsKey(key)) {
			WeakReference<Bitmap> rf = caches.get(key);
			Bitmap bitmap = rf.get();
			if (bitmap != null) {
				tnum.decrementAndGet();
				return bitmap;
			} else {
				caches.remove(key);
			}
		}
		// 没有缓存则准备从磁盘中读取
		Task task = new Task();
		task.x = i;
		task.y = j;
		task.path = path;
		task.callback = callback;
		// The loader thread waits on this same Runnable, and notify() must be called while
		// holding its monitor or it throws IllegalMonitorStateException. The queue is shared
		// with that thread under the same monitor.
		synchronized (runnable) {
			if (!taskQueue.contains(task)) {
				taskQueue.add(task);
				runnable.notify();
			}
		}
		return null;// 先返回null
	}

	/**
	 * Runs on the thread of handler, not on the loader thread.
	 */
	private ImageCallback getImageCallback() {
		return new ImageCallback() {

			public void loadImage(String path, Bitmap bitmap, int i, int j) {
				// A tile requested before the grid moved to another row, column or level is
				// not put in the new grid.
				if (path.equals("map_" + foldername + "_" + (row - 1 + i) + "_" + (col - 1 + j) + ".png"))
					mapar[i][j] = bitmap;
				// Redraws only when no gesture is active and no tile of the current request is
				// still outstanding.
				if (mode == NONE && tnum.get() <= 0)// 没有操作时，禁止刷屏
					invalidate();
			}
		};
	}

	/**
	 * Created with the constructing thread's Looper, so callbacks run there and may touch the grid
	 * and invalidate.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Task task = (Task) msg.obj;
			task.callback.loadImage(task.path, task.bitmap, task.x, task.y);// 回调
		};
	};

	// 线程从磁盘读取bitmap
	private Runnable runnable = new Runnable() {

		// Loops until isRunning is cleared, draining the queue and then waiting on its own monitor
		// until loadImageAsyn or onDetachedFromWindow notifies.
		public void run() {
			Task task = null;
			while (isRunning) {
				while (taskQueue.size() > 0) {
					synchronized (this) {
						// Removal is under the same monitor as loadImageAsyn's adds; the emptiness
						// check covers a queue cleared since size() was read.
						task = taskQueue.isEmpty() ? null : taskQueue.remove(0);
					}
					if (task != null) {
						int floor = degree;
						// The floor is read at decode time, so a floor change between queueing and
						// decoding loads the new floor's tile.
						task.bitmap = getLocalBitmap(task.path, floor);
						// A failed decode is cached as an empty reference, so the next request
						// removes it and queues the tile again.
						caches.put(floor + task.path, new WeakReference<Bitmap>(
								task.bitmap));
						if (handler != null) {
							tnum.decrementAndGet();
							Message msg = handler.obtainMessage();
							msg.obj = task;
							handler.sendMessage(msg);
						}
					}
				}
				synchronized (this) {
					try {
						// A task queued since the inner loop ended needs no wait.
						if (isRunning && taskQueue.isEmpty())
							wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * One tile request: grid cell x, y, file name, and the decoded bitmap once loaded.
	 */
	class Task {
		int x, y;
		String path;
		Bitmap bitmap;
		ImageCallback callback;
	}

	public interface ImageCallback {
		public void loadImage(String path, Bitmap bitmap, int i, int j);
	}

	Handler handler1 = new Handler();
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {

			// Does nothing unless rfidno matches an entry and differs from the last one handled;
			// the first match wins.
			for (int i = 0; (i < rfidnum); i++) {

				// 判断当前rfid编号是否匹配
				if (rfidno == rfid2[i] && rfidno != rfidnotemp) {
					rfidnotemp = rfidno;

					posx = rfid1[i][0];
					posy = rfid1[i][1];
					startp = rfid3[i];
					for (int j = 0; j < viewnum; j++) {
						// The spot sharing the rfid entry's node becomes the current spot before
						// the broadcast.
						if (startp == viewa_node[j]) {
							node = j;
							context1.sendBroadcast(it1);
							break;
						}
					}
					drawmap();
					break;
				}
			}
			// Runs on every pass, matched or not.
			dianjiok = true;

		}
	};
	private BitmapFactory.Options options;
	private boolean dianjiok = true;

	/**
	 * Replaces the number and schedules a match 100 ms later.
	 */
	public void getAutoNo(int autoNo) {
		rfidno = autoNo;
		handler1.postDelayed(runnable1, 100);
	}

	// ////////////////////////dijkstra
	//int n: 顶点个数
	//int v ： 起点所在数组下标
	//int[] distances ： 返回各顶点到v的最短路径长度
	//int[] previous ： 返回路径中各顶点的前一顶点所在数组下标
	//int[][] c : 邻接矩阵
	public void dijkstra(int n, int v, int[] distances, int[] previous,
			int[][] c) {
		// Integer.MAX_VALUE marks a missing edge in the adjacency matrix.
		int maxint = Integer.MAX_VALUE;// 定义无穷大的数字
		boolean[] s = new boolean[n]; // 该顶点是否已经加入到s集合的标志
		for (int i = 0; i < n; i++) {// 初始化S为空集合 ，distances 和previous
			distances[i] = c[v][i];
			s[i] = false;
			// Unreachable vertices get predecessor 0 until a shorter path is found.
			if (distances[i] == maxint)
				previous[i] = 0;
			else
				previous[i] = v;
		}
		distances[v] = 0;
		s[v] = true;
		// Runs n + 1 rounds; once every reachable vertex is settled, a round finds none, leaves u
		// at v, and relaxing from v changes nothing.
		for (int i = 0; i < n + 1; i++) {
			int temp = maxint;
			int u = v;
			for (int j = 0; j < n; j++)
				if ((!s[j]) && (distances[j] < temp)) {
					u = j;
					temp = distances[j];
				}

			s[u] = true;

			for (int j = 0; j < n; j++)// 修改u到各点的最短路径，及在最短路径中该点的前一个顶点的下标。
				if ((!s[j]) && (c[u][j] < maxint)) {
					int newdist = distances[u] + c[u][j];
					if (newdist < distances[j]) {
						distances[j] = newdist;
						previous[j] = u;
					}
				}
		}
	}

	//计算最短路径
	public int[] shortestPath(int[][] graph, int v1, int v2) {
		// Expects v2 to be reachable from v1, since the walk follows predecessors until it reaches
		// v1.
		int n = graph.length; // 顶点的个数
		int q = 0;
		int[] way = new int[n];
		int[] dist = new int[n];// 返回各顶点到v1的最短路径长度
		int[] prev = new int[n];// 返回路径中各顶点的前一顶点所在数组下标
		dijkstra(n, v1, dist, prev, graph);
		// Path 0 -> 2 -> 5 with v1 0, v2 5: prev[5] is 2, prev[2] is 0, so way[1] = 2, way[2] = 0
		// and q = 2.
		for (int w = v2; w != v1; w = prev[w]) {
			q = q + 1;
			way[q] = prev[w];
		}
		int ret[] = new int[q + 1];
		int i = 0;
		// Reversed copy: ret becomes 0, 2, then v2 gives 0, 2, 5; for v1 equal to v2 the result is
		// just v2.
		for (int j = q; j >= 1; j--){
			ret[i] = way[j];
			i++;
		}
		ret[i] = v2;
		return ret;
	}

	/**
	 * endnode -1 clears naflag; any other value is a spot position whose node is stored in endp.
	 */
	public void daoheng(int endnode, boolean na) {
		if (endnode == -1) {
			naflag = false;
		} else {
			endp = viewa_node[endnode];
			naflag = na;
		}
		invalidate();
	}

	// 叉积，用于求点到线最短距离
	double xmult(int x1, int y1, int x2, int y2, int x0, int y0) {
		return (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
	}

	// 计算三角形面积

	double area_triangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		return Math.abs(xmult(x1, y1, x2, y2, x3, y3)) / 2;
	}

	/**
	 * Distance from e to segment p1 p2, also leaving the nearest segment point in aposx, aposy; p1
	 * and p2 must differ, since yd is a divisor. For (0,0), (10,0), e (3,4): area 20, dis 4, tem1
	 * 3, so the foot is (3,0) and 4 is returned.
	 */
	double dis_ptoline(int x1, int y1, int x2, int y2, int ex, int ey) {
		double dis, yd, t1, t2, tem1, tem2;
		// 由于计算斜边用的是开方所以需要先转为double
		yd = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		t1 = Math.sqrt((x2 - ex) * (x2 - ex) + (y2 - ey) * (y2 - ey));
		t2 = Math.sqrt((x1 - ex) * (x1 - ex) + (y1 - ey) * (y1 - ey));
		dis = area_triangle(x1, y1, x2, y2, ex, ey) * 2 / yd;
		tem1 = Math.sqrt(t2 * t2 - dis * dis);
		tem2 = Math.sqrt(t1 * t1 - dis * dis);
		// A projection longer than the segment from either end means the nearest point is the
		// closer endpoint.
		if (tem1 > yd || tem2 > yd) {// 垂足不在两端
			if (t1 >= t2) {
				aposx = x1;
				aposy = y1;
				return t2;
			} else {
				aposx = x2;
				aposy = y2;
				return t1;
			}
		} else {
			aposx = (int) (x1 + (x2 - x1) * tem1 / yd);
			aposy = (int) (y1 + (y2 - y1) * tem1 / yd);
			return dis;
		}

	}

	/**
	 * True when e is no farther from p1 than from p2; a tie gives true.
	 */
	boolean dis_ptop(int x1, int y1, int x2, int y2, int ex, int ey) {
		double t1, t2;
		// 由于计算斜边用的是开方所以需要先转为double
		t1 = Math.sqrt((x2 - ex) * (x2 - ex) + (y2 - ey) * (y2 - ey));
		t2 = Math.sqrt((x1 - ex) * (x1 - ex) + (y1 - ey) * (y1 - ey));
		return t2 > t1 ? false : true;
	}

	/**
	 * 获取SD卡根目录路径
	 */
	public String getSDPath() {
		// Null when external storage is not mounted.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir == null ? null : sdDir.toString();
	}

	public Bitmap getLocalBitmap(String fileName, int degree) {
		FileInputStream fis = null;
		try {
			// Floors 1 to 6 map to folders first to six; any other value opens no file.
			switch (degree) {
			case 1:
				fis = new FileInputStream(myRoadPath + "first/" + fileName);
				break;
			case 2:
				fis = new FileInputStream(myRoadPath + "second/" + fileName);
				break;
			case 3:
				fis = new FileInputStream(myRoadPath + "third/" + fileName);
				break;
			case 4:
				fis = new FileInputStream(myRoadPath + "four/" + fileName);
				break;
			case 5:
				fis = new FileInputStream(myRoadPath + "five/" + fileName);
				break;
			case 6:
				fis = new FileInputStream(myRoadPath + "six/" + fileName);
				break;
			default:
				break;
			}
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before getFloorText, which converts label positions with the bounds read here; a
	 * non-numeric attribute throws NumberFormatException, which is not caught.
	 */
	public void getmapsFromXml(String fileName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream in = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();// 创建解析器对象
			in = new FileInputStream(fileName);
			Document document = builder.parse(in);
			Element root = document.getDocumentElement();
			NodeList map = root.getElementsByTagName("map");
			NodeList views = root.getElementsByTagName("view");
			NodeList rfids = root.getElementsByTagName("rfid");
			// 初始化数据
			viewa_xy = new int[views.getLength()][2];
			viewa_info = new String[views.getLength()];
			viewa_node = new int[views.getLength()];
			viewa_index = new int[views.getLength()];
			viewa_name = new String[views.getLength()];
			viewa2 = new String[views.getLength()];
			viewnum = views.getLength();

			rfid1 = new int[rfids.getLength()][2];
			rfid2 = new int[rfids.getLength()];
			rfid3 = new int[rfids.getLength()];
			rfidnum = rfids.getLength();

			// Only the first map element is read; it gives the coordinate bounds, base-map and
			// tile sizes and level count.
			Element mapNode = (Element) map.item(0);
			postop = Double.parseDouble(mapNode.getAttribute("top"));
			posbottom = Double.parseDouble(mapNode.getAttribute("bottom"));
			posleft = Double.parseDouble(mapNode.getAttribute("left"));
			posright = Double.parseDouble(mapNode.getAttribute("right"));
			basemapw = Integer.parseInt(mapNode.getAttribute("width"));
			basemaph = Integer.parseInt(mapNode.getAttribute("height"));
			jishunum = Integer.parseInt(mapNode.getAttribute("jishu"));
			PIC_H = Integer.parseInt(mapNode.getAttribute("pich"));
			PIC_W = Integer.parseInt(mapNode.getAttribute("picw"));// 单个砖块大小
			ziyoujl = Integer.parseInt(mapNode.getAttribute("zyjl"));
			qudoujl = Integer.parseInt(mapNode.getAttribute("qdjl"));

			for (int i = 0; i < views.getLength(); i++) {
				Element viewNode = (Element) views.item(i);
				viewa2[i] = viewNode.getAttribute("name");
				// Spot coordinates map linearly from the bounds to pixels, y flipped: with left 0,
				// right 100 and width 3720, x 25 gives 930; with top 50, bottom 0 and height 2560,
				// y 40 gives 512.
				viewa_xy[i][0] = (int) Math
						.round((Double.parseDouble(viewNode.getAttribute("x")) - posleft) * basemapw
								/ (posright - posleft));
				viewa_xy[i][1] = (int) Math
						.round((postop - Double.parseDouble(viewNode
								.getAttribute("y")))
								* basemaph / (postop - posbottom));

				viewa_info[i] = viewNode.getAttribute("info");
				viewa_node[i] = Integer.parseInt(viewNode.getAttribute("node"));
				viewa_index[i] = Integer.parseInt(viewNode
						.getAttribute("index"));
				viewa_name[i] = viewNode.getAttribute("name");
			}

			for (int i = 0; i < rfids.getLength(); i++) {
				Element rfidNode = (Element) rfids.item(i);
				// rfid positions are stored as given, already in base-map pixels.
				rfid1[i][0] = Integer.parseInt(rfidNode.getAttribute("x"));
				rfid1[i][1] = Integer.parseInt(rfidNode.getAttribute("y"));
				rfid2[i] = Integer.parseInt(rfidNode.getAttribute("no"));
				rfid3[i] = Integer.parseInt(rfidNode.getAttribute("node"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The loader thread holds this view, so it ends when the view leaves its window and starts
	 * again when the view comes back.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isRunning = false;
		synchronized (runnable) {
			runnable.notify();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isRunning && taskQueue != null) {
			isRunning = true;
			new Thread(runnable).start();
		}
	}

	/**
	 * Only stores the number; the match runs on the next runnable1 pass.
	 */
	public void setCurrentID(int id) {
		this.rfidno = id;

	}

	/**
	 * The next draw decodes the new floor's road image, and the next load requests its tiles.
	 */
	public void setDegree(int degree) {
		this.degree = degree;
		roadBitmap = null;
		htflag = true;
	}

	/**
	 * Read on each draw; no redraw is requested here.
	 */
	public void isRoad(Boolean state) {
		ROAD_STATE = state;
	}

	/**
	 * path is appended to the language map folder before the file name.
	 */
	public void setMapConfig(String path) {
		getmapsFromXml(myRoadPath + path + "map_config.xml");
	}

	/**
	 * Walks the full grid, so mapar must exist, which needs a draw with known screen size and tile
	 * sizes.
	 */
	public void destroyBitmap() {
		for(int i = 0; i < hengnum; i++){
			for(int j = 0; j < shunum; j++){
				if(mapar[i][j] != null){
					mapar[i][j].recycle();
					mapar[i][j] = null;
				}
			}
		}
		if (kong != null) {
			kong.recycle();
			kong = null;
		}
		if (viewspot != null) {
			viewspot.recycle();
			viewspot = null;
		}
		if (position != null) {
			position.recycle();
			position = null;
		}
		if (bian != null) {
			bian.recycle();
			bian = null;
		}
		if (roadBitmap!= null) {
			roadBitmap.recycle();
			roadBitmap = null;
		}
	}

	public void getFloorText(String path) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream in = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();// 创建解析器对象
			in = new FileInputStream(path);
			Document document = builder.parse(in);
			Element root = document.getDocumentElement();
			NodeList mapfirst = root.getElementsByTagName("first");
			NodeList mapsecond = root.getElementsByTagName("second");
			NodeList mapthird = root.getElementsByTagName("third");
			firstTextNum = mapfirst.getLength();
			first_name = new String[mapfirst.getLength()];
			first_xy = new int[mapfirst.getLength()][2];

			secondTextNum = mapsecond.getLength();
			second_name = new String[mapsecond.getLength()];
			second_xy = new int[mapsecond.getLength()][2];

			thirdTextNum = mapthird.getLength();
			third_name = new String[mapthird.getLength()];
			third_xy = new int[mapthird.getLength()][2];

			for (int i = 0; i < mapfirst.getLength(); i++) {
				Element viewNode = (Element) mapfirst.item(i);
				first_name[i] = viewNode.getAttribute("name");
				// Same bounds-to-pixel conversion as the spot table, so the bounds from
				// getmapsFromXml must already be loaded.
				first_xy[i][0] = (int) Math
						.round((Double.parseDouble(viewNode.getAttribute("x")) - posleft) * basemapw
								/ (posright - posleft));
				first_xy[i][1] = (int) Math
						.round((postop - Double.parseDouble(viewNode
								.getAttribute("y")))
								* basemaph / (postop - posbottom));

			}

			for (int i = 0; i < mapsecond.getLength(); i++) {
				Element viewNode = (Element) mapsecond.item(i);

				second_name[i] = viewNode.getAttribute("name");
				second_xy[i][0] = (int) Math
						.round((Double.parseDouble(viewNode.getAttribute("x")) - posleft) * basemapw
								/ (posright - posleft));
				second_xy[i][1] = (int) Math
						.round((postop - Double.parseDouble(viewNode
								.getAttribute("y")))
								* basemaph / (postop - posbottom));

			}

			for (int i = 0; i < mapthird.getLength(); i++) {
				Element viewNode = (Element) mapthird.item(i);
				third_name[i] = viewNode.getAttribute("name");
				third_xy[i][0] = (int) Math
						.round((Double.parseDouble(viewNode.getAttribute("x")) - posleft) * basemapw
								/ (posright - posleft));
				third_xy[i][1] = (int) Math
						.round((postop - Double.parseDouble(viewNode
								.getAttribute("y")))
								* basemaph / (postop - posbottom));

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally{
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
