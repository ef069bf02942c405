/*
 * Wraps runtime permission checks and requests for reading phone state and external storage around
 * one Activity. It also provides a static check for whether the active network is Wi-Fi or mobile
 * data.
 */
package com.alvito.moneyplus.Extra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {
    Activity activity;
    public PermissionHelper(Activity activity){
        this.activity=activity;
    }

    public boolean hasPhoneStatePermission(){
        return (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPhoneStatePermission(){
        // When Android says a rationale should be shown, only a toast appears and no request is
        // made. The user must then grant the permission from settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(activity,"Phone state permission needed for IMEI. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        } else {
            // The grant result comes back to the activity's onRequestPermissionsResult with
            // request code 5.
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
        }
    }

    public void requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.makeText(activity,"External Storage permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        } else {
            // The grant result for storage comes back with request code 2.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Uses the same test as NetworkConnectivity.isNetworkConnected but skips the version check. A
     * null active network, or any other transport, gives false.
     */
    public static boolean isWifiOrMobileConnected(Context context){
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null){
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                wifiConnected = true;
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                mobileConnected = true;
        }
        return wifiConnected || mobileConnected;
    }
}
