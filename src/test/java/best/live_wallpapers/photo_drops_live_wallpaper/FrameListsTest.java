package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

/** The three frame lists opened from the home screen's cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameListsTest {

    /** Drop frames online: 10 frames + ad cell at 6; ad tap does nothing; cell 7 is frame 6 after the interstitial. */
    @Test
    public void dropFramesOnlineAdCellTapMapsToFrameAndOpensRainDropFrames() throws Exception {
        RainDropsSelectionWithAds list = openList(R.id.photocake, RainDropsSelectionWithAds.class);
        assertEquals("Drop Frames", list.<TextView>findViewById(R.id.toolbarText1).getText().toString());
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(11, grid.getAdapter().getItemCount());
        for (int i = 0; i < 11; i++) {
            assertEquals("view type at " + i, i == 6 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        }
        assertAdCell(AppDriver.tapCell(grid, 6));
        assertNull(shadowOf(list).getNextStartedActivity());

        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        pickAndOpen(list, grid, 7, 6, 30, 20, RainDropFrames.class);
        assertEquals(1, MainActivity.adCount); // the interstitial was shown and closed first

        list.onBackPressed();
        AppDriver.idle(500);
        assertTrue(list.isFinishing());
    }

    /** Rain overlays offline: the 20 overlays only, position = overlay; no interstitial before the picker. */
    @Test
    public void rainOverlaysOfflineListIsPlainAndTapOpensRainFrames() throws Exception {
        AppDriver.setOnline(false);
        RainFrameSelectionWithAds list = openList(R.id.greetings, RainFrameSelectionWithAds.class);
        assertEquals("Rain Overlays", list.<TextView>findViewById(R.id.toolbarText1).getText().toString());
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(RainFrames.overlayIds.length, grid.getAdapter().getItemCount());
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        pickAndOpen(list, grid, 19, 19, 24, 36, RainFrames.class);
        assertEquals(0, MainActivity.adCount);
    }

    /** Underwater shapes online: 31 shapes with ad cells at 6, 13, 20, 27, 34; the last cell is shape 30. */
    @Test
    public void underwaterOnlineListTapOpensUnderWaterGrettings() throws Exception {
        UnderwaterSelectionWithAds list = openList(R.id.under_water, UnderwaterSelectionWithAds.class);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(36, grid.getAdapter().getItemCount());
        for (int i = 0; i < 36; i++) {
            assertEquals("view type at " + i, (i + 1) % 7 == 0 ? 1 : 0, grid.getAdapter().getItemViewType(i));
        }
        assertAdCell(cell(grid, 6)); // consecutive loads: one app-install and one content ad
        assertAdCell(cell(grid, 13));
        // An ad is due but no interstitial object exists: the tap and back go on without one.
        MainActivity.adCount = 0;
        MainActivity.interstitial = null;
        pickAndOpen(list, grid, 35, 30, 40, 28, UnderWaterGrettings.class);
        list.onBackPressed();
        AppDriver.idle(500);
        assertTrue(list.isFinishing());
    }

    /** From the home screen's card, with storage granted, to the list it opens. */
    private static <T extends Activity> T openList(int card, Class<T> listClass) {
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        RainDropsSelectionWithAds.userphoto = null;
        RainDropsSelectionWithAds.framePosition = -1;
        UnderwaterSelectionWithAds.userphoto = null;
        UnderwaterSelectionWithAds.framePosition = -1;
        AppDriver.grantStorage();
        Name_on_Cake_Launch home = AppDriver.home();
        AppDriver.tap(home.findViewById(card));
        T list = AppDriver.next(home, listClass);
        AppDriver.idle(500);
        return list;
    }

    /**
     * Taps the cell: the picker opens; a w x h PNG picked comes back decoded, and the editor
     * opens on the frame.
     */
    private static void pickAndOpen(Activity list, RecyclerView grid, int position, int frame, int w, int h,
                                    Class<? extends Activity> editor) throws Exception {
        AppDriver.tapCell(grid, position);
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        boolean underwater = list instanceof UnderwaterSelectionWithAds;
        assertEquals(frame, underwater ? UnderwaterSelectionWithAds.framePosition
                : RainDropsSelectionWithAds.framePosition);

        // The picked picture: a PNG saved through the media store, whose URI the picker returns.
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        entry.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = list.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        Bitmap picked = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFF00FF00);
        OutputStream out = list.getContentResolver().openOutputStream(uri);
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap photo = underwater ? UnderwaterSelectionWithAds.userphoto : RainDropsSelectionWithAds.userphoto;
        assertEquals(w, photo.getWidth());
        assertEquals(h, photo.getHeight());
        assertEquals(0xFF00FF00, photo.getPixel(w / 2, h / 2));
        AppDriver.next(list, editor);
    }

    /** An ad cell holds the stand-in's ad, bound into its ad view. */
    private static void assertAdCell(View cell) {
        NativeAdView ad = (NativeAdView) ((ViewGroup) cell).getChildAt(0);
        assertTrue(((TextView) ad.getHeadlineView()).getText().toString().matches("(Install app|Content) \\d+"));
    }

    /** Scrolls the cell into view and returns it. */
    private static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        AppDriver.idle(500);
        return grid.getLayoutManager().findViewByPosition(position);
    }
}
