/*
 * Lists the members of the user's referral network. After both network checks pass in onCreate,
 * loadNetworkUsers posts the encrypted user ids plus the referral key as "mobile", decrypts the
 * reply and turns each array entry into a four-field map. The maps feed a NetworkAdapter shown in
 * the ListView. Unauthorized and unprocessable replies hide the list and show the no-user text; a
 * method-not-allowed reply triggers an immediate re-send. The request queue is shared between
 * calls and stopped in onDestroy.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.NetworkConnectivity;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.alvito.moneyplus.adapters.NetworkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network extends AppCompatActivity {

    private ListView mlistview;
    private TextView mtxtno;
    /**
     * Rebuilt from scratch on each load, so a retry never appends to rows from an earlier reply.
     */
    ArrayList<HashMap<String, String>> networkList;
    Context context = this;
    public ProgressDialog dialog;
    NetworkAdapter adapter;
    String status, message;
    RequestQueue requestQueue;
    private AppPreferences preferencesUtility;
    ProgressDialog progressDialog;
    private Button btn_ads_bottom;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_network);

        preferencesUtility = new AppPreferences(context);

        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);

        btn_ads_bottom = findViewById(R.id.btn_ads_bottom);
        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mtxtno = findViewById(R.id.txt_no_user);
        mlistview = findViewById(R.id.listview);
        RelativeLayout adContainer = findViewById(R.id.adMobView);

        // The banner uses the first stored banner key, as saved by the home screen's config fetch.
        String Key = preferencesUtility.getBanner1();

        // Instantiate an AdView view
        AdView bannerAd = new AdView(context, Key, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        // Request an ad
        bannerAd.loadAd();


        // Both checks must pass; otherwise the list is never loaded and the screen shows only its
        // layout defaults.
        if (NetworkConnectivity.isNetworkConnected(context)) {
            if (NetworkDialogChecker.checkNetworkWithDialog(context)) {
                loadNetworkUsers();
            }
        }

    }

    public void loadNetworkUsers() {
        // Starting with a fresh list drops any rows kept from a previous call.
        networkList = new ArrayList<HashMap<String, String>>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // Created on the first load and reused by retries.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", preferencesUtility.getUserId());
            data.put("unique_id",preferencesUtility.getUniqueId());
            // The referral key is sent under the name "mobile".
            data.put("mobile", preferencesUtility.getRefferalKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));

        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl+ApiConstants.fekku10Path, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject packet_data = response.getJSONObject("data");
                    JSONObject jsonObject = response.getJSONObject("headers");
                    String token = jsonObject.getString("rendom");
                    // The token in "headers" is saved before the status branch, so any parsed
                    // reply replaces it.
                    TokenHolder.setToken(token);
                    status = packet_data.getString("status");
                    message = packet_data.getString("message");

                    if (status.equals(ApiConstants.statusOkCode)) {
                        JSONObject dataObject = new JSONObject(CryptoUtils.decrypt(String.valueOf(packet_data.get("data"))));
                        // The decrypted object wraps the rows in its own "data" array.
                        JSONArray items = dataObject.getJSONArray("data");

                        // Each row must carry all four keys; one missing key throws, skips the
                        // adapter and ends in the catch, so no partial list is shown.
                        for (int i = 0; i < items.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject item = items.getJSONObject(i);
                            map.put(ApiConstants.usernameFormKey, item.getString(ApiConstants.usernameFormKey));
                            map.put(ApiConstants.mobileFormKey, item.getString(ApiConstants.mobileFormKey));
                            map.put(ApiConstants.profileKey, item.getString(ApiConstants.profileKey));
                            map.put(ApiConstants.referralCountKey, item.getString(ApiConstants.referralCountKey));
                            networkList.add(map);
                        }
                        // An empty array gives an adapter with no rows; the no-user text is not
                        // made visible in that case.
                        adapter = new NetworkAdapter(context, networkList);
                        mlistview.setAdapter(adapter);
                        progressDialog.dismiss();

                    } else if (status.equals(ApiConstants.statusUnauthorizedCode)) {
                        progressDialog.dismiss();
                        // Unauthorized swaps the list for the no-user text and shows the server's
                        // message, but does not log the user out.
                        mtxtno.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }else if (status.equals(ApiConstants.statusUnprocessableCode)) {
                        progressDialog.dismiss();
                        mtxtno.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }
                    else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        progressDialog.dismiss();
                        // Re-sends at once after closing the current dialog, with no limit on
                        // repeats.
                        loadNetworkUsers();
                    }else{
                        progressDialog.dismiss();
                        // Any other status leaves the list's visibility unchanged and only shows
                        // the message.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // Parsing failures show the same generic message as network errors.
                    Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();

            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue exists only if a load ran, so a failed network check in onCreate leaves
        // nothing to stop.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
