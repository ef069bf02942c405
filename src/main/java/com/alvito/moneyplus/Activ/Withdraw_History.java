/*
 * Lists the user's past withdrawals fetched from the server, with a banner ad below. onCreate
 * checks the network, then loadWithdrawHistory encrypts the user id, unique id and mobile into one
 * "data" parameter and posts it. The response handler saves the token from the headers, decrypts
 * the payload and fills the ListView through WithdrawAdapter. An unauthorized reply logs the user
 * out and opens Login, and an unprocessable one shows the empty-state text. Each response branch
 * and the error handler dismiss the progress dialog, and the request queue is created once and
 * stopped in onDestroy.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.alvito.moneyplus.Extra.NetworkConnectivity;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.alvito.moneyplus.adapters.WithdrawAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Withdraw_History extends AppCompatActivity {

    RequestQueue requestQueue;
    private ListView mlistview;
    WithdrawAdapter adapter;
    public ProgressDialog loadingDialog;
    ProgressDialog progressDialog;
    String status,message;
    Context context = this;
    private AppPreferences preferencesUtility;
    /**
     * Rebuilt from scratch on each loadWithdrawHistory call, so repeated loads do not duplicate
     * rows.
     */
    ArrayList<HashMap<String, String>> withdrawList;
    private TextView mtxtno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_withdraw_history);

        preferencesUtility = new AppPreferences(context);

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);

        mtxtno = findViewById(R.id.txt_no_user);
        mlistview = findViewById(R.id.listview);



        // load the history only when the network is available
        if (NetworkConnectivity.isNetworkConnected(context) && NetworkDialogChecker.checkNetworkWithDialog(context)) {

            // Because && short-circuits, the dialog checker runs only once a connection is
            // reported. If either check fails, no request is made and the list stays empty.
            loadWithdrawHistory();
        }



        ImageView img=findViewById(R.id.back1);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // add banner
        RelativeLayout adContainer = findViewById(R.id.adMobView);
        // The placement id is read from preferences, so which banner appears depends on what was
        // saved there earlier.
        String banner_id = preferencesUtility.getBanner1();
        AdView adView = new AdView(context, banner_id, AdSize.BANNER_HEIGHT_50);   //for facebook
        adContainer.addView(adView);
        adView.loadAd();

    }


    public void loadWithdrawHistory() {

        withdrawList = new ArrayList<>();
        // A new indeterminate dialog is made for each call and stays up until one of the response
        // or error branches dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // The queue is created lazily and reused by later calls until onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        // A JSONException here is only logged, and the request still goes out with whatever fields
        // were added.
        try {
            jsonObject.put("user_id", preferencesUtility.getUserId());
            jsonObject.put("unique_id", preferencesUtility.getUniqueId());
            jsonObject.put("mobile", preferencesUtility.getMobile());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plain JSON is encrypted with CryptoUtils and sent under the single key "data".
        params.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));

        AuthJsonObjectRequest jsObjRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl+ApiConstants.withdrawHistoryPath, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONObject object1 = response.getJSONObject("data");

                    // store the token returned in the response headers
                    JSONObject head = response.getJSONObject("headers");
                    // The token is stored before the status is checked, so it updates even on
                    // error statuses. A missing "rendom" header throws JSONException and ends in
                    // the generic retry toast.
                    String receiveToken = head.getString("rendom");
                    TokenHolder.setToken(receiveToken);


                    status = object1.getString("status");
                    message = object1.getString("message");


                    if (status.equals(ApiConstants.statusOkCode)) {

                        // The inner "data" field is itself an encrypted string, and its decrypted
                        // JSON holds the "withdraw" array.
                        JSONObject jobjData = new JSONObject(CryptoUtils.decrypt(String.valueOf(object1.get("data"))));
                        JSONArray jArrayPosts = jobjData.getJSONArray("withdraw");

                        for (int i = 0; i < jArrayPosts.length(); i++) {
                            HashMap<String, String> temp = new HashMap<>();
                            JSONObject object = jArrayPosts.getJSONObject(i);
                            // A missing key in any entry throws JSONException and aborts the whole
                            // list, leaving no adapter set.
                            temp.put(ApiConstants.amountKey, object.getString(ApiConstants.amountKey));
                            temp.put(ApiConstants.mobileFormKey, object.getString(ApiConstants.mobileFormKey));
                            temp.put(ApiConstants.payDatetimeKey, object.getString(ApiConstants.payDatetimeKey));


                            withdrawList.add(temp);
                        }
                        // The adapter is attached only after every entry parses. An empty array
                        // gives an empty list and leaves mtxtno unchanged.
                        adapter = new WithdrawAdapter(context, withdrawList);
                        mlistview.setAdapter(adapter);
                        progressDialog.dismiss();
                    } else if (status.equals(ApiConstants.statusUnauthorizedCode)) {
                        progressDialog.dismiss();
                        mtxtno.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);

                        // The logged-in flag is cleared before Login starts, and finish() removes
                        // this screen from the back stack.
                        preferencesUtility.setLoggedIn(false);
                        // Launching the login activity
                        Intent intent = new Intent(context, Login.class);
                        startActivity(intent);
                        finish();
                    } else if (status.equals(ApiConstants.statusUnprocessableCode)) {
                        progressDialog.dismiss();
                        mtxtno.setVisibility(View.VISIBLE);
                        mlistview.setVisibility(View.GONE);
                        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                        progressDialog.dismiss();
                    Toast.makeText(context,"Please Try again",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context,"Please Try again",Toast.LENGTH_SHORT).show();
            }
        });
        // A 20000 ms timeout with 0 retries gives a slow server one attempt before onErrorResponse
        // runs, so the backoff multiplier has no effect.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // The queue exists only if loadWithdrawHistory ran, so the null check covers screens
            // opened without a network.
            requestQueue.stop();
        }
    }
}
