/*
 * Shows a web ad page in a WebView while a countdown runs for the ad's set duration, then reports
 * completion to the server. onCreate reads the selected ad URL and time from static fields on
 * WorkActivity, loads the page and starts the timer. The timer's onFinish calls submitCompletion,
 * which clears WorkActivity.webAdList and posts the user, device and ad ids with status "3".
 * Pressing back or destroying the activity cancels the timer, so no completion is sent for an
 * abandoned ad. The timer text "Done" is the marker onBackPressed uses to tell a finished task
 * from an abandoned one.
 */
package com.alvito.moneyplus.Activ;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Website_Activity extends AppCompatActivity {



    private WebView webview;

    // timers
    CountDownTimer countDownTimer;

    /**
     * onCreate first sets these from the last entry of WorkActivity.webAdList, and
     * submitCompletion later replaces webid with the stored id.
     */
    private String weburl, webid;
    private AppPreferences preferencesUtility;
    private TextView tvtimer;
    /**
     * counter starts at 0 and is never reset, so the timer view shows elapsed ticks rather than
     * time left.
     */
    private int counter;
    private String unique_id, user_id;
    RequestQueue requestQueue;
    String status, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_);

        tvtimer = findViewById(R.id.tvtimerweb);
        preferencesUtility = new AppPreferences(this);

        webview = findViewById(R.id.webview);

        // Each pass overwrites webid and weburl, so after the loop they hold the last map's
        // values, and an empty list leaves them null.
        for (HashMap<String, String> map : WorkActivity.webAdList) {
            webid = map.get("id");
            weburl = map.get("url");
        }
        // The page and its duration come from WorkActivity's selected ad, not from the values the
        // loop picked.
        loadPage(WorkActivity.selectedWebAdUrl);
        // selectedWebAdTime must parse as a decimal integer of milliseconds; anything else throws
        // NumberFormatException from onCreate, outside the timer's try. For example "30000" gives
        // about 30 one-second ticks.
        startTimer(Integer.parseInt(WorkActivity.selectedWebAdTime), tvtimer);


    }


    private void loadPage(String link) {
        webview.setWebViewClient(new WebViewClient() {
            ProgressDialog loadingDialog;

            // Returning true after loading the URL in the same view keeps followed links inside
            // this WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The null check shows the dialog once, on the first resource loaded. It is never
                // reset, so later navigations show no dialog.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(Website_Activity.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // If the page finishes before any resource loaded, loadingDialog is still null,
                // and the catch absorbs the resulting exception.
                try {
                    loadingDialog.dismiss();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(link);
    }


    public void startTimer(int millis, TextView tview) {
        try {
            // Ticks every 1000 ms for millis in total. The timer is created on the UI thread, so
            // its callbacks can update tview directly.
            countDownTimer = new CountDownTimer(millis, 1000) {

                public void onTick(long millisUntilFinished) {

                    tview.setText(String.valueOf(counter));

                    counter++;

                }

                public void onFinish() {
                    // Writing "Done" here is what lets onBackPressed treat the task as finished.
                    tview.setText("Done");
                    Toast.makeText(Website_Activity.this, "Thank you Today Web Ad Task Completed..", Toast.LENGTH_SHORT).show();
                    submitCompletion();

                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void submitCompletion() {
        // The shared list is cleared before the request is sent, so WorkActivity sees no pending
        // web ads whatever the server replies.
        WorkActivity.webAdList = new ArrayList<>();
        user_id = preferencesUtility.getUserId();
        unique_id = preferencesUtility.getUniqueId();
        webid = preferencesUtility.getId();

        requestQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        final JSONObject jsonObject = new JSONObject();


        params.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));
        AuthJsonObjectRequest jsObjRequest = new AuthJsonObjectRequest(Request.Method.POST, ApiConstants.webTaskUrl, params, new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("NewApi")
            public void onResponse(JSONObject response) {
                try {

                    JSONObject object1 = response.getJSONObject("data");

                    status = object1.getString("status");
                    message = object1.getString("message");


                    // Only the OK status decrypts the nested payload; other statuses end silently
                    // with no message.
                    if (status.equals(ApiConstants.statusOkCode)) {

                        JSONObject jobjData = new JSONObject(CryptoUtils.decrypt(String.valueOf(object1.get("data"))));
                        JSONArray jArrayPosts = jobjData.getJSONArray("data");

                        for (int i = 0; i < jArrayPosts.length(); i++) {
                            HashMap<String, String> temp = new HashMap<>();

                            JSONObject object = jArrayPosts.getJSONObject(i);


                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Website_Activity.this, "Please Try again", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // String.valueOf turns a null error message into the text "null" instead of
                // throwing.
                Toast.makeText(Website_Activity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();

            }
        }) {
            /** Form parameters sent with the request */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null user_id, unique_id or web_id from
                // preferences makes put throw NullPointerException.
                Map<String, String> params = new Hashtable<String, String>();

                params.put("user_id", user_id);
                params.put("unique_id", unique_id);
                params.put("web_id", webid);
                params.put("status", "3");

                return params;

            }
        };
        requestQueue.add(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The check afterwards only decides
        // whether to report failure and cancel the timer, so that onFinish cannot submit a
        // completion.
        super.onBackPressed();
        if (!"Done".equals(tvtimer.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Failed..", Toast.LENGTH_SHORT).show();
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from running after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
