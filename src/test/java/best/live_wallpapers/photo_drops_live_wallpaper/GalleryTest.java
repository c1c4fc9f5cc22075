/*
 * Drives the saved-pictures gallery under Robolectric, opened from the home screen's creations
 * card. writePngs fills the external WaterDropPhotoFrames folder with blue PNGs whose width
 * encodes their index. openGallery or newGallery starts the screen, and awaitList waits until its
 * grid has an adapter. The tests then check the grid's cells, where the ad cell sits when online,
 * that a tap starts GalleryShare2 with a FileProvider URI, and the rate panel shown on back. The
 * static MainActivity ad counter and timer flag are reset before each open so that interstitial
 * behaviour is predictable.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.AppGallery;
import best.live_wallpapers.photo_drops_live_wallpaper.share_classes.GalleryShare2;

import com.google.android.gms.ads.formats.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make Bitmap compress and decode work on real pixels, which the width checks in
 * assertOpensShare depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** Online: 7 pictures and an ad cell at 6; a tap on cell 7 opens picture 6's share screen. */
    @Test
    public void onlineGridHasAdCellAndTapOpensThatPicture() throws Exception {
        File[] files = writePngs(7);
        AppGallery gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Seven pictures plus one ad cell give eight cells.
        assertEquals(8, grid.getAdapter().getItemCount());
        for (int i = 0; i < 8; i++) {
            // View type 1 marks the ad cell; only position 6 has it.
            assertEquals("view type at " + i, i == 6 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        }
        // Tapping the ad cell must start nothing; the null check below relies on
        // getNextStartedActivity returning the newest unconsumed start.
        View adCell = AppDriver.tapCell(grid, 6);
        assertTrue(((ViewGroup) adCell).getChildAt(0) instanceof NativeAdView);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // An ad is due but no interstitial object exists: the tap opens the picture all the same.
        MainActivity.adCount = 0;
        // With the counter at 0 an ad is due, and a null interstitial checks the path where none
        // can be shown.
        MainActivity.interstitial = null;
        // The ad cell takes position 6, so cells after it are shifted by one: position 7 maps to
        // files[6].
        AppDriver.tapCell(grid, 7);
        assertOpensShare(gallery, files[6]);
    }

    /** Offline: a plain grid, grid position = picture index. */
    @Test
    public void offlineGridIsPlainAndTapOpensThatPicture() throws Exception {
        AppDriver.setOnline(false);
        File[] files = writePngs(3);
        AppGallery gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Offline there are no ad cells, so the count equals the file count and position 2 is
        // files[2].
        assertEquals(3, grid.getAdapter().getItemCount());
        AppDriver.tapCell(grid, 2);
        assertOpensShare(gallery, files[2]);
    }

    /** Empty folder toasts; back shows the rate panel; remind me / rate us / no thanks (remembered). */
    @Test
    public void emptyFolderToastsAndBackShowsRatePanel() throws Exception {
        AppDriver.setOnline(false);
        writePngs(0);
        AppGallery gallery = openGallery();
        // With no pictures, the screen reports the empty folder by toast when it opens.
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gallery.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());

        gallery.onBackPressed();
        // The first back press shows the rate panel (R.id.linear) instead of finishing.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.linear).getVisibility());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.rate_remaindeme).performClick();
        // Remind me finishes only after a delay, hence the 700 ms idle before checking.
        AppDriver.idle(700);
        assertTrue(gallery.isFinishing());

        // A fresh instance is built directly, without the home screen, so each rate button is
        // checked from the panel's first showing.
        gallery = newGallery();
        gallery.onBackPressed();
        gallery.findViewById(R.id.rate_rateus).performClick();
        Intent market = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + gallery.getPackageName(), market.getDataString());
        assertTrue(gallery.isFinishing());

        gallery = newGallery();
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.linear).getVisibility());
        gallery.findViewById(R.id.rate_nothanks).performClick();
        AppDriver.idle(700);
        assertTrue(gallery.isFinishing());

        // After no thanks, a new instance finishes on the first back and never shows the panel, so
        // the choice outlives the screen that made it.
        gallery = newGallery();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(View.GONE, gallery.findViewById(R.id.linear).getVisibility());
    }

    private static File[] writePngs(int count) throws Exception {
        // The folder name must match the one AppGallery reads from external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "WaterDropPhotoFrames");
        dir.mkdirs();
        // Deleting earlier files keeps counts from leaking between tests; mkdirs above makes sure
        // listFiles has a folder to list.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        for (int i = 0; i < count; i++) {
            // Width 10 + i ties each file to its index, e.g. frame3.png is 13 pixels wide.
            Bitmap png = Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888);
            png.eraseColor(0xFF0000FF);
            FileOutputStream out = new FileOutputStream(new File(dir, "frame" + i + ".png"));
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        return dir.listFiles(); // the order AppGallery lists them in
    }

    /** From the home screen's creations card, then waits for the list. */
    private static AppGallery openGallery() throws Exception {
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        AppDriver.grantStorage();
        Name_on_Cake_Launch home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.creations));
        // awaitList waits because the grid's adapter is not set until the gallery has finished
        // loading.
        return awaitList(AppDriver.next(home, AppGallery.class));
    }

    private static AppGallery newGallery() throws Exception {
        // setup() takes the activity through create, start and resume without going through the
        // home screen.
        return awaitList(Robolectric.buildActivity(AppGallery.class).setup().get());
    }

    private static AppGallery awaitList(AppGallery gallery) throws Exception {
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Up to 100 rounds of a 10 ms sleep and a 100 ms idle; the loop ends as soon as the
        // adapter is set.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            AppDriver.idle(100);
        }
        AppDriver.idle(500);
        return gallery;
    }

    /** The tap started GalleryShare2 with the picture's content URI, and it shows that picture. */
    private static void assertOpensShare(AppGallery gallery, File picture) {
        // The authority must match the app's FileProvider, or getUriForFile throws and the URIs
        // would differ.
        String uri = FileProvider.getUriForFile(gallery,
                "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", picture).toString();
        // peek leaves the intent in place so AppDriver.next can still consume it to build the
        // share screen.
        Intent started = shadowOf(gallery).peekNextStartedActivity();
        assertEquals(uri, started.getStringExtra("share_path"));
        GalleryShare2 share = AppDriver.next(gallery, GalleryShare2.class);
        ImageView shown = share.findViewById(R.id.share_image);
        // The expected width comes from the digits in the file name: frame6.png gives 6, so 16;
        // the name is the failure message.
        assertEquals(picture.getName(), 10 + Integer.parseInt(picture.getName().replaceAll("\\D", "")),
                ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
