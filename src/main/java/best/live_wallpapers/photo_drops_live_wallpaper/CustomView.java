package best.live_wallpapers.photo_drops_live_wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the edit outline over the user photo. The image is fitted and centred like an ImageView's
 * default FIT_CENTER, so a bitmap of the photo's pixel size covers the same area as the photo in a
 * same-sized ImageView. It is drawn only while setdrawval(true).
 */
public class CustomView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF(), dst = new RectF();
    private Bitmap image;
    private boolean drawval;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    /** Shows the image when true and hides it, e.g. for the capture, when false. */
    public void setdrawval(boolean drawval) {
        this.drawval = drawval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawval) {
            src.set(0, 0, image.getWidth(), image.getHeight());
            dst.set(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(image, matrix, paint);
        }
    }
}
