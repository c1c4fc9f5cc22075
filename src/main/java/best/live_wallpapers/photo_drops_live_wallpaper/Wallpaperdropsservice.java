/*
 * Runs an Android live wallpaper that paints a background image and three kinds of animated drops
 * onto the wallpaper surface. The engine reads drop counts, image choices and on/off switches from
 * the default shared preferences in onCreate, and keeps them current through
 * onSharedPreferenceChanged. Once the surface exists, onSurfaceCreated posts a draw message to a
 * Handler. Each handled message runs drawPaper, which may add one drop of each enabled kind,
 * paints every layer and posts the next message, so the frames form a self-repeating loop.
 * Removing pending messages in onSurfaceDestroyed and onDestroy is what stops that loop.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper.Fallindrops;
import best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper.Rain;
import best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper.StaticdropDrop;

import java.util.ArrayList;
import java.util.Random;

/**
 * Each onCreateEngine call hands the system a new WallpaperEngine, and the latest one is held in
 * myEngine until the service is destroyed.
 */
public class Wallpaperdropsservice extends WallpaperService {

	private WallpaperEngine myEngine;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		myEngine = new WallpaperEngine();
		return myEngine;
	}

	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}

	/**
	 * Static, so it outlives any single engine. onCreate decodes the default image only while this
	 * is null, so a bitmap already stored here is kept. drawPaper replaces it with a copy scaled
	 * to the display.
	 */
	public static Bitmap wallbitmap = null;

	private class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
			GestureDetector.OnGestureListener {
		private GestureDetector detector;
		private Random rand;

		/**
		 * Full display size in pixels, read once at construction. It is used only to scale the
		 * background, while new drops are placed using the canvas size.
		 */
		private final int mDisplayHeight;
		private final int mDisplayWidth;

		private Bitmap rainBitmap;
		private Bitmap smallDropBitmap, bigDropBitmap;

		/**
		 * Set from the surface in onSurfaceCreated and onSurfaceChanged. These stay 0 until then,
		 * and drops built before that get a zero size.
		 */
		private int widthOfCanvas;
		private int heightOfCanvas;

		private Bitmap layerBitmap;
		private Bitmap layerBitmap1;

		private Paint paint;

		private final static int DRAW_MSG = 0;
		/**
		 * Delay in milliseconds between frames. It is never assigned here, so it keeps Java's
		 * default of 0 and the next frame is queued without delay.
		 */
		private int interval;

		private ArrayList<Fallindrops> fallingDrops;
		private ArrayList<StaticdropDrop> staticDrops;
		private ArrayList<Rain> rainDrops;

		/**
		 * Cap on how many drops each list may hold. Spawning stops once a list reaches 101
		 * entries.
		 */
		private static final int MAX_SIZE = 101;

		/**
		 * Frame counter that paces spawning. It starts at -1 so the first drawPaper raises it to
		 * 0, which passes the modulo-5 test and spawns on the very first frame.
		 */
		private int count;

		/**
		 * How many falling and static drops are animated and drawn each frame. The lists
		 * themselves may hold more entries.
		 */
		private int fallingamount, staticamount;
		private String fallingdropFlag, staticDropFlag;
		boolean showFallingDrops, showStaticDrops, showRain;

		private Bitmap[] mImage = new Bitmap[3];

		/**
		 * Runs while the field initialisers run, so mHandler is built on the thread that
		 * constructs the engine and uses that thread's Looper.
		 */
		WallpaperEngine() {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			mDisplayWidth = metrics.widthPixels;
			mDisplayHeight = metrics.heightPixels;
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			fallingDrops = new ArrayList<Fallindrops>();
			staticDrops = new ArrayList<StaticdropDrop>();
			rainDrops = new ArrayList<Rain>();
			rainBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.raindrops_wallpaper_rainimage);
			bigDropBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.staticraindrop_big);
			smallDropBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.staticraindrop_small);

			mImage[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.firstfallin_drop1);
			mImage[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.firstfallin_drop2);
			mImage[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.firstfallin_drop3);

			if (wallbitmap == null) {
				wallbitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.cakeframe1);
			}
			paint = new Paint();
			paint.setAntiAlias(true);

			// Reset here so a recreated engine restarts the spawn rhythm from frame 0.
			count = -1;
			rand = new Random();
			detector = new GestureDetector(this);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(Wallpaperdropsservice.this);
			// Must be matched by the unregister call in onDestroy; otherwise the preferences keep
			// notifying an engine that is gone.
			pref.registerOnSharedPreferenceChangeListener(this);

			// Preferences store these counts as strings. A stored value that is not a number makes
			// parseInt throw NumberFormatException, which would abort onCreate.
			fallingamount = Integer.parseInt(pref.getString(
					"fallingdrop_number", "10"));
			fallingdropFlag = pref.getString("drop_selection", "0");
			showFallingDrops = pref.getBoolean("showfallingdrops", true);

			staticamount = Integer.parseInt(pref.getString("staticdrop_number",
					"30"));
			showStaticDrops = pref.getBoolean("showstaticdrops", true);
			staticDropFlag = pref.getString("static_drop_selection", "0");

			showRain = pref.getBoolean("showrain", true);

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);

			switch (metrics.densityDpi) {
			default:
				break;
			}
		}

		@Override
		public void onDestroy() {
			// Drops any queued frame so drawPaper cannot run after the engine is torn down.
			mHandler.removeMessages(DRAW_MSG);
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(Wallpaperdropsservice.this);
			pref.unregisterOnSharedPreferenceChangeListener(this);

			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// New drops are placed within the surface's new size.
			widthOfCanvas = width;
			heightOfCanvas = height;
			System.gc();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The canvas is locked only to read its size. If lockCanvas returns null, getHeight
			// throws, the exception is swallowed, and the draw loop is never started.
			try {
				Canvas canvas = holder.lockCanvas();
				heightOfCanvas = canvas.getHeight();
				widthOfCanvas = canvas.getWidth();
				holder.unlockCanvasAndPost(canvas);
				// Starts the frame loop. Every later frame is queued by drawPaper itself.
				mHandler.sendEmptyMessage(DRAW_MSG);

			} catch (Exception e) {
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			// Removing the queued message is what stops the loop while there is no surface to draw
			// on.
			mHandler.removeMessages(DRAW_MSG);

			if (layerBitmap != null) {
				layerBitmap.recycle();
				layerBitmap = null;
			}

			if (layerBitmap1 != null) {
				layerBitmap1.recycle();
				layerBitmap1 = null;
			}

			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		/**
		 * Single message type. Each DRAW_MSG draws exactly one frame, and that frame queues the
		 * following one.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case DRAW_MSG:
					try {
						drawPaper();
					} catch (NullPointerException e) {
						drawPaper();
					}
					break;
				}
			}
		};

		private void drawPaper() {
			count++;

			// 10000 is a multiple of 5, so wrapping to 0 keeps the spawn spacing. Frame 9995
			// spawns, then 10000 is reset to 0, which spawns again five frames later.
			if (count >= 10000) {
				count = 0;
			}

			if (showFallingDrops) {
				// One new drop every fifth frame, so a list fills to 101 after about 505 frames.
				// Hiding a kind clears its list, and showing it again refills at the same rate.
				if (count % 5 == 0 && fallingDrops.size() < MAX_SIZE) {

					Fallindrops drop = new Fallindrops(getResources(),
							heightOfCanvas, widthOfCanvas, fallingdropFlag);
					fallingDrops.add(drop);
				}
			}

			if (showRain) {
				if (count % 5 == 0 && rainDrops.size() < MAX_SIZE) {

					Rain drop = new Rain(rainBitmap, heightOfCanvas, widthOfCanvas);
					rainDrops.add(drop);
				}
			}

			if (showStaticDrops) {
				// The static-drop image is chosen per drop, so with setting "0" the list ends up
				// mixing both sizes.
				if (count % 5 == 0 && staticDrops.size() < MAX_SIZE) {
					Bitmap baseBitmap = null;
					Random rand = new Random();
					if (staticDropFlag.equals("0")) {
						// nextInt(2) returns 0 or 1, so rnum is 1 or 2. The default branch is
						// never reached.
						int rnum = rand.nextInt(2) + 1;
						switch (rnum) {
						case 1:
							baseBitmap = smallDropBitmap;
							break;
						case 2:
							baseBitmap = bigDropBitmap;
							break;

						default:
							baseBitmap = smallDropBitmap;
							break;
						}
					} else if (staticDropFlag.equals("1")) {
						// Setting "1" means big drops only and "2" small only. Any other value
						// leaves baseBitmap null.
						baseBitmap = bigDropBitmap;
					} else if (staticDropFlag.equals("2")) {
						baseBitmap = smallDropBitmap;
					}

					StaticdropDrop drop = new StaticdropDrop(baseBitmap,
							heightOfCanvas, widthOfCanvas);
					staticDrops.add(drop);
				}
			}

			try {
				SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = holder.lockCanvas();

				// Clears the frame to black first, so nothing from the previous frame shows
				// through.
				canvas.drawRGB(0x00, 0x00, 0x00);

				// Scaled to the full display size, not to the canvas size.
				wallbitmap = Bitmap.createScaledBitmap(wallbitmap, mDisplayWidth, mDisplayHeight, true);
				canvas.drawBitmap(wallbitmap, 0, 0, paint);

				// Only the first fallingamount drops move and draw. For example, with the default
				// of 10 and 101 stored drops, entries 10 to 100 stay idle and hidden.
				int fallingCount = Math.min(fallingamount, fallingDrops.size());
				for (int i = 0; i < fallingCount; i++) {
					Fallindrops drop = fallingDrops.get(i);
					drop.handleFalling(true);
					drop.drawDrop(canvas, paint);
				}

				int staticCount = Math.min(staticamount, staticDrops.size());
				for (int i = 0; i < staticCount; i++) {
					StaticdropDrop drop = staticDrops.get(i);
					drop.handleFalling(true);
					drop.drawDrop(canvas, paint);
				}

				// Rain ignores the preference counts and is fixed at 100, one fewer than the list
				// can hold.
				int rainCount = Math.min(100, rainDrops.size());
				for (int i = 0; i < rainCount; i++) {
					Rain drop = rainDrops.get(i);
					drop.handleFalling(true);
					drop.drawDrop(canvas, paint);
				}

				holder.unlockCanvasAndPost(canvas);

				// schedule the next frame
				mHandler.sendEmptyMessageDelayed(DRAW_MSG, interval);
			} catch (Exception e) {
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Touches are handed to the GestureDetector, which calls back into the gesture methods
			// below.
			detector.onTouchEvent(event);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the gesture so the detector keeps tracking it. The other
			// callbacks do nothing.
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPref,
				String key) {

			// Count changes only alter how many drops are drawn. The lists are left untouched.
			if (key.equals("fallingdrop_number")) {

				fallingamount = Integer.parseInt(sharedPref.getString(key,
						"10"));
			} else if (key.equals("staticdrop_number")) {

				staticamount = Integer.parseInt(sharedPref.getString(key, "30"));
			} else if (key.equals("drop_selection")) {

				fallingdropFlag = sharedPref.getString(key, "0");
				// Removing a list from itself empties it. The list then refills with drops built
				// using the new image selection.
				fallingDrops.removeAll(fallingDrops);

			} else if (key.equals("showrain")) {

				showRain = sharedPref.getBoolean(key, true);
				// Turning a kind off discards its drops, so turning it back on starts again from
				// an empty list.
				if (!showRain) {
					rainDrops.removeAll(rainDrops);
				}
			} else if (key.equals("static_drop_selection")) {

				staticDropFlag = sharedPref.getString(key, "0");
				staticDrops.removeAll(staticDrops);
			} else if (key.equals("showfallingdrops")) {

				showFallingDrops = sharedPref.getBoolean(key, true);
				if (!showFallingDrops) {
					fallingDrops.removeAll(fallingDrops);
				}

			} else if (key.equals("showstaticdrops")) {

				showStaticDrops = sharedPref.getBoolean(key, true);
				if (!showStaticDrops) {
					staticDrops.removeAll(staticDrops);
				}

			}

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onPreferenceClick(Preference preference) {
			return false;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
		}

	}

}
