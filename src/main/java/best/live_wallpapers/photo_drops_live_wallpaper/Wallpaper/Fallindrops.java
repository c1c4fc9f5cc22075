package best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import best.live_wallpapers.photo_drops_live_wallpaper.R;

/**
 * A drop that falls, slower than rain, from above the screen and starts again at the top once it
 * passes the bottom. The drop flag "1" or "2" picks the second or third drop image, any other
 * value the first.
 */
public class Fallindrops extends Rain {
    private static final int[] DROP_IDS = {R.drawable.firstfallin_drop1, R.drawable.firstfallin_drop2,
            R.drawable.firstfallin_drop3};

    public Fallindrops(Resources resources, int screenHeight, int screenWidth, String dropFlag) {
        super(BitmapFactory.decodeResource(resources,
                        DROP_IDS["1".equals(dropFlag) ? 1 : "2".equals(dropFlag) ? 2 : 0]),
                screenHeight, screenWidth, 4, 6);
    }
}
