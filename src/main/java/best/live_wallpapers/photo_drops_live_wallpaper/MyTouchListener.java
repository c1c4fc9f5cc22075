package best.live_wallpapers.photo_drops_live_wallpaper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and scales it about its centre with two, through
 * the view's translation and scale. Touches are measured in the parent's coordinates, so they stay
 * steady while the view moves under them.
 */
public class MyTouchListener implements View.OnTouchListener {
    private final float[] points = new float[4];
    /** Pointers, one or two, that lastX, lastY and lastSpacing were taken from. */
    private int pointers;
    private float lastX, lastY, lastSpacing;

    /** The views a gesture on the touched view moves: here only the touched view. */
    protected View[] movedViews(View touched) {
        return new View[]{touched};
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                track(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                track(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float x = lastX, y = lastY, spacing = lastSpacing;
                track(view, event, -1);
                float scale = pointers == 2 ? lastSpacing / spacing : 1;
                for (View moved : movedViews(view)) {
                    moved.setTranslationX(moved.getTranslationX() + lastX - x);
                    moved.setTranslationY(moved.getTranslationY() + lastY - y);
                    moved.setScaleX(moved.getScaleX() * scale);
                    moved.setScaleY(moved.getScaleY() * scale);
                }
                break;
        }
        return true;
    }

    /**
     * Takes the midpoint and spacing of the first two pointers other than skip, or the position of
     * the only one, mapped through the view's current transform into its parent's coordinates.
     */
    private void track(View view, MotionEvent event, int skip) {
        pointers = 0;
        for (int i = 0; i < event.getPointerCount() && pointers < 2; i++) {
            if (i != skip) {
                points[2 * pointers] = event.getX(i);
                points[2 * pointers + 1] = event.getY(i);
                pointers++;
            }
        }
        view.getMatrix().mapPoints(points, 0, points, 0, pointers);
        if (pointers == 2) {
            lastX = (points[0] + points[2]) / 2;
            lastY = (points[1] + points[3]) / 2;
            lastSpacing = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
        } else {
            lastX = points[0];
            lastY = points[1];
        }
    }
}
