/*
 * An Activity that, on creation, builds an interstitial ad using the unit id stored in preferences
 * and starts loading it. The ad object is kept in a static field so other code can reach the most
 * recently created one.
 */
package com.alvito.moneyplus.Extra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressLint("Registered")
public class mIntrastitial extends Activity {
    /**
     * It is replaced each time any mIntrastitial instance is created.
     */
    public static InterstitialAd interstitialAd;
    private Handler mHandler;
    AppPreferences prefs;
    private Runnable displayAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs=new AppPreferences(mIntrastitial.this);
        interstitialAd = new InterstitialAd(this);

        // If no id has been saved, the unit id is "".
        interstitialAd.setAdUnitId(prefs.getInterstrial());
        // Loading runs in the background, so the ad is not ready when onCreate returns.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
