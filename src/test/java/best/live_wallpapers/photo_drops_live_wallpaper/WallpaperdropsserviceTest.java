/*
 * Starts the live wallpaper engine under Robolectric on a canvas that records the bitmaps each
 * frame passes to drawBitmap instead of drawing them, then runs main-looper tasks as frames. The
 * recorded bitmaps are sorted into layers by width, which lets the tests count the background,
 * falling drops, static drops and rain, and check that the showrain and showfallingdrops
 * preferences stop their layers. A second test puts a picture into the static wallbitmap before
 * the engine starts and checks that it becomes the background.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperdropsserviceTest {

    /** Bitmaps drawn in the last frame: the canvas the surface hands to the engine. */
    private final List<Bitmap> frame = new ArrayList<>();

    private WallpaperService.Engine startEngine(Wallpaperdropsservice service) {
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Only the drawBitmap overload that takes a position and a paint is recorded. drawRGB
        // marks the start of a frame, so frame keeps just the bitmaps drawn since the last clear.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRGB(int r, int g, int b) {
                frame.clear();
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                frame.add(bitmap);
            }
        };
        // Set before onSurfaceCreated, so any drawing the engine starts from then on reaches this
        // canvas.
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", canvas);
        engine.onSurfaceCreated(holder);
        return engine;
    }

    private static void drawFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            // One queued task counts as one frame, which holds only while the engine's redraw is
            // the only work on the looper.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Counts the drawn bitmaps by width: background, falling drops (16), static drops (12, 24), rain (2). */
    private int[] layers() {
        int[] counts = new int[4];
        for (Bitmap bitmap : frame) {
            int w = bitmap.getWidth();
            // A 320-wide background gives index 0 and a 12-wide drop gives index 2; this relies on
            // the background not being 16, 12, 24 or 2 pixels wide.
            counts[w == 16 ? 1 : w == 12 || w == 24 ? 2 : w == 2 ? 3 : 0]++;
        }
        return counts;
    }

    @Test
    public void engineDrawsBackgroundDropsAndRainAndPreferencesTurnLayersOff() {
        Wallpaperdropsservice.wallbitmap = null;
        Wallpaperdropsservice service = Robolectric.setupService(Wallpaperdropsservice.class);
        startEngine(service);

        // Frames 0, 5, 10 and 15 each add one drop to every layer.
        drawFrames(20);
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        // The first bitmap after the clear is the background: the same object the engine stored in
        // wallbitmap, sized to the display.
        assertSame(Wallpaperdropsservice.wallbitmap, frame.get(0));
        assertEquals(metrics.widthPixels, frame.get(0).getWidth());
        assertEquals(metrics.heightPixels, frame.get(0).getHeight());
        assertEquals(1, layers()[0]);
        assertEquals(4, layers()[1]);
        assertEquals(4, layers()[2]);
        assertEquals(4, layers()[3]);

        // commit writes at once, so the next frames already read the new values.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("showrain", false).commit();
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("showfallingdrops", false).commit();
        drawFrames(10);
        assertEquals(0, layers()[1]);
        // The ten extra frames are frames 20 to 29; the drops added at 20 and 25 take the static
        // drops from 4 to 6.
        assertEquals(6, layers()[2]);
        assertEquals(0, layers()[3]);
    }

    @Test
    public void pictureSetBeforeTheEngineStartsIsTheBackground() {
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Wallpaperdropsservice.wallbitmap = picture;
        startEngine(Robolectric.setupService(Wallpaperdropsservice.class));
        drawFrames(1);
        // Pixel (5, 5) lies inside the 40 by 60 picture, so red there shows the background was
        // made from it.
        assertEquals(Color.RED, frame.get(0).getPixel(5, 5));
    }
}
