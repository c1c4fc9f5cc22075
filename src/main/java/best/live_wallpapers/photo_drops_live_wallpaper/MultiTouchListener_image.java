package best.live_wallpapers.photo_drops_live_wallpaper;

import android.view.View;

/**
 * MyTouchListener for RainDropFrames' outline view: a gesture on it moves and scales
 * RainDropFrames.photo along with it, so the two stay aligned.
 */
public class MultiTouchListener_image extends MyTouchListener {

    @Override
    protected View[] movedViews(View touched) {
        return new View[]{RainDropFrames.photo, touched};
    }
}
