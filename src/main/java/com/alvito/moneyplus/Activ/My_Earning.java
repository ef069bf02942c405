/*
 * Shows the user's total earnings, withdrawn amount and current balance. On creation, if the
 * device has a connection and the dialog-based network check passes, loadEarnings posts the
 * encrypted user ids, decrypts the reply and writes the three amounts into text views. A progress
 * dialog covers the request and is dismissed on each path the listeners take. A banner ad is
 * placed at the bottom, and the request queue is stopped when the screen is destroyed.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Earning extends AppCompatActivity {
    TextView totalText, withdrawText, balanceText;
    /**
     * Holds the activity itself, which is the Context passed to preferences, dialogs, toasts and
     * the queue.
     */
    Context context = this;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    AppPreferences prefs;
    String status, message;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myearning);
        prefs = new AppPreferences(context);

        totalText = findViewById(R.id.txt_total);
        withdrawText = findViewById(R.id.txt_withdrawpay);
        balanceText = findViewById(R.id.txt_balance);


        // Both checks must pass; the second may show a dialog to the user, and when either fails
        // no request is made and the amounts keep their layout text.
        if (NetworkConnectivity.isNetworkConnected(context)) {

            if (NetworkDialogChecker.checkNetworkWithDialog(context)) {
                loadEarnings();
            }
        }

        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout adContainer = findViewById(R.id.adMobView);

        String Key = prefs.getBanner1();
        // Instantiate an AdView view
        AdView bannerAd = new AdView(context, Key, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        // Request an ad
        bannerAd.loadAd();
    }


    public void loadEarnings() {
        // A new dialog is created on each call, so a retry dismisses the old one before showing
        // the next.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        if (requestQueue == null) {
            // The queue is created on the first load and reused by retries.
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
        // Same encrypted "data" field format as the other screens: user_id and unique_id in one
        // JSON text.
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl+ApiConstants.fekku12Path, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject packet_data = response.getJSONObject("data");
                    JSONObject jsonObject = response.getJSONObject("headers");
                    String token = jsonObject.getString("rendom");
                    // The token from "headers" is saved before the status is checked, so it is
                    // replaced on every parsed reply.
                    TokenHolder.setToken(token);
                    status = packet_data.getString("status");
                    message = packet_data.getString("message");

                    if (status.equals(ApiConstants.statusOkCode)) {
                        // The encrypted inner "data" must decrypt to JSON with "total",
                        // "withdrawal" and "balance"; a missing key throws and lands in the catch
                        // below.
                        JSONObject dataObject = new JSONObject(CryptoUtils.decrypt(String.valueOf(packet_data.get("data"))));
                        // For total "120", the view shows "Total Earning" on one line and "₹ 120"
                        // on the next.
                        totalText.setText("Total Earning \n ₹ " + dataObject.getString("total"));
                        withdrawText.setText("Withdraw balance \n ₹ " + dataObject.getString("withdrawal"));
                        balanceText.setText("Current Balance \n₹ " + dataObject.getString("balance"));
                        prefs.setBalance(dataObject.getString("total"));
                        progressDialog.dismiss();

                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        progressDialog.dismiss();
                        // Repeats the request immediately for this status, with no limit on how
                        // many times it does so.
                        loadEarnings();
                    } else {
                        progressDialog.dismiss();
                        // Every other status, including unauthorized, only shows the server's
                        // message; no logout happens on this screen.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // Malformed or incomplete JSON gets the same generic message as a network
                    // failure.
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
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is null if the network checks failed in onCreate, so it is stopped only
        // when it exists.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
