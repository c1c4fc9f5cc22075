/*
 * Runs the app's home screen: a set of animated menu cards, a side drawer of store, share and page
 * links, a native ad slot, and a storage-permission prompt. Tapping a card records a code in the
 * static click and starts the shared bounce animation. onAnimationEnd then reads click and either
 * shares the app, opens the store search, or goes through displayInterstitial. displayInterstitial
 * may first show the interstitial kept in MainActivity, and then passActivity opens the chosen
 * screen. passActivity starts a screen only while both storage permissions are granted, and asks
 * for them again otherwise. One native ad is requested in onCreate and fills adplaceholder when
 * either of its two formats loads.
 */
package best.live_wallpapers.photo_drops_live_wallpaper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.AppGallery;
import best.live_wallpapers.photo_drops_live_wallpaper.svgandroid1.SVGParser;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Acts as the listener of its own single bounce animation, so every card tap ends in the same
 * onAnimationEnd, and the only thing that tells the cards apart there is click.
 */
public class Name_on_Cake_Launch extends Activity implements Animation.AnimationListener {

    /**
     * One Animation object is shared by all six cards; each card clears the other five before
     * starting it on itself, so only one card bounces at a time.
     */
    Animation anim;
    /**
     * Static code of the last tapped card, read by onAnimationEnd and passActivity: 2 creations, 3
     * greetings, 4 photocake, 6 share, 7 underwater, 8 more. It starts at 0, which no branch of
     * passActivity handles, and keeps its last value until the next tap.
     */
    public static int click = 0;
    private DrawerLayout mDrawerLayout;
    RelativeLayout drawerll;
    /**
     * Width in pixels, read once in onCreate; the drawer icon size is derived from it.
     */
    int screenwidth;

    /**
     * Public static, so it keeps its last value across visits; only passActivity writes it here,
     * and the creations card leaves it unchanged.
     */
    public static int frameListType = 0;

    /**
     * Panel holding the native ad; removed from the layout when onCreate finds no connection.
     */
    RelativeLayout halfad;
    CardView photocake, greetings, underwater, creations, share, more;

    LinearLayout home, rate, like, share1, more1, ap1, ap2, ap3, ap4;

    ImageView home_l, rate_l, like_l, share_l, more_l;

    TextView home_t, rate_t, like_t, share_t, more_t;
    TextView tv1, tv2, tv3, tv4, tv5, tv6;

    //Advance Ad Type Variables
    FrameLayout adplaceholder;
    /**
     * adloadingid is shown while an ad is being requested and hidden once one is bound or when
     * there is no network; adattrid becomes visible only after an ad is bound.
     */
    TextView adloadingid, adattrid;

