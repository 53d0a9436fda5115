// Stand-in for the FB Audience Network SDK's InterstitialAd (not served): the members EntryActivity calls.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(LoadConfig config) {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Log.i("FbInterstitialAd", "showing FB interstitial " + placementId);
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public static class LoadConfig {
        public LoadConfig build() {
            return this;
        }
    }
}
