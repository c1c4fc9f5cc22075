/*
 * Hosts a photo editing screen that shows the user's picture under a chosen frame overlay. The
 * user can add image and text stickers, change the picture's saturation, and then save the
 * composed view as a PNG before moving on to ShareActivity. The photo and the frame index arrive
 * through static fields of UnderwaterSelectionWithAds, and userBitmap then holds the unfiltered
 * picture that both the saturation filter and a new gallery pick work from. Picking and saving
 * both need storage read and write permission, so each one records itself in pendingAction before
 * requestPermission runs, and onRequestPermissionsResult can then resume the right action. Saving
 * runs from saveimage through saveImageToExternalStorage to displayInterstitial, which either
 * shows MainActivity's shared interstitial and opens the share screen when it closes, or opens the
 * share screen at once; pressing back before any save offers an exit dialog that carries a native
 * ad.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_drops_live_wallpaper.sticker.DrawableSticker;
import best.live_wallpapers.photo_drops_live_wallpaper.sticker.StickerView;
import best.live_wallpapers.photo_drops_live_wallpaper.sticker.TextSticker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Implements the permission-result callback so that onRequestPermissionsResult receives the answer
 * to the storage request, which requestPermission makes with request code 0.
 */
public class UnderWaterGrettings extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * textPreview is rebound to the newest text dialog each time showTextDialog runs. adAttrText
     * and adLoadText are bound in onBackPressed and are then shown or hidden by the two populate
     * methods when a native ad arrives.
     */
    TextView textPreview, adAttrText, adLoadText;
    ImageView photoView, frameView, changePhotoButton, backgroundButton, textButton,
            saveButton, stickerButton, saturationButton;
    /**
     * Request code shared by both gallery intents; onActivityResult acts on this code only.
     */
    private static final int PICK_FROM_FILE = 1;
    Typeface fontTypeface;
    RelativeLayout captureLayout, saveLayout, halfAdLayout;
    /**
     * Static and public. It is rebound in each onCreate, every image and text sticker is added to
     * it, and disableall checks it for null before use.
     */
    public static StickerView mystickerView;
    LinearLayout stickerContainer, frameContainer;
    Context activityContext = this;
    EditText textInput;
    String selectedImagePath = "";
    /**
     * The unfiltered picture. onCreate sets it from UnderwaterSelectionWithAds.userphoto, and
     * onActivityResult replaces it after a gallery pick. updateSat reads it as the source for
     * every saturation change, so the filter always starts from this bitmap and never from what
     * photoView currently shows.
     */
    Bitmap userBitmap;
    Animation zoomEnterAnim;
    /**
     * 0 means a gallery pick is waiting on permission, and 1 means a save is. The change photo and
     * save handlers set it before requestPermission, and both onRequestPermissionsResult and the
     * rationale dialog read it to choose the action and the message text.
     */
    int pendingAction = 0;
    /**
     * Press feedback colours for the toolbar buttons: the same grey at alpha 0, which leaves the
     * icon untinted, and at alpha 155 of 255, which dims the icon while a finger is down.
     */
    private static final int TRANSPARENT_GREY = Color.argb(0, 185, 185, 185);
    private static final int FILTERED_GREY = Color.argb(155, 185, 185, 185);
    int greetingPos;
    /**
     * Static, so the last colour picked carries over to later text dialogs and to later openings
     * of this screen in the same process. It seeds the colour picker and is passed to
     * addTextSticker.
     */
    static int textColor = Color.RED;
    int maxValue;
    LinearLayout photoLayout;
    public int width, height;
    HorizontalScrollView frameScroll, stickerScroll;
    private Animation slideUpAnim;
    FrameLayout adPlaceholder;
    SeekBar saturationSeekBar;
    float progress;
    /**
     * Set only by passActivity. Once it is true, onBackPressed finishes at once instead of showing
     * the exit dialog.
     */
    private boolean issaved;
    private Dialog exitDialog;
    /**
     * Holds the bitmap from the latest updateSat call; each call replaces it with a newly
     * allocated bitmap.
     */
    private Bitmap saturatedBitmap;
    int stickerWidth, stickerHeight;
    /**
     * framePosition from UnderwaterSelectionWithAds indexes this array, so the order and count
     * must stay in step with that screen.
     */
    int frameIds[] = {R.drawable.shape_00001, R.drawable.shape_00002, R.drawable.shape_00003, R.drawable.shape_00004, R.drawable.shape_00005, R.drawable.shape_00006, R.drawable.shape_00007,
            R.drawable.shape_00008, R.drawable.shape_00009, R.drawable.shape_00010, R.drawable.shape_00011, R.drawable.shape_00012, R.drawable.shape_00013, R.drawable.shape_00014,
            R.drawable.shape_00015, R.drawable.shape_00016, R.drawable.shape_00017, R.drawable.shape_00018, R.drawable.shape_00019, R.drawable.shape_00020, R.drawable.shape_00021,
            R.drawable.shape_00022, R.drawable.shape_00023, R.drawable.shape_00024, R.drawable.shape_00025, R.drawable.shape_00026, R.drawable.shape_00027, R.drawable.shape_00028,
            R.drawable.shape_00029, R.drawable.shape_00030, R.drawable.shape_00031};
    /**
     * Filled in onCreate. The sticker button handler builds one thumbnail per entry, in this
     * order, and each thumbnail's listener decodes the entry at its own index.
     */
    int[] stickerIds;
    /**
     * Row order of the font list. MyAdapter_For_Font_Style previews fontPaths[position], and the
     * item click chain in showTextDialog maps the same positions 0 to 15 to the same paths, so the
     * two must change together.
     */
    String fontPaths[] = {"fonts/font3.ttf", "fonts/font4.ttf", "fonts/font6.ttf", "fonts/arabella.ttf", "fonts/font8.ttf", "fonts/font9.ttf", "fonts/font11.ttf",
            "fonts/font12.ttf", "fonts/font14.ttf", "fonts/font15.ttf", "fonts/font16.ttf", "fonts/font17.ttf", "fonts/font18.ttf", "fonts/font19.ttf",
            "fonts/font20.ttf", "fonts/font21.ttf"};

    /**
     * savedFile is the PNG most recently written by saveImageToExternalStorage. passActivity
     * builds the share Uri from it, so it has to be set before the share screen opens.
     */
    File savedFile, saveDirectory;


    /**
     * Binds the views, measures the screen, and shows the photo and frame chosen on the previous
     * screen. It then builds the frame thumbnail strip and wires every toolbar control; the
     * sticker thumbnails are not built until the sticker button is first pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.undergreeting);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        zoomEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        saturationSeekBar = (SeekBar) findViewById(R.id.saturation);

        maxValue = 1000;

        mystickerView = (StickerView) findViewById(R.id.sticker_view);
        mystickerView.setLocked(false);
        // Screen size in pixels is kept in width and height. Thumbnails use width / 7 and
        // scaleBitmap uses a sixth of each side; for example, a 1080 by 1920 screen gives 154 px
        // thumbnails.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        final TextView textname = (TextView) findViewById(R.id.textname);
        textname.setText("Water Frames");
        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
                R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11,
                R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15, R.mipmap.sticker16,
                R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20};
        // Measures a sample image so that scaleBitmap fills stickerWidth and stickerHeight. This
        // must run after width and height are set above, because scaleBitmap reads them.
        Bitmap sampleStickerBmp = BitmapFactory.decodeResource(UnderWaterGrettings.this.getResources(), R.drawable.cakeframe1);
        scaleBitmap(sampleStickerBmp);
        greetingPos = getIntent().getIntExtra("greetingspos", R.drawable.shape_00001);


        frameScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        // The stickerScroll strip starts visible, so the first press of the background button
        // hides it rather than showing it.
        stickerScroll.setVisibility(View.VISIBLE);
        photoView = (ImageView) findViewById(R.id.photo);
        frameView = (ImageView) findViewById(R.id.frame);
        changePhotoButton = (ImageView) findViewById(R.id.changphoto);
        textButton = (ImageView) findViewById(R.id.text);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        saveButton = (ImageView) findViewById(R.id.save);
        backgroundButton = (ImageView) findViewById(R.id.chanebg);
        saturationButton = (ImageView) findViewById(R.id.saturation_btn);
        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        stickerContainer = (LinearLayout) findViewById(R.id.linear1);
        frameContainer = (LinearLayout) findViewById(R.id.linear2);
        photoLayout = (LinearLayout) findViewById(R.id.photolayout);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);


        // The photo comes in through a static field of the previous screen, not through the
        // intent. userBitmap keeps the same bitmap as the unfiltered source for saturation.
        photoView.setImageBitmap(UnderwaterSelectionWithAds.userphoto);
        userBitmap = UnderwaterSelectionWithAds.userphoto;

        photoView.setOnTouchListener(new MyTouchListener());

        // Builds one thumbnail per frame. Each resource is decoded at full size and scaled to a
        // width / 7 square; tapping the thumbnail puts the full resource back into frameView,
        // which replaces the frame drawn over the photo.
        for (int i = 0; i < frameIds.length; i++) {
            final ImageView imageView = new ImageView(getApplicationContext());

            Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), frameIds[i]);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(frameBitmap, width / 7, width / 7, true);
            imageView.setImageBitmap(scaledBitmap);
            imageView.setBackgroundResource(R.drawable.bg_shadw);
            imageView.setPadding(10, 10, 10, 10);
            frameContainer.addView(imageView);
            // position is copied into a final local so that each click listener keeps its own
            // index, because the loop variable itself cannot be captured.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameView.setImageResource(frameIds[position]);

                }
            });

        }

        // Returns false, so the event is not consumed and the click listener set later on the same
        // button still fires. ACTION_DOWN dims the icon and ACTION_UP clears the tint. The four
        // touch listeners that follow repeat this pattern for the other buttons.
        backgroundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    backgroundButton.setColorFilter(FILTERED_GREY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    backgroundButton.setColorFilter(TRANSPARENT_GREY);
                }
                return false;
            }
        });

        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setColorFilter(FILTERED_GREY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    saveButton.setColorFilter(TRANSPARENT_GREY);
                }
                return false;
            }
        });

        stickerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    stickerButton.setColorFilter(FILTERED_GREY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    stickerButton.setColorFilter(TRANSPARENT_GREY);
                }
                return false;
            }
        });

        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    textButton.setColorFilter(FILTERED_GREY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    textButton.setColorFilter(TRANSPARENT_GREY);
                }
                return false;
            }
        });

        changePhotoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    changePhotoButton.setColorFilter(FILTERED_GREY);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    changePhotoButton.setColorFilter(TRANSPARENT_GREY);
                }
                return false;
            }
        });

        // Touching the frame overlay runs disableall first, then returns false so this listener
        // does not consume the event.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableall();
                return false;
            }
        });


        // Hides both strips, records pendingAction 0, and opens the gallery only when both storage
        // permissions are already granted. Otherwise the same intent is built again in
        // onRequestPermissionsResult once both permissions are granted.
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                frameScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
                pendingAction = 0;
                if (ActivityCompat.checkSelfPermission(UnderWaterGrettings.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(UnderWaterGrettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Constants.selectval = 1;
                    // If no app handles ACTION_PICK on the media store, startActivityForResult
                    // throws ActivityNotFoundException. In that case a chooser over apps that
                    // offer image content is used instead, and both routes deliver to
                    // PICK_FROM_FILE.
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FROM_FILE);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
                    }
                } else {
                    requestPermission();
                }
            }
        });

        // Closes the sticker strip and the seek bar before showTextDialog runs; the frame strip is
        // left as it is.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                saturationSeekBar.setVisibility(View.GONE);
                showTextDialog();
            }
        });
        // Hides both thumbnail strips completely (GONE, not INVISIBLE) and slides the seek bar up.
        // Moving the bar triggers updateBackground through the listener set near the end of
        // onCreate.
        saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerScroll.setVisibility(View.GONE);
                frameScroll.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.VISIBLE);
                saturationSeekBar.startAnimation(slideUpAnim);
            }
        });

        // Toggles stickerScroll: a visible strip is hidden, and a hidden one is shown with the
        // slide-up animation. frameScroll and the seek bar are closed either way, so this handler
        // leaves at most one panel open.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                photoLayout.setVisibility(View.VISIBLE);
                saturationSeekBar.setVisibility(View.GONE);
                frameScroll.setVisibility(View.INVISIBLE);
                if (stickerScroll.getVisibility() == View.VISIBLE) {
                    stickerScroll.setVisibility(View.INVISIBLE);
                } else {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(slideUpAnim);
                }
            }
        });

        // Mirrors the background handler but toggles frameScroll, after closing stickerScroll and
        // the seek bar. It then fills stickerContainer with the sticker thumbnails.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                saturationSeekBar.setVisibility(View.GONE);
                stickerScroll.setVisibility(View.GONE);
                photoLayout.setVisibility(View.VISIBLE);
                if (frameScroll.getVisibility() == View.VISIBLE) {
                    frameScroll.setVisibility(View.INVISIBLE);
                } else {
                    frameScroll.setVisibility(View.VISIBLE);
                    frameScroll.startAnimation(slideUpAnim);
                }

                // Filled on the first press only: later presses find the strip full and decode
                // nothing again.
                for (int i = stickerContainer.getChildCount(); i < stickerIds.length; i++) {
                    // index is final so that each thumbnail's listener keeps the sticker it was
                    // built for.
                    final int index = i;
                    ImageView imageView = new ImageView(getApplicationContext());
                    Bitmap decodedBmp = BitmapFactory.decodeResource(getResources(), stickerIds[i]);
                    Bitmap scaledSticker = Bitmap.createScaledBitmap(decodedBmp, width / 7, width / 7, true);
                    imageView.setImageBitmap(scaledSticker);
                    imageView.setBackgroundResource(R.drawable.bg_shadw);
                    imageView.setPadding(5, 5, 5, 5);
                    stickerContainer.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap decodes the sticker resource again at full size and adds a
                            // new DrawableSticker, so tapping twice places two copies.
                            Bitmap sticker = BitmapFactory.decodeResource(UnderWaterGrettings.this.getResources(), stickerIds[index]);
                            DrawableSticker drawableSticker = new DrawableSticker(sticker);
                            mystickerView.addSticker(drawableSticker);
                        }
                    });
                }


            }
        });

        // Records pendingAction 1. With both permissions granted, saveimage runs now; otherwise
        // onRequestPermissionsResult runs it after both are granted.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                frameScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
                pendingAction = 1;
                if (ActivityCompat.checkSelfPermission(UnderWaterGrettings.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(UnderWaterGrettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveimage();
                } else {
                    requestPermission();
                }
            }
        });

        // framePosition must be a valid index into frameIds (0 to 30).
        int framePosition = UnderwaterSelectionWithAds.framePosition;
        frameView.setImageResource(frameIds[framePosition]);


        // Every progress change, whether from a drag or set in code, re-filters the picture.
        // progress is stored in the field, but updateBackground reads the bar again.
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = saturationSeekBar.getProgress();
                updateBackground();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

    }


    /**
     * Maps seek bar progress to a saturation factor by dividing by 256. Progress 0 gives grey, 256
     * gives the unchanged picture, and higher values push colours further from grey; for example,
     * progress 128 gives 0.5, half saturation. The bar's maximum comes from the layout.
     */
    private void updateBackground() {
        float element = saturationSeekBar.getProgress() / (float) 256;
        photoView.setImageBitmap(updateSat(userBitmap, element));
    }

    /**
     * Filters userBitmap, never the bitmap currently shown, so repeated seek
     * bar moves do not compound. src only supplies the output size, so it must have the same
     * dimensions as userBitmap. The result is set on photoView here and again by the caller.
     */
    private Bitmap updateSat(Bitmap src, float value) {
        // A new ARGB_8888 bitmap the size of the source is allocated on each call, and
        // saturatedBitmap points to the latest one.
        saturatedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saturatedBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(value);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // Drawing through the paint applies the colour matrix to every pixel, so with value 1 the
        // copy matches userBitmap.
        canvas.drawBitmap(userBitmap, 0, 0, paint);
        photoView.setImageBitmap(saturatedBitmap);
        return saturatedBitmap;
    }


    /**
     * Snapshots captureLayout through its drawing cache, so the saved image is exactly that view
     * as drawn, at its on-screen pixel size.
     */
    public void saveimage() {

        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.setDrawingCacheBackgroundColor(0xFFFFFF);
        // The cache is copied before caching is switched off, because turning caching off discards
        // the bitmap that getDrawingCache returned.
        Bitmap capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);


        // The file must be written before displayInterstitial, since passActivity builds its Uri
        // from savedFile. A failed write stays on this screen.
        if (saveImageToExternalStorage(capturedBitmap) != null) {
            displayInterstitial();
        }
    }

    /**
     * Writes the bitmap as a PNG into a WaterDropPhotoFrames folder and returns its path. If
     * writing fails, it deletes the partial file, shows a toast and returns null. On success,
     * savedFile holds the new file and the media scanner is asked to index it.
     */
    private String saveImageToExternalStorage(Bitmap finalBitmap) {

        String root;
        // Falls back to the app's private files folder when external storage is not mounted, so
        // savedFile can lie under either root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = getFilesDir().getAbsolutePath();
        }
        saveDirectory = new File(root + "/WaterDropPhotoFrames/");
        // If the folder cannot be created, opening the stream below throws and the catch path
        // reports the failure.
        saveDirectory.mkdirs();
        Random generator = new Random();
        // The name uses a random number from 0 to 9999; a name already taken is drawn again, so
        // an earlier saved image is never replaced.
        int n = 10000;
        // For example, a draw of 4821 gives WaterDropPhotoFrames-4821.png.
        n = generator.nextInt(n);
        String fname = "WaterDropPhotoFrames" + "-" + n + ".png";
        savedFile = new File(saveDirectory, fname);
        while (savedFile.exists())
            savedFile = new File(saveDirectory, "WaterDropPhotoFrames" + "-" + generator.nextInt(10000) + ".png");

        // try-with-resources closes the stream before the catch block runs, so the delete in the
        // catch acts on a closed file.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {

            // compress returning false means the bitmap was not encoded. Turning that into an
            // IOException sends it through the same cleanup as a write error. PNG is lossless, so
            // the quality value of 90 has no effect.
            if (!finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                throw new IOException("PNG not written");
            }
            out.flush();


        } catch (Exception e) {

            System.out.println("ssssssssssssssssssssss error" + e);
            e.printStackTrace();
            savedFile.delete();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
            return null;
        }

        // The scan is asynchronous, and its callback only logs the path and the content Uri the
        // scanner assigned. Nothing waits for the scan before the share screen opens.
        MediaScannerConnection.scanFile(UnderWaterGrettings.this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        return savedFile.toString();
    }


    /**
     * Handles only the gallery request. It resolves the picked content Uri to a file path through
     * the DATA column, decodes the image downsampled to about the screen's longer side, and
     * rotates it upright from its EXIF orientation. The result replaces userBitmap, so later
     * saturation changes start from the new picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_FROM_FILE:
                // Nothing is changed when no data intent comes back.
                if (data != null) {
                    Uri imageUri = data.getData();

                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Reads the file path from the media store's DATA column. A null cursor
                        // throws out of this block into the outer catch, which then loads the
                        // image from the Uri instead.
                        Cursor cursor = getContentResolver().query(
                                imageUri, filePathColumn, null, null,
                                null);
                        try {
                            cursor.moveToFirst();
                            selectedImagePath = cursor.getString(cursor
                                    .getColumnIndex(filePathColumn[0]));
                        } finally {
                            cursor.close();
                        }

                        // The first decode only reads the image's bounds into opts and allocates
                        // no pixels, so the sample size can be chosen before the real decode.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selectedImagePath, opts);


                        /***gettting width and height of screen***/
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int h = dm.heightPixels;
                        int w = dm.widthPixels;

                        // width and height were measured in onCreate, and this branch picks the
                        // longer screen side; for example, a 1080 by 1920 portrait screen uses
                        // 1920.
                        if (width >= height) {
                            opts.inSampleSize = calculateImageSize(opts, w);
                        } else {
                            opts.inSampleSize = calculateImageSize(opts, h);
                        }

                        opts.inJustDecodeBounds = false;
                        // Decodes with the chosen inSampleSize. For example, a 4000 by 3000 photo
                        // against 1920 gets round(4000 / 1920) = 2 and decodes at 2000 by 1500.
                        userBitmap = BitmapFactory.decodeFile(selectedImagePath, opts);
                        /***to fix rotation***/
                        try {
                            ExifInterface ei = new ExifInterface(selectedImagePath);
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                            Bitmap rotatedBitmap = null;
                            // Rotations by 90 and 270 swap the sides, so a 2000 by 1500 decode
                            // becomes 1500 by 2000. Only these three tags rotate; every other tag,
                            // mirrored ones included, falls to the default case.
                            switch (orientation) {

                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    Matrix m1 = new Matrix();
                                    m1.postRotate(90);
                                    rotatedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), m1, true);
                                    userBitmap = rotatedBitmap;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    Matrix m2 = new Matrix();
                                    m2.postRotate(180);
                                    rotatedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), m2, true);
                                    userBitmap = rotatedBitmap;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    Matrix m3 = new Matrix();
                                    m3.postRotate(270);
                                    rotatedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), m3, true);
                                    userBitmap = rotatedBitmap;
                                    break;

                                // ORIENTATION_NORMAL falls through to default, which copies the
                                // bitmap through an identity matrix and leaves the picture as
                                // decoded.
                                case ExifInterface.ORIENTATION_NORMAL:

                                default:
                                    Matrix m4 = new Matrix();
                                    rotatedBitmap = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(), userBitmap.getHeight(), m4, true);
                                    userBitmap = rotatedBitmap;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any error in the EXIF step, including an out-of-memory Throwable
                            // while rotating, loads the full image from the Uri with no
                            // downsampling or rotation.
                            try {
                                userBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            userBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Shows userBitmap unfiltered. The seek bar is not reset here, and its next
                    // move applies the current position to this new picture.
                    photoView.setImageBitmap(userBitmap);
                    photoView.invalidate();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code 0 comes only from requestPermission in this class. With both permissions
     * granted, it resumes the action in pendingAction, opening the gallery as the change photo
     * handler does or calling saveimage; otherwise it shows the matching toast. An empty result
     * array, which the platform sends when a request is interrupted, counts as a denial because
     * the length must be 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            if ((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                if (pendingAction == 0) {
                    Constants.selectval = 1;
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FROM_FILE);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
                    }
                } else {
                    saveimage();
                }
            } else {
                if (pendingAction == 0) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When the system says a rationale should be shown for either permission, a custom dialog
     * explains the need first, and only Continue makes the real request; otherwise the request is
     * made directly. Both routes ask for read and write together under code 0, so
     * onRequestPermissionsResult expects exactly two results.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notnow = (TextView) permissionDialog.findViewById(R.id.notnow);
            TextView dialogtext = (TextView) permissionDialog.findViewById(R.id.dialogtext);
            // The wording follows pendingAction, which the caller set just before calling this
            // method.
            if (pendingAction == 0) {
                dialogtext.setText("To Get Photos from your device, allow Water Drop Photo Frames to Access photos");
            } else {
                dialogtext.setText("To Save Image on to your device, allow Water Drop Photo Frames to Save images");
            }
            TextView continueButton = (TextView) permissionDialog.findViewById(R.id.continue1);
            // Not now shows the same toast as a refused request and makes no request.
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pendingAction == 0) {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    permissionDialog.dismiss();
                }
            });
            continueButton.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(UnderWaterGrettings.this, new String[]
                            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Fits a bitmap's aspect ratio into a box of about a sixth of the screen, measured on the
     * image's longer side. On a 1080 by 1920 screen, a 600 by 400 image gives 180 by 120, a 400 by
     * 600 image gives 213 by 320, and a square image gives 180 by 320. Results go to stickerWidth
     * and stickerHeight, and the bitmap itself is not changed.
     */
    public void scaleBitmap(Bitmap bitmap) {
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        // -1 marks the size as unset. The three branches cover every pair of sides, so one of them
        // always replaces both values.
        stickerWidth = -1;
        stickerHeight = -1;

        if (imgHeight > imgWidth) {
            stickerHeight = height / 6;   //TODO:  Adjust maximum sticker size here
            stickerWidth = (int) ((float) imgWidth / imgHeight * stickerHeight);
        } else if (imgWidth > imgHeight) {
            stickerWidth = width / 6;
            stickerHeight = (int) ((float) imgHeight / imgWidth * stickerWidth);
        } else if (imgHeight == imgWidth) {
            stickerHeight = height / 6;
            stickerWidth = width / 6;
        }

    }

    /**
     * Returns the rounded ratio of the image's longer side to reqSize, read from opts after a
     * bounds-only decode. The decoder treats values of 1 or less as 1 and rounds others down to a
     * power of two, so 5000 against 1920 gives 3 here and decodes at half size. An image smaller
     * than reqSize, such as 800 against 1920, gives 0 and decodes at full size.
     */
    private int calculateImageSize(BitmapFactory.Options opts, int reqSize) {

        int orgHeight = opts.outHeight;
        int orgWidth = opts.outWidth;
        int inSampleSize = 1;

        if (orgWidth >= orgHeight) {

            inSampleSize = Math.round((float) orgWidth / (float) reqSize);
        } else {
            inSampleSize = Math.round((float) orgHeight / (float) reqSize);
        }

        return inSampleSize;
    }

    /**
     * Builds a new text dialog on each call and rebinds textPreview and textInput to it. OK turns
     * the text into a TextSticker through addTextSticker, using the current fontTypeface and
     * textColor. Those two fields outlive the dialog, so the next sticker reuses the last choices,
     * even though the new preview starts with the layout's own font and colour.
     */
    private void showTextDialog() {
        final Dialog dialog = new Dialog(UnderWaterGrettings.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.addtext_dilouge);
        dialog.setTitle("Enter Your Text");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        textPreview = (TextView) dialog.findViewById(R.id.textpreview);
        ImageView ok_Button = (ImageView) dialog.findViewById(R.id.dialogButtonOK);
        ImageView cancel_Button = (ImageView) dialog.findViewById(R.id.cancle);
        ImageView selectedColor = (ImageView) dialog.findViewById(R.id.color);
        ImageView selectedFont = (ImageView) dialog.findViewById(R.id.fonts);
        textInput = (EditText) dialog.findViewById(R.id.name);
        // onTextChanged copies the whole field into the preview on each edit; the other two
        // callbacks are left empty.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String userText = textInput.getText().toString();
                textPreview.setText(userText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Opens a bottom list of the fonts in fontPaths, with each row previewing its own font.
        // The inner dialog shadows the text dialog's variable, so dismiss inside the list closes
        // only the list and leaves the text dialog open.
        selectedFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                final Dialog dialog = new Dialog(UnderWaterGrettings.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.listalert, null);
                dialog.setContentView(layout);
                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ListView listt = (ListView) dialog.findViewById(R.id.dialoglist);
                MyAdapter_For_Font_Style adapts = new MyAdapter_For_Font_Style(UnderWaterGrettings.this, R.layout.listtext, fontPaths);
                listt.setAdapter(adapts);
                listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Positions 0 to 15 load the same paths as fontPaths[0] to fontPaths[15].
                        // Each pick creates a new Typeface from assets and then closes the list.
                        if (i == 0) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                            dialog.dismiss();
                        } else if (i == 1) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                            dialog.dismiss();
                        } else if (i == 2) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                            dialog.dismiss();
                        } else if (i == 3) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/arabella.ttf");
                            dialog.dismiss();
                        } else if (i == 4) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                            dialog.dismiss();
                        } else if (i == 5) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                            dialog.dismiss();
                        } else if (i == 6) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                            dialog.dismiss();
                        } else if (i == 7) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                            dialog.dismiss();
                        } else if (i == 8) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                            dialog.dismiss();
                        } else if (i == 9) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
                            dialog.dismiss();
                        } else if (i == 10) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                            dialog.dismiss();
                        } else if (i == 11) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font17.ttf");
                            dialog.dismiss();
                        } else if (i == 12) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                            dialog.dismiss();
                        } else if (i == 13) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                            dialog.dismiss();
                        } else if (i == 14) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                            dialog.dismiss();
                        } else if (i == 15) {
                            fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/font21.ttf");
                            dialog.dismiss();
                        }
                        // The preview shows the chosen font at once, and fontTypeface keeps it for
                        // addTextSticker when OK is pressed.
                        textPreview.setTypeface(fontTypeface);
                    }
                });

                dialog.show();
            }
        });


        // Empty text keeps the dialog open and shows a toast. Either way, saveLayout is made
        // visible if it was gone.
        ok_Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disableall();
                if (textInput.getText().toString().length() > 0) {
                    addTextSticker(textInput.getText().toString(), fontTypeface, textColor);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                }
                if (saveLayout.getVisibility() == View.GONE) {
                    saveLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        cancel_Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                disableall();
                dialog.dismiss();
            }
        });

        // The picker starts on the current textColor. A selection updates the static field
        // immediately, before OK, so it still applies if this dialog is cancelled and another is
        // opened.
        selectedColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                HSVColorPickerDialog cpd = new HSVColorPickerDialog(UnderWaterGrettings.this, textColor, new HSVColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        textColor = color;
                        textPreview.setTextColor(textColor);
                    }
                });

                cpd.setTitle("Pick a color");
                cpd.show();
            }
        });

        dialog.show();

    }

    /**
     * Builds a centred TextSticker with the given text, typeface and colour, and adds it to the
     * shared sticker view. resizeText is called after text, typeface, colour and alignment are all
     * set, so it sees their final values; the id is the sticker view's child count at the moment
     * of adding.
     */
    public void addTextSticker(String content, Typeface mtype, int tColor) {
        TextSticker textSticker = new TextSticker(UnderWaterGrettings.this);
        textSticker.setText(content);
        textSticker.setTypeface(mtype);
        textSticker.setTextColor(tColor);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        textSticker.setId(mystickerView.getChildCount());
        mystickerView.setConstrained(true);
        mystickerView.addSticker(textSticker);
    }

    /**
     * Unlocks the shared sticker view and calls its disable method, after checking that
     * mystickerView has been bound. The toolbar handlers, the frame touch listener and the text
     * dialog controls call this first.
     */
    public void disableall() {
        if (mystickerView != null) {
            mystickerView.setLocked(false);
            mystickerView.disable();
        }

    }

    /**
     * Before any save, back opens a full-screen dialog offering to save, stay or leave, with a
     * native ad loaded into it. After passActivity has run, back finishes with the slide
     * transition instead. Each press before a save builds a new dialog and makes a new ad request.
     */
    @Override
    public void onBackPressed() {
        if (!issaved) {
            exitDialog = new Dialog(UnderWaterGrettings.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setContentView(R.layout.custom_dialog);
            exitDialog.show();

            TextView save = (TextView) exitDialog.findViewById(R.id.btn_save);
            TextView no = (TextView) exitDialog.findViewById(R.id.btn_no);
            TextView yes = (TextView) exitDialog.findViewById(R.id.btn_yes);
            adAttrText = (TextView) exitDialog.findViewById(R.id.adattrid);
            adLoadText = (TextView) exitDialog.findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
            halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);

            // The loader accepts both app-install and content native ads. Whichever arrives is
            // inflated into its own layout, filled by the matching populate method, and placed in
            // adPlaceholder, replacing anything already there.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));


            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView appInstallView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(appInstallAd, appInstallView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(appInstallView);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView mview = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                    populateContentAdView(contentAd, mview);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(mview);
                }
            });

            // onAdFailedToLoad does nothing, so the ad area stays as the connectivity check below
            // set it.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());


            // When offline, the loading text, placeholder and ad block are all hidden. When
            // online, the loading text shows until a populate method hides it.
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                adLoadText.setVisibility(View.VISIBLE);
            } else {
                adLoadText.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                halfAdLayout.setVisibility(View.GONE);
            }

            // Saving from this dialog closes it and saves as the save button does. The share screen
            // is opened through displayInterstitial.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    saveButton.performClick();
                }
            });

            // Stays on the screen; a fresh dialog is built on the next back press.
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            // Leaves the screen without saving.
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
        }
    }

    /**
     * Registers each asset view with the ad view and fills it from the ad. Price and star rating
     * are hidden when the ad has none, and only the first image is shown, with nothing set when
     * the list is empty. setNativeAd comes after the views are registered, so the ad is linked to
     * them; finally the attribution shows and the loading text hides.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());

        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        adAttrText.setVisibility(View.VISIBLE);
        adLoadText.setVisibility(View.GONE);
    }

    /**
     * Follows the same sequence as the app-install version, for the content format, with the logo
     * in place of price and rating; a null logo hides its view.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
        adAttrText.setVisibility(View.VISIBLE);
        adLoadText.setVisibility(View.GONE);
    }

    /**
     * Decides whether MainActivity's shared interstitial is shown between saving and the share
     * screen. The condition groups as (not timeCompleted and adCount 0) or (timeCompleted and
     * adCount above 0). For example, false with 0 shows the ad, false with 2 skips it, true with 0
     * skips it, and true with 1 shows it. Each branch ends in passActivity, either directly or
     * when the shown ad is closed.
     */
    private void displayInterstitial() {
        if (MainActivity.interstitial != null) {
            // The listener is set on the shared interstitial each time and replaces any earlier
            // one, so closing the ad leads into this screen's share step. On close it counts the
            // ad, calls start on MainActivity.mCountDownTimer, and starts loading the next ad
            // before moving on.
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount += 1;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }
        if (!MainActivity.timeCompleted && MainActivity.adCount == 0 || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
            // A missing or not yet loaded interstitial opens the share screen at once.
            if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
                MainActivity.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();

        }
    }

    /**
     * Marks the work as saved, then opens ShareActivity with the saved file's Uri as the string
     * extra share_path. From API 23 up, the Uri comes from FileProvider, whose authority must
     * match a provider declared in the manifest and whose configured paths must cover savedFile,
     * or getUriForFile throws IllegalArgumentException. Older versions get a plain file Uri.
     */
    private void passActivity() {
        issaved = true;
        Uri fileUri;
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", savedFile);
        } else {
            fileUri = Uri.fromFile(savedFile);
        }
        // Grants read and write access on the Uri to each package the query returns for this
        // intent, so the receiving activity can open a content Uri it does not own.
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("share_path", fileUri.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }


    /**
     * Array adapter over fontPaths for the font list; both list rows and drop-down rows come from
     * createItemView.
     */
    public class MyAdapter_For_Font_Style extends ArrayAdapter<String> {
        public MyAdapter_For_Font_Style(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
        }


        @NonNull
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


            return createItemView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


            return createItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on each call and shows a fixed sample word in the font at
         * fontPaths[position], creating the Typeface from assets for every row built.
         */
        View createItemView(int position, View convertView, ViewGroup parent) {
            View view;
            view = getLayoutInflater().inflate(R.layout.listtext, parent, false);
            TextView mFontText = (TextView) view.findViewById(R.id.customtext);
            mFontText.setText("Birthday");
            mFontText.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]));
            return view;
        }
    }

}
