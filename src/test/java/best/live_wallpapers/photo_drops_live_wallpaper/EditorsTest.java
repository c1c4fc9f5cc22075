/*
 * Runs each of the three editors in Robolectric, started by start() with a red 60 by 40 photo and
 * frame index 2 in the selection classes' static fields, and checks them through taps and the
 * files they write. Save is followed from the button to a PNG in the WaterDropPhotoFrames folder
 * of external storage and on to the ShareActivity intent carrying its FileProvider URI, including
 * a folder with one free name and a folder path taken by a file. The back dialog, storage
 * permission request, intro dialog preference, saturation bar and sticker strip are checked too.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The three editors' frame strip, saturation, save, back dialog and intro dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorsTest {

    /**
     * The order matters: it is compared with the requested permissions as an array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Row e of FRAMES belongs to EDITORS[e].
     */
    private static final Class<?>[] EDITORS = {RainDropFrames.class, RainFrames.class, UnderWaterGrettings.class};
    /**
     * Per editor: the frame shown for frame index 2, then the frame after tapping the strip's
     * fifth thumbnail.
     */
    private static final int[][] FRAMES = {{R.drawable.cakeframe3, R.drawable.cakeframe5},
            {R.drawable.over3, R.drawable.over5}, {R.drawable.shape_00003, R.drawable.shape_00005}};

    /** Each editor opens on the list's frame; a strip tap changes it; save writes a PNG and opens ShareActivity with its URI. */
    @Test
    public void stripChangesFrameAndSaveOpensShareWithPng() throws Exception {
        // Mounted, so save writes under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "WaterDropPhotoFrames");
        for (int e = 0; e < 3; e++) {
            // The folder is made and emptied on each pass so the one file found after save is the
            // new one; listFiles needs an existing folder.
            dir.mkdirs();
            for (File old : dir.listFiles()) old.delete();
            Activity editor = start(EDITORS[e], false);
            // An ad is due but no interstitial object exists: save opens the share screen all the same.
            MainActivity.adCount = 0;
            MainActivity.interstitial = null;
            ImageView frame = editor.findViewById(R.id.frame);
            // The editor opens on the frame for index 2.
            assertTrue(shows(frame, FRAMES[e][0]));
            AppDriver.tap(editor.findViewById(R.id.chanebg));
            // The fifth thumbnail of the frame strip.
            AppDriver.tap(((ViewGroup) editor.findViewById(R.id.linear2)).getChildAt(4));
            assertTrue(EDITORS[e].getSimpleName(), shows(frame, FRAMES[e][1]));

            AppDriver.tap(editor.findViewById(R.id.save));
            File[] saved = dir.listFiles();
            // Save wrote exactly one file.
            assertEquals(1, saved.length);
            Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
            // The PNG is as wide as the capture layout.
            assertEquals(editor.findViewById(R.id.capturelayout).getWidth(), png.getWidth());
            // What the editor shows white is white in the picture, not black.
            int[] column = new int[png.getHeight()];
            // Reads the middle column, one pixel per row.
            png.getPixels(column, 0, 1, png.getWidth() / 2, 0, 1, png.getHeight());
            // At least one pixel is opaque white, 0xFFFFFFFF.
            assertTrue(EDITORS[e].getSimpleName(), IntStream.of(column).anyMatch(pixel -> pixel == Color.WHITE));
            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            // The share intent carries the saved file's content URI as a string, built with the
            // app's FileProvider authority.
            assertEquals(FileProvider.getUriForFile(editor, "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider",
                    saved[0]).toString(), share.getStringExtra("share_path"));
            editor.onBackPressed(); // saved: leaves without the dialog
            // After a save, back finishes the editor at once.
            assertTrue(editor.isFinishing());
        }
    }

    /** Every name but one is taken: save writes the free one and keeps the rest; a failed write stays on the editor. */
    @Test
    public void saveKeepsEarlierPicturesAndAFailedWriteOpensNoShareScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "WaterDropPhotoFrames");
        dir.mkdirs();
        // Fills every name from -0 to -9999 with a one-byte placeholder.
        for (int n = 0; n < 10000; n++) {
            Files.write(new File(dir, "WaterDropPhotoFrames-" + n + ".png").toPath(), new byte[]{1});
        }
        for (int e = 0; e < 3; e++) {
            // Frees one name per editor: 17, 4017 and 8017.
            File free = new File(dir, "WaterDropPhotoFrames-" + (e * 4000 + 17) + ".png");
            free.delete();
            Activity editor = start(EDITORS[e], false);
            AppDriver.tap(editor.findViewById(R.id.save));
            assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            // Still 10000 files: the save took the free name rather than adding one.
            assertEquals(EDITORS[e].getSimpleName(), 10000, dir.list().length);
            // The free name now holds the picture, longer than one byte.
            assertTrue(free.length() > 1);
            // No placeholder was overwritten.
            assertEquals(9999, Stream.of(dir.listFiles()).filter(f -> f.length() == 1).count());
            // Refills the name so the next editor again finds exactly one free name.
            Files.write(free.toPath(), new byte[]{1});
        }

        for (File old : dir.listFiles()) old.delete();
        dir.delete();
        // With a plain file at the folder's path, the folder cannot be made and no picture can be
        // written.
        Files.write(dir.toPath(), new byte[]{1}); // a file where the folder goes: nothing can be written
        for (Class<?> cls : EDITORS) {
            Activity editor = start(cls, false);
            AppDriver.tap(editor.findViewById(R.id.save));
            assertNull(cls.getSimpleName(), shadowOf(editor).getNextStartedActivity());
            // A failed write toasts and stays on the editor.
            assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Underwater: saturation 0 greys the photo, 256 restores it; two sticker presses leave 20 thumbnails. */
    @Test
    public void underwaterSaturationAndStickerStrip() {
        UnderWaterGrettings editor = (UnderWaterGrettings) start(UnderWaterGrettings.class, false);
        AppDriver.tap(editor.findViewById(R.id.saturation_btn));
        SeekBar bar = editor.findViewById(R.id.saturation);
        ImageView photo = editor.findViewById(R.id.photo);
        // Progress 0 removes all colour from the photo.
        bar.setProgress(0);
        int grey = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5);
        // Masking drops alpha so only the RGB value is compared.
        assertEquals(0x363636, grey & 0xFFFFFF); // red's luminance, 0.213 * 255
        bar.setProgress(256);
        // Progress 256 gives back the unchanged opaque red.
        assertEquals(0xFFFF0000, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));

        AppDriver.tap(editor.findViewById(R.id.sticker));
        AppDriver.tap(editor.findViewById(R.id.sticker));
        // A second press still leaves 20 thumbnails, not 40.
        assertEquals(20, ((ViewGroup) editor.findViewById(R.id.linear1)).getChildCount());
    }

    /** Back before saving: dialog with an ad; no stays, save (storage unmounted: app files dir) opens ShareActivity, yes leaves. */
    @Test
    public void backBeforeSaveShowsSaveNoYesDialog() {
        // Unmounted, so save falls back to the app's files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Class<?> cls : EDITORS) {
            Activity editor = start(cls, false);
            editor.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Gives the dialog's ad time to be added to its placeholder.
            AppDriver.idle(500);
            assertTrue(dialog.isShowing());
            assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.fl_adplaceholder)).getChildCount());
            // No closes the dialog and keeps the editor open.
            dialog.findViewById(R.id.btn_no).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(editor.isFinishing());

            // Saving from the dialog closes it and, like the save button, asks for storage first.
            editor.onBackPressed();
            dialog = ShadowDialog.getLatestDialog();
            // Denied first, so the dialog's save must ask for storage.
            shadowOf(AppDriver.app()).denyPermissions(STORAGE);
            dialog.findViewById(R.id.btn_save).performClick();
            assertFalse(dialog.isShowing());
            assertArrayEquals(STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
            // Robolectric records the permission request as a started activity with this action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
            AppDriver.grantStorage();
            // Reports both permissions granted with request code 0; the share screen must follow.
            editor.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            AppDriver.idle(500);
            assertEquals(ShareActivity.class.getName(),
                    shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            // Yes on the same dialog finishes the editor.
            dialog.findViewById(R.id.btn_yes).performClick();
            assertTrue(cls.getSimpleName(), editor.isFinishing());
        }
    }

    /** The drops and rain editors show the intro until "don't show" is checked and OK pressed. */
    @Test
    public void introDialogUntilDontShowChecked() {
        // Only the first two editors have the intro.
        for (int e = 0; e < 2; e++) {
            // Fresh preferences, so the intro shows.
            start(EDITORS[e], true);
            Dialog intro = ShadowDialog.getLatestDialog();
            assertTrue(intro.isShowing());
            ((CheckBox) intro.findViewById(R.id.dontshow)).setChecked(true);
            intro.findViewById(R.id.checkBox_Ok).performClick();
            assertFalse(intro.isShowing());
            // Preferences are kept this time, so the stored choice should stop a new intro.
            start(EDITORS[e], false);
            // The latest dialog is still the first intro: the second start opened none.
            assertSame(EDITORS[e].getSimpleName(), intro, ShadowDialog.getLatestDialog());
        }
    }

    /** Starts an editor as its list does: static photo (red, 60x40) and frame index 2. */
    @SuppressWarnings("unchecked")
    private static Activity start(Class<?> cls, boolean freshPrefs) {
        MainActivity.adCount = 1; // no interstitial due: save goes straight to the share screen
        // Reset before every start together with adCount.
        MainActivity.timeCompleted = false;
        AppDriver.grantStorage();
        // Needed before getUriForFile, as each test has a new storage folder.
        AppDriver.clearFileProviderCache();
        if (freshPrefs) {
            // commit writes at once, so the editor reads empty preferences and shows its intro.
            AppDriver.app().getSharedPreferences("MyPreference1", Context.MODE_PRIVATE).edit().clear().commit();
        }
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // Opaque pure red, the colour the saturation test expects back.
        photo.eraseColor(0xFFFF0000);
        // The editors read the photo and frame from either selection class, so both are set.
        RainDropsSelectionWithAds.userphoto = photo;
        UnderwaterSelectionWithAds.userphoto = photo;
        RainDropsSelectionWithAds.framePosition = 2;
        UnderwaterSelectionWithAds.framePosition = 2;
        Activity editor = (Activity) Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
        // Lets the looper run the editor's posted work and dialogs.
        AppDriver.idle(500);
        return editor;
    }

    /**
     * True if the view's bitmap has the same size, config and pixels as the resource decoded the
     * same way; the drawable must be a BitmapDrawable.
     */
    private static boolean shows(ImageView view, int resId) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(view.getResources(), resId));
    }
}
