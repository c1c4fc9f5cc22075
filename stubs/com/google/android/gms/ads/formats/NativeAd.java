// Stand-in for the ad SDK's NativeAd (the SDK is not served by any registry here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String headline, body, callToAction;
    private final Image image;

    NativeAd(String headline, String body, String callToAction, int color) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.image = new Image(color);
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    Image getImage() {
        return image;
    }

    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }

        /**
         * Returns a new solid ColorDrawable of the stored color, where the real SDK returns the
         * ad's loaded image.
         */
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
