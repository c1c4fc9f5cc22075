/*
 * Shows an exit screen of six app promotion tiles, each with an icon and a title that open a store
 * link on tap. onCreate binds the six tiles, fills the ad list from a JSON file on external
 * storage or, if that read yields nothing, from six built-in entries, then calls
 * setGridViewContents to load the icons. A Handler then polls MainActivity.isExitThreadCompleted
 * every two seconds. Once that reports true, the file is read again after 500 ms and the tiles
 * refresh if data is found. The close view and the back key finish with RESULT_OK; the back view
 * finishes without setting a result.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.exit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.photo_drops_live_wallpaper.MainActivity;
import best.live_wallpapers.photo_drops_live_wallpaper.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity1 extends Activity
{
    /**
     * Created on the main thread during construction, so every Runnable posted here runs on the UI
     * thread. onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * Resolved when the activity is constructed; both the first read and the later refresh use
     * this path.
     */
    String adsFilePath = Environment.getExternalStorageDirectory() + "/.Glauncherads/exitAds.txt";
    String adsJson;
    /**
     * imageViewIds and nameViewIds pair up by index into six tiles. playStoreLinks, appNames and
     * fallbackIconIds below are read with the same index for defaults and for failed icon loads,
     * so all five arrays keep the same length.
     */
    int[] imageViewIds = {R.id.img1o, R.id.img2o, R.id.img3o, R.id.img4o, R.id.img5o, R.id.img6o};
    int[] nameViewIds = {R.id.name1o, R.id.name2o, R.id.name3o, R.id.name4o, R.id.name5o, R.id.name6o};
    String[] playStoreLinks = {"market://details?id=best.live_wallpapers.name_on_anniversary_cake", "market://details?id=best.nameeditorinstyle.nameart", "market://details?id=best.live_wallpapers.photo_audio_album", "market://details?id=best.live_wallpapers.valentine_day_photo_greetings&hl=en", "market://details?id=best.live_wallpapers.shiva_live_wallpaper", "market://details?id=best.blurbackground.DSLReffect"};
    String[] appNames = {"Name On Anniversary Cake", "Name Editor In Style-Name Art", "Photo Audio Album Creater", "Love Photo Greetings", "Live Wallpaper Unlimited", "Blur Background-DSLR Effect,After Focus,pro Camera"};
    int[] fallbackIconIds = {R.drawable.app7, R.drawable.app8, R.drawable.app9, R.drawable.app10, R.drawable.app11, R.drawable.app12};

    /**
     * One entry per tile, in on-screen order; it is filled only in onCreate.
     */
    ArrayList<MyView> gridViews = new ArrayList<>();
    /**
     * Holds the current ad for each tile index. It is replaced whole on refresh and changed per
     * index when an icon fails to load. It may hold fewer than six entries when the JSON lists
     * fewer ads, which leaves the extra tiles unfilled.
     */
    private ArrayList<AdsData> exitAdsDataFromPhoneArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.exit_new);

        // API 26 and above leave orientation to the system; older versions lock to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // One Animation instance is started on all six icons, so they share its timing.
        Animation tilt= AnimationUtils.loadAnimation(this,R.anim.tilt);

        ImageView backButton = (ImageView) findViewById(R.id.back_exit);
        ImageView closeButton = (ImageView) findViewById(R.id.close_exit);

        // Finishes without setResult, so the caller gets the default RESULT_CANCELED, unlike the
        // close view and the back key.
        backButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view)
            {

                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // RESULT_OK lets the caller tell a close apart from the back view.
                setResult(RESULT_OK);
                finish();
            }
        });

        for (int i = 0; i < imageViewIds.length; i++)
        {
            MyView myView = new MyView();
            myView.icon = (ImageView) findViewById(imageViewIds[i]);
            myView.title = (TextView) findViewById(nameViewIds[i]);
            myView.icon.startAnimation(tilt);
            gridViews.add(myView);
        }

        // Starts empty so the list is never null, even when parsing is skipped.
        exitAdsDataFromPhoneArrayList = new ArrayList<>();
        // adsJson stays null if the read throws. An empty string means the file is missing or a
        // read error occurred.
        try
        {
            adsJson = getSelectedAdsDataFromPhone();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (adsJson != null && adsJson.length() > 0)
        {
            exitAdsDataFromPhoneArrayList = getAdsArrayListData(adsJson);
        }
        else{
            for(int i=0; i<playStoreLinks.length; i++)
            {
                AdsData adsData = new AdsData();
                adsData.setAppPlayStoreLink(playStoreLinks[i]);
                adsData.setAppName(appNames[i]);
                exitAdsDataFromPhoneArrayList.add(adsData);
            }
        }

        setGridViewContents();
        // Runs first at 0 ms, then reposts itself every 2000 ms until the main activity reports
        // its exit work done. The loop also ends when onDestroy clears the handler.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (MainActivity.isExitThreadCompleted())
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Waits 500 ms before rereading the file. An empty read keeps the
                                // current tiles as they are.
                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        String newAdsJson = null;
                                        try {
                                            newAdsJson = getSelectedAdsDataFromPhone();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (newAdsJson != null && newAdsJson.length() > 0)
                                        {
                                            exitAdsDataFromPhoneArrayList = getAdsArrayListData(newAdsJson);
                                            setGridViewContents();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                    else
                    {
                        // "this" is the outer Runnable, so the same check reruns two seconds
                        // later.
                        handler.postDelayed(this, 2000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Pairs a tile's icon view with its title view.
     */
    private class MyView
    {
        ImageView icon;
        TextView title;
    }

    /**
     * For each tile that has a matching ad, loads the ad's local icon with disk caching off and no
     * animation. The title and click handler are set only inside the Glide callbacks, so a tile
     * stays untitled until its load completes. Tiles past the end of the list keep whatever they
     * showed before.
     */
    private void setGridViewContents()
    {
        for(int i=0; i<gridViews.size(); i++ )
        {
            MyView myView = gridViews.get(i);
            if(i < exitAdsDataFromPhoneArrayList.size())
            {
                try
                {
                    // Copied into a final local so the anonymous callbacks can capture the index.
                    final int position = i;
                    Glide.with(getApplicationContext())
                            .load("file://" + exitAdsDataFromPhoneArrayList.get(i).getPhonePathForAppIcon())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    myView.title.setText(exitAdsDataFromPhoneArrayList.get(position).getAppName());

                                    myView.icon.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            try
                                            {
                                                Uri uri = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // Returning false lets Glide put the loaded icon into the view
                                    // itself.
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Icon could not be loaded: fall back to the bundled app entry
                                    AdsData fallbackAd = new AdsData();

                                    myView.icon.setImageResource(fallbackIconIds[position]);

                                    fallbackAd.setAppName(appNames[position]);
                                    fallbackAd.setAppPlayStoreLink(playStoreLinks[position]);

                                    // Replacing the list entry makes the click handler below read
                                    // the fallback link rather than the failed ad's link.
                                    exitAdsDataFromPhoneArrayList.set(position, fallbackAd);

                                    myView.title.setText(exitAdsDataFromPhoneArrayList.get(position).getAppName());
                                    myView.icon.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            try
                                            {
                                                Uri uri = Uri.parse(exitAdsDataFromPhoneArrayList.get(position).getAppPlayStoreLink());
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Returning true marks the failure as handled, so Glide skips
                                    // the target's own failure handling and the bundled icon set
                                    // above stays.
                                    return true;
                                }
                            })
                            .into(myView.icon);
                }
                catch (Exception e){}
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Requests garbage collection, then finishes with RESULT_OK like the close view.
        // super.onBackPressed is not called, so this method alone ends the screen.
        System.gc();
        Runtime.getRuntime().gc();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the file's lines joined with no separators, so a JSON object split over two lines
     * comes back as one string. It returns an empty string if the file is missing, and also if a
     * read fails part way, since the partial text is then cleared.
     */
    public String getSelectedAdsDataFromPhone()
    {
        StringBuilder text = new StringBuilder();
        File file = new File(adsFilePath);
        if (file.exists())
        {
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null)
                {
                    text.append(line);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                if (text.length() > 0)
                {
                    text.delete(0, text.length());
                }
            }
            finally
            {
                // Closes the reader whether or not reading failed.
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Parses an object whose "exit_ads" array holds one entry per ad, keyed by MainActivity
     * constants. A missing required key or malformed text throws JSONException, which ends the
     * loop and returns the ads parsed before it; for example, a bad third entry yields two ads. A
     * missing local icon path only skips that one field.
     */
    private ArrayList<AdsData> getAdsArrayListData(String adsReceivedData)
    {
        ArrayList<AdsData> adsDataArrayList = new ArrayList<AdsData>();
        try
        {
            JSONObject jObject = new JSONObject(adsReceivedData);
            if(jObject != JSONObject.NULL)
            {
                JSONArray jsonArray = jObject.getJSONArray("exit_ads");
                if(jsonArray != null && jsonArray.length() > 0)
                {
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(jsonObject != JSONObject.NULL)
                        {
                            AdsData adsData = new AdsData();

                            adsData.setAppName(jsonObject.getString(MainActivity.KEY_APP_NAME));
                            adsData.setAppIconServerLink(jsonObject.getString(MainActivity.KEY_APP_ICON_LINK));
                            try
                            {
                                String localAppIconPath = jsonObject.getString(MainActivity.KEY_LOCAL_PATH_FOR_APP_ICON);
                                if(localAppIconPath != null)
                                {
                                    adsData.setPhonePathForAppIcon(localAppIconPath);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            adsData.setAppPlayStoreLink(jsonObject.getString(MainActivity.KEY_APP_PLAY_STORE_LINK));
                            adsData.setVersionNumber(jsonObject.getInt(MainActivity.KEY_VERSION_NUMBER));

                            adsDataArrayList.add(adsData);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return adsDataArrayList;
    }

    /**
     * Removing all callbacks stops the polling loop and any pending refresh, so neither touches
     * views after the activity is gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
