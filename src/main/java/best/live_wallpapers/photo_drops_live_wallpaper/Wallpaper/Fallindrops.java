package best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import best.live_wallpapers.photo_drops_live_wallpaper.R;

import java.util.Random;

/**
 * A drop that falls from above the screen and starts again at the top once it passes the bottom.
 * The drop flag "1" or "2" picks the second or third drop image, any other value the first.
 */
public class Fallindrops {
    private static final int[] DROP_IDS = {R.drawable.firstfallin_drop1, R.drawable.firstfallin_drop2,
            R.drawable.firstfallin_drop3};
    private final Random random = new Random();
    private final Bitmap bitmap;
    private final int screenHeight, screenWidth;
    private final float speedY;
    private float x, y;

    public Fallindrops(Resources resources, int screenHeight, int screenWidth, String dropFlag) {
        int index = "1".equals(dropFlag) ? 1 : "2".equals(dropFlag) ? 2 : 0;
        bitmap = BitmapFactory.decodeResource(resources, DROP_IDS[index]);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        speedY = 4 + 6 * random.nextFloat();
        x = screenWidth * random.nextFloat();
        y = -bitmap.getHeight() - screenHeight / 3f * random.nextFloat();
    }

    public void handleFalling(boolean falling) {
        if (falling) {
            y += speedY;
            if (y > screenHeight) {
                y = -bitmap.getHeight();
                x = screenWidth * random.nextFloat();
            }
        }
    }

    public void drawLeaf(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
