// Stand-in for the Facebook Audience Network banner (an ad service, not served): a plain empty
// view that the screens add to their ad container; it loads no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
