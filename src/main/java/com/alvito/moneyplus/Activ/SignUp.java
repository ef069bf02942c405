/*
 * Registers a new account. Once READ_PHONE_STATE is held, onCreate stores three device
 * identifiers, binds the form, and sets the register button to check connectivity and then each
 * field in turn before it calls register. register puts the form values, the stored identifiers
 * and the push token into one JSON object, encrypts it with CryptoUtils, and posts it through the
 * activity's single RequestQueue. The reply handler keeps the "rendom" header value in
 * TokenHolder. On the OK status it decrypts the inner user record into AppPreferences and opens
 * Login. For request code 5, the permission callback recreates the screen when onCreate returned
 * before binding views, and onDestroy stops the queue.
 */
package com.alvito.moneyplus.Activ;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    /**
     * Form views stay null when onCreate returns before binding them, and
     * onRequestPermissionsResult relies on that through btnRegister.
     */
    EditText mobileNumber,firmName,password,confirmPassword,referralCode;
    ImageView btnRegister;
    private LinearLayout signInLayout;
    private TextView signIn_txt;
    /**
     * Status and message of the latest parsed reply, overwritten on each reply.
     */
    String message , status ;
    AppPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * User record decrypted from a successful reply; its fields are copied into preferences.
     */
    JSONObject userJson ;
    /**
     * Created the first time register runs and reused by later calls, including re-sent ones;
     * stopped in onDestroy.
     */
    RequestQueue requestQueue;
    PermissionHelper permissionHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ragistration);

        preferences = new AppPreferences(SignUp.this);
        // Fetched before the permission check but read only in the granted branch, where
        // getDeviceId is allowed.
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        permissionHelper = new PermissionHelper(SignUp.this);
        // The grant result comes later through onRequestPermissionsResult, so the check below sees
        // the state as it is right now.
        permissionHelper.requestPhoneStatePermission();
        // Without READ_PHONE_STATE, onCreate returns before any view is bound, and
        // onRequestPermissionsResult creates the screen again once it is granted. The identifiers
        // below are stored only once the permission is held.
        if (ActivityCompat.checkSelfPermission(SignUp.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            return ;
        }
        else {
            // The ANDROID_ID value from Settings.Secure is stored as the iduu sent with
            // registration.
            preferences.setIduu(Settings.Secure.getString(SignUp.this.getContentResolver(), Settings.Secure.ANDROID_ID));
            // A new random UUID replaces the stored device id each time the screen is created with
            // the permission held, so two creations store different ids.
            preferences.setDeviceId(UUID.randomUUID().toString());
            // getDeviceId needs READ_PHONE_STATE, which is why these writes sit in the granted
            // branch; the value is sent later as the IMEI.
            preferences.setImei(tm.getDeviceId());

        }

        firmName = findViewById(R.id.etFirmName) ;
        password = findViewById(R.id.etPassword);
        confirmPassword = findViewById(R.id.etConPassword) ;
        referralCode = findViewById(R.id.edreferralcode) ;
        mobileNumber = findViewById(R.id.etMobileNumber) ;

        signInLayout=findViewById(R.id.tvlogin);
        btnRegister = findViewById(R.id.btnRegister) ;
        signIn_txt =  findViewById(R.id.tvsign);
        // The underline span runs from 0 to the full length, so the leading space is underlined
        // too.
        SpannableString spannableString = new SpannableString(" Sign In");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        signIn_txt.setText(spannableString);

        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(SignUp.this, Login.class);
                SignUp.this.startActivity(loginIntent);
                // Finishing means Back from Login does not come back to this form.
                SignUp.this.finish();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any field; with no connection a dialog opens and
                // no field is validated.
                if (PermissionHelper.isWifiOrMobileConnected(SignUp.this)) {
                    // The checks run in order and stop at the first failure, which gets the error
                    // and the focus; an empty firm name is reported even when the password is also
                    // short.
                    if (firmName.getText().toString().isEmpty()) {
                        firmName.setError("Enter Firm Name");
                        firmName.requestFocus();
                    } else if (password.getText().toString().trim().length() < 5) {
                        password.setError("Enter 6-10 Character Password");
                        password.requestFocus();
                    } else if(!confirmPassword.getText().toString().trim().equals(password.getText().toString().trim()))
                    {
                        confirmPassword.setError("Confirm Password Not match..!") ;
                        confirmPassword.requestFocus();
                    } else if (mobileNumber.getText().toString().length() != 10) {
                        mobileNumber.setError("Enter Mobile Number");
                        mobileNumber.requestFocus();
                    }

                    else if (referralCode.getText().toString().length() <=4) {
                        referralCode.setError("Enter Address 1");
                        referralCode.requestFocus();
                    } else {
                        // The password goes into preferences before the request is sent, so it is
                        // stored whatever the reply.
                        preferences.setPassword(password.getText().toString().trim());
                        register();
                    }
                }
                else
                {
                    showNoInternetDialog(); }
            }
        });
    }
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Internet Connection");
        builder.setMessage("Please Check your Internet Connection");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button closes this screen instead of only dismissing the dialog.
                SignUp.this.finish();
            }
        });
        builder.create().show();
    }
    public void register()
    {
        // Each call makes a new non-cancelable dialog, so a re-sent registration shows a fresh
        // one.
        progressDialog = new ProgressDialog(SignUp.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SignUp.this);
        }
        Map<String, String> userMap = new HashMap<>();
        JSONObject data = new JSONObject();
        // A JSONException from put is only printed, and the keys added before it stay in the
        // payload.
        try {
            data.put(ApiConstants.usernameKey,firmName.getText().toString().trim());
            data.put(ApiConstants.passwordKey, password.getText().toString().trim());
            data.put(ApiConstants.referralKey,referralCode.getText().toString().trim());
            data.put(ApiConstants.mobileKey,mobileNumber.getText().toString().trim());
            // The IMEI, iduu and device id come from onCreate; the push token is the one
            // SplashActivity stored from FirebaseInstanceId.
            data.put(ApiConstants.imeiKey,preferences.getImei());
            data.put(ApiConstants.tokenKey, preferences.getFirebaseToken());
            data.put(ApiConstants.iduuKey,preferences.getIduu());
            data.put(ApiConstants.deviceIdKey,preferences.getDeviceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text is encrypted and becomes the single "data" entry of the parameter
        // map.
        userMap.put("data", CryptoUtils.encrypt(String.valueOf(data)));

        AuthJsonObjectRequest userRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.pappuBaseUrl + ApiConstants.fekku4Path, userMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pResponse) {
                try {
                    // Every reply that reaches this handler dismisses the dialog first; the later
                    // dismiss calls repeat it.
                    progressDialog.dismiss();
                    JSONObject serverResponse = pResponse.getJSONObject("data") ;
                    // The "rendom" header value is saved before the status is read, so it is kept
                    // whatever the status.
                    TokenHolder.setToken( pResponse.getJSONObject("headers").getString("rendom"));

                    status = serverResponse.getString("status");
                    message = serverResponse.getString("message");

                    // Status codes are compared as strings against the ApiConstants values.
                    if (status.equals(ApiConstants.statusOkCode))
                    {
                        progressDialog.dismiss();
                        preferences.setLoggedIn(true);
                        try {
                            // The inner "data" value is itself encrypted and decrypts to the user
                            // record's JSON text.
                            userJson = new JSONObject(CryptoUtils.decrypt(String.valueOf(serverResponse.get("data"))));
                            preferences.setUserId(userJson.getString("user_id"));
                            preferences.setUsername(userJson.getString("username"));
                            preferences.setReferral(userJson.getString("referral"));
                            preferences.setRefferalKey(userJson.getString("refferal_key"));
                            preferences.setMobile(userJson.getString("mobile"));
                            // The IMEI and token stored before the request are replaced with the
                            // server's copies.
                            preferences.setImei(userJson.getString("imei"));
                            preferences.setFirebaseToken(userJson.getString("token"));
                            preferences.setStatus(userJson.getString("status"));
                            preferences.setBalance(userJson.getString("balance"));
                            preferences.setUniqueId(userJson.getString("unique_id"));

                            Toast.makeText(getApplicationContext(), "Registration SuccessFull", Toast.LENGTH_SHORT).show();
                            Intent loginIntent = new Intent(SignUp.this,Login.class);
                            SignUp.this.startActivity(loginIntent);
                            SignUp.this.finish();
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }
                    else
                    if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        progressDialog.dismiss();
                        register() ;
                    }
                    else {

                        progressDialog.dismiss();
                        // Any other status shows the server's message and leaves the form as it
                        // is.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Please Try again",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and the 20000 ms timeout both end here.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please Try again",Toast.LENGTH_SHORT).show();
            }
        }) ;
        // Volley waits 20000 ms and makes no retries of its own. The backoff multiplier has no
        // effect when retries are 0.
        userRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(userRequest);


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result for request code 5, while the form is unbound, triggers
        // recreate. onCreate then runs again, passes the permission check and binds the views.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && btnRegister == null) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // Login opens on top and super is not called, so this screen stays in the back stack.
        Intent n = new Intent(SignUp.this,Login.class);
        SignUp.this.startActivity(n);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when register never ran; stop halts the queue's cache and network dispatchers.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
