// Stand-in for the FB Audience Network SDK's Ad (not served).
package com.facebook.ads;

public interface Ad {
}
