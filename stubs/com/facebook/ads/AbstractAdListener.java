// Stand-in for the FB Audience Network SDK's AbstractAdListener (not served).
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onAdLoaded(Ad ad) {
    }
}
