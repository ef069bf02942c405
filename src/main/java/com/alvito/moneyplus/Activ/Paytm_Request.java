/*
 * Validates a 10-character mobile number and a non-empty amount, then posts them with the stored
 * user_id and unique_id, encrypted, to the payout URL. An OK reply shows the server's message and
 * closes the screen. Any other status except method-not-allowed shows the message and leaves the
 * form filled for another try. Method-not-allowed sends the request again, and each reply's
 * headers.rendom value is stored in TokenHolder before the status is read.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payout request: a Paytm mobile number and an amount go to the server, which records the payout
 * or refuses it with a message.
 */
public class Paytm_Request extends AppCompatActivity {
    EditText mobileNumber, amount;
    Context context = this;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    AppPreferences prefs;
    /**
     * Status and message of the latest reply, overwritten on each response.
     */
    String status, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_request);
        prefs = new AppPreferences(context);
        mobileNumber = findViewById(R.id.etMobileNumber);
        amount = findViewById(R.id.etAmount);

        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button submitButton = findViewById(R.id.btnsubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Login, the mobile text is trimmed before the length check, so surrounding
                // spaces do not count toward the 10.
                if (mobileNumber.getText().toString().trim().length() != 10) {
                    mobileNumber.setError("Enter Mobile Number");
                    mobileNumber.requestFocus();
                } else if (amount.getText().toString().trim().isEmpty()) {
                    amount.setError("Enter Amount");
                    amount.requestFocus();
                } else {
                    requestPayout();
                }
            }
        });
    }

    public void requestPayout() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // No setCancelable call is made, so the dialog keeps the default and can be dismissed by
        // the user while the request runs.
        progressDialog.show();

        requestQueue = Volley.newRequestQueue(context);
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", prefs.getUserId());
            data.put("unique_id", prefs.getUniqueId());
            data.put(ApiConstants.mobileKey, mobileNumber.getText().toString().trim());
            // The amount is sent as text, not as a number, under amountKey.
            data.put(ApiConstants.amountKey, amount.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.fekku27Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    JSONObject packet_data = response.getJSONObject("data");
                    // The token is stored before the status is checked, so it is kept for every
                    // status.
                    TokenHolder.setToken(response.getJSONObject("headers").getString("rendom"));
                    status = packet_data.getString("status");
                    message = packet_data.getString("message");

                    if (status.equals(ApiConstants.statusOkCode)) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        // The toast is created before finish, so it still shows after the screen
                        // closes.
                        finish();
                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // The retry reads both fields again, so any edits made while waiting are
                        // sent.
                        requestPayout();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        // A 20-second timeout with zero retries: Volley does not resend a timed-out payout, and
        // the user sees one error toast.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
