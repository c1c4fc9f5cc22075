/*
 * Tests the launcher activity, the home screen (Name_on_Cake_Launch) it opens, and the exit screen
 * under Robolectric. They cover drawing and styling of cards and drawer, store and web links, the
 * share chooser, the Facebook row, and the interstitial rule kept in MainActivity's static
 * adCount, timer flag and interstitial. They also cover the storage permission flow and the exit
 * screen, whose background exit thread may fetch a JSON feed and icons into .Glauncherads. tap and
 * opens read each start through the shadow activity and consume it. exitScreen delivers results
 * back to MainActivity by hand, as Robolectric does not return them itself.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.AppGallery;
import best.live_wallpapers.photo_drops_live_wallpaper.exit.ExitActivity1;

import com.google.android.gms.ads.formats.NativeAdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Base64;

/** The home screen, its drawer, its cards and the exit screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * Store link prefix; each expected link appends an app's package suffix.
     */
    private static final String STORE = "market://details?id=best.live_wallpapers.";
    /**
     * The developer search link that the more row and the more card open.
     */
    private static final String SEARCH = "market://search?q=pub:Example%20Studio&hl=en";
    /**
     * Both storage permissions, in the order assertArrayEquals expects them in the request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * FIRST and LAST are the names of the first and sixth built-in apps on the exit screen.
     */
    private static final String FIRST = "Name On Anniversary Cake";
    private static final String LAST = "Blur Background-DSLR Effect,After Focus,pro Camera";
    /**
     * A fixed PNG byte array served at /icon.png and compared byte for byte with the icon file the
     * exit thread saves.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Kept so exitScreen's results can be delivered to the launcher and its finishing state
     * checked afterwards.
     */
    private MainActivity main;

    /** Taps the view and returns the intent the screen started then, or null. */
    private static Intent tap(Activity screen, int id) {
        AppDriver.tap(screen.findViewById(id));
        // getNextStartedActivity consumes the intent, so each call sees only starts made since the
        // last one; null if none.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the view and returns what the started intent opens: its link, else its activity. */
    private static String opens(Activity screen, int id) {
        Intent started = tap(screen, id);
        // A link is compared as its data string; otherwise the started class name, e.g. the
        // photocake card gives RainDropsSelectionWithAds.
        return started.getData() != null ? started.getDataString() : started.getComponent().getClassName();
    }

    @Test
    public void homeShowsCardsTintedDrawerIconsLabelFontAndNativeAd() throws Exception {
        Name_on_Cake_Launch home = AppDriver.home();
        View decor = home.getWindow().getDecorView();
        // Measuring and laying out at 480 x 800 gives the views real sizes, so isShown and the
        // drawn snapshot reflect a phone-sized screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        new File("target").mkdirs();
        // The snapshot is only written out for viewing; no assertion reads it.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        for (int id : new int[]{R.id.photocake, R.id.greetings, R.id.under_water, R.id.creations, R.id.share, R.id.more}) {
            assertTrue(home.findViewById(id) instanceof CardView && home.findViewById(id).isShown());
        }
        int[] icons = {R.id.home_l, R.id.rate_l, R.id.like_l, R.id.share_l, R.id.more_l};
        int[] texts = {R.id.homet, R.id.ratet, R.id.liket, R.id.sharet, R.id.moret};
        int[] colors = {R.color.scolor1, R.color.scolor2, R.color.scolor3, R.color.scolor4, R.color.scolor5};
        for (int i = 0; i < 5; i++) {
            int color = home.getResources().getColor(colors[i]);
            Bitmap icon = ((BitmapDrawable) ((ImageView) home.findViewById(icons[i])).getDrawable()).getBitmap();
            // The centre pixel of each drawer icon must equal its scolor, so the tint was applied
            // to the bitmap, and each label uses the same colour.
            assertEquals(color, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
            assertEquals(color, ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
        }
        // fonts/font15.ttf is monospaced (README.md); the default font is not.
        for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6}) {
            TextPaint paint = ((TextView) home.findViewById(id)).getPaint();
            // Equal widths within 0.01 px for wide and narrow glyphs show that the monospaced face
            // is applied.
            assertEquals(paint.measureText("WWWW"), paint.measureText("iiii"), 0.01f);
        }
        FrameLayout ad = home.findViewById(R.id.fl_adplaceholder);
        // Exactly one child, and it is the bound native ad view.
        assertTrue(ad.getChildCount() == 1 && ad.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.adattrid).getVisibility());

        AppDriver.setOnline(false);
        // A home screen opened offline hides the half_ad area.
        assertEquals(View.GONE, AppDriver.home().findViewById(R.id.half_ad).getVisibility());
    }

    /** Lets the drawer slide: Robolectric draws no frames, and drawing is what runs computeScroll. */
    private static boolean slid(DrawerLayout drawer) {
        // 30 rounds of 20 ms idle, each followed by computeScroll, let the slide run to the end.
        for (int i = 0; i < 30; i++) {
            AppDriver.idle(20);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(drawer.findViewById(R.id.drawerll));
    }

    @Test
    public void drawerRowsOpenStoreLinksFacebookAndShare() {
        AppDriver.grantStorage();
        Name_on_Cake_Launch home = AppDriver.home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        AppDriver.tap(home.findViewById(R.id.navigationnn));
        // The navigation button opens the drawer; the home row closes it again.
        assertTrue(slid(drawer));
        AppDriver.tap(home.findViewById(R.id.homel));
        assertFalse(slid(drawer));

        assertEquals(STORE + "photo_drops_live_wallpaper", opens(home, R.id.ratel));
        assertEquals(SEARCH, opens(home, R.id.morel));
        String[] apps = {"face_projector_photo_frames", "name_on_birthday_cake_pro", "name_on_birthday_cake",
                "name_on_birthday_greetings"};
        int[] rows = {R.id.app1, R.id.app2, R.id.app3, R.id.app4};
        for (int i = 0; i < 4; i++) {
            assertEquals(STORE + apps[i], opens(home, rows[i]));
        }

        // With no Facebook package the like row starts nothing and toasts instead.
        assertNull(tap(home, R.id.likel));
        assertEquals("No Facebook app found", ShadowToast.getTextOfLatestToast());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package named com.facebook.katana makes the like row open an fb: page link.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000000", opens(home, R.id.likel));

        assertAppShared(home, tap(home, R.id.sharel));

        // Without a store app the market launch throws; rate, more, the app rows and the more card
        // fall back to the web page.
        String rateWeb = "https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper";
        String moreWeb = "https://play.google.com/store/apps/developer?id=Example+Studio&hl=en";
        List<String> webs = new ArrayList<>(Arrays.asList(rateWeb, moreWeb));
        for (String app : apps) {
            webs.add("https://play.google.com/store/apps/details?id=best.live_wallpapers." + app);
        }
        for (String web : webs) {
            // Each web fallback URL gets a browser activity to resolve to, so the fallback start
            // succeeds.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = browser.activityInfo.name = "browser";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        }
        // Starts with no resolving activity now throw, so the market links fail and the code falls
        // back to their web pages.
        shadowOf(AppDriver.app()).checkActivities(true);
        assertEquals(rateWeb, opens(home, R.id.ratel));
        assertEquals(moreWeb, opens(home, R.id.morel));
        for (int i = 0; i < 4; i++) {
            // webs holds rate and more first, so app row i maps to index 2 + i.
            assertEquals(webs.get(2 + i), opens(home, rows[i]));
        }
        assertEquals(moreWeb, opens(home, R.id.more));
    }

    private static void assertAppShared(Activity screen, Intent chooser) {
        // Sharing wraps an ACTION_SEND text/plain intent carrying the promo text and store link in
        // a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Put your photos under water drops, rain and underwater frames: "
                + "https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cardsOpenTheirScreensThroughTheInterstitialRule() {
        // Counter 0 and the timer flag off make the first card tap due for an interstitial.
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        AppDriver.grantStorage();
        Name_on_Cake_Launch home = AppDriver.home();
        // Share and more do not touch the counter: it is still 0 before the photocake tap brings
        // it to 1.
        assertAppShared(home, tap(home, R.id.share));
        assertEquals(SEARCH, opens(home, R.id.more));

        // The first tap shows the interstitial; within the timer later taps go straight through.
        assertEquals(RainDropsSelectionWithAds.class.getName(), opens(home, R.id.photocake));
        assertEquals(1, MainActivity.adCount);
        assertEquals(RainFrameSelectionWithAds.class.getName(), opens(home, R.id.greetings));
        assertEquals(UnderwaterSelectionWithAds.class.getName(), opens(home, R.id.under_water));
        assertEquals(AppGallery.class.getName(), opens(home, R.id.creations));
        // Still 1 after three more cards: taps within the timer skip the interstitial.
        assertEquals(1, MainActivity.adCount);
        // Once the timer has run out the next tap shows an ad again.
        AppDriver.idle(31000);
        assertEquals(RainDropsSelectionWithAds.class.getName(), opens(home, R.id.photocake));
        assertEquals(2, MainActivity.adCount);
        // With no interstitial object an ad is due but none can show: the card opens its screen.
        MainActivity.interstitial = null;
        // Counter 0 makes an ad due, but with no interstitial object the card must still open its
        // screen.
        MainActivity.adCount = 0;
        assertEquals(UnderwaterSelectionWithAds.class.getName(), opens(home, R.id.under_water));
    }

    @Test
    public void cardWithoutStorageAsksForThePermission() {
        MainActivity.adCount = 1;
        MainActivity.timeCompleted = false;
        // Storage is not granted here, so the home screen asks as soon as it starts.
        Name_on_Cake_Launch home = AppDriver.home();
        // The screen asks at start; the user denies, and a card asks again.
        shadowOf(home).receiveResult(permissionAsked(home, null), Activity.RESULT_CANCELED, null);
        shadowOf(home).receiveResult(permissionAsked(home, R.id.photocake), Activity.RESULT_CANCELED, null);

        // After a denial the rationale dialog comes first; continue asks again.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // The tap starts nothing; the dialog is what the screen shows.
        assertNull(tap(home, R.id.greetings));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Continue dismisses the dialog, and the storage request follows at once.
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        permissionAsked(home, null);
    }

    /** Taps the card, if given, and checks the screen started the system's storage request and nothing else. */
    private static Intent permissionAsked(Activity screen, Integer card) {
        // With no card, the request must already be pending from the screen's start.
        Intent request = card == null ? shadowOf(screen).getNextStartedActivity() : tap(screen, card);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Nothing else may be started alongside the request.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        return request;
    }

    /** Launches the app, backs out of the home screen and returns the exit screen MainActivity opens. */
    private ExitActivity1 exitScreen() {
        // MainActivity starts the home screen, which is consumed here.
        main = AppDriver.launch();
        Name_on_Cake_Launch home = AppDriver.next(main, Name_on_Cake_Launch.class);
        home.onBackPressed();
        // Back on home sets a result; delivering it to the launcher by hand is what makes
        // MainActivity open the exit screen.
        shadowOf(main).receiveResult(home.getIntent(), shadowOf(home).getResultCode(), null);
        return AppDriver.next(main, ExitActivity1.class);
    }

    /** The six app names, once all are set and the slot at index shows expected (Glide loads the icons in the background). */
    private static String[] names(Activity exit, int index, String expected) throws Exception {
        int[] ids = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};
        String[] names = new String[6];
        // Polls up to 500 rounds (100 ms idle, 20 ms sleep) until the slot at index shows the
        // expected name and no slot is empty.
        for (int tries = 0; tries < 500 && !(expected.equals(names[index]) && !Arrays.asList(names).contains("")); tries++) {
            AppDriver.idle(100);
            Thread.sleep(20);
            for (int i = 0; i < 6; i++) {
                names[i] = ((TextView) exit.findViewById(ids[i])).getText().toString();
            }
        }
        return names;
    }

    private static void awaitExitThread() throws Exception {
        // Waits up to 1000 × 10 ms for MainActivity's static completion flag.
        for (int tries = 0; tries < 1000 && !MainActivity.isExitThreadCompleted(); tries++) {
            Thread.sleep(10);
        }
        assertTrue(MainActivity.isExitThreadCompleted());
    }

    @Test
    public void exitScreenShowsBuiltInAppsAndCloseEndsTheAppWhileTheArrowReturnsHome() throws Exception {
        // Nothing listens on port 1, so the fetch fails and the thread ends without saving a feed,
        // as the next checks show.
        MainActivity.exitAdsUrl = "http://127.0.0.1:1/exit_ads.json"; // nothing listens there
        ExitActivity1 exit = exitScreen();
        awaitExitThread();
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".Glauncherads/exitAds.txt").exists());
        assertEquals(FIRST, names(exit, 5, LAST)[0]);
        // The first built-in slot takes its icon from drawable app7 and opens that app's store
        // page.
        assertEquals(R.drawable.app7, shadowOf(((ImageView) exit.findViewById(R.id.img1o)).getDrawable()).getCreatedFromResId());
        assertEquals(STORE + "name_on_anniversary_cake", opens(exit, R.id.img1o));

        // The back arrow's result sends the launcher back to a new home screen, and the launcher
        // stays alive.
        exit.findViewById(R.id.back_exit).performClick();
        shadowOf(main).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
        AppDriver.next(main, Name_on_Cake_Launch.class);
        assertFalse(main.isFinishing());

        exit = exitScreen();
        // Close's result ends the launcher itself.
        exit.findViewById(R.id.close_exit).performClick();
        shadowOf(main).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());

        exit = exitScreen();
        exit.onBackPressed();
        // System back on the exit screen reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }

    /** Turned while home shows: the recreated launcher opens no second home screen and runs the thread once. */
    @Test
    public void recreatedLauncherKeepsItsHomeScreenAndExitThread() throws Exception {
        MainActivity.exitAdsUrl = "http://127.0.0.1:1/exit_ads.json"; // nothing listens there
        AppDriver.grantStorage();
        // The launcher is built directly so the same controller can recreate it, as a
        // configuration change would.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.next(launcher.get(), Name_on_Cake_Launch.class);
        awaitExitThread();
        launcher.recreate();
        // After recreate, no second home screen is started and the completion flag is still set.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        assertTrue(MainActivity.isExitThreadCompleted());
    }

    @Test
    public void exitScreenRereadsTheFeedOnceTheExitThreadHasSavedIt() throws Exception {
        // Bound but not started: the exit thread's request waits until the exit screen is open.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray ads = new JSONArray();
        // Six entries: the first five point at /icon.png, the sixth at /missing.png, which the
        // handler answers with 404.
        for (int i = 0; i < 6; i++) {
            ads.put(new JSONObject().put(MainActivity.KEY_APP_NAME, "Feed app " + i)
                    .put(MainActivity.KEY_APP_ICON_LINK, base + (i < 5 ? "/icon.png" : "/missing.png"))
                    .put(MainActivity.KEY_APP_PLAY_STORE_LINK, "market://details?id=feed.app" + i)
                    .put(MainActivity.KEY_VERSION_NUMBER, 1));
        }
        byte[] feed = new JSONObject().put("exit_ads", ads).toString().getBytes("UTF-8");
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /feed returns the JSON and /icon.png the PNG bytes; any other path gets an empty
            // 404.
            byte[] body = path.equals("/feed") ? feed : path.equals("/icon.png") ? PNG : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        MainActivity.exitAdsUrl = base + "/feed";
        ExitActivity1 exit = exitScreen();
        // Before the server runs, the exit screen shows the built-in list.
        assertEquals(FIRST, names(exit, 5, LAST)[0]);
        // Starting the server lets the pending feed and icon requests complete.
        server.start();
        try {
            awaitExitThread();
            File dir = new File(Environment.getExternalStorageDirectory(), ".Glauncherads");
            JSONArray saved = new JSONObject(new String(Files.readAllBytes(new File(dir, "exitAds.txt").toPath()), "UTF-8"))
                    .getJSONArray("exit_ads");
            // The first entry's saved icon lies in .Glauncherads and holds exactly the served PNG
            // bytes.
            File icon = new File(saved.getJSONObject(0).getString(MainActivity.KEY_LOCAL_PATH_FOR_APP_ICON));
            assertEquals(dir, icon.getParentFile());
            assertArrayEquals(PNG, Files.readAllBytes(icon.toPath()));
            // The sixth icon's 404 leaves its entry without a local icon path.
            assertFalse(saved.getJSONObject(5).has(MainActivity.KEY_LOCAL_PATH_FOR_APP_ICON));

            // The screen polls the thread every 2 s and re-reads the file; an icon that won't load keeps the built-in app.
            AppDriver.idle(2600);
            // Slots 1 to 5 now show feed apps, while slot 6 keeps LAST because its icon failed.
            String[] names = names(exit, 4, "Feed app 4");
            assertEquals("Feed app 0", names[0]);
            assertEquals(LAST, names[5]);
            // A replaced slot opens the feed entry's link: slot 2 holds feed.app1.
            assertEquals("market://details?id=feed.app1", opens(exit, R.id.img2o));
        } finally {
            // Stopping with delay 0 frees the port at once, even when an assertion above has
            // failed.
            server.stop(0);
        }
    }
}
