/*
 * Runs the photo editing screen: a user photo is shown under a frame image picked from a fixed
 * list, image and text stickers are layered on top through a StickerView, and the composed
 * captureLayout is written out as a PNG. onCreate needs RainDropsSelectionWithAds.userphoto and
 * framePosition to be set beforehand, and a gallery pick handled in onActivityResult can later
 * replace the photo. Picking a photo and saving both need storage permission, and the shared
 * pendingAction field tells the permission callbacks which of the two to resume. A successful save
 * stores the file in savedFile and may first show the shared interstitial from MainActivity;
 * passActivity then hands a URI for that file to ShareActivity. Back presses close an open
 * thumbnail strip first, then offer an exit dialog carrying a native ad until issaved is set.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
 * Implements the callback interface so that the results of ActivityCompat.requestPermissions,
 * which both calls in requestPermission() issue with request code 0, reach
 * onRequestPermissionsResult below.
 */
public class RainDropFrames extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static fields, so they are reachable without a reference to this activity; each onCreate
     * points them at the views of the newest instance, and disableall() checks mystickerView for
     * null before using it.
     */
    public static ImageView photo;
    public static CustomView photoOutline;
    public static StickerView mystickerView;
    /**
     * Name of the private preferences file read and written by showIntroDialog; the only key used
     * with it here is show_dialog1.
     */
    public final String PREFERENCE_NAME1 = "MyPreference1";
    /**
     * Screen size in pixels, filled in onCreate before scaleBitmap runs. The sticker thumbnails
     * use width / 7 on each side, so a 1080 pixel wide screen gives 154 by 154 pixel thumbnails
     * (1080 / 7 = 154.28, truncated).
     */
    public int height;
    public int width;
    RelativeLayout captureLayout;
    FrameLayout adPlaceholder;
    ImageView frameView, changeBgButton, changePhotoButton, saveButton, stickerButton, textButton;
    LinearLayout frameList, stickerList, photoLayout;

    /**
     * Indexed by RainDropsSelectionWithAds.framePosition and by the thumbnail button ids, so order
     * and count must stay in step with both.
     */
    int[] frameIds = {R.drawable.cakeframe1, R.drawable.cakeframe2,
            R.drawable.cakeframe3, R.drawable.cakeframe4, R.drawable.cakeframe5,
            R.drawable.cakeframe6, R.drawable.cakeframe7, R.drawable.cakeframe8,
            R.drawable.cakeframe9, R.drawable.cakeframe10};

    ImageButton frameButton;
    HorizontalScrollView frameScroll, stickerScroll;
    /**
     * Set once by scaleBitmap from the proportions of cakeframe1 and reused for all ten frame
     * thumbnails, so every thumbnail button gets that one frame's aspect ratio.
     */
    int thumbWidth, thumbHeight;
    /**
     * Filled in onCreate with twenty sticker images; the sticker strip builds one thumbnail per
     * entry and each thumbnail's click handler decodes the entry at its own index again.
     */
    int[] stickerIds;
    TextView textPreview;
    int greetingPosition;
    RelativeLayout saveLayout;
    Animation zoomEnterAnim;
    private Animation slideDownAnim, slideUpAnim;

    /**
     * textInput and textPreview are rebound to the views of the newest text dialog each time
     * showTextDialog runs, so the listeners created in that dialog read its own views.
     */
    EditText textInput;
    int displayDelay;
    //File Saving
    File saveDirectory, savedFile;
    final int selectionMode = 1;
    SharedPreferences prefs;
    /**
     * File path of the last gallery image, resolved from the MediaStore DATA column in
     * onActivityResult; it stays empty until a lookup succeeds.
     */
    String imagePath = "";
    /**
     * Font for new text stickers; null until a row in the font list is chosen, and then kept
     * across later text dialogs. A null value is passed to addTextSticker as it is.
     */
    Typeface typeface;
    /**
     * Order is significant: the font list shows fontPaths[position], and the click handler in
     * showTextDialog() loads the matching file by position, 0 through 15.
     */
    String[] fontPaths = {"fonts/font3.ttf", "fonts/font4.ttf",
            "fonts/font6.ttf", "fonts/arabella.ttf",
            "fonts/font8.ttf", "fonts/font9.ttf",
            "fonts/font11.ttf", "fonts/font12.ttf",
            "fonts/font14.ttf", "fonts/font15.ttf",
            "fonts/font16.ttf", "fonts/font17.ttf",
            "fonts/font18.ttf", "fonts/font19.ttf",
            "fonts/font20.ttf", "fonts/font21.ttf"};
    private Dialog introDialog;
    /**
     * Text colour for new text stickers, starting as red; the colour picker overwrites it, and the
     * value carries over to later dialogs and stickers.
     */
    int textColor = Color.RED;
    private String path;
    //Admob
    TextView adAttributionText, adLoadingText;
    RelativeLayout halfAdLayout;
    Context context = this;
    /**
     * Colour filters for the toolbar buttons: normal has alpha 0, so it leaves the icon untinted,
     * while pressed lays grey at alpha 155 of 255, about 61 percent, over the icon while a finger
     * is down.
     */
    int normalColorFilter = Color.argb(0, 185, 185, 185), pressedColorFilter = Color.argb(155, 185, 185, 185);
    /**
     * False until passActivity runs; while it is false, a back press with no strip open shows the
     * exit dialog instead of finishing.
     */
    private boolean issaved;
    private Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, which would otherwise
        // return null.
        setContentView(R.layout.photodropsgreeting);
        // The intro dialog relies only on preferences and its own inflated view, so it can be
        // shown before this activity's views are looked up.
        showIntroDialog();

        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);

        zoomEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_enter);
        displayDelay = 1000;
        TextView tv = (TextView) findViewById(R.id.textname);
        tv.setText("Photo Drops");

        // Screen size is measured before scaleBitmap is called, since scaleBitmap divides width
        // and height by 6; called earlier, both fields would still be 0 and the frame thumbnails
        // would get zero size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        slideDownAnim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        mystickerView = (StickerView) findViewById(R.id.sticker_view);
        mystickerView.setLocked(false);
        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2,
                R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
                R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8,
                R.mipmap.sticker9, R.mipmap.sticker10, R.mipmap.sticker11,
                R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14,
                R.mipmap.sticker15, R.mipmap.sticker16,
                R.mipmap.sticker17, R.mipmap.sticker18,
                R.mipmap.sticker19, R.mipmap.sticker20};

        // cakeframe1 is decoded only to read its proportions. For example, an 800 by 1200 pixel
        // frame on a 1080 by 1920 screen is taller than wide, so thumbHeight = 1920 / 6 = 320 and
        // thumbWidth = (800 / 1200) * 320 = 213.
        Bitmap testFrame = BitmapFactory.decodeResource(getResources(),
                R.drawable.cakeframe1);
        scaleBitmap(testFrame);

        // Reads the greetingspos extra, falling back to the cakeframe1 resource id when the intent
        // carries none.
        greetingPosition = getIntent().getIntExtra("greetingspos",
                R.drawable.cakeframe1);
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        frameScroll = (HorizontalScrollView) findViewById(R.id.horiz2);

        photo = (ImageView) findViewById(R.id.userphoto1);
        photoOutline = (CustomView) findViewById(R.id.userphoto1_dummy);
        frameView = (ImageView) findViewById(R.id.frame);

        changePhotoButton = (ImageView) findViewById(R.id.changphoto);
        textButton = (ImageView) findViewById(R.id.text);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        saveButton = (ImageView) findViewById(R.id.save);
        changeBgButton = (ImageView) findViewById(R.id.chanebg);

        // A tap on the frame view calls setdrawval(false) on the outline and releases any selected
        // sticker through disableall().
        frameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoOutline.setdrawval(false);
                disableall();
            }
        });

        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        stickerList = (LinearLayout) findViewById(R.id.linear1);
        frameList = (LinearLayout) findViewById(R.id.linear2);
        photoLayout = (LinearLayout) findViewById(R.id.photolayout);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        // userphoto is read as a static field of RainDropsSelectionWithAds, so that screen must
        // have set it before this activity starts; the statements below also call getWidth() and
        // getHeight() on it.
        photo.setImageBitmap(RainDropsSelectionWithAds.userphoto);

        // The overlay bitmap is stretched to the user photo's pixel size, ignoring aspect ratio,
        // so photoOutline and photo cover the same area. RainDropsSelectionWithAds.userphoto must
        // be non-null here.
        Bitmap frameImage = BitmapFactory.decodeResource(getResources(), R.drawable.dummy);
        Bitmap frame_bitmap = Bitmap.createScaledBitmap(frameImage, RainDropsSelectionWithAds.userphoto.getWidth(), RainDropsSelectionWithAds.userphoto.getHeight(), false);
        photoOutline.setImage(frame_bitmap);
        photoOutline.setdrawval(true);

        // Touches on photoOutline go to a MultiTouchListener_image instance; photo itself gets no
        // touch listener here.
        photoOutline.setOnTouchListener(new MultiTouchListener_image());

        // Each of the five toolbar buttons gets a touch listener of this form: it tints the icon
        // on ACTION_DOWN, clears the tint on ACTION_UP, and returns false so the event is not
        // consumed and the click listener set further down still fires.
        changeBgButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    changeBgButton.setColorFilter(pressedColorFilter);


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    changeBgButton
                            .setColorFilter(normalColorFilter);

                }

                return false;
            }
        });
        saveButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    saveButton.setColorFilter(pressedColorFilter);


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    saveButton
                            .setColorFilter(normalColorFilter);

                }

                return false;
            }
        });
        stickerButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    stickerButton.setColorFilter(pressedColorFilter);


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    stickerButton
                            .setColorFilter(normalColorFilter);

                }

                return false;
            }
        });
        textButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    textButton.setColorFilter(pressedColorFilter);


                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    textButton
                            .setColorFilter(normalColorFilter);

                }

                return false;
            }
        });
        changePhotoButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    changePhotoButton.setColorFilter(pressedColorFilter);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    changePhotoButton
                            .setColorFilter(normalColorFilter);

                }
                return false;
            }
        });

        // Change-photo click: hides both strips and either starts the gallery picker at once or
        // asks for storage permission first.
        changePhotoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                frameScroll.setVisibility(View.INVISIBLE);
                // Records that the photo picker is the action waiting on permission;
                // requestPermission and onRequestPermissionsResult both read this value, so it has
                // to be set before requestPermission() is called.
                pendingAction = 0;
                // Both read and write permission must be granted; if either is missing, both are
                // requested together.
                if (ActivityCompat.checkSelfPermission(RainDropFrames.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(RainDropFrames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Constants.selectval = 1;
                    try {

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, 1);

                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,
                                "Select Picture"), 1);
                    }
                } else {
                    requestPermission();
                }
            }
        });

        // Text button: hides the frame strip and opens the text dialog; the sticker strip keeps
        // its current visibility.
        textButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();
                frameScroll.setVisibility(View.INVISIBLE);

                showTextDialog();
            }
        });

        changeBgButton.setOnClickListener(new OnClickListener() { // opens the
            // frame
            // container

            @Override
            public void onClick(View v) {
                // Opening the frame strip hides photoLayout with the slide-down animation and
                // hides the sticker strip; the frame strip itself toggles, hiding if it is already
                // visible and otherwise sliding up.
                disableall();
                photoLayout.setVisibility(View.GONE);
                photoLayout.startAnimation(slideDownAnim);
                stickerScroll.setVisibility(View.GONE);
                if (frameScroll.getVisibility() == View.VISIBLE) {
                    frameScroll.setVisibility(View.INVISIBLE);
                } else {
                    frameScroll.setVisibility(View.VISIBLE);
                    frameScroll.startAnimation(slideUpAnim);
                }

                // The thumbnails are rebuilt on every tap, so the old ones are removed first;
                // without this each tap would append another ten buttons.
                frameList.removeAllViews();

                for (int i = 0; i < frameIds.length; i++) {
                    frameButton = new ImageButton(getApplication());
                    // The view id is set to the loop index so the shared click handler can look
                    // the frame up as frameIds[v.getId()].
                    frameButton.setId(i);
                    frameButton.setImageResource(frameIds[i]);
                    frameButton.setPadding(5, 5, 5, 5);
                    frameButton.setAdjustViewBounds(true);
                    frameList.addView(frameButton);
                    // LayoutParams are read after addView because a view built in code has none
                    // until it is added; the LinearLayout supplies them, and their size is then
                    // overwritten with the thumbnail size from scaleBitmap.
                    LayoutParams params = frameButton.getLayoutParams();
                    params.width = thumbWidth;
                    params.height = thumbHeight;
                    frameButton.setLayoutParams(params);

                    // Click on any frame to add it to the image Frame is
                    // rendered on the frameview layout placed on the main image
                    frameButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            disableall();

                            // Replaces the overlay with the full frame image at the clicked index;
                            // the photo and stickers are left as they are.
                            frameView.setImageResource(frameIds[v.getId()]);
                        }
                    });
                }
            }
        });
        // Sticker button: hides the frame strip and photoLayout, toggles the sticker strip the
        // same way the frame strip toggles, and rebuilds its thumbnails.
        stickerButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();


                frameScroll.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                photoLayout.startAnimation(slideDownAnim);
                if (stickerScroll.getVisibility() == View.VISIBLE) {
                    stickerScroll.setVisibility(View.INVISIBLE);
                } else {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(slideUpAnim);
                }

                stickerList.removeAllViews();

                // Each thumbnail decodes the full sticker image and scales it to width / 7 on both
                // sides with filtering; the scaled copy only serves as the thumbnail.
                for (int i = 0; i < stickerIds.length; i++) {
                    ImageView imageView = new ImageView(
                            getApplicationContext());
                    imageView.setImageBitmap(Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(getResources(),
                                    stickerIds[i]), (width / 7),
                            (width / 7), true));
                    imageView.setPadding(5, 5, 5, 5);

                    stickerList.addView(imageView);

                    // A final copy of the loop index is needed because the anonymous listener can
                    // only capture effectively final locals; each listener keeps its own position.
                    final int position = i;
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The sticker image is decoded again at full resolution on every
                            // click, so each click adds a new, independent sticker and repeated
                            // clicks add several copies.
                            DrawableSticker drawable = new DrawableSticker(BitmapFactory.decodeResource(getResources(), stickerIds[position]));
                            mystickerView.addSticker(drawable);

                        }

                    });

                }

            }
        });

        // Save click: prepares the view state, records pendingAction = 1 and either saves at once
        // or goes through the permission request, whose result handler calls saveimage() itself
        // once both permissions are granted.
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setdrawval(false) and disableall() run before saveimage(), so the capture sees
                // that state; on the permission path the state is kept until the later save.
                photoOutline.setdrawval(false);
                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                frameScroll.setVisibility(View.INVISIBLE);

                pendingAction = 1;

                if (ActivityCompat.checkSelfPermission(RainDropFrames.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(RainDropFrames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveimage();

                } else {
                    requestPermission();
                }
            }
        });

        // framePosition comes from the selection screen and must be a valid index into frameIds, 0
        // to 9.
        int framePosition = RainDropsSelectionWithAds.framePosition;

        // The first frame shown comes from the selection screen; the frame strip buttons later
        // replace it from the same frameIds array.
        frameView.setImageResource(frameIds[framePosition]);
    }

    /**
     * Renders captureLayout into a bitmap through its drawing cache, writes it with
     * saveImageToExternalStorage and, only when the write returned a path, goes on to
     * displayInterstitial. A failed write is reported by a toast from the writer.
     */
    public void saveimage() {
        // Enabling the cache makes getDrawingCache() draw the layout into a bitmap of the layout's
        // current size.
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.setDrawingCacheBackgroundColor(0xffffff);
        Bitmap bitmap = captureLayout.getDrawingCache();
        // The copy must be taken before the drawing cache is turned off, because that destroys
        // the cache bitmap returned above.
        Bitmap bb = Bitmap.createBitmap(bitmap);
        captureLayout.setDrawingCacheEnabled(false);
        // path is null when the write failed; it is kept in a field but only checked right here.
        path = saveImageToExternalStorage(bb);

        // savedFile is written by now; passActivity reads it, either at once or after the
        // interstitial closes. A failed write stays on this screen.
        if (path != null) {
            displayInterstitial();
        }

    }

    /**
     * Shows the intro dialog unless the show_dialog1 preference is false; the default is true, so
     * a first run shows it.
     */
    private void showIntroDialog() {
        prefs = getSharedPreferences(PREFERENCE_NAME1, MODE_PRIVATE);
        if (prefs.getBoolean("show_dialog1", true)) {
            introDialog = new Dialog(this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.imagegiflayout, null);
            introDialog.setContentView(view);
            introDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            introDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);

            // Cancelable, so back or a touch outside closes the dialog as well as the OK button.
            introDialog.setCancelable(true);
            CheckBox checkBox = (CheckBox) introDialog.findViewById(R.id.dontshow);
            // Checking the box writes false at once, so the dialog stays hidden on later launches
            // even if it is closed by back or an outside touch instead of OK; unchecking writes
            // nothing, so a stored choice is not undone here.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("show_dialog1",
                                false);
                        editor.apply();
                    }
                }
            });
            Button checkBox_Ok = (Button) introDialog.findViewById(R.id.checkBox_Ok);


            checkBox_Ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });
            introDialog.show();
        }
        prefs.edit().apply();
    }

    // save file
    private String saveImageToExternalStorage(Bitmap bitmap) {
        // Returns the absolute path of the written PNG, or null after a failed write. The base
        // folder is the external storage root when it is mounted and the app's internal files
        // directory otherwise; either way a WaterDropPhotoFrames subfolder is used.
        boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        File filesDirectory;
        if (mExternalStorageAvailable) {
            filesDirectory = Environment.getExternalStorageDirectory();
        } else {
            filesDirectory = getFilesDir();
        }

        saveDirectory = new File(filesDirectory.getAbsolutePath() + "/WaterDropPhotoFrames/");

        // The result of mkdirs() is not checked; it is false when the folder already exists, and a
        // folder that cannot be created shows up as an exception from the stream below, which the
        // catch handles.
        saveDirectory.mkdirs();
        // The name uses a random number from 0 to 9999. A name already taken is drawn again, so
        // an earlier picture is never replaced.
        String file_name = "WaterDropPhotoFrames-" + new Random().nextInt(10000)
                + ".png";

        savedFile = new File(saveDirectory, file_name);

        while (savedFile.exists()) {
            savedFile = new File(saveDirectory, "WaterDropPhotoFrames-" + new Random().nextInt(10000) + ".png");
        }

        // try-with-resources closes the stream on both paths. A false return from compress() is
        // turned into an IOException so both failures share one cleanup: the partial file is
        // deleted, a toast is shown and null is returned. PNG is lossless, so compress() ignores
        // the quality argument 90.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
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

        // The media scanner is told about the new file so gallery apps can list it; the scan runs
        // asynchronously, this method returns without waiting, and the callback only logs the path
        // and URI.
        MediaScannerConnection.scanFile(
                RainDropFrames.this,
                new String[]{savedFile.toString()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        return savedFile.toString();

    }

    /**
     * Handles request code 1 from both picker launches. A null result intent is skipped; otherwise
     * the picked image is decoded at a reduced size, turned upright from its EXIF orientation and
     * set as the new photo with a matching outline.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        Bitmap mybitmap = null;


        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 1:
                // from gallery
                if (null != result) {
                    // pickedImage stays in scope for both fallback paths below, which load the
                    // image straight from this URI.
                    Uri pickedImage = result.getData();
                    try {

                        // The content URI is resolved to a file path through the DATA column so
                        // the file can be measured, decoded with a sample size and have its EXIF
                        // read. A null cursor or a failed lookup throws and lands in the outer
                        // catch.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Get the cursor
                        Cursor cursor = getContentResolver()
                                .query(pickedImage,
                                        filePathColumn, null, null, null);
                        // Move to first row
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // The first decode only fills outWidth and outHeight and allocates no
                        // pixels; those two values are all calculateImageSize needs.
                        o.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, o);
                        // These locals shadow the fields of the same name: the condition below
                        // reads the fields through this., while the calls pass the locals.
                        int width, height;

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        width = dm.widthPixels;
                        height = dm.heightPixels;

                        // The photo's longer side is compared with the screen's longer side: a
                        // landscape screen passes width, a portrait one passes height. On a 1080
                        // by 1920 portrait screen, a 4000 by 3000 photo gives round(4000 / 1920) =
                        // round(2.08) = 2, so it is decoded at about 2000 by 1500.
                        if (this.width >= this.height) {
                            o.inSampleSize = calculateImageSize(o, width);
                        } else {
                            o.inSampleSize = calculateImageSize(o, height);
                        }

                        // The second decode, with the sample size set, allocates the reduced
                        // bitmap. If the file cannot be decoded it returns null, and the
                        // createBitmap call below then throws into the Throwable catch, which
                        // falls back to the URI.
                        o.inJustDecodeBounds = false;
                        mybitmap = BitmapFactory.decodeFile(imagePath, o);

                        try {
                            ExifInterface exif = new ExifInterface(imagePath);
                            int orientation = exif
                                    .getAttributeInt(
                                            ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);

                            Matrix matrixs = new Matrix();

                            // Orientations 90, 180 and 270 rotate the bitmap by that many degrees
                            // with a post-rotate matrix. Every other value, mirrored ones
                            // included, goes to default, which copies the bitmap through an
                            // identity matrix without turning it.
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrixs.postRotate(90);
                                    mybitmap = Bitmap
                                            .createBitmap(
                                                    mybitmap,
                                                    0,
                                                    0,
                                                    mybitmap
                                                            .getWidth(),
                                                    mybitmap.getHeight(),
                                                    matrixs, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrixs.postRotate(180);
                                    mybitmap = Bitmap
                                            .createBitmap(
                                                    mybitmap,
                                                    0,
                                                    0,
                                                    mybitmap
                                                            .getWidth(),
                                                    mybitmap.getHeight(),
                                                    matrixs, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrixs.postRotate(270);
                                    mybitmap = Bitmap
                                            .createBitmap(
                                                    mybitmap,
                                                    0,
                                                    0,
                                                    mybitmap
                                                            .getWidth(),
                                                    mybitmap.getHeight(),
                                                    matrixs, true);
                                    break;
                                default:
                                    mybitmap = Bitmap
                                            .createBitmap(
                                                    mybitmap,
                                                    0,
                                                    0,
                                                    mybitmap
                                                            .getWidth(),
                                                    mybitmap.getHeight(),
                                                    matrixs, true);
                                    break;
                            }

                        } catch (Throwable e) {

                            // Reached on any Throwable from EXIF reading or rotation, an
                            // out-of-memory error included; the fallback loads the image from its
                            // URI at full size with no rotation, and an IOException there leaves
                            // mybitmap with its earlier value, which may be null.
                            e.printStackTrace();
                            System.out.println("Cursor Null");
                            try {
                                mybitmap = MediaStore.Images.Media
                                        .getBitmap(this.getContentResolver(),
                                                pickedImage);

                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                        // Reached when the cursor lookup or the bounds decode throws; same URI
                        // fallback as above.
                        e.printStackTrace();
                        System.out.println("Cursor Null");
                        try {
                            mybitmap = MediaStore.Images.Media
                                    .getBitmap(this.getContentResolver(),
                                            pickedImage);

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Only a non-null bitmap replaces the photo; otherwise a toast is shown and
                    // the old photo and outline stay.
                    if (mybitmap != null) {
                        photo.setImageBitmap(mybitmap);
                        Bitmap frameImage = BitmapFactory
                                .decodeResource(getResources(),
                                        R.drawable.dummy);
                        // The overlay is rescaled to exactly the new photo's pixel size, keeping
                        // photoOutline aligned with photo as in onCreate.
                        Bitmap frame_bitmap = Bitmap
                                .createScaledBitmap(frameImage, mybitmap.getWidth(),
                                        mybitmap.getHeight(), false);
                        photoOutline.setImage(frame_bitmap);
                        photoOutline.setdrawval(true);

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Image Not Found", Toast.LENGTH_LONG).show();
                    }

                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Calls setLocked(false) and then disable() on the sticker view; most button handlers call
     * this first. The null check covers the static field before any view has been bound.
     */
    public void disableall() {
        if (mystickerView != null) {
            mystickerView.setLocked(false);

            mystickerView.disable();

        }
    }

    /**
     * Which action waits on storage permission: 0 for picking a photo, any other value for saving,
     * where the save button sets 1. requestPermission reads it for its message and
     * onRequestPermissionsResult to pick what to resume.
     */
    int pendingAction = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the one both requestPermissions calls use; any other code goes to the
        // superclass.
        if (requestCode == 0) {

            // Both permissions were requested, so success needs exactly two results, both granted.
            // An interrupted request delivers empty arrays, which fail the length check and are
            // treated as a denial.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                // Resumes the pending action: this picker launch copies the change-photo click
                // handler, and the else branch saves.
                if (pendingAction == 0) {
                    Constants.selectval = 1;
                    try {

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(photoPickerIntent, 1);

                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,
                                "Select Picture"), 1);
                    }
                } else {
                    saveimage();

                }

            } else {
                // A denial shows a toast matching the pending action; nothing is retried.
                if (pendingAction == 0) {
                    Toast.makeText(

                            getApplicationContext(),
                            "Cannot access photos from your device, To use this option allow the storage permission in app settings",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(

                            getApplicationContext(),
                            "Cannot Save photos on to your device, To use this option allow the storage permission in app settings",
                            Toast.LENGTH_LONG).show();


                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When the platform reports that a rationale should be shown for either permission, a custom
     * dialog explains the need first and only its Continue button issues the request; otherwise
     * the request goes out at once. Once the user has chosen not to be asked again, the rationale
     * check is false and the system answers with a denial straight away, which ends in the toast
     * in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // alertDialog is a local captured by both button listeners, each of which dismisses it
            // after acting.
            Dialog alertDialog = new Dialog(this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.permissions_dialog);
            TextView notnowButton = (TextView) alertDialog
                    .findViewById(R.id.notnow);
            TextView messageText = (TextView) alertDialog
                    .findViewById(R.id.dialogtext);
            // The message depends on pendingAction, so the caller must have set it before calling
            // this method.
            if (pendingAction == 0) {
                messageText
                        .setText("To Get Photos from your device, allow Water Drop Photo Frames to Access photos");
            } else {

                messageText
                        .setText("To Save Image on to your device, allow Love Romantic Photo Frames to Save images");

            }

            TextView continueButton = (TextView) alertDialog
                    .findViewById(R.id.continue1);

            // Not now: shows the same denial toast as onRequestPermissionsResult and closes the
            // dialog without requesting anything.
            notnowButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    disableall();
                    if (pendingAction == 0) {
                        Toast.makeText(

                                getApplicationContext(),
                                "Cannot access photos from your device, To use this option allow the storage permission in app settings",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(

                                getApplicationContext(),
                                "Cannot Save photos on to your device, To use this option allow the storage permission in app settings",
                                Toast.LENGTH_LONG).show();


                    }
                    alertDialog.dismiss();

                }
            });
            continueButton.setOnClickListener(new OnClickListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {

                    disableall();

                    // Requests both permissions together with code 0; the answer arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(RainDropFrames.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);

                    alertDialog.dismiss();


                }
            });

            alertDialog.show();
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

    }

    /**
     * Sets thumbWidth and thumbHeight so the longer side of b takes one sixth of the matching
     * screen dimension and the other side follows the aspect ratio. A square b gets width / 6 by
     * height / 6, so on a 1080 by 1920 screen it becomes 180 by 320 and is not square. Must run
     * after width and height are set.
     */
    public void scaleBitmap(Bitmap b) {
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();

        // computing thumbnail dimensions
        thumbHeight = -1;
        // The -1 start values never survive: the three branches below cover every ordering of the
        // two sides.
        thumbWidth = -1;
        if (originalHeight > originalWidth) {
            thumbHeight = height / 6;
            thumbWidth = (int) (((float) originalWidth / (float) originalHeight) * thumbHeight);
        } else if (originalWidth > originalHeight) {
            thumbWidth = width / 6;
            thumbHeight = (int) (((float) originalHeight / (float) originalWidth) * thumbWidth);
        } else if (originalHeight == originalWidth) {
            thumbHeight = height / 6;
            thumbWidth = width / 6;

        }

    }

    /**
     * Returns the ratio of the image's longer side to calculateSize, rounded to the nearest
     * integer, for use as inSampleSize. A 600 by 400 image against 1920 gives round(0.31) = 0;
     * BitmapFactory treats any sample size of 1 or less as 1, so small images decode at full size.
     */
    private int calculateImageSize(BitmapFactory.Options o,
                                   int calculateSize) {
        int scale = 1;
        int h = o.outHeight;
        int w = o.outWidth;

        if (w >= h) {
            scale = Math.round((float) w / (float) calculateSize);

        } else {
            scale = Math.round((float) h / (float) calculateSize);

        }
        return scale;

    }

    //add text
    private void showTextDialog() {

        // Builds a new dialog on every call, so nothing in it survives an earlier opening except
        // the typeface and textColor fields, which the Done button passes to addTextSticker.
        final Dialog textDialog = new Dialog(RainDropFrames.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        textDialog.setContentView(R.layout.addtext_dilouge);
        textDialog.setTitle("Enter Your Text");
        textDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        textPreview = (TextView) textDialog.findViewById(R.id.textpreview);
        final ImageView done = (ImageView) textDialog
                .findViewById(R.id.dialogButtonOK);
        final ImageView cancel = (ImageView) textDialog.findViewById(R.id.cancle);
        final ImageView colors = (ImageView) textDialog.findViewById(R.id.color);
        final ImageView fonts = (ImageView) textDialog.findViewById(R.id.fonts);

        textInput = (EditText) textDialog.findViewById(R.id.name);

        // Only onTextChanged does work: after each edit it copies the whole current input into the
        // preview.
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = textInput.getText().toString();
                textPreview.setText(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //for fonts

        fonts.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                disableall();

                final Dialog dialog;
                //preparing the dialog
                dialog = new Dialog(RainDropFrames.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.listalert, null);
                dialog.setContentView(view);
                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                // The font list is a full-width dialog anchored to the bottom of the screen;
                // choosing a row closes it and applies the chosen typeface to the preview.
                final ListView list = (ListView) dialog.findViewById(R.id.dialoglist);
                list.setAdapter(new MyAdapter_For_Font_Style(RainDropFrames.this,
                        R.layout.listtext, fontPaths));
                //set click listener on the list
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The sixteen branches cover positions 0 to 15, one per fontPaths entry;
                        // each loads the typeface from assets and closes the list.
                        if (position == 0) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font3.ttf");
                            dialog.dismiss();

                        } else if (position == 1) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font4.ttf");

                            dialog.dismiss();
                        } else if (position == 2) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font6.ttf");

                            dialog.dismiss();
                        } else if (position == 3) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/arabella.ttf");

                            dialog.dismiss();
                        } else if (position == 4) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font8.ttf");

                            dialog.dismiss();
                        } else if (position == 5) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font9.ttf");

                            dialog.dismiss();
                        } else if (position == 6) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font11.ttf");

                            dialog.dismiss();
                        } else if (position == 7) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font12.ttf");

                            dialog.dismiss();
                        } else if (position == 8) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font14.ttf");

                            dialog.dismiss();
                        } else if (position == 9) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font15.ttf");

                            dialog.dismiss();
                        } else if (position == 10) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font16.ttf");

                            dialog.dismiss();
                        } else if (position == 11) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font17.ttf");

                            dialog.dismiss();
                        } else if (position == 12) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font18.ttf");

                            dialog.dismiss();
                        } else if (position == 13) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font19.ttf");

                            dialog.dismiss();
                        } else if (position == 14) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font20.ttf");

                            dialog.dismiss();
                        } else if (position == 15) {
                            typeface = Typeface.createFromAsset(
                                    getAssets(),
                                    "fonts/font21.ttf");

                            dialog.dismiss();
                        }
                        // Runs after whichever branch matched, so the preview shows the chosen
                        // font; the same typeface field is later passed to addTextSticker by Done.
                        textPreview.setTypeface(typeface);
                    }
                });
                dialog.show();

            }
        });
        // Done: a non-empty input becomes a text sticker with the current typeface and colour and
        // the dialog closes; empty input shows a toast and keeps the dialog open.
        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();


                // Only the length is checked, so input made only of spaces still counts as text
                // and produces a sticker.
                if (textInput.getText().toString().length() > 0) {
                    addTextSticker(textInput.getText().toString(),
                            typeface, textColor);
                    textDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Text",
                            Toast.LENGTH_SHORT).show();
                }


                // Runs whether or not a sticker was added, making saveLayout visible if it was
                // GONE.
                if (saveLayout.getVisibility() == View.GONE) {
                    saveLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // Cancel closes the dialog without adding a sticker; typeface and textColor keep any value
        // picked inside it.
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();




                textDialog.dismiss();
            }
        });

        colors.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableall();


                // The picker opens on the current textColor; a chosen colour updates the field and
                // the preview, and becomes the start colour of the next dialog as well.
                HSVColorPickerDialog cpd = new HSVColorPickerDialog(RainDropFrames.this, textColor,
                        new HSVColorPickerDialog.OnColorSelectedListener() {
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

        textDialog.show();

    }

    /**
     * Creates a centred text sticker with the given text, typeface and colour and adds it to the
     * sticker view; setConstrained(true) is set on the view before each add, and the sticker's id
     * is the view's child count at that moment.
     */
    public void addTextSticker(String string, Typeface tf2, int textColor) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(string);

        sticker.setTypeface(tf2);
        sticker.setTextColor(textColor);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        sticker.setId(mystickerView.getChildCount());
        mystickerView.setConstrained(true);
        mystickerView.addSticker(sticker);
    }

    /**
     * Back closes whichever strip is open, checking the frame strip first, and brings photoLayout
     * back with the slide-up animation. With no strip open it shows the exit dialog while issaved
     * is false, and otherwise finishes with the custom transition.
     */
    @Override
    public void onBackPressed() {
        if (frameScroll.getVisibility() == View.VISIBLE) {


            frameScroll.startAnimation(slideDownAnim);

            frameScroll.setVisibility(View.INVISIBLE);

            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.startAnimation(slideUpAnim);

        } else if (stickerScroll.getVisibility() == View.VISIBLE) {

            stickerScroll.startAnimation(slideDownAnim);

            stickerScroll.setVisibility(View.INVISIBLE);

            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.startAnimation(slideUpAnim);

        } else {
            if (!issaved) {


                // A new full-screen dialog with a transparent background is built on each back
                // press that reaches this branch; its ad views go into fields because the populate
                // methods update them when an ad arrives.
                exitDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                exitDialog.setContentView(R.layout.custom_dialog);
                exitDialog.show();
                TextView btn_save = (TextView) exitDialog.findViewById(R.id.btn_save);
                TextView btn_no = (TextView) exitDialog.findViewById(R.id.btn_no);
                TextView btn_yes = (TextView) exitDialog.findViewById(R.id.btn_yes);
                adAttributionText = (TextView) exitDialog.findViewById(R.id.adattrid);
                adLoadingText = (TextView) exitDialog.findViewById(R.id.adload);
                adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
                halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);

                // One loader accepts both native formats; whichever kind loads replaces anything
                // already in adPlaceholder. The failure callback does nothing, so a failed load
                // leaves the dialog as it was.
                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                        populateAppInstallAdView(appInstallAd, adView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                        populateContentAdView(contentAd, adView);
                        adPlaceholder.removeAllViews();
                        adPlaceholder.addView(adView);
                    }
                });
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
                // The connectivity check only decides what is shown: online, the loading label
                // appears until a populate method hides it; offline, the label and both ad
                // containers are hidden. The load request above has been sent either way.
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    adLoadingText.setVisibility(View.VISIBLE);
                } else {
                    adLoadingText.setVisibility(View.GONE);
                    adPlaceholder.setVisibility(View.GONE);
                    halfAdLayout.setVisibility(View.GONE);
                }
                btn_save.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                        // Save dismisses the dialog and runs the save button's click handler,
                        // permission check included; the activity is not finished here.
                        saveButton.performClick();
                    }
                });
                btn_no.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                    }
                });
                // Yes dismisses the dialog and finishes without saving; No only dismisses it.
                btn_yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                        finish();
                    }
                });


            } else {
                // Once a save has reached passActivity, back finishes without asking.
                finish();
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
            }
        }
    }

    /**
     * Binds the layout's asset views to the ad view, fills headline, body, call to action and
     * icon, shows the first image if there is one, and hides price and star rating when the ad has
     * none. setNativeAd then registers the view with the ad, and the labels found by the current
     * exit dialog are switched from loading to attribution.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        // Some assets are guaranteed to be in every NativeAppInstallAd.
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

        // Only the first image of the list is shown; an empty list leaves the image view as
        // inflated.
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);

        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);

    }

    /**
     * Same binding for the content format: headline, body, call to action and advertiser are
     * filled unconditionally, the first image only if one exists, and the logo view is hidden when
     * the ad has no logo.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {


        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);

        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);

    }

    /**
     * Shows the shared interstitial from MainActivity when its counters allow it and it is loaded,
     * else goes straight to passActivity. The listener set first replaces any earlier one, so
     * closing the ad counts it, restarts MainActivity's countdown timer, requests the next ad and
     * then calls passActivity.
     */
    private void displayInterstitial() {


        if (MainActivity.interstitial != null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    // Begin loading your interstitial.
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }
        // && binds tighter than ||, so the ad may show when the timer has not completed and no ad
        // has been counted, or when the timer has completed and at least one has. With
        // timeCompleted false and adCount 0 it shows; with false and 1, or true and 0, it goes
        // straight to passActivity.
        if (!MainActivity.timeCompleted && MainActivity.adCount == 0
                || MainActivity.timeCompleted && MainActivity.adCount > 0) {
            // The interstitial is shown only when it exists and has finished loading; otherwise
            // the share screen opens at once instead of waiting.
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
     * Marks the picture as saved and opens ShareActivity with a URI for savedFile in the
     * share_path extra; savedFile must point at a file that was written.
     */
    private void passActivity() {

        issaved = true;

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        Uri photoURI;
        // Above API 22 a FileProvider content URI is built, whose authority string must match a
        // provider declared for the app; API 22 and below use a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider",
                    savedFile);
        } else {
            photoURI = Uri.fromFile(savedFile);
        }
        // The intent names ShareActivity, so the query returns the activities matching it, and
        // each one's package gets read and write access to the URI before the activity starts.
        List<ResolveInfo> resInfoList = this.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("share_path", photoURI.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);

    }

    /**
     * Adapter for the font list: getView and getDropDownView both build the row through
     * getCustomView.
     */
    public class MyAdapter_For_Font_Style extends ArrayAdapter<String> {

        public MyAdapter_For_Font_Style(Context ctx, int txtViewResourceId,
                                        String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row on every call, ignoring convertView, and creates the typeface from
         * assets each time; the row shows the fixed word Birthday in the font at
         * fontPaths[position] rather than the path string.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.listtext, parent,
                    false);
            final TextView tv = (TextView) mySpinner
                    .findViewById(R.id.customtext);
            tv.setText("Birthday");
            tv.setTypeface(Typeface.createFromAsset(getAssets(),
                    fontPaths[position]));
            return mySpinner;
        }
    }
}
