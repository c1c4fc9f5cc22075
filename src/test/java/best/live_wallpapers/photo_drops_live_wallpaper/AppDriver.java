package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/**
 * Drives the app as a user does: launches MainActivity, follows the screens each one starts, taps
 * views and lets the main looper run.
 */
final class AppDriver {

    private AppDriver() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider caches its storage roots statically, and each test has a new storage folder. */
    static void clearFileProviderCache() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Lets the main looper run for the given time: animations, posted ads and the interstitial. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity and returns it; the home screen it starts is opened by {@link #next}. */
    static MainActivity launch() {
        clearFileProviderCache();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    /** Starts, in the Robolectric sense, the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The home screen as the launcher opens it. */
    static Name_on_Cake_Launch home() {
        return next(launch(), Name_on_Cake_Launch.class);
    }

    /** Clicks a view, then lets its bounce animation, ads and the screen it opens run. */
    static void tap(View view) {
        view.performClick();
        idle(1000);
    }

    /** A finger press, move or lift at (x, y) in the view's own coordinates. */
    static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Scrolls the grid's cell into view and taps it with a real down/up, through its item touch listener. */
    static View tapCell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        idle(500);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (Math.max(cell.getTop(), 0) + Math.min(cell.getBottom(), grid.getHeight())) / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        idle(500);
        return cell;
    }
}
