/*
 * Checks, under Robolectric with native graphics, the editing tools the three editors share, and
 * the sticker classes on their own. One test starts each editor on a green 120 by 90 photo and
 * runs checkTools, which drags and pinches the photo, adds a text sticker through the text, font
 * and colour dialogs, adds a strip sticker and opens the photo picker. The other two drive a bare
 * StickerView with synthetic touches and fit long text into a TextSticker's box. Results are read
 * from rendered bitmaps made by shot, and touches are built by send and twoFingers.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import best.live_wallpapers.photo_drops_live_wallpaper.sticker.DrawableSticker;
import best.live_wallpapers.photo_drops_live_wallpaper.sticker.StickerView;
import best.live_wallpapers.photo_drops_live_wallpaper.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Hue 240, saturation 1, value 0.5: the colour the bars reach when checkTools sets them to
     * 240, 100 and 50, as the last test shows for the third bar, where 50 gives value 0.5.
     */
    private static final int TEXT_COLOR = Color.HSVToColor(new float[]{240, 1, 0.5f});

    /** The editor tools in each editor, started as its list starts it. */
    @Test
    public void editorToolsAddStickersTextAndMovePhoto() {
        AppDriver.grantStorage();
        // The editors take their photo and frame from these static fields, so both selection
        // classes are set before any editor starts.
        RainDropsSelectionWithAds.userphoto = UnderwaterSelectionWithAds.userphoto = solid(120, 90, Color.GREEN);
        RainDropsSelectionWithAds.framePosition = UnderwaterSelectionWithAds.framePosition = 2;
        for (Class<? extends Activity> editor : List.of(RainDropFrames.class, RainFrames.class, UnderWaterGrettings.class)) {
            Activity activity = Robolectric.buildActivity(editor).setup().get();
            AppDriver.idle(100);   // the intro dialog of the first two stays open; it does not block the editor
            checkTools(activity);
        }
    }

    /**
     * Runs every check on one started editor in a fixed order: photo gestures first, while no
     * sticker covers the photo, then text, then the strip sticker, then the picker.
     */
    private void checkTools(Activity editor) {
        // A drag on the photo moves it (in RainDropFrames with the outline over it); two fingers spread to
        // twice their spacing scale it.
        View outline = editor.findViewById(R.id.userphoto1_dummy);
        // Editors with the outline view move the photo with id userphoto1; the others use the view
        // with id photo.
        View photo = editor.findViewById(outline != null ? R.id.userphoto1 : R.id.photo);
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        ViewGroup capture = editor.findViewById(R.id.capturelayout);
        // The photo's centre, from its left and top in its parent, so the touches land on it.
        float x = photo.getLeft() + photo.getWidth() / 2f, y = photo.getTop() + photo.getHeight() / 2f;
        // A one-finger drag of (30, 20), which the translation asserts below expect.
        send(capture, MotionEvent.ACTION_DOWN, x, y);
        send(capture, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        send(capture, MotionEvent.ACTION_UP, x + 30, y + 20);
        // Fingers start at x+20 and x+40 (spacing 20) and end at x+10 and x+50 (spacing 40), so
        // the scale is 2; the midpoint stays at x+30 and y stays equal, so the translation stays
        // (30, 20) and nothing rotates.
        twoFingers(capture, x + 20, y + 20, x + 40, y + 20, x + 10, y + 20, x + 50, y + 20);
        // The outline has to follow every move and scale of the photo.
        for (View view : outline != null ? List.of(photo, outline) : List.of(photo)) {
            assertEquals(30, view.getTranslationX(), 0.01);
            assertEquals(20, view.getTranslationY(), 0.01);
            assertEquals(2, view.getScaleX(), 0.01);
        }

        // Empty text toasts and adds nothing.
        AppDriver.tap(editor.findViewById(R.id.text));
        Dialog textDialog = ShadowDialog.getLatestDialog();
        // OK with the name field still empty.
        AppDriver.tap(textDialog.findViewById(R.id.dialogButtonOK));
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(textDialog.isShowing());
        // A fully transparent picture means no sticker, and nothing else, was drawn.
        assertTrue(shot(stickers).sameAs(solid(stickers.getWidth(), stickers.getHeight(), 0)));

        // Text with a font from the list and a colour set on the picker's bars.
        ((EditText) textDialog.findViewById(R.id.name)).setText("Rain");
        // Opens the font list dialog over the text dialog, so the latest dialog is the list.
        AppDriver.tap(textDialog.findViewById(R.id.fonts));
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals(16, fonts.getCount());
        // Picks the fourth font.
        shadowOf(fonts).performItemClick(3);
        // Opened again, its rows drawn, and left with back: the picked font stays.
        AppDriver.tap(textDialog.findViewById(R.id.fonts));
        ShadowDialog.getLatestDialog().onBackPressed();
        // The preview's typeface after the list was left with back is the one the added sticker
        // must use.
        Typeface picked = ((TextView) textDialog.findViewById(R.id.textpreview)).getTypeface();
        AppDriver.tap(textDialog.findViewById(R.id.color));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Bars are collected depth first in view order; the test relies on them being hue,
        // saturation and value in that order.
        List<SeekBar> bars = seekBars(picker.getWindow().getDecorView(), new ArrayList<>());
        bars.get(0).setProgress(240);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(50);
        AppDriver.tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        // A second OK, now with text, adds the sticker and closes the dialog.
        AppDriver.tap(textDialog.findViewById(R.id.dialogButtonOK));
        assertFalse(textDialog.isShowing());
        // The sticker list is private, so it is read by reflection; the new sticker is its first
        // entry.
        List<?> added = ReflectionHelpers.getField(stickers, "stickers");
        assertSame(picked, ((TextPaint) ReflectionHelpers.getField(added.get(0), "paint")).getTypeface());
        // A second view of the same size drawn with a sticker built by hand; the pixel comparison
        // holds only if the fourth font draws like this asset font and the editor uses centre
        // alignment.
        StickerView expected = new StickerView(editor, null);
        // Layout comes before addSticker, which centres the sticker using the view's width and
        // height; unlaid out, both would be 0.
        expected.layout(0, 0, stickers.getWidth(), stickers.getHeight());
        TextSticker text = new TextSticker(editor);
        text.setText("Rain");
        text.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/arabella.ttf"));
        text.setTextColor(TEXT_COLOR);
        text.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The layout is made here; a TextSticker draws nothing sensible before resizeText runs.
        text.resizeText();
        expected.addSticker(text);
        expected.disable();
        // Both views are unselected so neither draws a selection border.
        stickers.disable();
        assertTrue(shot(stickers).sameAs(shot(expected)));

        // The sticker strip's first thumbnail adds sticker1 in the middle of the view.
        AppDriver.tap(editor.findViewById(R.id.sticker));
        LinearLayout strip = editor.findViewById(R.id.linear1);
        // The strip holds 20 thumbnails.
        assertEquals(20, strip.getChildCount());
        AppDriver.tap(strip.getChildAt(0));
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.sticker1);
        // addSticker places the sticker unscaled in the view's centre, so the art's middle pixel
        // should show at the view's middle.
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2),
                shot(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));

        // Change photo opens the picker.
        AppDriver.tap(editor.findViewById(R.id.changphoto));
        // The picker is started for a result with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }

    /** StickerView: touch picks the top sticker, drag, two-finger scale+rotate, border, lock, constraint. */
    @Test
    public void stickerViewTouchRules() {
        StickerView view = new StickerView(AppDriver.app(), null);
        // 400 by 400, so stickers are centred on (200, 200).
        view.layout(0, 0, 400, 400);
        view.addSticker(new DrawableSticker(solid(100, 100, Color.RED)));   // 150..250 square
        view.addSticker(new DrawableSticker(solid(100, 40, Color.BLUE)));   // 150..250 x 180..220
        // Both stickers lie under (200, 200); findSticker searches from the last added, so blue is
        // picked and moved by +100 in x to 250..350.
        send(view, MotionEvent.ACTION_DOWN, 200, 200);
        send(view, MotionEvent.ACTION_MOVE, 300, 200);
        send(view, MotionEvent.ACTION_UP, 300, 200);
        Bitmap shot = shot(view);
        // With blue moved away, red is visible again at (200, 200).
        assertEquals(Color.BLUE, shot.getPixel(300, 200));
        assertEquals(Color.RED, shot.getPixel(200, 200));
        assertNotEquals(0, Color.alpha(shot.getPixel(300, 179)));   // border of the selected one
        view.disable();
        // disable() clears the border, so the row above blue is fully transparent again.
        assertEquals(0, shot(view).getPixel(300, 179));

        // Fingers 20 apart, horizontal, end 40 apart, vertical: twice the size, a quarter turn.
        twoFingers(view, 290, 200, 310, 200, 300, 180, 300, 220);
        shot = shot(view);
        assertEquals(Color.BLUE, shot.getPixel(300, 120));
        assertEquals(Color.BLUE, shot.getPixel(300, 290));
        // (345, 200) lies just right of the turned blue sticker and far from red at 150..250.
        assertEquals(0, shot.getPixel(345, 200));

        view.setLocked(true);
        // A locked view neither intercepts nor handles the touch, so dispatch returns false.
        assertFalse(send(view, MotionEvent.ACTION_DOWN, 300, 200));
        // Ignored: blue stays at 260..340 by 100..300.
        send(view, MotionEvent.ACTION_MOVE, 100, 350);
        assertEquals(Color.BLUE, shot(view).getPixel(300, 120));

        view.setLocked(false);
        view.setConstrained(true);
        send(view, MotionEvent.ACTION_DOWN, 300, 200);
        // Blue moves from x 260..340 to 560..640; shift sees end 640 past 400 and moves it by 400
        // - 640 = -240, so it ends at 320..400, and y 100..300 already fits.
        send(view, MotionEvent.ACTION_MOVE, 600, 200);
        shot = shot(view);
        assertEquals(Color.BLUE, shot.getPixel(397, 120));
        assertEquals(Color.BLUE, shot.getPixel(323, 120));
        // Column 317 is left of the clamped sticker's edge at 320.
        assertEquals(0, shot.getPixel(317, 120));
    }

    /** TextSticker.resizeText shrinks long text into its box; the picker keeps the bars not moved. */
    @Test
    public void textFitsItsBoxAndPickerKeepsOpeningColour() {
        // A bare activity supplies resources and a context for the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(activity, null);
        view.layout(0, 0, 800, 800);
        TextSticker text = new TextSticker(activity);
        // Long enough that the largest text size overflows the box, so resizeText has to shrink
        // it.
        text.setText("Rain drops keep falling on my photo frame all day long ".repeat(6));
        text.setTextColor(Color.BLACK);
        text.resizeText();
        // Centred in 800 by 800, the box's top is 400 minus half its height.
        view.addSticker(text);
        view.disable();
        Bitmap shot = shot(view);
        // top starts at 800 and bottom at 0, so any drawn pixel moves them.
        int boxTop = 400 - (int) Utils.dp2px(activity.getResources(), 120) / 2, top = 800, bottom = 0;
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 800; x++) {
                if (shot.getPixel(x, y) != 0) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // All drawn pixels fall inside the box's vertical range; if none was drawn, top stays 800
        // and bottom 0, which passes here but fails the next assert.
        assertTrue(top >= boxTop && bottom <= 800 - boxTop);
        // Text covers more than half the box's height.
        assertTrue(bottom - top > (800 - 2 * boxTop) / 2);

        int opening = Color.rgb(200, 100, 50);
        // A one-element array lets the listener lambda write the picked colour.
        final int[] chosen = {0};
        HSVColorPickerDialog picker = new HSVColorPickerDialog(activity, opening, c -> chosen[0] = c);
        picker.show();
        // Only the third bar, value, is moved; hue and saturation bars stay as the opening colour
        // set them.
        seekBars(picker.getWindow().getDecorView(), new ArrayList<>()).get(2).setProgress(50);
        AppDriver.tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        float[] hsv = new float[3];
        Color.colorToHSV(opening, hsv);
        // Expected: the opening colour's own hue and saturation with value 0.5.
        hsv[2] = 0.5f;
        assertEquals(Color.HSVToColor(hsv), chosen[0]);
    }

    /**
     * An ARGB_8888 bitmap filled with one colour; colour 0 gives a fully transparent bitmap.
     */
    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Draws the view onto a transparent bitmap of its size; the view must be laid out, as
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private static Bitmap shot(View view) {
        Bitmap bitmap = solid(view.getWidth(), view.getHeight(), 0);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Collects seek bars depth first in child order, not looking inside a found seek bar.
     */
    private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Sends a touch event with one pointer per (x, y) pair. */
    private static boolean send(View view, int action, float... xy) {
        // One pointer per (x, y) pair; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1, ... match the pointer indexes.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Event and down times are 0; precision 1 and no meta state, flags or source.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Goes through dispatch, so onInterceptTouchEvent runs before onTouchEvent.
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Two fingers down at (a0, a1), moved together to (b0, b1), then lifted. */
    private static void twoFingers(View view, float a0x, float a0y, float a1x, float a1y,
                                   float b0x, float b0y, float b1x, float b1y) {
        // Puts pointer index 1 into the action's index bits, so pointer down and up name the
        // second finger as getActionIndex().
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(view, MotionEvent.ACTION_DOWN, a0x, a0y);
        send(view, MotionEvent.ACTION_POINTER_DOWN | second, a0x, a0y, a1x, a1y);
        // A single move carries the whole change, so scale and rotation come straight from the
        // start and end positions.
        send(view, MotionEvent.ACTION_MOVE, b0x, b0y, b1x, b1y);
        // StickerView's track skips the lifted index 1 and takes the first finger's position, so
        // the final up does not move the sticker.
        send(view, MotionEvent.ACTION_POINTER_UP | second, b0x, b0y, b1x, b1y);
        send(view, MotionEvent.ACTION_UP, b0x, b0y);
    }
}
