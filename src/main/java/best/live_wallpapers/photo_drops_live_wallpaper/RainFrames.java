/*
 * Composes a picture from the user's photo, a rain overlay from overlayIds, and drawable and text
 * stickers layered on the shared StickerView. Toolbar buttons open a gallery picker, a text
 * dialog, an overlay strip or a sticker strip. Storage actions first pass a permission check, and
 * pendingAction tells onRequestPermissionsResult whether to resume picking (0) or saving (1).
 * Saving snapshots captureLayout to a PNG kept in savedFile; displayInterstitial then either shows
 * an ad whose close handler calls passActivity or calls passActivity directly, which opens
 * ShareActivity. After passActivity has run, issaved lets the back key finish without the exit
 * dialog.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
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
import android.view.ViewGroup;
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
 * Implementing the callback interface lets ActivityCompat.requestPermissions deliver its result to
 * onRequestPermissionsResult below, where request code 0 is matched.
 */
public class RainFrames extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code shared by every startActivityForResult call here, both from the change-photo
     * click and from the permission result. onActivityResult switches on it, so a new code would
     * need its own case there.
     */
    private static final int PICK_FROM_FILE = 1;
    /**
     * Static, so the one StickerView reference is shared by every instance and is replaced each
     * time onCreate runs. Drawable stickers, text stickers, disableall and addTextSticker all go
     * through it.
     */
    public static StickerView mystickerView;
    HorizontalScrollView stickerScroll;
    /**
     * Size of each overlay thumbnail button, in pixels; scaleBitmap fills both from the aspect
     * ratio of cakeframe1 and a sixth of the screen.
     */
    int thumbWidth, thumbHeight;
    HorizontalScrollView frameScroll;
    ImageView photoView, frameView, changePhotoButton, textButton, stickerButton, saveButton,bgButton;
    LinearLayout stickerContainer, frameContainer,photoLayout;
    ImageButton frameOptionButton;
    RelativeLayout saveLayout,captureLayout;
    /**
     * Screen size in pixels, read once in onCreate. It drives scaleBitmap, the sticker thumbnail
     * size (width / 7) and the choice of target side in onActivityResult.
     */
    public int height, width;
    /**
     * Static, so the last chosen text color carries over to later text dialogs and later
     * instances. It starts red, the color picker overwrites it, and the OK button passes it to
     * addTextSticker.
     */
    static int textColor = Color.RED;
    int delayMillis;
    Animation zoomEnterAnim;
    private Animation slideDownAnim,slideUpAnim;
    Bitmap pickedBitmap;
    int[] stickerIds;
    /**
     * Alpha 0, so applying this filter on ACTION_UP leaves the button icon looking untinted again.
     */
    private static final int TRANSPARENT_GREY = Color.argb(0, 185, 185, 185);
    /**
     * Alpha 155 of 255, so this filter greys the icon while a finger is down on it.
     */
    private static final int FILTERED_GREY = Color.argb(155, 185, 185, 185);

    /**
     * Overlay resources, 20 entries indexed from 0. The index is the link everywhere: each
     * thumbnail button gets its index as view id, and RainFrameSelectionWithAds.framePosition
     * selects the starting overlay by index, so the order here must match the selection screen.
     */
    static int[] overlayIds = {
            R.drawable.over1, R.drawable.over2, R.drawable.over3, R.drawable.over4, R.drawable.over5, R.drawable.over6, R.drawable.over7, R.drawable.over8,
            R.drawable.over9, R.drawable.over10,R.drawable.n_over11,
            R.drawable.n_over12,
            R.drawable.n_over13,
            R.drawable.n_over14,
            R.drawable.n_over15,
            R.drawable.n_over16,
            R.drawable.n_over17,
            R.drawable.n_over18,
            R.drawable.n_over19,
            R.drawable.n_over20
    };

    /**
     * File path of the last picked image, read from the MediaStore DATA column in onActivityResult
     * and then used for decoding and EXIF reading.
     */
    String picturePath = "";
    /**
     * Font asset paths, 16 entries. The font list adapter draws row i with fontPaths[i], and the
     * item-click chain maps the same positions to the same files, so reordering here must be
     * mirrored there.
     */
    String[] fontPaths = new String[]{"fonts/font3.ttf", "fonts/font4.ttf", "fonts/font6.ttf", "fonts/arabella.ttf"
            , "fonts/font8.ttf", "fonts/font9.ttf", "fonts/font11.ttf", "fonts/font12.ttf", "fonts/font14.ttf", "fonts/font15.ttf",
            "fonts/font16.ttf", "fonts/font17.ttf", "fonts/font18.ttf", "fonts/font19.ttf", "fonts/font20.ttf", "fonts/font21.ttf"};

    /**
     * Set during construction to this activity; used for asset access (fonts) and getFilesDir when
     * external storage is not mounted.
     */
    Context context = RainFrames.this;
    /**
     * Font for the next text sticker. It stays null until a font row is tapped and keeps its value
     * across text dialogs.
     */
    Typeface selectedFont;
    /**
     * Which storage action is waiting on permission: 0 means pick a photo, 1 means save. Each
     * button sets it before the permission check, so the permission result and the rationale
     * dialog texts follow the last button pressed.
     */
    int pendingAction = 0;
    EditText textInput;
    int greetingPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photogreeting);
        // Shown before the views are looked up. The dialog's OK handler calls disableall, which
        // tolerates mystickerView not yet being set.
        showIntroDialog();
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        zoomEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_enter);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        delayMillis = 1000;
        mystickerView = (StickerView) findViewById(R.id.sticker_view);
        // Starts unlocked; disableall also unlocks before disabling, so the view does not stay
        // locked once the user taps elsewhere.
        mystickerView.setLocked(false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Example: on a 1080 x 1920 portrait screen, width is 1080 and height 1920, giving 154 px
        // sticker thumbnails (1080 / 7) later.
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        TextView textView = (TextView) findViewById(R.id.textname);
        textView.setText("Rain Overlays");

        // Sticker resources; each thumbnail's click handler captures its index to decode the
        // full-size bitmap from this array.
        stickerIds = new int[]{R.mipmap.sticker1,
                R.mipmap.sticker2,
                R.mipmap.sticker3,
                R.mipmap.sticker4,
                R.mipmap.sticker5,
                R.mipmap.sticker6,
                R.mipmap.sticker7,
                R.mipmap.sticker8,
                R.mipmap.sticker9,
                R.mipmap.sticker10,
                R.mipmap.sticker11,
                R.mipmap.sticker12,
                R.mipmap.sticker13,
                R.mipmap.sticker14,
                R.mipmap.sticker15,
                R.mipmap.sticker16,
                R.mipmap.sticker17,
                R.mipmap.sticker18,
                R.mipmap.sticker19,
                R.mipmap.sticker20};
        Bitmap frame;

        Resources res = getResources();
        // cakeframe1 is decoded only so scaleBitmap can measure its proportions; the bitmap itself
        // is not shown.
        frame = BitmapFactory.decodeResource(res, R.drawable.cakeframe1);

        // Must run after width and height are read above, since scaleBitmap divides them. Example:
        // a 600 x 800 frame on a 1920-high screen gives thumbHeight 320 and thumbWidth 240.
        scaleBitmap(frame);
        Intent intent = getIntent();
        // Falls back to the over1 resource id when the starting intent carries no "greetingspos"
        // extra.
        greetingPos = intent.getIntExtra("greetingspos", R.drawable.over1);
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        frameScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        photoView = (ImageView) findViewById(R.id.photo);
        frameView = (ImageView) findViewById(R.id.frame);
        changePhotoButton = (ImageView) findViewById(R.id.changphoto);
        textButton = (ImageView) findViewById(R.id.text);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        saveButton = (ImageView) findViewById(R.id.save);
        bgButton=(ImageView)findViewById(R.id.chanebg);
        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        stickerContainer = (LinearLayout) findViewById(R.id.linear1);
        frameContainer = (LinearLayout) findViewById(R.id.linear2);
        photoLayout = (LinearLayout)findViewById(R.id.photolayout);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        // The first photo comes from the static bitmap left by RainFrameSelectionWithAds; a later
        // gallery pick replaces it in onActivityResult.
        photoView.setImageBitmap(RainFrameSelectionWithAds.userphoto);
        photoView.setOnTouchListener(new MyTouchListener());
        // Each toolbar touch listener tints its icon on ACTION_DOWN and clears it on ACTION_UP.
        // Returning false leaves the event unconsumed, so the matching click listener below still
        // fires.
        bgButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    bgButton.setColorFilter(FILTERED_GREY);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    bgButton.setColorFilter(TRANSPARENT_GREY);

                return false;
            }
        });

        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    saveButton.setColorFilter(FILTERED_GREY);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    saveButton.setColorFilter(TRANSPARENT_GREY);

                return false;
            }
        });

        stickerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    stickerButton.setColorFilter(FILTERED_GREY);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    stickerButton.setColorFilter(TRANSPARENT_GREY);

                return false;
            }
        });

        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    textButton.setColorFilter(FILTERED_GREY);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    textButton.setColorFilter(TRANSPARENT_GREY);

                return false;
            }
        });


        changePhotoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    changePhotoButton.setColorFilter(FILTERED_GREY);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    changePhotoButton.setColorFilter(TRANSPARENT_GREY);

                return false;
            }
        });

        // Touching the overlay image deselects stickers through disableall; returning false lets
        // the touch continue to other handlers.
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                disableall();
                return false;
            }
        });
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar handlers all call disableall first, so any selected sticker loses
                // its selection before a strip or dialog opens.
                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                frameScroll.setVisibility(View.INVISIBLE);
                // Marks photo picking as the pending action before the check, so a permission
                // grant resumes the picker rather than a save.
                pendingAction = 0;

                if (ActivityCompat.checkSelfPermission(RainFrames.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(RainFrames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    // Set before the picker starts, in the same way as on the permission-granted
                    // path below.
                    Constants.selectval = 1;
                    try {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // PICK_FROM_FILE is handled in onActivityResult. If no app
                        // handles ACTION_PICK, the generic GET_CONTENT chooser is used instead.
                        startActivityForResult(i, PICK_FROM_FILE);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
                    }
                } else {
                    // Without both read and write permission nothing is launched now; the picker
                    // starts from onRequestPermissionsResult if the user grants both.
                    requestPermission();
                }
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                frameScroll.setVisibility(View.INVISIBLE);
                // Only the overlay strip is hidden here; the sticker strip keeps whatever
                // visibility it had.
                showTextDialog();
            }
        });

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                // Hides the photo controls so the overlay strip can take their place;
                // onBackPressed makes them visible again.
                photoLayout.setVisibility(View.GONE);
                photoLayout.startAnimation(slideDownAnim);
                stickerScroll.setVisibility(View.INVISIBLE);
                // A second press while the strip is showing hides it; otherwise it slides up into
                // view.
                if (frameScroll.getVisibility() == View.VISIBLE) {
                    frameScroll.setVisibility(View.INVISIBLE);
                } else {
                    frameScroll.setVisibility(View.VISIBLE);
                    frameScroll.startAnimation(slideUpAnim);

                }
                // The thumbnails are rebuilt on every press, so clearing first keeps them from
                // piling up into duplicates.
                frameContainer.removeAllViews();
                for (int i = 0; i < overlayIds.length; i++) {
                    frameOptionButton = new ImageButton(getApplication());
                    // The view id is the array index, which lets one shared kind of click handler
                    // map a button back to its overlay. Example: the third button has id 2 and
                    // selects overlayIds[2].
                    frameOptionButton.setId(i);
                    frameOptionButton.setImageResource(overlayIds[i]);
                    frameOptionButton.setPadding(5, 5, 5, 5);
                    frameOptionButton.setAdjustViewBounds(true);
                    // Added before reading layout params, because a view gets its params from the
                    // parent on addView; reading them first would give no object to set the size
                    // on.
                    frameContainer.addView(frameOptionButton);
                    ViewGroup.LayoutParams params = frameOptionButton.getLayoutParams();
                    params.width = thumbWidth;
                    params.height = thumbHeight;
                    frameOptionButton.setLayoutParams(params);
                    frameOptionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces only the overlay image; the photo and stickers are left
                            // untouched.
                            frameView.setImageResource(overlayIds[v.getId()]);
                        }
                    });
                }
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                frameScroll.setVisibility(View.INVISIBLE);
                // The overlay strip is set GONE here, not just INVISIBLE, so it gives up its
                // layout space while the sticker strip shows.
                frameScroll.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);

                photoLayout.startAnimation(slideDownAnim);
                // Same toggle as the overlay strip: a second press hides the sticker strip.
                if (stickerScroll.getVisibility() == View.VISIBLE) {
                    stickerScroll.setVisibility(View.INVISIBLE);
                } else {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(slideUpAnim);
                }
                // Rebuilt on every press, like the overlay thumbnails, so it is cleared first.
                stickerContainer.removeAllViews();
                for (int i = 0; i < stickerIds.length; i++) {
                    ImageView stickerImage = new ImageView(getApplicationContext());
                    Bitmap mbm = BitmapFactory.decodeResource(getResources(), stickerIds[i]);
                    // Thumbnails are square at a seventh of the screen width, whatever the
                    // sticker's own proportions. Example: 1080 px wide gives 154 x 154.
                    Bitmap scaledbmp = Bitmap.createScaledBitmap(mbm, width / 7, width / 7, true);
                    stickerImage.setImageBitmap(scaledbmp);
                    stickerImage.setPadding(5, 5, 5, 5);
                    stickerContainer.addView(stickerImage);
                    // Copy of the loop index that the click handler can capture, since a lambda or
                    // inner class cannot use the changing loop variable.
                    final int stickerIndex = i;
                    stickerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Decodes the sticker again at full resource size for the canvas, so
                            // each tap adds a new, independent sticker instead of reusing the
                            // thumbnail bitmap.
                            DrawableSticker sticker = new DrawableSticker(BitmapFactory.decodeResource(getResources(), stickerIds[stickerIndex]));
                            mystickerView.addSticker(sticker);
                        }
                    });
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                stickerScroll.setVisibility(View.INVISIBLE);
                frameScroll.setVisibility(View.INVISIBLE);
                // Marks saving as the pending action, so a permission grant continues with
                // saveimage.
                pendingAction = 1;

                if (ActivityCompat.checkSelfPermission(RainFrames.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(RainFrames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Runs at once when both permissions are already held; otherwise saveimage is
                    // called from onRequestPermissionsResult after a grant.
                    saveimage();
                } else {
                    requestPermission();
                }

            }
        });

        // Static value written by the selection screen before this activity starts.
        int framePosition = RainFrameSelectionWithAds.framePosition;
        // framePosition must be a valid index into overlayIds (0 to 19), or this throws while the
        // screen is being created.
        frameView.setImageResource(overlayIds[framePosition]);

    }

    /**
     * Snapshots whatever captureLayout currently draws, overlay and stickers included, and saves
     * it. The share flow starts only when the save returns a path.
     */
    public void saveimage() {
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.setDrawingCacheBackgroundColor(0xffffff);
        // Copies the cache into a separate bitmap before the cache is turned off on the next line,
        // since disabling the cache releases the bitmap it held.
        Bitmap capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        // A null result means the file was not written and a toast was already shown, so no ad or
        // share screen follows.
        if (saveImageToExternalStorage(capturedBitmap) != null) {
            displayInterstitial();
        }

    }
    /**
     * Folder that receives saved images, under external storage or app files.
     */
    File saveDir;
    /**
     * Last saved file; passActivity builds the shared URI from it, so it must be set by a
     * successful save before passActivity runs.
     */
    File savedFile;

    /**
     * Returns the absolute path of the written file and also keeps it in savedFile for
     * passActivity; returns null when the file could not be written.
     */
    private String saveImageToExternalStorage(Bitmap capturedBitmap) {
        File file;


        // Without external storage the image goes to app-private storage instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getFilesDir();
        }
        // mkdirs returns false when the folder already exists, which is harmless here because its
        // result is not used.
        this.saveDir = new File(file.getAbsolutePath() + "/WaterDropPhotoFrames/");
        this.saveDir.mkdirs();
        // Random suffix from 0 to 9999. Example: WaterDropPhotoFrames-4821.png.
        String fileName = "WaterDropPhotoFrames-" + new Random().nextInt(10000) + ".png";
        this.savedFile = new File(this.saveDir, fileName);
        // A name that is already taken is drawn again, so an earlier picture is never replaced.
        while (this.savedFile.exists()) {
            this.savedFile = new File(this.saveDir, "WaterDropPhotoFrames-" + new Random().nextInt(10000) + ".png");
        }
        // try-with-resources closes the stream on both the success and failure paths.
        try (FileOutputStream out = new FileOutputStream(this.savedFile)) {
            // A false result from compress is turned into an exception so the catch block deletes
            // the partial file and returns null. PNG is lossless, so the quality value 90 has no
            // effect on the output.
            if (!capturedBitmap.compress(CompressFormat.PNG, 90, out)) {
                throw new IOException("PNG not written");
            }
            out.flush();
        } catch (Exception e) {
            System.out.println("ssssssssssssssssssssss error" + e);
            e.printStackTrace();
            // Removes a partly written or empty file so it does not appear in the folder.
            this.savedFile.delete();
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the callback
        // only logs the path and URI.
        MediaScannerConnection.scanFile(this, new String[]{this.savedFile.toString()}, null, new OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        return this.savedFile.toString();
    }


    /**
     * Handles only PICK_FROM_FILE. It resolves the picked URI to a file path, samples the image
     * down toward screen size, applies the EXIF rotation and shows the result. A null data intent,
     * such as a cancelled pick, leaves the current photo unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_FROM_FILE:
                if (data != null) {

                    Uri selectedImageUri = data.getData();

                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Asks the content resolver for the file path column of the picked item;
                        // the first row is taken as the answer.
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading
                            // the column throws.
                            cursor.close();
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode fills outWidth and outHeight without allocating
                        // pixels, so calculateImageSize can size the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(picturePath, options);

                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int widthPixels = metrics.widthPixels;
                        int heightPixels = metrics.heightPixels;

                        // Targets the screen width on landscape screens and the screen height on
                        // portrait ones.
                        if (width >= height) {
                            // Example: a 4000 x 3000 photo on a screen 1920 px on this side gives
                            // round(4000 / 1920) = 2, so the image is decoded at about 2000 x
                            // 1500.
                            options.inSampleSize = calculateImageSize(options, widthPixels);
                        } else {
                            options.inSampleSize = calculateImageSize(options, heightPixels);
                        }
                        // Switched back so the second decode returns real pixels, using the sample
                        // size computed above.
                        options.inJustDecodeBounds = false;
                        pickedBitmap = BitmapFactory.decodeFile(picturePath, options);

                        try {
                            // Camera photos often store rotation in EXIF instead of in their
                            // pixels, so the tag is read and the bitmap turned to match before
                            // display.
                            ExifInterface exif = new ExifInterface(picturePath);

                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);

                            Matrix matrix = new Matrix();

                            // postRotate turns by the given degrees and createBitmap applies the
                            // matrix into a new bitmap. The default case passes an identity
                            // matrix, so the bitmap is not rotated.
                            switch (orientation) {

                                case ExifInterface.ORIENTATION_ROTATE_90:

                                    matrix.postRotate(90);
                                    pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
                                            pickedBitmap.getHeight(), matrix, true);

                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_180:

                                    matrix.postRotate(180);
                                    pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
                                            pickedBitmap.getHeight(), matrix, true);

                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_270:

                                    matrix.postRotate(270);
                                    pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
                                            pickedBitmap.getHeight(), matrix, true);

                                    break;

                                default:
                                    pickedBitmap = Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
                                            pickedBitmap.getHeight(), matrix, true);

                                    break;


                            }


                        } catch (Throwable e) {
                            e.printStackTrace();
                            try {
                                pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // If both decode paths fail, pickedBitmap keeps whatever it held before this
                    // pick.
                    photoView.setImageBitmap(pickedBitmap);
                    photoView.invalidate();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    private Dialog introDialog;
    private Dialog exitDialog;
    SharedPreferences prefs;
    /**
     * Preference file holding the show_dialog1 flag that controls the intro dialog.
     */
    public final String PREFERENCE_NAME1 = "MyPreference1";
    /**
     * Shows the intro dialog on each start until the user ticks its checkbox. Ticking writes
     * show_dialog1 = false with apply, which saves asynchronously; only a tick writes anything, so
     * clearing the box again in the same dialog does not restore true.
     */
    private void showIntroDialog() {
        prefs = getSharedPreferences(PREFERENCE_NAME1, MODE_PRIVATE);
        if (prefs.getBoolean("show_dialog1", true)) {
            introDialog = new Dialog(RainFrames.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.imagegiflayout, null);
            introDialog.setContentView(dialogView);
            // Widens the dialog to the full screen width through its window attributes.
            introDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            introDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            // Back or an outside tap can close the dialog as well as the OK button.
            introDialog.setCancelable(true);
            CheckBox dontShowAgain = (CheckBox) introDialog.findViewById(R.id.dontshow);
            dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("show_dialog1", false);
                        editor.apply();
                    }
                }
            });

            // OK deselects stickers and closes the dialog; the checkbox state alone decides
            // whether the dialog returns next time.
            Button okButton = (Button) introDialog.findViewById(R.id.checkBox_Ok);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    disableall();

                    introDialog.dismiss();
                }
            });

            introDialog.show();
        }
        prefs.edit().apply();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 is the code used by every requestPermissions call in requestPermission;
        // other codes go to the superclass.
        if (requestCode == 0) {
            // Both read and write must be granted, in the order they were requested, before the
            // pending action resumes. A denial of either shows a toast matching the pending
            // action.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // pendingAction 0 restarts the gallery pick; any other value saves, just as the
                // buttons would have done with permission already held.
                if (pendingAction == 0) {
                    Constants.selectval = 1;
                    try{
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, PICK_FROM_FILE);
                    }catch(Exception e){
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_FROM_FILE);
                    }

                } else {
                    saveimage();
                }
            }else {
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
     * Asks for both storage permissions together under request code 0. When the system says a
     * rationale should be shown, a custom dialog explains why before asking; otherwise the system
     * prompt appears directly.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {

        // This returns true after an earlier denial without "don't ask again", so first-time and
        // permanently denied requests skip the explanation dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(RainFrames.this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(RainFrames.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            final Dialog customDialog = new Dialog(RainFrames.this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.permissions_dialog);
            TextView notnow = (TextView) customDialog.findViewById(R.id.notnow);
            TextView dialogtext = (TextView) customDialog.findViewById(R.id.dialogtext);
            // The explanation text follows pendingAction, so it matches the button that led here.
            if (pendingAction == 0) {
                dialogtext.setText("To Get Photos from your device, allow Water Drop Photo Frames to Access photos");
            } else {
                dialogtext.setText("To Save Image on to your device, allow Water Drop Photo Frames to Save images");
            }
            TextView _continue = (TextView) customDialog.findViewById(R.id.continue1);
            // "Not now" only shows a toast; no permission request is made.
            notnow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (pendingAction == 0) {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    customDialog.dismiss();
                }
            });
            // "Continue" issues the system request; its result arrives in
            // onRequestPermissionsResult.
            _continue.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(RainFrames.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                                  Manifest.permission.WRITE_EXTERNAL_STORAGE},0);
                    customDialog.dismiss();
                }
            });

            customDialog.show();

        } else {

            ActivityCompat.requestPermissions(RainFrames.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);

        }
    }

    /**
     * Sizes overlay thumbnails so the longer side is a sixth of the matching screen side and the
     * other side keeps the image's proportions. A square image takes a sixth of each screen side,
     * so its thumbnail is square only on a square screen. Writes thumbWidth and thumbHeight.
     */
    public void scaleBitmap(Bitmap bitmapToScale) {
        int newWidth = -1;
        int newHeight = -1;

        // These locals shadow the screen-size fields, which is why the screen values are read as
        // this.height and this.width below.
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        if (height > width) {
            newHeight = this.height / 6;
            float multFactor = (float) width / (float) height;
            // Example: an 800 x 600 portrait image on a 1920 px tall screen gives newHeight 320
            // and newWidth (int)(320 * 0.75) = 240.
            newWidth = (int) (newHeight * multFactor);

        } else if (width > height) {
            newWidth = this.width / 6;
            float multFactor = (float) height / (float) width;
            // Example: a 1000 x 500 landscape image on a 1080 px wide screen gives newWidth 180
            // and newHeight 90.
            newHeight = (int) (newWidth * multFactor);

        } else if (height == width) {
            newHeight = this.height / 6;
            newWidth = this.width / 6;
            // square
        }
        this.thumbWidth = newWidth;
        this.thumbHeight = newHeight;
    }

    /**
     * Returns the down-sampling factor as the image's longer side divided by the target size,
     * rounded to the nearest whole number. Example: 3000 / 1920 rounds to 2. Images smaller than
     * half the target give 0, which the decoder treats as 1 (no sampling).
     */
    private int calculateImageSize(BitmapFactory.Options image, int size) {
        int h = image.outHeight;
        int w = image.outWidth;
        int sample;
        if (w >= h) {

            sample = Math.round((float) w / size);
        } else {
            sample = Math.round((float) h / size);
        }
        return sample;
    }

    /**
     * Builds a new text dialog on each call. The EditText mirrors into textPreview as the user
     * types; the font list sets selectedFont and the color picker sets the static textColor, and
     * both are applied to the preview. OK turns the text into a sticker with the current font and
     * color.
     */
    private void showTextDialog() {
        final Dialog dialog = new Dialog(RainFrames.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.addtext_dilouge);
        dialog.setTitle("Enter Your Text");
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // textPreview and textInput are fields, so each new dialog replaces the references the
        // listeners read.
        textPreview = (TextView) dialog.findViewById(R.id.textpreview);
        ImageView okButton = (ImageView) dialog.findViewById(R.id.dialogButtonOK);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.cancle);
        ImageView pickColor = (ImageView) dialog.findViewById(R.id.color);
        ImageView fontslist = (ImageView) dialog.findViewById(R.id.fonts);
        textInput = (EditText) dialog.findViewById(R.id.name);
        textInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Copies the whole current text into the preview on every change, rather than
                // applying just the changed range.
                String text = textInput.getText().toString();
                textPreview.setText(text);
            }
        });

        fontslist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                final Dialog fontDialog;
                fontDialog = new Dialog(RainFrames.this);
                fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater =
                        (LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // The font chooser is a separate dialog pinned to the bottom of the screen at full
                // width.
                View dialogView = inflater.inflate(R.layout.listalert, null);
                fontDialog.setContentView(dialogView);
                fontDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                fontDialog.getWindow().setGravity(Gravity.BOTTOM);
                ListView listView = (ListView) fontDialog.findViewById(R.id.dialoglist);
                // Each row shows sample text in its own font, taken from fontPaths by position.
                listView.setAdapter(new MyAdapter_For_Font_Style(RainFrames.this, R.layout.listtext, fontPaths));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each branch loads the same file as fontPaths[position] and closes the
                        // chooser. Positions outside 0–15 match no branch and leave selectedFont
                        // as it was.
                        if (position == 0) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font3.ttf");
                            fontDialog.dismiss();
                        } else if (position == 1) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font4.ttf");
                            fontDialog.dismiss();
                        } else if (position == 2) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font6.ttf");
                            fontDialog.dismiss();
                        } else if (position == 3) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/arabella.ttf");
                            fontDialog.dismiss();
                        } else if (position == 4) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font8.ttf");
                            fontDialog.dismiss();
                        } else if (position == 5) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font9.ttf");
                            fontDialog.dismiss();
                        } else if (position == 6) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font11.ttf");
                            fontDialog.dismiss();
                        } else if (position == 7) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font12.ttf");
                            fontDialog.dismiss();
                        } else if (position == 8) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font14.ttf");
                            fontDialog.dismiss();
                        } else if (position == 9) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font15.ttf");
                            fontDialog.dismiss();
                        } else if (position == 10) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font16.ttf");
                            fontDialog.dismiss();
                        } else if (position == 11) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font17.ttf");
                            fontDialog.dismiss();
                        } else if (position == 12) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font18.ttf");
                            fontDialog.dismiss();
                        } else if (position == 13) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font19.ttf");
                            fontDialog.dismiss();
                        } else if (position == 14) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font20.ttf");
                            fontDialog.dismiss();
                        } else if (position == 15) {
                            selectedFont = Typeface.createFromAsset(context.getAssets(), "fonts/font21.ttf");
                            fontDialog.dismiss();
                        }
                        // Runs after any branch, so the preview shows the chosen font even before
                        // OK is pressed.
                        textPreview.setTypeface(selectedFont);
                    }
                });
                fontDialog.show();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                // Empty text keeps the dialog open with a toast, so no blank sticker is created.
                if (textInput.getText().toString().length() > 0) {
                    addTextSticker(textInput.getText().toString(), selectedFont,
                            textColor);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                }
                // Brings back the save bar if it was hidden, whether or not a sticker was added.
                if (saveLayout.getVisibility() == View.GONE) {
                    saveLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                dialog.dismiss();
            }
        });

        pickColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disableall();
                // The picker opens on the current textColor; the callback stores the new color in
                // that static field and recolors the preview.
                HSVColorPickerDialog cpd = new HSVColorPickerDialog(RainFrames.this, textColor, new HSVColorPickerDialog.OnColorSelectedListener() {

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
     * Renders font choices for the font list dialog: every row shows the same sample word in the
     * font at fontPaths[position].
     */
    public class MyAdapter_For_Font_Style extends ArrayAdapter<String> {

        public MyAdapter_For_Font_Style(Context context,
                                        int textViewResourceId, String[] objects) {

            super(context, textViewResourceId, objects);

        }


        /**
         * Both the drop-down and normal views come from getCustomView, so the list looks the same
         * in either role.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row on every call and ignores convertView, so nothing is recycled. The
         * typeface is loaded from assets for each row that is drawn.
         */
        View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.listtext, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.customtext);
            main_text.setText("Birthday");
            main_text.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));

            return mySpinner;
        }
    }
    /**
     * Preview label in the current text dialog, reassigned by showTextDialog.
     */
    TextView textPreview;
    /**
     * Creates a centred text sticker with the given text, font and color, sizes it with
     * resizeText, and adds it to the shared StickerView. The parameters shadow the fields of the
     * same names, so only the passed values are used here.
     */
    public void addTextSticker(String textInput, Typeface selectedFont, int color) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(textInput);
        sticker.setTypeface(selectedFont);
        sticker.setTextColor(color);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        // The sticker id is the StickerView's current child count at the moment of adding.
        sticker.setId(mystickerView.getChildCount());
        mystickerView.setConstrained(true);
        mystickerView.addSticker(sticker);
    }
    /**
     * Unlocks the StickerView and calls its disable method. The null check covers calls made while
     * the static field is still unset.
     */
    public void disableall() {
        if (mystickerView != null) {
            mystickerView.setLocked(false);
            mystickerView.disable();
        }
    }

    /**
     * Back steps out one level at a time: an open overlay strip closes first, then an open sticker
     * strip, each bringing the photo controls back. With no strip open, an unsaved picture gets
     * the exit dialog, and a saved one finishes at once.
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
        } else if(!issaved){
            // A full-screen dialog offering Save, No and Yes, with room for a native ad.
            exitDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setContentView(R.layout.custom_dialog);
            exitDialog.show();
            TextView save = (TextView) exitDialog.findViewById(R.id.btn_save);
            TextView no = (TextView) exitDialog.findViewById(R.id.btn_no);
            TextView yes = (TextView) exitDialog.findViewById(R.id.btn_yes);
            // These fields are set from the exit dialog before any ad callback runs, because both
            // populate methods write to the attribution and loading views.
            adAttributionView = (TextView) exitDialog.findViewById(R.id.adattrid);
            adLoadingView = (TextView) exitDialog.findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
            halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);
            // Requests one native ad that may come back as either an app-install or a content ad;
            // whichever arrives replaces the placeholder's contents.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAdView(ad, adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAdView(ad, adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            });

            // A failed load is ignored, so the loading text simply stays in place.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
            ConnectivityManager cm =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts a network that is still connecting as connected.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            // Online, the loading text shows until a populate method hides it; offline, the whole
            // ad area is hidden.
            if (isConnected) {
                adLoadingView.setVisibility(View.VISIBLE);

            } else {
                adLoadingView.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                halfAdLayout.setVisibility(View.GONE);
            }
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Runs the save button's click handler, so the usual permission check and
                    // share flow follow.
                    saveButton.performClick();
                }
            });

            // "No" only closes the dialog, leaving the user in the editor.
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    exitDialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // "Yes" leaves without saving.
                    exitDialog.dismiss();
                    finish();
                }
            });
        }else{
            finish();
            // Reached only after passActivity set issaved; it finishes with the same transition
            // the share screen uses.
            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);

        }

    }
    /**
     * Views inside the exit dialog that the ad populate methods update.
     */
    TextView adAttributionView, adLoadingView;
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    /**
     * Registers each asset view with the app-install ad view, fills them from the ad, and hides
     * the price and star rating when the ad has none. setNativeAd comes last, after every asset
     * view is registered. It then shows the attribution label and hides the loading text.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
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
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; with no images, the image view keeps its layout default.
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
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);

    }
    /**
     * Same pattern as the app-install case for content ads: register asset views, fill them, hide
     * the logo when the ad has none, then attach the ad and swap the loading text for the
     * attribution label.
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

        // Only the first image is used, and only when the list is not empty.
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
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);

    }
    /**
     * Without an interstitial object, or with one not loaded, the share screen opens at once.
     */
    private void displayInterstitial() {
        // The listener is set again on each save. On close it counts the ad, restarts the shared
        // timer, requests the next ad and then calls passActivity, so the share screen follows the
        // ad.
        if(MainActivity.interstitial!=null){
            MainActivity.interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }

        // Shows an ad only in two states: the timer has not completed and no ad has been counted
        // yet, or the timer has completed and at least one ad has been counted. Example:
        // timeCompleted false with adCount 1 skips the ad and opens sharing directly.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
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
     * Opens ShareActivity with a readable URI for savedFile in the "share_path" extra, and marks
     * the picture saved so back finishes directly. savedFile must already hold a written file.
     */
    private void passActivity() {
        issaved = true;
        Uri uri;
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        // Above API 22 the file is shared through the FileProvider authority; older versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", savedFile);
        } else {
            uri = Uri.fromFile(savedFile);
        }
        // Grants read and write on the URI to each package that can resolve the ShareActivity
        // intent, so the receiving screen can open the file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("share_path", uri.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }
    /**
     * False until passActivity runs; onBackPressed uses it to choose between the exit dialog and
     * finishing.
     */
    private boolean issaved;

}
