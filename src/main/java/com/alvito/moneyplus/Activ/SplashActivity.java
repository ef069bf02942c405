/*
 * Launch screen that starts OneSignal, stores the Firebase push token and picks the next screen.
 * When permissions are held, a logged-in user gets an encrypted config request. On the OK status
 * its reply fills AppPreferences with ad and app settings and then opens Notification_acti. A
 * logged-out user with a connection fetches the push token again and goes to Login only if a token
 * exists. If READ_PHONE_STATE is missing, onCreate requests it and stops;
 * onRequestPermissionsResult then makes a similar choice with longer delays, or on denial offers
 * the app's settings page. With no connection, a dialog closes the screen.
 */
package com.alvito.moneyplus.Activ;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.PermissionHelper;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created the first time loadAppConfig runs and reused when it sends again; stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;
    AppPreferences preferences;
    RelativeLayout rootLayout ;
    Context context;
    /**
     * Written by every successful token callback; it stays null if none has succeeded before it is
     * read.
     */
    String fcmToken ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Notifications that arrive while the app is in the foreground show as normal
        // notifications, and the device unsubscribes when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        context = SplashActivity.this ;
        preferences = new AppPreferences(this);
        // This fetch runs asynchronously and only stores the token on success; nothing below waits
        // for it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                fcmToken = task.getResult().getToken();
                preferences.setFirebaseToken(fcmToken); 
            }
        });
        // Anchor view for the permission Snackbar in onRequestPermissionsResult.
        rootLayout = findViewById(R.id.imm);

        // When checkPermissions returns false it has already asked for the permission, and
        // onCreate does nothing more; the flow continues in onRequestPermissionsResult under code
        // 1212.
        if (checkPermissions()) {
            if (preferences.isLoggedIn()) {
                // A logged-in user waits 100 ms before the network check and the config request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Without a connection this code only shows a toast, and the splash stays
                        // on screen.
                        if (NetworkDialogChecker.checkNetworkWithDialog(context)) {
                            loadAppConfig() ;
                        }  else {
                            Toast.makeText(context, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);

            } else
            if( PermissionHelper.isWifiOrMobileConnected(SplashActivity.this)) {
                // A logged-out user waits 1000 ms, then fetches the token again before choosing
                // Login.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This token request finishes later, so the null check runs in its callback.
                        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(Task<InstanceIdResult> task) {
                                if (task.isSuccessful()) {
                                    fcmToken = task.getResult().getToken();
                                    preferences.setFirebaseToken(fcmToken);
                                }
                                // The field check also sees a token stored earlier by the first
                                // fetch, so a failed second fetch can still open Login.
                                if (fcmToken == null || fcmToken.isEmpty()) {
                                    Toast.makeText(SplashActivity.this.getApplicationContext(), "Internet Problem", Toast.LENGTH_SHORT).show();
                                    SplashActivity.this.finish();
                                } else {
                                    Intent n = new Intent(SplashActivity.this, Login.class);
                                    SplashActivity.this.startActivity(n);
                                    SplashActivity.this.finish();
                                }
                            }
                        });
                    }
                   }, 1000);
            }
            else
            {
                // No connection for a logged-out user: the only button closes the splash.
                AlertDialog.Builder builders = new AlertDialog.Builder(SplashActivity.this);
                builders.setTitle(getString(R.string.app_name));
                builders.setMessage("No Internet Connection");
                builders.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SplashActivity.this.finish();
                    }
                });
                AlertDialog alertDialog = builders.create();
                alertDialog.show();
            }
        }
    }


    /**
     * Below API 23 permissions are granted at install, so it returns true. Otherwise INTERNET and
     * READ_PHONE_STATE must both be granted, but only READ_PHONE_STATE is requested, under code
     * 1212.
     */
    private boolean checkPermissions() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1212);

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array, as when the request is cancelled, leaves the screen unchanged.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == 1212) {
            // Only the first result is read, since one permission is requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After the grant, a logged-in user goes straight to Notification_acti after 4000
                // ms, without loadAppConfig.
                if (preferences.isLoggedIn()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent n = new Intent(SplashActivity.this, Notification_acti.class);
                            SplashActivity.this.startActivity(n);
                            SplashActivity.this.finish();
                        }
                    }, 4000);
                } else
                if( PermissionHelper.isWifiOrMobileConnected(SplashActivity.this)) {
                    // A logged-out user waits 3000 ms here, then gets the same token check and
                    // choice as in onCreate.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(Task<InstanceIdResult> task) {
                                    if (task.isSuccessful()) {
                                        fcmToken = task.getResult().getToken();
                                        preferences.setFirebaseToken(fcmToken);
                                    }
                                    if (fcmToken == null || fcmToken.isEmpty()) {
                                        Toast.makeText(SplashActivity.this.getApplicationContext(), "Internet Problem", Toast.LENGTH_SHORT).show();
                                        SplashActivity.this.finish();
                                    } else {
                                        Intent n = new Intent(SplashActivity.this, Login.class);
                                        SplashActivity.this.startActivity(n);
                                        SplashActivity.this.finish();
                                    }
                                }
                            });
                        }
                    }, 3000);
                }
                else
                {
                    AlertDialog.Builder builders = new AlertDialog.Builder(SplashActivity.this);
                    builders.setTitle(getString(R.string.app_name));
                    builders.setMessage("No Internet Connection");
                    builders.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SplashActivity.this.finish();
                        }
                    });
                    AlertDialog alertDialog = builders.create();
                    alertDialog.show();
                }
            } else {
                // On denial, an indefinite Snackbar offers OK, which opens this app's details page
                // in system settings so the permission can be granted by hand.
                Snackbar.make(rootLayout, "Permission must be need",
                        Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // The settings screen opens in its own task, is not kept in
                                // history once left, and is left out of recents.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }
    /**
     * Posts the stored user_id and unique_id, encrypted as the single "data" entry, and acts on
     * the status in the reply. The OK status saves the config and opens Notification_acti;
     * method-not-allowed sends again; unauthorized logs out to Login; unprocessable shows the
     * message; any other status does nothing.
     */
    private void loadAppConfig() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> userMap = new HashMap<String, String>();
        JSONObject data = new JSONObject();

        // A JSONException is only printed, and the payload is sent with whatever keys were added.
        try {
            data.put("user_id",preferences.getUserId());
            data.put("unique_id", preferences.getUniqueId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        userMap.put("data", CryptoUtils.encrypt(String.valueOf(data)));
        AuthJsonObjectRequest getAppConfigRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl +
                ApiConstants.fekku21Path, userMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pResponse) {
                try {
                    JSONObject serverResponse = pResponse.getJSONObject("data");

                    String message = serverResponse.getString("message");
                    // The "rendom" header value is saved before the status check, so it is kept on
                    // every parsed reply.
                    TokenHolder.setToken( pResponse.getJSONObject("headers").getString("rendom"));

                    if (serverResponse.getString("status").equals(ApiConstants.statusOkCode)) {
                        // The inner "data" is encrypted and decrypts to the config JSON text.
                        JSONObject configData = new JSONObject(CryptoUtils.decrypt(serverResponse.get("data").toString()));
                        // The five ad ids are read before any setter runs, so one missing key
                        // among them stores nothing. A key missing later in the list leaves the
                        // setters before it already applied.
                        String banner = configData.getString("banner");
                        String banner2 = configData.getString("banner2");
                        String banner3 = configData.getString("banner3");
                        String interstrial = configData.getString("interstrial");
                        String rewardVideo = configData.getString("reward_video");
                        preferences.setAppId(configData.getString("app_id"));
                        preferences.setTotalInstall(configData.getString("total_install"));
                        preferences.setMaxSize(configData.getString("max_size"));
                        preferences.setTelegramLink(configData.getString("telegram_link"));
                        preferences.setAdType(configData.getString("ads_type"));
                        preferences.setAppType(configData.getString("app_type"));
                        preferences.setBannerF1(configData.getString("fb_banner1"));
                        preferences.setBannerF2(configData.getString("fb_banner2"));
                        preferences.setBannerF3(configData.getString("fb_banner3"));
                        preferences.setInterstrialF(configData.getString("fb_intrestial"));
                        preferences.setNativeFb(configData.getString("fb_native"));
                        preferences.setBanner1(banner);
                        preferences.setBanner2(banner2);
                        preferences.setBanner3(banner3);
                        preferences.setInterstrial(interstrial);
                        preferences.setRewardVideo(rewardVideo);

                        // Either value of app_type leads to Notification_acti.
                        if (preferences.getAppType().matches("0") ||preferences.getAppType().contentEquals("0") ) {
                            Intent n = new Intent(SplashActivity.this, Notification_acti.class);
                            SplashActivity.this.startActivity(n);
                            SplashActivity.this.finish();

                        }else
                        {
                            Intent n = new Intent(SplashActivity.this, Notification_acti.class);
                            SplashActivity.this.startActivity(n);
                            SplashActivity.this.finish();
                        }

                    } else if (serverResponse.getString("status").equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // Method-not-allowed builds and sends the same request again through the
                        // same queue.
                        loadAppConfig();
                    } else if (serverResponse.getString("status").equals(ApiConstants.statusUnauthorizedCode)) {
                        // Unauthorized clears the logged-in flag, so the next launch takes the
                        // logged-out path.
                        preferences.setLoggedIn(false);
                        Intent intent = new Intent(context, Login.class);
                        SplashActivity.this.startActivity(intent);
                        finish();
                    } else if (serverResponse.getString("status").equals(ApiConstants.statusUnprocessableCode)) {
                        // Unprocessable only shows the message, and the splash stays open.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error or the timeout closes the splash after the toast.
                System.out.println("volley Error .................");
                Toast.makeText(context, "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Volley waits 20000 ms and makes no retries of its own.
        getAppConfigRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getAppConfigRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
