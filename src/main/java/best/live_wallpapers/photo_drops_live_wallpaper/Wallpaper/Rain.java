package best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A rain streak that falls fast from above the screen and starts again at the top once it passes
 * the bottom.
 */
public class Rain {
    private final Random random = new Random();
    private final Bitmap bitmap;
    private final int screenHeight, screenWidth;
    private final float speedY;
    private float x, y;

    public Rain(Bitmap bitmap, int screenHeight, int screenWidth) {
        this(bitmap, screenHeight, screenWidth, 20, 15);
    }

    /** Falls minSpeed to minSpeed + speedRange pixels a frame. */
    Rain(Bitmap bitmap, int screenHeight, int screenWidth, float minSpeed, float speedRange) {
        this.bitmap = bitmap;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        speedY = minSpeed + speedRange * random.nextFloat();
        x = screenWidth * random.nextFloat();
        y = -bitmap.getHeight() - screenHeight * random.nextFloat();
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

    public void drawDrop(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
