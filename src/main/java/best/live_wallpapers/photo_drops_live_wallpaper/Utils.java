/*
 * Converts sp and dp lengths to pixels using the display metrics of the given Resources.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    } // this class is not publicly instantiable

    public static float sp2px(Resources resources, float sp){
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static float dp2px(Resources resources, float dp){
        final float scale = resources.getDisplayMetrics().density;
        // Adds 0.5 so that truncating to int rounds: 3dp at density 2.625 gives 8.375, which
        // truncates to 8.
        return  dp * scale + 0.5f;
    }

}
