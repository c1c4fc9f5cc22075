package best.live_wallpapers.photo_drops_live_wallpaper.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import best.live_wallpapers.photo_drops_live_wallpaper.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that draws its stickers on top of its children, in the order they were added. A touch
 * selects the top sticker under the finger; one finger then moves it and two fingers also scale
 * and rotate it about their midpoint. The selected sticker has a border until disable().
 * Stickers are not child views, so getChildCount() does not count them.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    private final float[] corners = new float[8];
    private final float[] points = new float[4];
    private Sticker selected;
    /** The sticker the current gesture moves; it keeps moving if disable() runs mid-gesture. */
    private Sticker touched;
    private boolean locked, constrained;
    /** Pointers, one or two, that lastX, lastY, lastSpacing and lastAngle were taken from. */
    private int pointers;
    private float lastX, lastY, lastSpacing, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(Utils.dp2px(getResources(), 1));
    }

    /** While locked the view ignores touches, which then go to the views beneath. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * While constrained a moved sticker is pushed back inside the view, or centred on an axis
     * along which it is larger than the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker unscaled in the centre of the view and selects it. */
    public void addSticker(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Unselects the selected sticker, hiding its border, e.g. before the layout is captured. */
    public void disable() {
        selected = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (selected != null) {
            selected.getMappedCorners(corners);
            borderPath.reset();
            borderPath.moveTo(corners[0], corners[1]);
            borderPath.lineTo(corners[2], corners[3]);
            borderPath.lineTo(corners[4], corners[5]);
            borderPath.lineTo(corners[6], corners[7]);
            borderPath.close();
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /** Takes a touch that starts on a sticker away from the children the sticker covers. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && findSticker(event.getX(), event.getY()) != null;
    }

    /** A touch that starts off every sticker unselects and is left to the views beneath. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findSticker(event.getX(), event.getY());
                selected = touched;
                invalidate();
                if (touched == null) {
                    return false;
                }
                track(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                track(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                track(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float x = lastX, y = lastY, spacing = lastSpacing, angle = lastAngle;
                track(event, -1);
                Matrix matrix = touched.matrix;
                matrix.postTranslate(lastX - x, lastY - y);
                if (pointers == 2) {
                    matrix.postScale(lastSpacing / spacing, lastSpacing / spacing, lastX, lastY);
                    matrix.postRotate(lastAngle - angle, lastX, lastY);
                }
                if (constrained) {
                    RectF bound = touched.getMappedBound();
                    matrix.postTranslate(shift(bound.left, bound.right, getWidth()),
                            shift(bound.top, bound.bottom, getHeight()));
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Takes the midpoint, spacing and angle of the first two pointers other than skip, or the
     * position of the only one.
     */
    private void track(MotionEvent event, int skip) {
        pointers = 0;
        for (int i = 0; i < event.getPointerCount() && pointers < 2; i++) {
            if (i != skip) {
                points[2 * pointers] = event.getX(i);
                points[2 * pointers + 1] = event.getY(i);
                pointers++;
            }
        }
        if (pointers == 2) {
            float dx = points[2] - points[0], dy = points[3] - points[1];
            lastX = (points[0] + points[2]) / 2;
            lastY = (points[1] + points[3]) / 2;
            lastSpacing = (float) Math.hypot(dx, dy);
            lastAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        } else {
            lastX = points[0];
            lastY = points[1];
        }
    }

    /** How far to move [start, end] to bring it inside [0, size], or to centre it if larger. */
    private static float shift(float start, float end, int size) {
        if (end - start > size) {
            return (size - start - end) / 2;
        } else if (start < 0) {
            return -start;
        } else if (end > size) {
            return size - end;
        }
        return 0;
    }

    /** The top sticker under the view point (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
