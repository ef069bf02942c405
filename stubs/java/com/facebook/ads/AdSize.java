// Stand-in for the Facebook Audience Network banner sizes (an ad service, not served).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
