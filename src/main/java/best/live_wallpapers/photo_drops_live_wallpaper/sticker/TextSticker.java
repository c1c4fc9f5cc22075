package best.live_wallpapers.photo_drops_live_wallpaper.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import best.live_wallpapers.photo_drops_live_wallpaper.Utils;

/**
 * A sticker showing text wrapped in a fixed box of BOX_WIDTH_DP by BOX_HEIGHT_DP. The setters only
 * store their values; resizeText() lays the text out and must be called before the sticker is
 * drawn.
 */
public class TextSticker extends Sticker {
    private static final float BOX_WIDTH_DP = 240, BOX_HEIGHT_DP = 120;
    private static final float MAX_TEXT_SP = 40, MIN_TEXT_SP = 6;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width, height;
    private final float maxTextSize, minTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    /** Set by the editors to the sticker view's child count; nothing reads it. */
    private int id;

    public TextSticker(Context context) {
        Resources resources = context.getResources();
        width = (int) Utils.dp2px(resources, BOX_WIDTH_DP);
        height = (int) Utils.dp2px(resources, BOX_HEIGHT_DP);
        maxTextSize = Utils.sp2px(resources, MAX_TEXT_SP);
        minTextSize = Utils.sp2px(resources, MIN_TEXT_SP);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Lays the text out at the largest size, from MAX_TEXT_SP down in 1px steps, whose wrapped
     * lines fit the box's height, stopping at MIN_TEXT_SP.
     */
    public void resizeText() {
        float size = maxTextSize;
        paint.setTextSize(size);
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        while (layout.getHeight() > height && size - 1 >= minTextSize) {
            size -= 1;
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        }
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    /** Draws the laid-out text centred vertically in the box. */
    @Override
    void draw(Canvas canvas) {
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
