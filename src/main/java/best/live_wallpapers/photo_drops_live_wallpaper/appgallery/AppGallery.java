/*
 * Shows the image files found in a WaterDropPhotoFrames folder on external storage as a two-column
 * grid, and opens the GalleryShare2 screen with a URI for the tapped file. onCreate wires the
 * views and starts getData. Its onPostExecute runs on the main thread and lists the folder into
 * paths. When a network is connected or connecting, it builds three parallel item lists with ad
 * slots every seven rows and loads native ads into them one slot at a time; otherwise it uses a
 * plain MoviesAdapter over paths. Taps in the ad grid may first show the interstitial held by
 * MainActivity. Back shows a rating panel once; dismissing it slides it out and finishes the
 * activity.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.appgallery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_drops_live_wallpaper.MainActivity;
import best.live_wallpapers.photo_drops_live_wallpaper.R;
import best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter.RecyclerItemClickListener;
import best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter.RecyclerViewAdaptervetical;
import best.live_wallpapers.photo_drops_live_wallpaper.share_classes.GalleryShare2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGallery extends AppCompatActivity {


    private ProgressBar progress;
    private LinearLayout ratePanel, rateShade;
    private Animation layout_left1, layout_right1;
    private TextView upper_text, loading_text;
    /**
     * False until the first back press shows the rating panel; a later back press dismisses the
     * panel instead.
     */
    private boolean ratePanelShown;
    private Dialog rate_dailog;


    /**
     * Name of the preferences file holding the rate_freference flag, which defaults to true and is
     * set to false by the no-thanks button.
     */
    public final String PREFERENCE_NAME_RATE_DAILOG = "rate_dailog_";
    private SharedPreferences ratePrefs;

    /**
     * onResume reloads the grid only while this is true, then clears it.
     */
    private boolean send;

    private RecyclerView mRecyclerView;
    /**
     * Stride between ad slots: slots sit at indices 6, 13, 20 and so on, and loadNativeExpressAd
     * steps by this much after each load attempt.
     */
    public static final int ITEMS_PER_AD = 7;

    public static int value, pos;


    /**
     * The three lists stay in step index for index. This one holds a path String, a null ad
     * placeholder or a loaded ad object. The positions list holds the image's own index, or 1000
     * for an ad slot. The type list holds null for an image, 200 for an unfilled slot, 1 for a
     * content ad and 0 for an app-install ad.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();


    MoviesAdapter movieAdapter;
    RecyclerView.Adapter adapter;

    /**
     * Absolute file paths in listing order; passActivity and the offline click handler index into
     * it with image positions that exclude ad slots.
     */
    private ArrayList<String> paths = new ArrayList<>();
    String photoFramesPath = Environment.getExternalStorageDirectory().toString() + "/WaterDropPhotoFrames/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appgallery);

        progress = (ProgressBar) findViewById(R.id.progress);
        loading_text = (TextView) findViewById(R.id.loading_text);

        ratePanel = (LinearLayout) findViewById(R.id.linear);
        rateShade = (LinearLayout) findViewById(R.id.linear2);

        // Tapping the shade dismisses the panel the same way as the remind-me button.
        rateShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratePanel.setVisibility(View.INVISIBLE);
                ratePanel.startAnimation(layout_right1);

                finishAfterSlideOut();
            }
        });
        ratePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        layout_left1 = AnimationUtils.loadAnimation(this, R.anim.layout_left1);
        layout_right1 = AnimationUtils.loadAnimation(this, R.anim.layout_right1);

        upper_text = (TextView) findViewById(R.id.toolbarText1);
        Typeface tf = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");
        upper_text.setTypeface(tf);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        new getData().execute();
        // layout_right1 is the slide-out used for every dismissal; when it ends, both overlay
        // layers are removed from the layout.
        layout_right1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                rateShade.setVisibility(View.GONE);
                ratePanel.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(send) {
            new getData().execute();
            send = false;

        }


    }


    /**
     * doInBackground does no work, so the folder listing and adapter setup in onPostExecute all
     * run on the main thread after the progress views are shown.
     */
    private class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            progress.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {

            paths.clear();

            getFromSdcard();

            progress.setVisibility(View.INVISIBLE);
            loading_text.setVisibility(View.INVISIBLE);


            System.out.println("aaaa Post " + paths.size());

            // The network state picks the adapter: connected or connecting gets the ad-mixed grid,
            // and anything else, including no active network, gets the plain grid.
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // Images must be added before addNativeExpressAds, whose loop bound is the current
            // item count.
            addImages();


            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {


                // Placeholders go in before loading starts, because loadNativeExpressAd overwrites
                // entries at fixed slot indices.
                addNativeExpressAds();
                setUpAndLoadNativeExpressAds();

                mRecyclerView.setHasFixedSize(true);
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getApplicationContext(),2);


                adapter = new RecyclerViewAdaptervetical(AppGallery.this,mRecyclerViewItems_positions,mRecyclerViewItems,mRecyclerViewItems_adtype,paths);
                mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // View type 0 fills one of the two columns and type 1 spans both; any
                        // other type returns -1.
                        switch (adapter.getItemViewType(position)) {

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
                mRecyclerView.setAdapter(adapter);

                mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {


                        // Ad slots sit where (position + 1) is a multiple of 7, and taps there do
                        // nothing; position 6 is the first such slot.
                        if(position == 6 || (position+1)%7 == 0)
                        {

                        }

                        else {
                            // Subtracts the ad slots above the tap to get the index into paths.
                            // For example, position 15 has slots 6 and 13 before it: (15 + 1) / 7
                            // = 2, so pos is 13.
                            int pos = position - (((position+1)/7));

                            displayInterstitial(pos);

                        }
                    }
                }));
            }

            else
            {
                // Without ad slots, the grid position equals the index into paths.
                movieAdapter = new MoviesAdapter(AppGallery.this, paths); //Create adapter


                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(movieAdapter);

                mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View d, int position) {

                        File file = new File(paths.get(position));

                        Uri photoURI = null;

                        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
                        // Above API 22 the file is shared as a content URI from the app's
                        // FileProvider authority; older versions get a plain file URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                            photoURI = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", file);
                        } else {

                            photoURI = Uri.fromFile(file);
                        }
                        // Grants read and write access on the URI to each package whose activity
                        // resolves this intent.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The receiving screen gets the URI as a string under share_path.
                        intent.putExtra("share_path", photoURI.toString());
                        startActivity(intent);

                    }
                }));

            }



            super.onPostExecute(v);


        }
    }




    /**
     * Fills paths with every entry of the folder, creating the folder first if it is missing. An
     * empty or unreadable folder shows a toast and leaves paths empty. Entry order is whatever
     * listFiles returns.
     */
    public void getFromSdcard()
    {
        paths.removeAll(paths);
        paths.clear();
        AppGallery.this.setTitle("Images");
        File file = new File(Environment.getExternalStorageDirectory(), "/WaterDropPhotoFrames/");
        file.mkdirs();
        // listFiles returns null when the path is not a readable directory, for example if mkdirs
        // failed, and that case takes the toast branch.
        File[] listFile = file.listFiles();
        if ((listFile ==null) || (listFile.length==0))
        {
            Toast.makeText(getApplicationContext(),"No Saved Images",Toast.LENGTH_SHORT).show();
        }
        else {
            if (file.isDirectory()) {
                listFile = file.listFiles();
                for (File file1 : listFile) {
                    paths.add(file1.getAbsolutePath());
                }
            }
        }
    }
    // Implement the methods to get those support... from the delegate
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Inserts ad placeholders into the item lists, one every seven items starting at index 6.
     */
    private void addNativeExpressAds() {

        // A slot at index i is added only while i is at most paths.size() + count. The loop bound
        // is re-read on each pass, so every insertion lets the loop reach one index further. For
        // example, 20 paths give count 3 - 2 = 1: slots go in at 6, 13 and 20, each at most 21,
        // the list grows to 23, and the loop ends at 27. With 7 paths, count is -1 and only index
        // 6 gets a slot; exactly 6 paths get none.
        int count = (paths.size()/6) - 2;


        for (int i = 6; i<=mRecyclerViewItems.size(); i= i+7) {

            if(i<= paths.size()+count && paths.size() != 6) {

                // 1000 marks an ad slot in the positions list, and 200 marks an ad type not yet
                // loaded.
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);
            }

        }

    }

    /**
     * Sets up and loads the Native ads.
     */
    private void setUpAndLoadNativeExpressAds() {

        // Posting runs the first load on a later pass of the main thread's message queue; loading
        // starts at index 6, the first slot.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                loadNativeExpressAd(6);
            }
        });
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // Loads run as a chain with one request at a time. A success of either kind, or a failure,
        // moves on to index + 7, and the chain ends once index reaches the item count.
        if (index < mRecyclerViewItems.size())

        {

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd)
                {

                    // Replaces the placeholder, marks it as content ad type 1, then rebinds only
                    // that row.
                    mRecyclerViewItems.set(index, nativeContentAd);
                    mRecyclerViewItems_adtype.set(index, 1);

                    adapter.notifyItemChanged(index);

                    Log.e("success content...vert", (ITEMS_PER_AD) + "");

                    loadNativeExpressAd(index + (ITEMS_PER_AD));
                }
            }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {


                    // Show the ad.
                    mRecyclerViewItems.set(index, ad);
                    // App-install ads are marked with type 0.
                    mRecyclerViewItems_adtype.set(index, 0);

                    adapter.notifyItemChanged(index);
                    loadNativeExpressAd(index + (ITEMS_PER_AD));
                    Log.e("success insta...vert", (ITEMS_PER_AD) + "");
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("fail...vert", "" + index);


                    // A failed slot keeps its null placeholder and type 200.
                    loadNativeExpressAd(index + (ITEMS_PER_AD));

                }
            })
                    .build();


            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }


    /**
     * Adds each path with its own index as its position and a null ad type, so the three lists
     * stay the same length.
     */
    private void addImages() {


        for (int i = 0; i<paths.size(); i++)
        {

            mRecyclerViewItems_positions.add(i,i);
            mRecyclerViewItems.add(paths.get(i));
            mRecyclerViewItems_adtype.add(null);
        }
    }
