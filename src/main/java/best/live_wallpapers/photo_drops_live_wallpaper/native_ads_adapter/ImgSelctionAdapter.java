package best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter;

import android.content.Context;

import best.live_wallpapers.photo_drops_live_wallpaper.appgallery.OfflineAdapter;

import java.util.List;

/**
 * Frame grid with native ad cells. Frame cells are drawn by OfflineAdapter, as in the offline
 * grid.
 */
public class ImgSelctionAdapter extends NativeAdsAdapter {

    public ImgSelctionAdapter(Context context, List<Object> positions, List<Object> items, List<Object> adTypes, int[] drawables) {
        super(context, positions, items, adTypes, new OfflineAdapter(context, false, drawables));
    }
}
