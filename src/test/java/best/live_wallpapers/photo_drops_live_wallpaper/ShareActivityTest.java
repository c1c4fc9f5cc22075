/*
 * Writes a small PNG into a folder on external storage, turns it into a FileProvider content URI
 * and opens ShareActivity with that URI as the share_path string extra. It then checks three
 * things on the one activity, in order: the ImageView shows the same pixels, the share button
 * starts a chooser around an image send of that URI, and the wallpaper button puts the picture
 * into Wallpaperdropsservice.wallbitmap and starts the live wallpaper picker for that service.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The share screen opened with a saved picture's content URI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /** Shows the picture; share sends its URI with a read grant; wallpaper sets wallbitmap and opens the preview. */
    @Test
    public void showsSharesAndSetsLiveWallpaperPicture() throws Exception {
        AppDriver.clearFileProviderCache();
        File dir = new File(Environment.getExternalStorageDirectory(), "WaterDropPhotoFrames");
        dir.mkdirs();
        File file = new File(dir, "WaterDropPhotoFrames-1.png");
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The one blue pixel at (3, 4) on a green field makes sameAs fail for a flipped, shifted
        // or plain-filled copy, not only for a wrong size.
        picture.eraseColor(0xFF00FF00);
        picture.setPixel(3, 4, 0xFF0000FF);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the decoded image matches pixel for pixel; the quality value 100 is
        // ignored for PNG.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri uri = FileProvider.getUriForFile(AppDriver.app(),
                "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", file);
        // Cleared here so that the check after the wallpaper tap proves that tap set it.
        Wallpaperdropsservice.wallbitmap = null;

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(AppDriver.app(), ShareActivity.class).putExtra("share_path", uri.toString())).setup().get();
        AppDriver.idle(100);
        // The cast assumes the ImageView holds a BitmapDrawable and throws ClassCastException if
        // it holds any other kind.
        Bitmap shown = ((BitmapDrawable) share.<ImageView>findViewById(R.id.share_image).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(picture));

        AppDriver.tap(share.findViewById(R.id.share_button));
        // getNextStartedActivity removes the intent it returns, so the later call sees only what
        // the wallpaper tap started.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        AppDriver.tap(share.findViewById(R.id.wallpaper_button));
        assertTrue(Wallpaperdropsservice.wallbitmap.sameAs(picture));
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(share, Wallpaperdropsservice.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
