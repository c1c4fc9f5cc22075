package best.live_wallpapers.photo_drops_live_wallpaper.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker showing a bitmap at its pixel size before any scaling.
 */
public class DrawableSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Bitmap bitmap;

    public DrawableSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
