package best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter;

import android.content.Context;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.MoviesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved-pictures grid with native ad cells. Picture cells are drawn from their paths by
 * MoviesAdapter, as in the offline gallery.
 */
public class RecyclerViewAdaptervetical extends NativeAdsAdapter {

    public RecyclerViewAdaptervetical(Context context, List<Object> positions, List<Object> items, List<Object> adTypes, ArrayList<String> paths) {
        super(context, positions, items, adTypes, new MoviesAdapter(context, paths));
    }
}
