package best.live_wallpapers.photo_drops_live_wallpaper.svgandroid1;

import android.content.res.Resources;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Reads the app's raw SVG resources through the androidsvg library.
 */
public class SVGParser {

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return SVG.getFromResource(resources, resId);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