    /**
     * Rebuilt on each requestPermission call that needs an explanation, so its buttons always
     * dismiss the dialog that is currently showing.
     */
    private Dialog permissionDialog;
    /**
     * Chooses the dialog wording and whether Not now shows a toast: 0 gives the save-and-get text
     * with no toast, 1 the get-only text plus a toast; onCreate sets it to 0 before asking.
     */
    int permission = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ddd);


        // Must come after setContentView, because displayAdvanceAd looks up the ad views in this
        // layout; the ad request starts before the rest of the screen is wired.
        displayAdvanceAd();
        halfad = (RelativeLayout) findViewById(R.id.half_ad);

        // Offline, the ad panel is set to GONE so it takes no space; online, the panel stays and
        // the main page gets the cream background.
        if (!Constants.isOnline(getApplicationContext())) {
            halfad.setVisibility(View.GONE);
        } else {
            LinearLayout mainpage = (LinearLayout) findViewById(R.id.main_page);
            mainpage.setBackgroundColor(getResources().getColor(R.color.cream));
        }


        photocake = (CardView) findViewById(R.id.photocake);
        greetings = (CardView) findViewById(R.id.greetings);
        underwater = (CardView) findViewById(R.id.under_water);
        creations = (CardView) findViewById(R.id.creations);
        more = (CardView) findViewById(R.id.more);
        share = (CardView) findViewById(R.id.share);


        // Registering this activity as the listener is what routes the end of every card's bounce
        // to onAnimationEnd.
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
        anim.setAnimationListener(this);

        //getting the screen width in different devices
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenwidth = displaymetrics.widthPixels;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerll = (RelativeLayout) findViewById(R.id.drawerll);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = screenwidth / 15;
        params.height = screenwidth / 15;
        params.gravity = Gravity.CENTER;


        ImageView navigationnn = (ImageView) findViewById(R.id.navigationnn);
        navigationnn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the drawer panel; the drawer entries below close it again, most of them
                // before they act.
                mDrawerLayout.openDrawer(drawerll);
            }
        });


        home = (LinearLayout) findViewById(R.id.homel);
        rate = (LinearLayout) findViewById(R.id.ratel);
        like = (LinearLayout) findViewById(R.id.likel);
        share1 = (LinearLayout) findViewById(R.id.sharel);
        more1 = (LinearLayout) findViewById(R.id.morel);
        ap1 = (LinearLayout) findViewById(R.id.app1);
        ap2 = (LinearLayout) findViewById(R.id.app2);
        ap3 = (LinearLayout) findViewById(R.id.app3);
        ap4 = (LinearLayout) findViewById(R.id.app4);


        home_l = (ImageView) findViewById(R.id.home_l);
        rate_l = (ImageView) findViewById(R.id.rate_l);
        like_l = (ImageView) findViewById(R.id.like_l);
        share_l = (ImageView) findViewById(R.id.share_l);
        more_l = (ImageView) findViewById(R.id.more_l);


        home_t = (TextView) findViewById(R.id.homet);
        rate_t = (TextView) findViewById(R.id.ratet);
        like_t = (TextView) findViewById(R.id.liket);
        share_t = (TextView) findViewById(R.id.sharet);
        more_t = (TextView) findViewById(R.id.moret);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);

        tv1.setTypeface(font);
        tv2.setTypeface(font);
        tv3.setTypeface(font);
        tv4.setTypeface(font);
        tv5.setTypeface(font);
        tv6.setTypeface(font);


        home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Home does nothing but close the drawer.
                mDrawerLayout.closeDrawer(drawerll);

            }
        });
        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                // Tries the store app's market link first; if starting it throws, for example
                // ActivityNotFoundException when no store app is installed, the same listing opens
                // as a web page. Any Exception is caught here, not only that one.
                try {
                    Uri uri = Uri.parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
                    Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(rateApp);

                } catch (Exception e) {
                    e.printStackTrace();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=best.live_wallpapers.photo_drops_live_wallpaper"));
                    startActivity(browserIntent);
                }

            }
        });


        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                getOpenFacebookIntent();

            }
        });

        share1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                shareThisApp();
            }
        });


        more1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same market-then-web fallback as rate, but for the publisher search; the drawer
                // closes after the intent is started, not before.
                try {
                    Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
                    Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(rateApp);
                } catch (Exception e) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio&hl=en"));
                    startActivity(browserIntent);
                }

                mDrawerLayout.closeDrawer(drawerll);
            }
        });

        // ap1 to ap4 differ only in the package id; each closes the drawer, builds the market link
        // and lets openStore fall back to the matching web listing.
        ap1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                openStore(rateApp, "https://play.google.com/store/apps/details?id=best.live_wallpapers.face_projector_photo_frames");

            }
        });
        ap2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                openStore(rateApp, "https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake_pro");

            }
        });
        ap3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                openStore(rateApp, "https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_cake");

            }
        });
        ap4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawerll);
                Uri uri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_greetings");
                Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                openStore(rateApp, "https://play.google.com/store/apps/details?id=best.live_wallpapers.name_on_birthday_greetings");

            }
        });


        // Builds the five drawer icons from SVG raw resources. The four arrays are parallel: index
        // j pairs an icon view, its label, its SVG and its colour, so they must keep the same
        // order and length.
        Svgcreation_class svgcreation_class = new Svgcreation_class();
        ImageView[] image = {home_l, rate_l, like_l, share_l, more_l};
        TextView[] text = {home_t, rate_t, like_t, share_t, more_t};
        int[] draw = {R.raw.home, R.raw.rate, R.raw.fb, R.raw.share, R.raw.more};
        int[] color = {R.color.scolor1, R.color.scolor2, R.color.scolor3, R.color.scolor4, R.color.scolor5};

        for (int j = 0; j < draw.length; j++) {
            int a = draw[j];
            // Each SVG is scaled to screenwidth / 13 (on a 1080-pixel-wide screen, 1080 / 13 = 83
            // with integer division) and drawn to a bitmap with the entry's colour; the label text
            // then gets the same colour.
            Bitmap bitmap = svgcreation_class.pictureDrawableToBitmap(svgcreation_class.scaleSvg(SVGParser.getSVGFromResource(getResources(), a), screenwidth / 13), getResources().getColor(color[j]));
            image[j].setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            text[j].setTextColor(getResources().getColor(color[j]));
        }


        // Asks at launch if either storage permission is missing; requestPermission then decides
        // between the explanation dialog and the system prompt.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission = 0;
            requestPermission();
        }


        // Each card listener clears the animation on the other five cards, bounces itself and
        // records its code in click. The action itself waits for onAnimationEnd, so nothing opens
        // until the bounce finishes.
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                underwater.clearAnimation();
                photocake.clearAnimation();
                greetings.clearAnimation();
                share.clearAnimation();
                creations.clearAnimation();
                more.startAnimation(anim);
                // Assigned after startAnimation without harm: the animation ends in a later frame,
                // after this handler has returned.
                click = 8;
            }
        });

        creations.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more.clearAnimation();
                underwater.clearAnimation();
                photocake.clearAnimation();
                greetings.clearAnimation();
                share.clearAnimation();
                creations.startAnimation(anim);
                click = 2;
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                underwater.clearAnimation();
                more.clearAnimation();
                photocake.clearAnimation();
                greetings.clearAnimation();
                creations.clearAnimation();
                share.startAnimation(anim);
                click = 6;
            }
        });

        greetings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photocake.clearAnimation();
                underwater.clearAnimation();
                more.clearAnimation();
                creations.clearAnimation();
                share.clearAnimation();
                greetings.startAnimation(anim);
                click = 3;
            }
        });


        photocake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                underwater.clearAnimation();
                greetings.clearAnimation();
                creations.clearAnimation();
                share.clearAnimation();
                more.clearAnimation();
                photocake.startAnimation(anim);
                click = 4;
            }
        });
        underwater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                greetings.clearAnimation();
                creations.clearAnimation();
                share.clearAnimation();
                more.clearAnimation();
                photocake.clearAnimation();
                underwater.startAnimation(anim);
                click = 7;

            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        // shouldShowRequestPermissionRationale is true when the user has denied before without
        // choosing not to be asked again; in that case a custom dialog explains first. Otherwise,
        // whether on the first request or after don't-ask-again, the system prompt is requested
        // directly, and after don't-ask-again it reports denied without showing anything.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            permissionDialog = new Dialog(Name_on_Cake_Launch.this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);

            final TextView notnow = (TextView) permissionDialog.findViewById(R.id.notnow);
            TextView dialogtext = (TextView) permissionDialog.findViewById(R.id.dialogtext);
            if (permission == 0) {
                dialogtext.setText("To Save images and get Photos on your device, allow Water Drop Photo Frames Cake to Access photos");
            } else {
                dialogtext.setText("To Get Photos from your device, allow Water Drop Photo Frames to Access photos");
            }
            TextView continue1 = (TextView) permissionDialog.findViewById(R.id.continue1);
            notnow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a permission value of 1 shows the toast; with 0 the dialog simply
                    // closes.
                    if (permission == 1) {
                        Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    }
                    permissionDialog.dismiss();
                }
            });
            continue1.setOnClickListener(new OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    // Requests both permissions together with request code 0, then closes the
                    // explanation dialog so only the system prompt remains on screen.
                    ActivityCompat.requestPermissions(Name_on_Cake_Launch.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        } else {
            // Same request and code as the dialog's continue button, without the explanation.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }

    private void shareThisApp() {


        String title = getString(R.string.share_title);
        String message1 = getString(R.string.share_text_prefix);
        String message2 = getString(R.string.share_text_content);

        // The subject is the share title, and the text is the prefix and content strings joined
        // with no separator. createChooser makes the user pick a target every time, even if a
        // default app is set, and the chooser is titled with this activity's title.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, title);
        i.putExtra(Intent.EXTRA_TEXT, message1 + message2);

        startActivity(Intent.createChooser(i, getTitle()));

    }

    /** Opens the store link, or the same listing as a web page when no app handles market links. */
    private void openStore(Intent market, String web) {
        // Only ActivityNotFoundException is caught, so the web link is tried once and any failure
        // there propagates to the caller.
        try {
            startActivity(market);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    public void getOpenFacebookIntent() {
        // getPackageInfo throws NameNotFoundException when the app package is not installed; that
        // lands in the catch and shows the toast without trying the page link. A failure of
        // startActivity is caught the same way.
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No Facebook app found", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onAnimationStart(Animation animation) {
    }


    /**
     * Runs when a card's bounce finishes and acts on click: 6 shares the app, 8 opens the
     * publisher search in the store and closes the drawer, and every other value, including 2, 3,
     * 4 and 7, goes through displayInterstitial before passActivity opens a screen.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (click == 6) {
            shareThisApp();
        } else if (click == 8) {
            Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
            Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
            openStore(rateApp, "https://play.google.com/store/apps/developer?id=Example+Studio&hl=en");
            mDrawerLayout.closeDrawer(drawerll);
        } else {
            displayInterstitial();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Requests one native ad that may arrive as either an app-install or a content ad. Whichever
     * callback runs inflates its own layout, fills it, and clears adplaceholder before adding it,
     * so a later load replaces the earlier ad instead of stacking on it.
     */
    private void displayAdvanceAd() {

        adattrid = (TextView) findViewById(R.id.adattrid);
        adloadingid = (TextView) findViewById(R.id.adload);

        adplaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(appInstallAd, adView);
                adplaceholder.removeAllViews();
                adplaceholder.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(contentAd, adView);
                adplaceholder.removeAllViews();
                adplaceholder.addView(adView);
            }
        });

        // The failure callback is empty, so after a failed load the loading label keeps the
        // visibility set below.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // Runs right after loadAd; the ad callbacks arrive later on the main thread, so the
        // loading label set visible here stays until a populate method hides it. With no active
        // network, both the label and the placeholder are hidden.
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            adloadingid.setVisibility(View.VISIBLE);
        } else {
            adloadingid.setVisibility(View.GONE);
            adplaceholder.setVisibility(View.GONE);
        }
    }

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Every asset view is registered with the ad view and filled, and only then is setNativeAd
        // called at the end.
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

        // Only the first image is shown; an empty list leaves the image view as it was inflated.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // A missing price or rating is set to INVISIBLE rather than GONE, which keeps its space in
        // the layout.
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
        // Once the ad is bound, the attribution label appears and the loading label goes away.
        adattrid.setVisibility(View.VISIBLE);
        adloadingid.setVisibility(View.GONE);
    }

    /**
     * Same steps as populateAppInstallAdView for the content format, which has a logo and an
     * advertiser name instead of an icon, a price and a rating; the call-to-action is cast to
     * TextView here, not Button.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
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
        // A null logo hides its view but keeps its space, matching how price and rating are
        // handled for install ads.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        adattrid.setVisibility(View.VISIBLE);
        adloadingid.setVisibility(View.GONE);
    }

    /**
     * Uses the interstitial, counter and timer kept as statics in MainActivity. The close listener
     * is set again on every call and replaces the previous one. When the ad closes, the listener
     * raises adCount, restarts the timer, requests the next ad and only then calls passActivity,
     * so navigation waits until the ad is dismissed.
     */
    private void displayInterstitial() {
        if (MainActivity.interstitial != null) {
            MainActivity.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.mCountDownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity.interstitial.loadAd(adRequest);
                    passActivity();
                }
            });
        }
        // An ad may show in two states: the timer not finished with adCount 0, or the timer
        // finished with adCount above 0. For example, on first use timeCompleted is false and
        // adCount is 0, so a loaded ad shows; after it closes adCount is 1, and another ad shows
        // only once timeCompleted is true. Otherwise, or when no ad is loaded, passActivity runs
        // at once.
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
     * Maps click to a screen: 7 UnderwaterSelectionWithAds, 2 AppGallery, 3
     * RainFrameSelectionWithAds, 4 RainDropsSelectionWithAds. Each branch first checks both
     * storage permissions and asks again instead of starting the screen when either one is
     * missing; any other value starts nothing.
     */
    private void passActivity() {
        switch (click) {

            case 7:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Each card stores its own value in the static frameListType before its
                    // screen starts: underwater 3, greetings 2, photocake 1.
                    frameListType = 3;
                    Intent i = new Intent(getApplicationContext(), UnderwaterSelectionWithAds.class);
                    startActivity(i);
                } else {
                    requestPermission();
                }
                break;
            case 2:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent gallery = new Intent(getApplicationContext(), AppGallery.class);
                    startActivity(gallery);
                } else {
                    requestPermission();
                }
                break;
            case 3:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    frameListType = 2;
                    Intent i = new Intent(getApplicationContext(), RainFrameSelectionWithAds.class);
                    startActivity(i);
                } else {
                    requestPermission();
                }
                break;
            case 4:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    frameListType = 1;
                    Intent i = new Intent(getApplicationContext(), RainDropsSelectionWithAds.class);
                    startActivity(i);
                } else {
                    requestPermission();
                }
                break;
        }
        // Runs after every switch outcome, including the permission branches and unhandled codes
        // where no screen was started.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }
}
