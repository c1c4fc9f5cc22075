// Stand-in for the ad SDK's AdLoader (the SDK is not served by any registry here): each loadAd
// hands one plain ad, app-install and content ads in turn, to the listener registered for it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static int loads = 0;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Unlike the real SDK, no request is sent: a fixed ad is posted to the main looper, and when
     * both listeners are set, a static count shared by all loaders alternates between app-install
     * and content ads.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean appInstall = builder.appInstallListener != null
                        && (builder.contentListener == null || loads % 2 == 0);
                loads++;
                if (appInstall) {
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("Install app " + loads,
                            "A plain app-install ad", "Install", Color.rgb(76, 175, 80)));
                } else if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd("Content " + loads,
                            "A plain content ad", "Open", "Advertiser", Color.rgb(255, 152, 0)));
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
