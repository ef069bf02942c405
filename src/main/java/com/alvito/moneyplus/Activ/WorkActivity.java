/*
 * Shows three grids (apps, full ads and web ads) and fills them from the server when the screen is
 * created, if the network checks pass. Each load method encrypts a JSON object of user and unique
 * ids into a "data" form field and posts it through AuthJsonObjectRequest on the screen's single
 * request queue. On an ok status, it decrypts the nested "data" string, copies each array entry
 * into a string map and gives the list to that grid's adapter. A tap reads the tapped map by
 * position and opens a store page, FullScreen_Activity or Website_Activity. The selection is kept
 * in public static fields and preferences. A package broadcast receiver is registered in onCreate
 * and unregistered in onDestroy, and onRestart replaces the screen with a fresh instance so that
 * everything loads again.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AuthJsonObjectRequest;
import com.alvito.moneyplus.Extra.NetworkConnectivity;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;
import com.alvito.moneyplus.YourReceiver;
import com.alvito.moneyplus.adapters.AppListAdapter;
import com.alvito.moneyplus.adapters.FullAdAdapter;
import com.alvito.moneyplus.adapters.WebAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkActivity extends AppCompatActivity
{
    ArrayList<HashMap<String, String>> appList;
    private GridView mlistview, listfullad, listwebad;
    private String fullad_id, unique_id, user_id;
    private String pak_name, strwebadid;
    private TextView mtxtno;
    private TextView tvvnofound;
    private TextView tvtime;
    private int columnWidth, counter;
    String responseStatus, responseMessage;
    RequestQueue requestQueue;
    private LinearLayout emptyFullAdLayout, emptyWebAdLayout;

    AppListAdapter appListAdapter;
    ProgressDialog waitDialog;
    private YourReceiver myReceiver;
    private BroadcastReceiver br;
    /**
     * Public static selections outlive this instance; each tap overwrites them, and nothing here
     * clears them.
     */
    public static String selectedFullAdId;
    HashMap<String, String> selectedApp;
    HashMap<String, String> selectedFullAd;
    HashMap<String, String> selectedWebAd;
    /**
     * Each load method replaces its list with a new empty one before sending, and the click
     * handlers index these same lists by grid position.
     */
    public static ArrayList<HashMap<String, String>> fullAdList;
    public static ArrayList<HashMap<String, String>> fullScreenAdList;
    public static ArrayList<HashMap<String, String>> webAdList;
    FullAdAdapter fullAdAdapter;
    WebAdAdapter webAdAdapter;
    private AppPreferences preferencesUtility;
    /**
     * The activity itself, captured at construction so the anonymous listeners and callbacks below
     * can use it; it is first used in onCreate, once the activity is attached.
     */
    Context context = WorkActivity.this;
    public static String selectedAppKey;
    public static String selectedWebAdUrl;
    public static String selectedWebAdTime;
    public ProgressDialog progressDialog;
    LinearLayout emptyAppLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        preferencesUtility = new AppPreferences(context);
        // One queue serves every request of this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        emptyAppLayout = findViewById(R.id.linfirst);
        emptyFullAdLayout = findViewById(R.id.linsecond);
        emptyWebAdLayout = findViewById(R.id.linthird);
        tvvnofound = findViewById(R.id.tvvnofound);
        mtxtno = findViewById(R.id.txt_no_user);
        mlistview = findViewById(R.id.listview);
        listfullad = findViewById(R.id.listfullad);
        listwebad = findViewById(R.id.listwebad);

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into appList because loadAppList builds the grid's
                // adapter from that same list.
                selectedApp = appList.get(position);
                pak_name = selectedApp.get(ApiConstants.applicationPkgKey);
                selectedAppKey = selectedApp.get(ApiConstants.applicationIdKey);
                // Opens the store's details page for the package through ACTION_VIEW; string
                // concatenation turns a missing package value into the text "null" in the query.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + pak_name));
                startActivity(intent);
            }
        });

        // AdapterView shows the empty view while the adapter is null or empty, so this layout
        // stays visible until loadAppList attaches a non-empty adapter.
        mlistview.setEmptyView(emptyAppLayout);
        listfullad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedFullAd = fullAdList.get(position);
                selectedFullAdId = selectedFullAd.get(ApiConstants.idKey);
                // The id is written to preferences before loadFullScreenAds runs, because that
                // method reads the advertise id back from preferences into fullad_id for its
                // request parameters.
                preferencesUtility.setAdvertiseId(selectedFullAdId);
                loadFullScreenAds();
            }
        });

        listwebad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                selectedWebAd = webAdList.get(position);
                strwebadid = selectedWebAd.get(ApiConstants.idFieldKey);
                selectedWebAdUrl = selectedWebAd.get(ApiConstants.urlKey);
                // These values go into static fields, not intent extras, before Website_Activity
                // starts; the id is also saved in preferences.
                selectedWebAdTime = selectedWebAd.get(ApiConstants.timeKey);
                preferencesUtility.setId(strwebadid);
                startActivity(new Intent(WorkActivity.this, Website_Activity.class));
            }
        });

        listwebad.setEmptyView(emptyWebAdLayout);
        //BroadcastReceiver
        myReceiver = new YourReceiver();
        // Because the filter declares the "package" data scheme, only intents carrying a package:
        // data URI match any of its actions, including the custom one built from the package name.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".BroadcastReceiver");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addDataScheme("package");
        registerReceiver(myReceiver, intentFilter);
        // Both checks must pass, and && skips the dialog check when the first one fails; with no
        // network, no request is queued, and the grids keep showing their empty views.
        if (NetworkConnectivity.isNetworkConnected(context) && NetworkDialogChecker.checkNetworkWithDialog(context)) {
            loadAppList();
            loadFullAds();
            loadWebAds();
            // The dialog is created after the requests are queued, which is still safe: Volley
            // delivers responses on the main thread after onCreate returns, so waitDialog is set
            // by then. Only loadAppList's callbacks dismiss it.
            waitDialog = new ProgressDialog(context);
            waitDialog.setMessage("Please wait...");
            waitDialog.show();
        } else {
            Toast.makeText(context, "Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on each full-ad tap. It posts to fullScreenAdUrl with an encrypted empty JSON object
     * as "data", plus a getParams override carrying plain user, unique and advertise ids, and it
     * refills fullScreenAdList from the response.
     */
    public void loadFullScreenAds() {
        fullScreenAdList = new ArrayList<>();
        // These ids are kept in fields because the anonymous getParams override below reads them.
        user_id = preferencesUtility.getUserId();
        unique_id = preferencesUtility.getUniqueId();
        fullad_id = preferencesUtility.getAdvertiseId();
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        map.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST,
                ApiConstants.fullScreenAdUrl,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // FullScreen_Activity starts before any parsing, with the tapped id as an
                        // extra, so it opens for every delivered response, whatever the status and
                        // even if the JSON below fails to parse.
                        Intent intent = new Intent(WorkActivity.this, FullScreen_Activity.class);
                        intent.putExtra("EXTRA_SESSION_ID", selectedFullAdId);
                        startActivity(intent);

                        try {
                            JSONObject jsObj = response.getJSONObject("data");
                            responseStatus = jsObj.getString("status");
                            responseMessage = jsObj.getString("message");
                            // Any status other than statusOkCode leaves fullScreenAdList empty,
                            // and responseMessage is read but not shown.
                            if (responseStatus.equals(ApiConstants.statusOkCode)) {
                                String encryptedData = String.valueOf(jsObj.get("data"));
                                JSONObject jsonObject1 = new JSONObject(CryptoUtils.decrypt(encryptedData));
                               String host_url = jsonObject1.getString("host_url");
                                JSONArray response_data = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < response_data.length(); i++)
                                {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    JSONObject object = response_data.getJSONObject(i);
                                    hashMap.put(ApiConstants.idCapKey, object.getString(ApiConstants.idCapKey));
                                    hashMap.put(ApiConstants.addressKey, object.getString(ApiConstants.addressKey));
                                    hashMap.put(ApiConstants.mobileNumberKey, object.getString(ApiConstants.mobileNumberKey));
                                    hashMap.put(ApiConstants.phoneNoKey, object.getString(ApiConstants.phoneNoKey));
                                    // The icon value is relative and gets the payload's host_url
                                    // prefixed: host_url "H/" with icon "x.png" stores "H/x.png".
                                    hashMap.put(ApiConstants.iconKey, host_url +object.getString(ApiConstants.iconKey));
                                    hashMap.put(ApiConstants.timeStampKey, object.getString(ApiConstants.timeStampKey));
                                    hashMap.put(ApiConstants.insertDateKey, object.getString(ApiConstants.insertDateKey));
                                    hashMap.put(ApiConstants.updateDateKey, object.getString(ApiConstants.updateDateKey));
                                    fullScreenAdList.add(hashMap);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing key throws here, and entries parsed before the failure
                            // stay in fullScreenAdList.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // String.valueOf turns a null error message into the text "null" rather
                        // than passing null to the toast.
                        Toast.makeText(WorkActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so if any of the three preference values is null,
                // put throws NullPointerException while the request body is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("user_id",user_id);
                params.put("unique_id",unique_id);
                params.put("advertise_id",fullad_id);
                return params;
            }
        } ;
        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; each instance, including one replaced
        // in onRestart, unregisters its own receiver.
        unregisterReceiver(myReceiver);
        // Stops the queue's dispatchers for this screen's requests.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Response layout read below: a top-level "data" object holding "status", "message" and an
     * encrypted "data" string, plus a "headers" object whose "rendom" value becomes the shared
     * token. The decrypted payload holds "host_url" and a "data" array of app entries.
     */
    public void loadAppList() {
        appList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        // org.json's put with a null value removes the key instead of failing, so a missing
        // preference simply leaves that field out of the body.
        try {
            jsonObject.put("user_id", preferencesUtility.getUserId());
            jsonObject.put("unique_id", preferencesUtility.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST,
                ApiConstants.pappuBaseUrl + ApiConstants.appListPath,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsObj = response.getJSONObject("data");
                            // The token is stored before the status check, so it is updated even
                            // when the status is not ok; a missing "headers" object throws, skips
                            // the rest and ends in the catch, which closes the dialog.
                            JSONObject headersObject = response.getJSONObject("headers");
                            String token = headersObject.getString(
                            "rendom");
                            TokenHolder.setToken(token);
                            responseStatus = jsObj.getString("status");
                            responseMessage = jsObj.getString("message");
                            // The first dismiss closes the dialog for every parsed status,
                            // including not-ok ones; the later dismiss does nothing if the dialog
                            // is already gone.
                            waitDialog.dismiss();
                            if (responseStatus.equals(ApiConstants.statusOkCode)) {
                                String encryptedData = String.valueOf(jsObj.get("data"));
                                JSONObject jsonObject = new JSONObject(CryptoUtils.decrypt(encryptedData));
                                String host_url = jsonObject.getString("host_url");
                                JSONArray response_data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < response_data.length(); i++)
                                {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    JSONObject object = response_data.getJSONObject(i);
                                    hashMap.put(ApiConstants.applicationIdKey, object.getString(ApiConstants.applicationIdKey));
                                    hashMap.put(ApiConstants.applicationUrlKey, object.getString(ApiConstants.applicationUrlKey));
                                    hashMap.put(ApiConstants.subAppNameKey, object.getString(ApiConstants.subAppNameKey));
                                    hashMap.put(ApiConstants.applicationPkgKey, object.getString(ApiConstants.applicationPkgKey));
                                    // As in the full-screen ads, the icon path gets host_url
                                    // prefixed, and ScreenshotAdapter-style rows load this full
                                    // value with Glide.
                                    hashMap.put(ApiConstants.iconFieldKey, host_url+ object.getString(ApiConstants.iconFieldKey));
                                    hashMap.put(ApiConstants.statusFieldKey, object.getString(ApiConstants.statusFieldKey));
                                    hashMap.put(ApiConstants.impressionKey, object.getString(ApiConstants.impressionKey));
                                    hashMap.put(ApiConstants.comImpressionKey, object.getString(ApiConstants.comImpressionKey));
                                    hashMap.put(ApiConstants.installedKey, object.getString(ApiConstants.installedKey));
                                    hashMap.put(ApiConstants.comInstalledKey, object.getString(ApiConstants.comInstalledKey));
                                    appList.add(hashMap);
                                }
                                // The adapter is attached only after the whole array parses, so a
                                // bad entry leaves the grid without an adapter and its empty view
                                // showing.
                                appListAdapter = new AppListAdapter(context, appList);
                                mlistview.setAdapter(appListAdapter);
                                waitDialog.dismiss();
                            }
                        } catch (JSONException e)
                        {
                            waitDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts also close the dialog, so it never stays up
                        // after the request ends.
                        waitDialog.dismiss();
                        Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // A 20 000 ms timeout with 0 retries means one attempt: a slow server yields a single
        // error after about 20 s, and the POST is not resent. The backoff multiplier has no
        // effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads only the "data" object; unlike the other two loads, it does not take a token from the
     * response headers. Each entry keeps just its id and status.
     */
    public void loadFullAds() {

        fullAdList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", preferencesUtility.getUserId());
            jsonObject.put("unique_id", preferencesUtility.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST,
                ApiConstants.pappuBaseUrl + ApiConstants.fullAdPath,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            JSONObject jsObj = response.getJSONObject("data");
                            // Both "message" and "status" must be present, or the parse stops
                            // before any list is built.
                            responseMessage = jsObj.getString("message");
                            responseStatus = jsObj.getString("status");
                            if (responseStatus.equals(ApiConstants.statusOkCode)) {
                                String encryptedData = String.valueOf(jsObj.get("data"));
                                JSONObject jsonObject = new JSONObject(CryptoUtils.decrypt(encryptedData));
                                JSONArray response_data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < response_data.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    JSONObject object = response_data.getJSONObject(i);
                                    hashMap.put(ApiConstants.idKey, object.getString(ApiConstants.idKey));
                                    hashMap.put(ApiConstants.statusResponseKey, object.getString(ApiConstants.statusResponseKey));
                                    fullAdList.add(hashMap);
                                }
                                // Built from fullAdList itself, so the tap handler's
                                // fullAdList.get(position) lines up with the tapped cell.
                                fullAdAdapter = new FullAdAdapter(context, fullAdList);
                                listfullad.setAdapter(fullAdAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts to the full webAdUrl constant instead of base plus path. Like loadAppList, it takes
     * the "rendom" header value as the new token before checking the status.
     */
    public void loadWebAds() {
        webAdList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferencesUtility.getUserId());
            jsonObject.put("unique_id", preferencesUtility.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", CryptoUtils.encrypt(String.valueOf(jsonObject)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST,
                ApiConstants.webAdUrl,
                map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsObj = response.getJSONObject("data");
                            JSONObject headersObject = response.getJSONObject("headers");
                            String token = headersObject.getString("rendom");
                            TokenHolder.setToken(token);
                            responseStatus = jsObj.getString("status");
                            responseMessage = jsObj.getString("message");
                            if (responseStatus.equals(ApiConstants.statusOkCode)) {
                                String encryptedData = String.valueOf(jsObj.get("data"));
                                JSONObject jsonObject = new JSONObject(CryptoUtils.decrypt(encryptedData));
                                JSONArray response_data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < response_data.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    JSONObject object = response_data.getJSONObject(i);
                                    hashMap.put(ApiConstants.statusRowKey, object.getString(ApiConstants.statusRowKey));
                                    hashMap.put(ApiConstants.idRowKey, object.getString(ApiConstants.idRowKey));
                                    hashMap.put(ApiConstants.urlRowKey, object.getString(ApiConstants.urlRowKey));
                                    hashMap.put(ApiConstants.timeRowKey, object.getString(ApiConstants.timeRowKey));
                                    webAdList.add(hashMap);
                                }
                                // The adapter is replaced only on an ok status; any other status
                                // or a parse error leaves the grid with its empty view.
                                webAdAdapter = new WebAdAdapter(context, webAdList);
                                listwebad.setAdapter(webAdAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error Please Try again", Toast.LENGTH_SHORT).show();

                    }
                }
        );
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Recreate the screen so the lists are loaded again
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
