/*
 * Reports whether the device's active network is Wi-Fi or mobile data.
 */
package com.alvito.moneyplus.Extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivity {




    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = null;
        NetworkInfo activeNetwork = null;
        // On versions below KitKat the manager is never looked up, so activeNetwork stays null and
        // the method returns false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = cm.getActiveNetworkInfo();
        }
        boolean wifiConnected = false;
        boolean mobileConnected = false;

        // A missing active network, or any other transport such as Ethernet, leaves both flags
        // false.
        if (activeNetwork != null){
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                wifiConnected = true;
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                mobileConnected = true;
        }
        return wifiConnected || mobileConnected;
    }
}
