/*
 * Shows a two-column grid of the ten frame drawables and lets the user pick one frame and then a
 * gallery photo, which is decoded, scaled and rotated into the static userphoto before the editor
 * activity starts. With no network the grid uses OfflineAdapter and a tap opens the picker at
 * once. With a network, ad placeholders go into three parallel item lists, native ads replace them
 * one slot at a time, and taps or Back first go through displayInterstitial. That method may show
 * the shared interstitial and then continues through passActivity, using the click code to decide
 * whether to open the picker or finish.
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

public class RainDropsSelectionWithAds extends Activity {

    private RecyclerView mRecyclerView;

    /**
     * Index into frameDrawables of the frame the user picked; static, so it stays readable after
     * this activity is gone.
     */
    public static int framePosition = 0;
    String titleText = "Drop Frames";
    /**
     * Activity started once a photo has been loaded into userphoto.
     */
    Class<?> editor = RainDropFrames.class;

    /**
     * The order here sets each frame's index, which is the value stored in framePosition.
     */
    int[] frameDrawables={

            R.drawable.cakeframe1,
            R.drawable.cakeframe2,
            R.drawable.cakeframe3,
            R.drawable.cakeframe4,
            R.drawable.cakeframe5,
            R.drawable.cakeframe6,
            R.drawable.cakeframe7,
            R.drawable.cakeframe8,
            R.drawable.cakeframe9,
            R.drawable.cakeframe10,
    };

            /**
             * One ad slot per seven grid positions, so the first slot is at index 6, the next at
             * 13, and so on.
             */
            public final int ITEMS_PER_AD = 7;

    //recycler list items(drawables,ads)
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    //recycler list items(drawables,ads)
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();

    //recycler list items(drawables,ads)
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();
    ImgSelctionAdapter selectionAdapter;
    /**
     * Decoded and rotated user photo; set to null at the start of each pick, so a failed load is
     * seen as null.
     */
    public static Bitmap userphoto = null;
    OfflineAdapter offlineAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.namebirthday_withads);

        // Screen pixel size, checked later to choose the decode size limit.
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        width = display.widthPixels;
        height = display.heightPixels;


        TextView title = (TextView) findViewById(R.id.toolbarText1);
        title.setText(titleText);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        // Fills the three parallel lists with frames only; the online branch then adds ad
        // placeholders to them.
        addImages();

        // No active or connecting network means no ads, so grid positions map one to one onto
        // frameDrawables.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            offlineAdapter = new OfflineAdapter(getApplicationContext(), false, frameDrawables);
            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(offlineAdapter);

            mRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // With no ad slots in this grid, the tapped position is the frame
                            // index itself.
                            framePosition = position;
                            try {
                                // If ACTION_PICK cannot be started, the catch falls back to a
                                // GET_CONTENT chooser for any image type.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
                            }
                        }
                    })
            );
        } else {
            // Placeholders must be inserted before the adapter is built so it sees the full item
            // count, which is 11 with ten frames.
            addNativeExpressAds();
            // The posted runnable cannot run until onCreate returns, so selectionAdapter, assigned
            // below, exists when the ad callbacks call notifyItemChanged.
            setUpAndLoadNativeExpressAds();
            mRecyclerView.setHasFixedSize(true);

            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
            // The three lists are index-aligned: positions holds the frame index or 1000 for an
            // ad, items holds a drawable id, a null placeholder or an ad object, and adtype holds
            // null, 200, 1 or 0.
            selectionAdapter = new ImgSelctionAdapter(this, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, frameDrawables);

            /*
        The lookup function that tells the GridLayoutManager which
        type of layout should appear at each position
         */
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // A view type of 0 takes one of the two columns and a view type of 1 spans the
                    // whole row.
                    int viewType = selectionAdapter.getItemViewType(position);

                    switch (viewType) {
                        case 0:
                            return 1;

                        case 1:
                            return 2;

                        default:
                            return -1;
                    }
                }
            });


            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(selectionAdapter);

            mRecyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // ad slots are not selectable
                            if (position == 6 || (position + 1) % 7 == 0) {

                            } else {
                                // Removes the ad slots before position from the index, e.g.
                                // position 7 gives 7 - 8/7 = 6, and position 10 gives 10 - 1 = 9.
                                framePosition = position-((position+1)/7);
                                // Code 101 tells passActivity to open the picker once any
                                // interstitial is closed or skipped.
                                click = 101;
                                displayInterstitial();
                            }
                        }
                    })
            );
        }

                }

        /**
         * Pending action for passActivity: 101 opens the photo picker, 901 finishes; the default 0
         * does nothing.
         */
        private int click;

                /**
                 * Loading Images temporarily
                 * images will be replaced by native ads
                 */
                private void addImages () {
                    // Loop through the items array and add them to the item list

                    for (int i = 0; i < frameDrawables.length; i++) {


                        // For a frame, the entry at index i in each of the three lists is i, the
                        // drawable id and null.
                        mRecyclerViewItems_positions.add(i, i);
                        mRecyclerViewItems.add(i, frameDrawables[i]);
                        mRecyclerViewItems_adtype.add(i, null);
                    }

                }

                /**
                 * Inserts ad placeholders into the RecyclerView's list of items,
                 * one every ITEMS_PER_AD positions.
                 */
                private void addNativeExpressAds () {

                    // The bound is re-read after each insert: with ten frames, i=6 inserts and the
                    // size becomes 11, then i=13 exceeds 11 and the loop ends, leaving one ad
                    // slot.
                    for (int i = ITEMS_PER_AD - 1; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {


                        // With ten frames the limit is 10 + (10/6 - 2) = 9, so index 6 passes; a
                        // list of exactly six frames gets no slots.
                        if (i <= frameDrawables.length+((frameDrawables.length/6)-2) && frameDrawables.length != 6) {


                            // Marks the slot as an ad in all three lists at once, keeping them the
                            // same length.
                            mRecyclerViewItems_positions.add(i, 1000);
                            mRecyclerViewItems.add(i, null);  //ad view added in add position
                            mRecyclerViewItems_adtype.add(i, 200);
                        }

                    }

                }

                /**
                 * Sets up and loads the Native Express ads.
                 */
                private void setUpAndLoadNativeExpressAds () {

                    // Use a Runnable to ensure that the RecyclerView has been laid out before the
                    // ad units are loaded.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Starts the chain at the first placeholder; each later slot is
                            // requested only after the previous one finishes.
                            loadNativeExpressAd(ITEMS_PER_AD - 1);
                        }
                    });

                }

                private void loadNativeExpressAd ( final int index){

                    // The chain ends once the next index is past the list, e.g. at 13 for the
                    // 11-item list.
                    if (index < mRecyclerViewItems.size()) {

                        // One loader accepts either a content ad or an app-install ad for this
                        // slot, and the first one to arrive fills it.
                        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

                        AdLoader adLoader1 = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                            @Override
                            public void onContentAdLoaded(NativeContentAd contentAd1) {

                                // Show the content ad.
                                mRecyclerViewItems.set(index, contentAd1);
                                // Type 1 marks a content ad; the placeholder value 200 is
                                // overwritten here.
                                mRecyclerViewItems_adtype.set(index, 1);
                                selectionAdapter.notifyItemChanged(index);
                                Log.e("success content...vert", "" + ITEMS_PER_AD);


                                // Moves on to the next slot seven positions later, so only one ad
                                // request is pending at a time.
                                loadNativeExpressAd(index + ITEMS_PER_AD);
                            }
                        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                                // Show the app install ad.
                                mRecyclerViewItems.set(index, appInstallAd);
                                // Type 0 marks an app-install ad.
                                mRecyclerViewItems_adtype.set(index, 0);
                                selectionAdapter.notifyItemChanged(index);
                                loadNativeExpressAd(index + ITEMS_PER_AD);

                                Log.e("success insta...vert", "" + ITEMS_PER_AD);
                            }
                        }).withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {

                                Log.e("fail...vert", "" + index);
                                // A failed slot keeps its null placeholder, and the chain still
                                // advances to the next one.
                                loadNativeExpressAd(index + ITEMS_PER_AD);
                            }
                        }).build();


                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        adLoader1.loadAd(adRequest1);

                    }


                }

                /**
                 * Request code shared by both picker intents and checked in onActivityResult.
                 */
                private final int PICK_FROM_FILE = 1;
                String photoPath = "";
                public static int value = 0;

                @Override
                protected void onActivityResult ( int requestCode, int resultCode, Intent data){
                    // A cancelled picker does nothing.
                    if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK) {
                        Uri selectedImageUri = data.getData();
                        userphoto = null;
                        try {
                            String[] filePath = {MediaStore.Images.Media.DATA};
                            // Resolves the content Uri to a file path through the DATA column; a
                            // null cursor throws here and goes to the outer catch.
                            Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                            try {
                                c.moveToFirst();
                                int columnIndex = c.getColumnIndex(filePath[0]);
                                photoPath = c.getString(columnIndex);
                            } finally {
                                c.close();
                            }

                            BitmapFactory.Options o = new BitmapFactory.Options();
                            // The first decode only reads the image size into o, so the sample
                            // size can be chosen before any pixels are loaded.
                            o.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(photoPath, o);
                            // A 320x480 screen gets the smaller 400-pixel limit; every other
                            // screen gets 1000.
                            if (width == 320 && height == 480) {
                                o.inSampleSize = calculateImageSize(o, IMG_MAX_SIZE_MDPI);
                            } else {
                                o.inSampleSize = calculateImageSize(o, IMG_MAX_SIZE);
                            }
                            o.inJustDecodeBounds = false;
                            // The second decode loads the pixels downsampled by the chosen
                            // inSampleSize.
                            userphoto = BitmapFactory.decodeFile(photoPath, o);
                            try {
                                ExifInterface exifReader = new ExifInterface(photoPath);
                                int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                // We only recognize a subset of orientation tag values
                                Matrix matrix = new Matrix();
                                // EXIF rotations of 90, 180 and 270 are applied with a matrix; any
                                // other value is copied unrotated.
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90: {
                                        matrix.postRotate(90);
                                        userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),
                                                matrix, true);
                                    }
                                    break;
                                    case ExifInterface.ORIENTATION_ROTATE_180: {
                                        matrix.postRotate(180);
                                        userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),
                                                matrix, true);
                                    }
                                    break;
                                    case ExifInterface.ORIENTATION_ROTATE_270: {
                                        matrix.postRotate(270);
                                        userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),
                                                matrix, true);
                                    }
                                    break;
                                    default:
                                        // With an identity matrix this only makes a copy of the
                                        // same size.
                                        userphoto = Bitmap.createBitmap(userphoto, 0, 0, userphoto.getWidth(), userphoto.getHeight(),
                                                matrix, true);

                                        break;
                                }

                            } catch (Throwable ex) {
                                ex.printStackTrace();
                                try {
                                    // If the EXIF step throws, for example when the decode above
                                    // returned null, the photo is reloaded through the content
                                    // resolver without sampling or rotation.
                                    userphoto = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception ex) {
                            System.out.println("Cursor Null");
                            try {
                                // Reached when the path lookup or decode fails; the same unsampled
                                // content-resolver load is used.
                                userphoto = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // When every load path failed, no editor opens on a missing photo.
                        if (userphoto == null) {
                            Toast.makeText(getApplicationContext(), "Image Not Found", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only reached with a non-null userphoto, which the editor can read
                        // through the static field.
                        startActivity(new Intent(getApplicationContext(), editor));
                        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);

                    }

                }

                /**
                 * Longest-side limit in pixels for the sampled decode.
                 */
                private static final int IMG_MAX_SIZE = 1000;
                private static final int IMG_MAX_SIZE_MDPI = 400;
                public int width;
                public int height;

                /**
                 * Divides the longer side by maxSize and rounds, e.g. 4000x3000 with 1000 gives 4,
                 * and 1400 gives round(1.4) = 1; BitmapFactory treats results of 1 or less as no
                 * downsampling.
                 */
                private int calculateImageSize (BitmapFactory.Options options,int maxSize){
                    int inSampleSize;
                    int height = options.outHeight;
                    int width = options.outWidth;
                    if (width >= height) {
                        inSampleSize = Math.round((float) width / maxSize);
                    } else {
                        inSampleSize = Math.round((float) height / maxSize);
                    }
                    return inSampleSize;
                }

                @Override
                public void onBackPressed () {
                    // Back does not finish at once; it goes through the interstitial check and
                    // then passActivity code 901.
                    click = 901;
                    displayInterstitial();
                }

                //Display the interstitial ads in between the image selection
                private void displayInterstitial () {
                    // The close listener is reset on every call, so closing the ad runs
                    // passActivity with the current click value.
                    if (MainActivity.interstitial != null) {
                        MainActivity.interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Counts closes for the condition below, restarts the shared
                                // countdown and requests the next interstitial.
                                MainActivity.adCount++;
                                MainActivity.mCountDownTimer.start();

                                AdRequest adrequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                                MainActivity.interstitial.loadAd(adrequest);

                                passActivity();

                            }
                        });
                    }

                    // The ad is shown when the timer has not completed and adCount is 0, or when
                    // the timer has completed and adCount is above 0; otherwise the action runs at
                    // once.
                    if ((!MainActivity.timeCompleted && MainActivity.adCount == 0) || (MainActivity.timeCompleted && MainActivity.adCount > 0)) {
                        if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
                            MainActivity.interstitial.show();
                        } else {
                            // A missing interstitial, or one still loading, is skipped rather
                            // than awaited.
                            passActivity();
                        }
                    } else {
                        passActivity();
                    }

                }

                private void passActivity () {
                    // Runs the action chosen by click, either directly or after the interstitial
                    // closes.
                    switch (click) {
                        case 101:
                            try {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(photoPickerIntent, PICK_FROM_FILE);
                            } catch (Exception e) {
                                // Same GET_CONTENT chooser fallback as the offline tap handler.
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
                            }
                            break;

                        case 901:
                            // Closes this screen with the same slide animation used when opening
                            // the editor.
                            finish();
                            overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                            break;
                    }

                }

            }