/**
 * On the first press, while the rating preference is still true, the rating panel slides in and
 * its three buttons are wired. A second press slides it out and finishes after a delay. Once the
 * preference is false, back finishes at once with a fade.
 */
public void onBackPressed() {

    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;


    ratePrefs = getSharedPreferences(PREFERENCE_NAME_RATE_DAILOG, MODE_PRIVATE);


    // Defaults to true, so the panel appears until no thanks is chosen.
    boolean rate = ratePrefs.getBoolean("rate_freference", true);
    if (rate) {
        if (!ratePanelShown) {

            rateShade.setVisibility(View.VISIBLE);
            ratePanel.setVisibility(View.VISIBLE);
            ratePanel.startAnimation(layout_left1);

            final Typeface tf = Typeface.createFromAsset(getAssets(), "lvnm.ttf");
            Typeface tf2 = Typeface.createFromAsset(getAssets(), "lvnmbd.ttf");

            ImageView rate_rateus = (ImageView) findViewById(R.id.rate_rateus);
            TextView rate_remaindeme = (TextView) findViewById(R.id.rate_remaindeme);
            TextView rate_nothanks = (TextView) findViewById(R.id.rate_nothanks);


            rate_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app's market URI first; if starting it throws, for example
                    // when no app handles it, the web listing is opened instead.
                    try {
                        Uri uri = Uri
                                .parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                uri);
                        startActivity(goToMarket);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Uri uri = Uri
                                .parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                                uri);
                        startActivity(goToMarket);
                    }
                    ratePanel.setVisibility(View.INVISIBLE);
                    ratePanel.startAnimation(layout_right1);

                    // This button finishes right away rather than after the slide-out delay.
                    finish();

                }

            });

            // Remind me leaves the preference unchanged, so a later back press in a new instance
            // shows the panel again.
            rate_remaindeme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    ratePanel.setVisibility(View.INVISIBLE);
                    ratePanel.startAnimation(layout_right1);

                    finishAfterSlideOut();


                }

            });

            rate_nothanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // apply writes the false flag in the background; later back presses then skip
                    // the panel.
                    SharedPreferences.Editor editor = ratePrefs.edit();
                    editor.putBoolean("rate_freference", false);
                    editor.apply();
                    ratePanel.setVisibility(View.INVISIBLE);
                    ratePanel.startAnimation(layout_right1);

                    finishAfterSlideOut();


                }

            });

            ratePanelShown = true;

        } else if (ratePanelShown) {

            ratePanel.setVisibility(View.INVISIBLE);
            ratePanel.startAnimation(layout_right1);

            finishAfterSlideOut();

        }

    } else {
        finish();
        AppGallery.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}

    /**
     * Waits 600 ms on the calling thread's looper so the slide-out started just before can play,
     * then finishes with a fade transition.
     */
    private void finishAfterSlideOut() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
                AppGallery.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }, 600);
    }



    /**
     * Opens the share screen for image index pos, possibly after showing the interstitial held by
     * MainActivity. The listener set here replaces any earlier one on that shared ad, so the pos
     * captured by the latest call is the one opened when the ad closes.
     */
    private void displayInterstitial(final int pos)
    {
        if (MainActivity.interstitial!=null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad counts it, restarts MainActivity's countdown, requests the
                    // next ad, and only then opens the share screen.
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AppGallery.this.getString(R.string.device_id))
                            .build();
                    MainActivity.interstitial.loadAd(adRequest);

                    passActivity(pos);
                }
            });
        }
        // Shows the ad when the timer has not finished and no ad has been counted yet, or when the
        // timer has finished and at least one has. For example, timeCompleted false with adCount 2
        // goes straight to the share screen, as does timeCompleted true with adCount 0.
        if((!MainActivity.timeCompleted) && (MainActivity.adCount == 0) || ((MainActivity.timeCompleted) && (MainActivity.adCount > 0))) {
            // An ad that is missing or still loading never blocks navigation.
            if (MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
                MainActivity.interstitial.show();
            } else {
                passActivity(pos);
            }
        }
        else
        {
            passActivity(pos);
        }
    }
    /**
     * pos must be an index into paths; the ad-grid click handler converts grid positions to it
     * before calling displayInterstitial.
     */
    private void passActivity(int pos)
    {

        File file = new File(paths.get(pos));

        Uri photoURI = null;

        Intent intent = new Intent(getApplicationContext(),GalleryShare2.class);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            photoURI = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.photo_drops_live_wallpaper.fileprovider", file);
        } else {

            photoURI = Uri.fromFile(file);
        }

        /** Granting read and write permission to the apps that can handle the intent **/
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra("share_path",photoURI.toString());
        startActivity(intent);

    }
}
