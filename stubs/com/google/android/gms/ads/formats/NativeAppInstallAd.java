// Stand-in for the ad SDK's NativeAppInstallAd (the SDK is not served by any registry here).
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String headline, String body, String callToAction, int color) {
        super(headline, body, callToAction, color);
    }

    public NativeAd.Image getIcon() {
        return getImage();
    }

    public CharSequence getPrice() {
        return "Free";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
