// Stand-in for the ad SDK's NativeContentAd (the SDK is not served by any registry here).
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    private final String advertiser;

    public NativeContentAd(String headline, String body, String callToAction, String advertiser, int color) {
        super(headline, body, callToAction, color);
        this.advertiser = advertiser;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public NativeAd.Image getLogo() {
        return getImage();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
