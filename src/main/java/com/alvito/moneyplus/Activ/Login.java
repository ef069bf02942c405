/*
 * Checks connectivity, validates the mobile number and password, then posts both to the log-in
 * path, encrypted, in a single "data" field. On an OK status, the decrypted profile fields are
 * copied one by one into AppPreferences, the logged-in flag is set, and Main_Home replaces this
 * screen. Each reply's headers.rendom value is stored in TokenHolder before the status is read.
 * Any other status shows the server message, except method-not-allowed, which runs the whole
 * log-in again.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.alvito.moneyplus.Extra.PermissionHelper;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log-in screen: it sends the mobile and password as one encrypted value, and on success stores
 * the returned profile and the logged-in flag and opens the home screen.
 */
public class Login extends AppCompatActivity {
    EditText mobileNumber, password;
    Button btnLogin;
    TextView signUp;
    /**
     * Status and message of the latest reply, overwritten on each response.
     */
    String message, status;
    AppPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Decrypted profile object from the latest successful log-in.
     */
    JSONObject userJson;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        preferences = new AppPreferences(Login.this);
        mobileNumber = findViewById(R.id.etMobileNumber);
        password = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        signUp = findViewById(R.id.tvsignup);

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login.this.startActivity(new Intent(Login.this, SignUp.class));
                // finish removes Login from the back stack, so Back from sign-up does not return
                // here.
                Login.this.finish();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the fields, so with no network the dialog appears
                // even when the fields are empty.
                if (PermissionHelper.isWifiOrMobileConnected(Login.this)) {
                    // The raw text is not trimmed here, so it must be exactly 10 characters; ten
                    // digits plus a trailing space counts as 11 and is refused.
                    if (mobileNumber.getText().toString().length() != 10) {
                        mobileNumber.setError("Enter Mobile Number");
                        mobileNumber.requestFocus();
                    } else if (password.getText().toString().trim().length() < 5) {
                        password.setError("Enter 6-10 Character Password");
                        password.requestFocus();
                    } else {
                        login();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
    }

    /**
     * The dialog's OK button finishes Login instead of retrying, so the user has to open the
     * screen again.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Internet Connection");
        builder.setMessage("Please Check your Internet Connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Login.this.finish();
            }
        });
        builder.create().show();
    }

    public void login() {
        progressDialog = new ProgressDialog(Login.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so it stays until the reply or error handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestQueue = Volley.newRequestQueue(Login.this);
        Map<String, String> userMap = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            data.put(ApiConstants.mobileKey, mobileNumber.getText().toString().trim());
            data.put(ApiConstants.passwordKey, password.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The mobile number and password leave the device only as this encrypted JSON string.
        userMap.put("data", CryptoUtils.encrypt(String.valueOf(data)));

        // The URL is pappuBaseUrl with fekku5Path joined to its end.
        AuthJsonObjectRequest userRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl + ApiConstants.fekku5Path, userMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pResponse) {
                try {
                    // The dialog is dismissed first, so it closes even when the parsing below
                    // throws.
                    progressDialog.dismiss();
                    JSONObject serverResponse = pResponse.getJSONObject("data");
                    TokenHolder.setToken(pResponse.getJSONObject("headers").getString("rendom"));
                    status = serverResponse.getString("status");
                    message = serverResponse.getString("message");

                    if (status.equals(ApiConstants.statusOkCode)) {
                        // Every getString below throws if its key is missing, which stops the copy
                        // partway: setters that already ran keep their values, but the logged-in
                        // flag is not set.
                        userJson = new JSONObject(CryptoUtils.decrypt(String.valueOf(serverResponse.get("data"))));
                        preferences.setUserId(userJson.getString("user_id"));
                        preferences.setUsername(userJson.getString("username"));
                        preferences.setReferral(userJson.getString("referral"));
                        preferences.setRefferalKey(userJson.getString("refferal_key"));
                        preferences.setMobile(userJson.getString("mobile"));
                        preferences.setImei(userJson.getString("imei"));
                        preferences.setFirebaseToken(userJson.getString("token"));
                        preferences.setStatus(userJson.getString("status"));
                        preferences.setBalance(userJson.getString("balance"));
                        preferences.setUniqueId(userJson.getString("unique_id"));
                        // The flag is set only after every profile field has been stored.
                        preferences.setLoggedIn(true);

                        Login.this.startActivity(new Intent(Login.this, Main_Home.class));
                        Login.this.finish();
                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // The log-in is repeated from the start, with a new progress dialog and a
                        // fresh read of both fields.
                        login();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Please Try again", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try again", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20-second timeout with zero retries means Volley never resends on its own; a slow
        // server produces a single error toast.
        userRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(userRequest);
    }
}
