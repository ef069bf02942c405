/*
 * Fetches the user's notifications once at creation, when both network checks pass, and lists each
 * entry's msg, link and date through NotificationAdapter. An unauthorized reply clears the
 * logged-in flag and opens Login. Back, and the continue button that calls it, start Main_Home and
 * finish this screen, so this screen never returns to whatever opened it.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.NetworkConnectivity;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.alvito.moneyplus.adapters.NotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's notifications after launch. Its button, and Back, go on to the home screen.
 */
public class Notification_acti extends AppCompatActivity {

    private ListView mlistview;
    private TextView mtxtno;
    /**
     * Rows for NotificationAdapter; each call to loadNotifications rebuilds it.
     */
    ArrayList<HashMap<String, String>> notificationList;
    Context context = this;
    NotificationAdapter adapter;
    String status, message;
    RequestQueue requestQueue;
    private AppPreferences preferencesUtility;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        preferencesUtility = new AppPreferences(context);
        mtxtno = findViewById(R.id.txt_no_user);
        mlistview = findViewById(R.id.listview);
        Button continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The && stops at the first false check, so the dialog checker runs only when a connection
        // is reported; if either check fails, nothing is loaded and the list stays blank.
        if (NetworkConnectivity.isNetworkConnected(context) && NetworkDialogChecker.checkNetworkWithDialog(context)) {
            loadNotifications();
        }
    }

    public void loadNotifications() {
        // Starting a new list on each call keeps a repeated request from adding its rows after the
        // old ones.
        notificationList = new ArrayList<HashMap<String, String>>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // No setCancelable call is made, so this dialog keeps the default and can be cancelled by
        // the user.
        progressDialog.show();

        requestQueue = Volley.newRequestQueue(context);
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", preferencesUtility.getUserId());
            data.put("unique_id", preferencesUtility.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));

        // fekku26Url is used as a whole URL, unlike Login, which joins a base and a path.
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.fekku26Url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    JSONObject packet_data = response.getJSONObject("data");
                    TokenHolder.setToken(response.getJSONObject("headers").getString("rendom"));
                    status = packet_data.getString("status");
                    // message is read before the branch, so a reply without it goes to the catch
                    // even when its status is OK.
                    message = packet_data.getString("message");

                    if (status.equals(ApiConstants.statusOkCode)) {
                        // The encrypted string under data.data decrypts to JSON whose own "data"
                        // key holds the notification array.
                        JSONObject dataObject = new JSONObject(CryptoUtils.decrypt(String.valueOf(packet_data.get("data"))));
                        JSONArray items = dataObject.getJSONArray("data");
                        for (int i = 0; i < items.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject item = items.getJSONObject(i);
                            map.put(ApiConstants.msgKey, item.getString(ApiConstants.msgKey));
                            map.put(ApiConstants.linkKey, item.getString(ApiConstants.linkKey));
                            map.put(ApiConstants.dateKey, item.getString(ApiConstants.dateKey));
                            notificationList.add(map);
                        }
                        adapter = new NotificationAdapter(context, notificationList);
                        mlistview.setAdapter(adapter);
                        // The no-items text shows only for an empty array; with three items it is
                        // hidden.
                        mtxtno.setVisibility(notificationList.isEmpty() ? View.VISIBLE : View.GONE);
                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // Sends the same request again, with a new list and a new progress dialog.
                        loadNotifications();
                    } else if (status.equals(ApiConstants.statusUnauthorizedCode)) {
                        // The flag is cleared before Login opens, and finish drops this screen so
                        // Back cannot return to it.
                        preferencesUtility.setLoggedIn(false);
                        startActivity(new Intent(context, Login.class));
                        finish();
                    } else {
                        // Other statuses show the no-items text along with the server's message.
                        mtxtno.setVisibility(View.VISIBLE);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the top of the try, so only the toast is
                    // needed here.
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
    public void onBackPressed() {
        // Back always goes to Main_Home rather than to the previous screen.
        startActivity(new Intent(context, Main_Home.class));
        finish();
    }
}
