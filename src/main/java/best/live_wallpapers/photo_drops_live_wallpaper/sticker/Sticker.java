package best.live_wallpapers.photo_drops_live_wallpaper.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something StickerView draws on top of its children. The sticker draws itself in its own
 * coordinates, from (0, 0) to (getWidth(), getHeight()); matrix maps those to the view.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    /** Draws the sticker in its own coordinates; StickerView has already applied matrix. */
    abstract void draw(Canvas canvas);

    /** The corners in view coordinates, clockwise from the top left: x0, y0, ... x3, y3. */
    void getMappedCorners(float[] corners) {
        corners[0] = 0;
        corners[1] = 0;
        corners[2] = getWidth();
        corners[3] = 0;
        corners[4] = getWidth();
        corners[5] = getHeight();
        corners[6] = 0;
        corners[7] = getHeight();
        matrix.mapPoints(corners);
    }

    /** The axis-aligned box around the sticker in view coordinates. */
    RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    /** Whether the view point (x, y) falls on the sticker, however it is scaled and rotated. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
