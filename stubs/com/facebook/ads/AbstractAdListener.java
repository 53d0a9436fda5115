// Stand-in for the FB Audience Network SDK's AbstractAdListener.
package com.facebook.ads;

public abstract class AbstractAdListener {

    public void onAdLoaded(Ad ad) {
    }
}
