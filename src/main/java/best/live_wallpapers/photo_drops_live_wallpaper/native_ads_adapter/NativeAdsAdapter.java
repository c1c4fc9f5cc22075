package best.live_wallpapers.photo_drops_live_wallpaper.native_ads_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import best.live_wallpapers.photo_drops_live_wallpaper.R;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Grid of picture cells with native ad cells mixed in. The three lists are parallel: positions
 * holds a cell's picture index (1000 for an ad cell), items its picture or ad, and adTypes null for
 * a picture, 200 for an ad not loaded yet, 1 for a content ad and 0 for an app-install ad. Picture
 * cells are created and bound by the given adapter, at their picture index.
 */
public class NativeAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> positions, items, adTypes;
    private RecyclerView.Adapter pictures;

    NativeAdsAdapter(Context context, List<Object> positions, List<Object> items, List<Object> adTypes, RecyclerView.Adapter pictures) {
        this.context = context;
        this.positions = positions;
        this.items = items;
        this.adTypes = adTypes;
        this.pictures = pictures;
    }

    @Override
    public int getItemViewType(int position) {
        return adTypes.get(position) == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return pictures.onCreateViewHolder(parent, viewType);
        }
        return new RecyclerView.ViewHolder(new FrameLayout(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            pictures.onBindViewHolder(holder, (Integer) positions.get(position));
            return;
        }
        FrameLayout adFrame = (FrameLayout) holder.itemView;
        adFrame.removeAllViews();
        int adType = (Integer) adTypes.get(position);
        if (adType == 1) {
            NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.ad_content, adFrame, false);
            populateContentAdView((NativeContentAd) items.get(position), adView);
            adFrame.addView(adView);
        } else if (adType == 0) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.ad_app_install, adFrame, false);
            populateAppInstallAdView((NativeAppInstallAd) items.get(position), adView);
            adFrame.addView(adView);
        }
    }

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
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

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

        if (nativeContentAd.getLogo() == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(nativeContentAd.getLogo().getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }
}
