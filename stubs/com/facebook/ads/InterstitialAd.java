// Stand-in for the FB Audience Network SDK's InterstitialAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        new Handler().post(() -> {
            if (!destroyed) {
                loaded = true;
                config.listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * This stub only logs and returns the loaded flag; the SDK displays a full-screen ad.
     */
    public boolean show() {
        Log.i("FbInterstitialAd", "showing FB interstitial " + placementId);
        return loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class LoadConfig {
        private AbstractAdListener listener;

        public LoadConfig withAdListener(AbstractAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
