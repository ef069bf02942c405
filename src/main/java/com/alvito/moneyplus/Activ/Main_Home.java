/*
 * Builds the home screen: it shows the stored user name, referral key and photo, wires each tile
 * to open another screen or a share sheet, and places a banner ad. Every time the screen resumes
 * and the network check passes, fetchConfig posts the encrypted user ids and, on an OK status,
 * saves ad keys and app settings into AppPreferences. It also compares a server-sent version
 * string with requiredVersion and asks for an update when they differ. Other statuses retry, log
 * out or show the server message. onDestroy releases the banner and stops the shared request
 * queue.
 */
package com.alvito.moneyplus.Activ;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Main_Home extends AppCompatActivity {
    Context context;
    ImageView workButton, walletHistoryButton, teamButton, supportButton, telegramButton, shareButton, infoButton, walletButton,paytmRequestButton;
    RequestQueue requestQueue;
    AppPreferences prefs;
    public AdView bannerAd;
    ImageView userImage;
    RelativeLayout mainLayout;
    TextView nameText, referralText;
    /**
     * Set in onCreate and compared as text with the server's "youtube_link1" value in fetchConfig.
     */
    String requiredVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws because the
        // window content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main__home);
        context = this;

        prefs = new AppPreferences(context);
        userImage = findViewById(R.id.img_user);
        mainLayout = findViewById(R.id.relmain);

        Animation animFadein = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        mainLayout.startAnimation(animFadein);

        // Any error while loading the stored image URL is swallowed, so the view keeps whatever
        // the layout gives it.
        try {
           Picasso.get().load(prefs.getUserImg()).into(userImage);
        } catch (Exception e) {

        }
        workButton = findViewById(R.id.work);
        walletHistoryButton = findViewById(R.id.wallet_history);
        teamButton = findViewById(R.id.team);
        telegramButton = findViewById(R.id.telegram);
        supportButton = findViewById(R.id.support);
        shareButton = findViewById(R.id.share);
        infoButton = findViewById(R.id.info);
        nameText = findViewById(R.id.txt_name);
        referralText = findViewById(R.id.txt_refarral);

        // These are read once here; a config refresh in fetchConfig does not update them while the
        // screen stays open.
        nameText.setText(prefs.getUsername());
        referralText.setText(prefs.getRefferalKey());

        walletButton = findViewById(R.id.wallet);
        paytmRequestButton = findViewById(R.id.paytm_request);
        requiredVersion ="4";


        LinearLayout adContainer = findViewById(R.id.adMobView);
        // The banner key comes from preferences before onResume calls fetchConfig, so a key saved
        // by that call takes effect only when a banner is next created.
        String Key = prefs.getBanner1();
        // Instantiate an AdView view
        bannerAd = new AdView(context, Key, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        // Request an ad
        bannerAd.loadAd();

        // Each tile below only starts its screen with a bare Intent; no extras are passed, so
        // target screens read what they need from preferences.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main_Home.this,Infotaskdetails.class);
                startActivity(i);
            }
        });
        workButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,WorkActivity.class);
                startActivity(intent);
            }
        });

        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,My_Earning.class);
                startActivity(intent);
            }
        });
        walletHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Withdraw_History.class);
                startActivity(intent);
            }
        });
        paytmRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,Paytm_Request.class);
                startActivity(intent);
            }
        });
        teamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Network.class);
                startActivity(intent);
            }
        });
        telegramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Activity_telegrame.class);
                startActivity(intent);
            }
        });
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Chat.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                // The message embeds the stored referral key and a Play Store link built from this
                // app's package name, so the link follows whatever package the app is built as.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Let i introduce " + getResources().getString(R.string.app_name)+ ".\n\n" + "Here is my Referral Code " + prefs.getRefferalKey()  + "\n\n" + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName() + "\n\n" + "Learn more by installing " + getResources().getString(R.string.app_name));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        String deviceName = android.os.Build.MODEL;
        // The device model is saved on every creation, overwriting any earlier value.
        prefs.setModelNumber(deviceName);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on each resume, not just the first, so settings are refreshed and the
        // update dialog can appear again each time the user returns here.
        if (NetworkDialogChecker.checkNetworkWithDialog(context)) {

            fetchConfig();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts user_id and unique_id as one encrypted "data" field to the config endpoint and applies
     * the reply. All calls share one RequestQueue, stopped with the screen.
     */
    private void fetchConfig() {
        // Created lazily on the first fetch and reused afterwards; onDestroy stops it only if it
        // was ever created.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", prefs.getUserId());
            data.put("unique_id", prefs.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text, for example {"user_id":"7","unique_id":"ab"}, is encrypted as a whole and
        // sent as the single form field "data".
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));

        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl+ApiConstants.fekku21Path, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply nests a status packet under "data" and a token under "headers"; a
                    // missing key here throws JSONException and nothing further is applied.
                    JSONObject packet_data = response.getJSONObject("data");
                    String message = packet_data.getString("message");
                    JSONObject jsonObject = response.getJSONObject("headers");
                    String token = jsonObject.getString("rendom");
                    // The token is stored before the status is checked, so it is replaced for
                    // every status the server returns.
                    TokenHolder.setToken(token);

                    if (packet_data.getString("status").equals(ApiConstants.statusOkCode)) {
                        // The inner "data" is an encrypted string that must decrypt to a JSON
                        // object holding every setting read below.
                        JSONObject data = new JSONObject(CryptoUtils.decrypt(String.valueOf(packet_data.get("data"))));
                        // Ad keys are read into locals first, so if one of them is missing nothing
                        // is saved; a key missing further down leaves the settings already saved
                        // above it changed and the rest untouched.
                        String banner1 = data.getString("banner");
                        String banner2 = data.getString("banner2");
                        String banner3 = data.getString("banner3");
                        String interestial = data.getString("interstrial");
                        String rewardVideo = data.getString("reward_video");
                        prefs.setAppId(data.getString("app_id"));
                        prefs.setTotalInstall(data.getString("total_install"));
                        prefs.setMaxSize(data.getString("max_size"));
                        prefs.setTelegramLink(data.getString("telegram_link"));
                        prefs.setAdType(data.getString("ads_type"));
                        prefs.setAppType(data.getString("app_type"));

                        prefs.setBannerF1(data.getString("fb_banner1"));
                        prefs.setBannerF2(data.getString("fb_banner2"));
                        prefs.setBannerF3(data.getString("fb_banner3"));
                        prefs.setInterstrialF(data.getString("fb_intrestial"));
                        prefs.setNativeFb(data.getString("fb_native"));

                        prefs.setBanner1(banner1);
                        prefs.setBanner2(banner2);
                        prefs.setBanner3(banner3);
                        prefs.setInterstrial(interestial);
                        prefs.setRewardVideo(rewardVideo);

                        // This field holds the version string used for the update check.
                        String apiVersion =data.getString("youtube_link1");


                        // The server reports a different app version: ask the user to update
                        if (!apiVersion.contentEquals(requiredVersion)){



                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.dailog);
                            dialog.setTitle("Dailog Box");
                            dialog.setCancelable(true);
                            // A transparent window background lets the custom layout draw its own
                            // shape instead of the default dialog frame.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                            TextView txt_message = dialog.findViewById(R.id.txt_message);
                            txt_message.setText("Please Update Your Application...!");
                            dialog.show();

                            Button submit = dialog.findViewById(R.id.btn_submit);
                            submit.setText("Update");
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The market: scheme opens the store app directly on this
                                    // package's page.
                                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    // NO_HISTORY keeps the store page off the back stack, and
                                    // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task
                                    // rather than inside this app's task.
                                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(myAppLinkToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        // Falls back to the web store page when no installed app
                                        // handles market: links.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                    }

                                    dialog.dismiss();
                                }
                            });
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        }

                    } else if (packet_data.getString("status").equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // Re-sends the same request at once; each reply with this status triggers
                        // another call, with no count or delay between them.
                        fetchConfig();
                    }
                    else if (packet_data.getString("status").equals(ApiConstants.statusUnauthorizedCode)) {
                        // Clears the logged-in flag before opening Login and finishing, so this
                        // screen is not left under the login screen.
                        prefs.setLoggedIn(false);
                        Intent i = new Intent(context, Login.class);
                        startActivity(i);
                        finish();

                    }
                    else if (packet_data.getString("status").equals(ApiConstants.statusUnprocessableCode)) {

                        // Only this status shows the server's message; any status not handled here
                        // changes nothing.
                        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    // A JSON error only prints a stack trace, so the user sees no message and any
                    // settings saved before the failing key stay saved.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; nothing is shown and no retry happens until the
                // next resume.
                System.out.println("volley Error .................");

            }

        });
        // 20000 ms timeout with zero retries, so a slow server fails once, without Volley
        // repeating the POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue
        requestQueue.add(jsonObjectRequest );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in onCreate.
        bannerAd.destroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
