package best.live_wallpapers.photo_drops_live_wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A dialog for picking an opaque colour by hue, saturation and value, each on a SeekBar, with a
 * swatch showing the current colour. It opens on initialColor; OK passes the colour to the
 * listener.
 */
public class HSVColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void colorSelected(Integer color);
    }

    /** Hue in [0, 360], saturation and value in [0, 1]. */
    private final float[] hsv = new float[3];
    private final View swatch;

    public HSVColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        Color.colorToHSV(initialColor, hsv);
        int padding = (int) Utils.dp2px(context.getResources(), 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        swatch.setBackgroundColor(Color.HSVToColor(hsv));
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) Utils.dp2px(context.getResources(), 48)));
        addSeekBar(layout, "Hue", 0, 360, 1);
        addSeekBar(layout, "Saturation", 1, 100, 100);
        addSeekBar(layout, "Value", 2, 100, 100);
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.colorSelected(Color.HSVToColor(hsv));
            }
        });
    }

    /**
     * Adds a labelled SeekBar for hsv[component], whose progress is the component times scale and
     * runs up to max.
     */
    private void addSeekBar(LinearLayout layout, String label, final int component, int max, final float scale) {
        TextView title = new TextView(getContext());
        title.setText(label);
        layout.addView(title);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        seekBar.setProgress(Math.round(hsv[component] * scale));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hsv[component] = progress / scale;
                swatch.setBackgroundColor(Color.HSVToColor(hsv));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(seekBar);
    }
}
