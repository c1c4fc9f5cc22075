/*
 * Models one drop sprite drawn on a canvas. The constructor picks a random spot inside the screen,
 * a small downward speed and a horizontal offset, and keeps a same-size copy of the given bitmap.
 * For each frame, handleFalling moves the drop and stores the falling flag, setAlpha reads that
 * flag and y to write an opacity into the static paint, and drawDrop draws with that paint.
 * Because the paint is static, drawDrop uses whatever alpha the most recent setAlpha call of any
 * drop wrote.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Random;

public class StaticdropDrop {
    /**
     * Shared by every drop, so each drop's setAlpha call overwrites the alpha used by all of them.
     * Call setAlpha immediately before that drop's drawDrop.
     */
    static Paint alphaPaint = new Paint();
    /**
     * Same-size copy made in the constructor; setBitmap replaces it with no scaling.
     */
    private Bitmap bitmap;
    private float x;
    /**
     * rawX and rawY hold the spawn position; only the constructor writes them, and x and y start
     * as copies of them.
     */
    private float rawX;
    private float y;
    private float rawY;
    private float speedY;
    private int heightBound;
    private float bounceOffset;
    private boolean isFalling;
    private float xOffset;
    private boolean touched;
    /**
     * Counts falling calls since the last jump; handleFalling relocates the drop once this passes
     * 5, then resets it to 0.
     */
    public int counterWaterDrop =0;

    /**
     * Screen size kept for the random relocation in handleFalling.
     */
    int screenWidth,screenHeight;

    public StaticdropDrop(Bitmap bitmap, int screenHeight,int screenWidth) {
        Random random = new Random();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // 0.3 times a value in [0, 1), so each falling call moves the drop down by less than 0.3
        // px, and some drops get a speed close to 0.
        speedY = (float)(0.3*random.nextFloat());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scaling to the bitmap's own width and height leaves its size unchanged.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        // Any column from 0 up to, but not including, screenWidth; for example 1080 px wide gives
        // x in [0, 1080).
        rawX = screenWidth * random.nextFloat();
        x = rawX;
        float spawnHeightCoef = random.nextFloat();
        rawY = -(screenHeight / 3f) * spawnHeightCoef;
        // Starting height is in [screenHeight/25, screenHeight + screenHeight/25), and the divisor
        // uses integer division. For example, screenHeight 1000 gives y in [40, 1040).
        rawY = random.nextFloat() * (screenHeight) + (screenHeight / 25);
        y = rawY;
        // Reference height for the alpha bands in setAlpha. For example, screenHeight 1000 with a
        // 50 px bitmap gives 1050.
        heightBound = screenHeight + bitmap.getHeight();
        bounceOffset = 8f;
        touched = false;

        // Values of 1.5 or more are shifted down by 3, so xOffset ends in [-1.5, 1.5); for example
        // 2.1 becomes -0.9.
        xOffset = random.nextFloat() * 3;
        if (xOffset >= 1.5)
            xOffset -= 3;
        // Every new drop resets the shared alpha to fully opaque.
        alphaPaint.setAlpha(255);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Draws with the bitmap's top-left corner at (x, y) using the shared alphaPaint, so the paint
     * argument is not used.
     */
    public void drawDrop(Canvas canvas, Paint paint) {
        canvas.drawBitmap(this.bitmap, x, y, alphaPaint);

    }
    /**
     * Picks an opacity from where y sits relative to heightBound and writes it into the shared
     * paint. Band edges use integer arithmetic (heightBound * k / n) compared against the float y.
     * Falling drops fade in from 75 near the top to 255 around the middle, then fade out to 0
     * below ten twelfths. Other drops use twelfths: 20 at both ends and 255 between six and eight
     * twelfths.
     */
    public void setAlpha() {

        if (isFalling) {
            // For example, heightBound 1050 and y 300: 300 is above 1050*2/10 = 210 and at most
            // 1050*3/10 = 315, so alpha is 150.
            if (y <= heightBound / 10) {
                alphaPaint.setAlpha(75);
            } else if (y > heightBound / 10 && y <= heightBound * 2 / 10) {
                alphaPaint.setAlpha(100);
            } else if (y > heightBound * 2 / 10 && y <= heightBound * 3 / 10) {
                alphaPaint.setAlpha(150);
            } else if (y > heightBound * 3 / 10 && y <= heightBound * 4 / 10) {
                alphaPaint.setAlpha(200);
            } else if (y > heightBound * 4 / 10 && y <= heightBound * 1 / 2) {
                alphaPaint.setAlpha(255);
            } else if (y > heightBound * 1 / 2 && y <= heightBound * 6 / 12) {
                alphaPaint.setAlpha(255);
            } else if (y > heightBound * 6 / 12 && y <= heightBound * 7 / 12) {
                alphaPaint.setAlpha(200);
            } else if (y > heightBound * 7 / 12 && y <= heightBound * 8 / 12) {
                alphaPaint.setAlpha(140);
            } else if (y > heightBound * 8 / 12 && y <= heightBound * 9 / 12) {
                alphaPaint.setAlpha(60);
            } else if (y > heightBound * 9 / 12 && y <= heightBound * 10 / 12) {
                alphaPaint.setAlpha(30);
            } else if (y > heightBound * 10 / 7 && y <= heightBound * 11 / 12) {
                alphaPaint.setAlpha(0);
            } else {
                alphaPaint.setAlpha(0);
            }
        } else {
            // For example, heightBound 1050 and y 500: 500 is below 1050*6/12 = 525 and at least
            // 1050*5/12 = 437, so alpha is 200.
            if (y >= heightBound * 11 / 12) {
                alphaPaint.setAlpha(20);
            } else if (y < heightBound * 11 / 12 && y >= heightBound * 10 / 12) {
                alphaPaint.setAlpha(60);
            } else if (y < heightBound * 10 / 12 && y >= heightBound * 9 / 12) {
                alphaPaint.setAlpha(120);
            } else if (y < heightBound * 9 / 12 && y >= heightBound * 8 / 12) {
                alphaPaint.setAlpha(180);
            } else if (y < heightBound * 8 / 12 && y >= heightBound * 7 / 12) {
                alphaPaint.setAlpha(255);
            } else if (y < heightBound * 7 / 12 && y >= heightBound * 6 / 12) {
                alphaPaint.setAlpha(255);
            } else if (y < heightBound * 6 / 12 && y >= heightBound * 5 / 12) {
                alphaPaint.setAlpha(200);
            } else if (y < heightBound * 5 / 12 && y >= heightBound * 4 / 12) {
                alphaPaint.setAlpha(150);
            } else if (y < heightBound * 4 / 12 && y >= heightBound * 3 / 12) {
                alphaPaint.setAlpha(125);
            } else if (y < heightBound * 3 / 12 && y >= heightBound * 2 / 12) {
                alphaPaint.setAlpha(100);
            } else if (y < heightBound * 2 / 12 && y >= heightBound * 1 / 12) {
                alphaPaint.setAlpha(75);
            } else {
                alphaPaint.setAlpha(20);
            }

        }
    }



    /**
     * Stores the flag that setAlpha reads, so calling this before setAlpha makes the band follow
     * the current mode. A false call neither moves the drop nor changes the counter.
     */
    public void handleFalling(boolean falling) {
        this.isFalling = falling;
        if (falling) {
            y +=speedY;
            counterWaterDrop++;
            // On the sixth falling call since the last reset, the drop jumps to a random spot. The
            // step added on that call is discarded, so a drop drifts at most five steps, under 1.5
            // px, between jumps.
            if(counterWaterDrop > 5)
            {
                Random random = new Random();
                // The new position lies in [1, screenHeight + 1) by [1, screenWidth + 1); for
                // example y falls in [1, 1001) on a 1000 px tall screen.
                y = random.nextFloat()*screenHeight+1;
                x = random.nextFloat()*screenWidth+1;
                Log.e("image number" ,""+ y);
                counterWaterDrop = 0;
            }

        }
    }
}
