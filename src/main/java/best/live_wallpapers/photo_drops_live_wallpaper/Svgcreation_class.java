package best.live_wallpapers.photo_drops_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;

public class Svgcreation_class {

    /**
     * Renders the SVG into a picture of size x size pixels.
     */
    public PictureDrawable scaleSvg(SVG svg, int size) {
        return new PictureDrawable(svg.renderToPicture(size, size));
    }

    /**
     * Draws the picture into a bitmap and paints every drawn pixel in the given colour.
     */
    public Bitmap pictureDrawableToBitmap(PictureDrawable pictureDrawable, int color) {
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        return bitmap;
    }
}
