/*
 * Shows a two-column grid of the 31 water frames and, when a network is reachable, puts native ad
 * slots at every seventh grid position. When a network is reachable, a tap or a back press may
 * show the interstitial shared through MainActivity before the action runs. Tapping a frame
 * records its index in framePosition and opens the system image picker. The picked photo is
 * decoded at a reduced size, turned upright from its EXIF orientation and stored in userphoto, and
 * then UnderWaterGrettings starts. Three parallel lists describe each grid slot, and native ads
 * are requested one slot at a time, with each load or failure requesting the next slot. Without a
 * network, a plain adapter shows the frames and a tap opens the picker directly.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.OfflineAdapter;
import best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter.ImgSelctionAdapter;
import best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter.RecyclerItemClickListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UnderwaterSelectionWithAds extends Activity {

    public static int value;
    /**
     * Holds the photo decoded in onActivityResult; it is cleared before each decode and stays null
     * when every load attempt fails, in which case the next screen is not started.
     */
    public static Bitmap userphoto;
    /**
     * Index into frameDrawableIds of the tapped frame, set before the picker opens; in the ad grid
     * it is corrected for the ad slots that come before the tapped position.
     */
    public static int framePosition;
    /**
     * Wanted length of the photo's longer side, used to derive the decode sample size;
     * IMG_MAX_SIZE_MDPI replaces it on 320x480 screens.
     */
    private static final int IMG_MAX_SIZE = 1000;
    private static final int IMG_MAX_SIZE_MDPI = 400;
    /**
     * Screen size in pixels, read in onCreate and compared only to choose the smaller decode
     * target.
     */
    public int width;
    public int height;
    OfflineAdapter offlineAdapter;

    // ads
    public final int ITEMS_PER_AD = 7;
    ImgSelctionAdapter selectionAdapter;
    private RecyclerView mRecyclerView;
    /**
     * This list and the two below are parallel: index i of each describes grid slot i, so every
     * insertion must happen at the same index in all three. This one holds a frame drawable id, a
     * null ad placeholder or a loaded native ad object.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<Object>();
    /**
     * Type per slot: null for a frame, 200 for an empty ad slot, then 1 once a content ad loads or
     * 0 once an app install ad loads.
     */
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<Object>();
    /**
     * Frame index for each frame slot and 1000 for each ad slot.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<Object>();
    /**
     * Chooses what passActivity does after the interstitial step: 101 opens the picker and 901
     * finishes the screen.
     */
    private int click;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private final int PICK_FROM_FILE = 1;
    /**
     * File path of the picked image, read from the media store DATA column and used both for
     * decoding and for reading EXIF data.
     */
    String imagePath = "";

    /**
     * Frame resources in grid order; a frame's index in this array is the value stored in
     * framePosition.
     */
    int[] frameDrawableIds =
            new int[]{
                    R.drawable.shape_00001,
                    R.drawable.shape_00002,
                    R.drawable.shape_00003,
                    R.drawable.shape_00004,
                    R.drawable.shape_00005,
                    R.drawable.shape_00006,
                    R.drawable.shape_00007,
                    R.drawable.shape_00008,
                    R.drawable.shape_00009,
                    R.drawable.shape_00010,
                    R.drawable.shape_00011,
                    R.drawable.shape_00012,
                    R.drawable.shape_00013,
                    R.drawable.shape_00014,
                    R.drawable.shape_00015,
                    R.drawable.shape_00016,
                    R.drawable.shape_00017,
                    R.drawable.shape_00018,
                    R.drawable.shape_00019,
                    R.drawable.shape_00020,
                    R.drawable.shape_00021,
                    R.drawable.shape_00022,
                    R.drawable.shape_00023,
                    R.drawable.shape_00024,
                    R.drawable.shape_00025,
                    R.drawable.shape_00026,
                    R.drawable.shape_00027,
                    R.drawable.shape_00028,
                    R.drawable.shape_00029,
                    R.drawable.shape_00030,
                    R.drawable.shape_00031
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.namebirthday_withads);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        TextView txt = findViewById(R.id.toolbarText1);
        txt.setText("Water Frames");

        mRecyclerView = findViewById(R.id.recyclerView);

        // Connectivity is checked once here, and the branch taken fixes the adapter, the tap
        // handling and the use of ads for the life of this screen.
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Frames are added first because addNativeExpressAds inserts ad slots into these lists and
        // bounds its loop by their size.
        addImages();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            addNativeExpressAds();
            // Only posts the first ad request; the ad callbacks use selectionAdapter, which is
            // assigned below before the posted Runnable runs.
            setUpAndLoadNativeExpressAds();

            mRecyclerView.setHasFixedSize(true);
            final GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            // The adapter receives the three parallel lists, and the ad callbacks later call set
            // on these same list objects before notifying it.
            selectionAdapter =
                    new ImgSelctionAdapter(
                            this, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, frameDrawableIds);
            mGridLayoutManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {
                            // images take one column, ads span the full row
                            switch (selectionAdapter.getItemViewType(position)) {
                                case 0:
                                    return 1;
                                case 1:
                                    return 2;
                                default:
                                    return -1;
                            }
                        }
                    });

            mRecyclerView.setLayoutManager(mGridLayoutManager);

            mRecyclerView.setAdapter(selectionAdapter);


            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(final View view, int position) {

                            // every 7th slot is an ad; map the list position back to a frame index
                            if (position != 6 && (position + 1) % 7 != 0) {
                                // Example: position 8 gives 8 - 9/7 = 7, and position 14 gives 14
                                // - 15/7 = 12, which skips the ad slots at 6 and 13.
                                framePosition = position - ((position + 1) / 7);
                                // The picker action is recorded first, and displayInterstitial
                                // then decides whether an ad shows before it runs.
                                click = 101;
                                displayInterstitial();
                            }
                        }
                    }));
        } else {

            // Offline there are no ad slots, so grid positions equal frame indexes, and a tap
            // opens the picker directly without an interstitial.
            offlineAdapter = new OfflineAdapter(getApplicationContext(), false, frameDrawableIds);

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setAdapter(offlineAdapter);

            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(final View view, int position) {

                            framePosition = position;
                            // If starting ACTION_PICK throws, for example when no app handles it,
                            // a GET_CONTENT chooser is tried with the same request code.
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, PICK_FROM_FILE);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent,
                                        "Select Picture"), PICK_FROM_FILE);
                            }
                        }
                    }));
        }
    }


    // Fill the list with your data.
    private void addImages() {

        // Adds frame i at index i of all three lists: its index, its drawable id, and a null type
        // that marks it as a frame.
        for (int i = 0; i < frameDrawableIds.length; i++) {
            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(frameDrawableIds[i]);
            mRecyclerViewItems_adtype.add(null);
        }
    }


    /**
     * The loop bound re-reads the list size after each insertion, so every added slot lets a later
     * index qualify; a list of exactly six frames gets no slots at all.
     */
    private void addNativeExpressAds() {

        // With 31 frames, slotAllowance is 3. Slots are added at 6, 13, 20, 27 and 34, giving 36 items.
        int slotAllowance = (frameDrawableIds.length / 6) - 2;
        for (int i = 6; i <= mRecyclerViewItems.size(); i = i + 7) {
            if (i <= frameDrawableIds.length + slotAllowance && frameDrawableIds.length != 6) {
                // Each of the three lists gets an entry at index i, so the slot stays aligned
                // across them.
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);

            }
        }
    }


    private void setUpAndLoadNativeExpressAds() {

        // Use a Runnable to ensure that the RecyclerView has been laid out before loading the ads.
        mRecyclerView.post(
                new Runnable() {
                    @Override
                    public void run() {

                        // The chain starts at the first ad slot, index 6.
                        loadNativeExpressAd(6);
                    }
                });
    }


    /**
     * Requests one native ad for the given slot; whether it loads or fails, the callback then
     * requests slot position + ITEMS_PER_AD, so slots fill one after another until the position
     * reaches the list size. With 36 items the chain covers 6, 13, 20, 27 and 34 and stops at 41.
     */
    private void loadNativeExpressAd(final int position) {

        if (position >= mRecyclerViewItems.size()) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        AdLoader adLoader =
                builder
                        .forContentAd(
                                new NativeContentAd.OnContentAdLoadedListener() {
                                    @Override
                                    public void onContentAdLoaded(NativeContentAd nativeExpressAd) {
                                        // Show the content ad.
                                        mRecyclerViewItems.set(position, nativeExpressAd);
                                        // Type 1 marks a content ad and replaces the 200
                                        // placeholder; the app install branch stores 0 instead.
                                        mRecyclerViewItems_adtype.set(position, 1);
                                        // Only this slot is redrawn, so the placeholder is
                                        // replaced without rebinding the whole grid.
                                        selectionAdapter.notifyItemChanged(position);
                                        Log.e("success content...vert", "" + ITEMS_PER_AD);
                                        loadNativeExpressAd(position + ITEMS_PER_AD);
                                    }
                                })
                        .forAppInstallAd(
                                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                    @Override
                                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeExpressAd) {
                                        // Show the app install ad.
                                        mRecyclerViewItems.set(position, nativeExpressAd);
                                        mRecyclerViewItems_adtype.set(position, 0);
                                        selectionAdapter.notifyItemChanged(position);
                                        loadNativeExpressAd(position + ITEMS_PER_AD);
                                        Log.e("success insta...vert", "" + ITEMS_PER_AD);
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {

                                        Log.e("fail...vert", "" + position);
                                        // A failed slot keeps its null item and its type 200, and
                                        // the chain still moves on to the next slot.
                                        loadNativeExpressAd(position + ITEMS_PER_AD);
                                    }

                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    // interstitial ads
    private void displayInterstitial() {

        // The close listener is set again on each call, so closing the ad runs this screen's
        // pending action chosen by click.
        if (MainActivity.interstitial != null) {

            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    super.onAdClosed();

                    // Closing counts one more shown ad, restarts the shared countdown and requests
                    // the next interstitial before the pending action runs.
                    MainActivity.adCount = MainActivity.adCount + 1;
                    MainActivity.mCountDownTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitial.loadAd(adRequest);

                    passActivity();
                }
            });
        }

        // An ad is tried in only two states: timeCompleted false with adCount 0, or timeCompleted
        // true with adCount above 0. Every other combination, and an ad that has not loaded yet,
        // goes straight to passActivity.
        if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {

            if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
                // passActivity is not called here; it runs from onAdClosed once the user closes
                // the ad.
                MainActivity.interstitial.show();
            } else {
                passActivity();
            }
        } else {
            passActivity();
        }
    }


    private void passActivity() {

        // A click value other than 101 or 901 does nothing.
        switch (click) {

            case 101:
                // Uses the same picker launch and GET_CONTENT fallback as the offline tap handler
                // in onCreate.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_FROM_FILE);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,
                            "Select Picture"), PICK_FROM_FILE);
                }
                break;

            case 901:
                finish();
                overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or another request code is ignored, and userphoto keeps its old value.
        if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            userphoto = null;

            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Resolving the Uri to a file path allows a sampled decode and an EXIF read; a
                // null cursor throws here and falls to the outer catch, which loads the Uri
                // directly.
                Cursor cursor = getContentResolver().query(selectedImageUri,
                        filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();

                    imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));

                } finally {
                    cursor.close();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);

                // Only an exact 320x480 screen gets the smaller 400-pixel target.
                if (width == 320 && height == 480) {
                    options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE_MDPI);
                }else {
                    options.inSampleSize = calculateImageSize(options, IMG_MAX_SIZE);
                }
                // The second pass decodes the pixels at the chosen sample size.
                options.inJustDecodeBounds = false;
                userphoto = BitmapFactory.decodeFile(imagePath, options);
                try {
                    // Any Throwable from reading EXIF or rotating, including createBitmap failing
                    // on a null decode, falls back to loading the full-size image from the Uri.
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    Matrix matrix = new Matrix();
                    // The image is turned clockwise by the angle its EXIF orientation names.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.postRotate(270);
                            userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),matrix, true);
                            break;
                        default:
                            userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),matrix, true);
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    try {
                        userphoto = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), selectedImageUri);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Reached when the path lookup or the decode throws; loading through the content
                // resolver needs only the Uri, not a file path.
                System.out.println("Cursor Null");
                try {
                    userphoto = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), selectedImageUri);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // When every load failed, no editor opens on a missing photo.
            if (userphoto == null) {
                Toast.makeText(getApplicationContext(), "Image Not Found", Toast.LENGTH_LONG).show();
                return;
            }
            // The photo and the chosen frame stay in the static fields userphoto and framePosition
            // when UnderWaterGrettings starts.
            Intent i = new Intent(getApplicationContext(), UnderWaterGrettings.class);

            startActivity(i);
            overridePendingTransition(
                    R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    /**
     * Returns the shrink factor as the longer side divided by reqSIZE, rounded. Example: 4000x3000
     * with 1000 gives 4, and 1400x900 gives round(1.4) = 1. A 300-pixel image gives 0, which
     * BitmapFactory treats like 1, so small images are never enlarged.
     */
    private int calculateImageSize(BitmapFactory.Options options, int reqSIZE) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width >= height) {
            inSampleSize = Math.round((float) width / (float) reqSIZE);
        } else {
            inSampleSize = Math.round((float) height / (float) reqSIZE);
        }
        return inSampleSize;
    }

    @Override
    public void onBackPressed() {

        // Back goes through the interstitial step first; the screen closes only when passActivity
        // reaches case 901, because the superclass method is not called.
        click = 901;
        displayInterstitial();
    }

}
