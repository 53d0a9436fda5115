// Stand-in for the FB Audience Network SDK's Ad.
package com.facebook.ads;

public interface Ad {
}
