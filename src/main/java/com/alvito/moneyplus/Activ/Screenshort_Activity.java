/*
 * Loads the user's app list into a grid. Tapping a row stores that row's application id through
 * setImageNo, makes sure storage read permission is granted, and opens the image picker. The
 * chosen image is decoded into the static selectedBitmap before UploadScreenShort starts, so that
 * screen can read it from this class. If permission arrives later, onRequestPermissionsResult
 * opens the picker. The list loads once at creation when both network checks pass, and each
 * reply's headers.rendom value goes to TokenHolder.
 */
package com.alvito.moneyplus.Activ;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.alvito.moneyplus.Extra.NetworkConnectivity;
import com.alvito.moneyplus.Extra.NetworkDialogChecker;
import com.alvito.moneyplus.Extra.PermissionHelper;
import com.alvito.moneyplus.Extra.TokenHolder;
import com.alvito.moneyplus.Methods.CryptoUtils;
import com.alvito.moneyplus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install proof: the user chooses the installed app from the task list, then picks its screenshot,
 * which UploadScreenShort sends.
 */
public class Screenshort_Activity extends AppCompatActivity {
    /**
     * Static so another activity can read the decoded image; each successful pick replaces the
     * previous bitmap.
     */
    public static Bitmap selectedBitmap;
    /**
     * Request code for the picker result, separate from the permission request code 2 checked
     * below.
     */
    private static final int PICK_IMAGE = 1;
    private GridView mlistview;
    private TextView mtxtno;
    /**
     * Rows for the grid, rebuilt by each loadAppList call; row positions index into it on tap.
     */
    ArrayList<HashMap<String, String>> appList;
    ScreenshotAdapter adapter;
    Context context = this;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    private AppPreferences preferencesUtility;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshort);
        preferencesUtility = new AppPreferences(context);
        permissionHelper = new PermissionHelper(this);
        mtxtno = findViewById(R.id.txt_no_user);
        mlistview = findViewById(R.id.listview);
        // The no-items text shows while no adapter is set or the list is empty, which covers both
        // the time before the load finishes and a failed load.
        mlistview.setEmptyView(mtxtno);

        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is stored before the permission check, so it is still saved after a
                // permission prompt and is available once the picked image has been handled.
                preferencesUtility.setImageNo(appList.get(position).get(ApiConstants.applicationIdKey));
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionHelper.requestStoragePermission();
                } else {
                    pickImage();
                }
            }
        });

        if (NetworkConnectivity.isNetworkConnected(context) && NetworkDialogChecker.checkNetworkWithDialog(context)) {
            loadAppList();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 with its first result granted opens the picker; a denial does
        // nothing, and tapping a row again asks once more.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without an image URI, is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // If the image URI cannot be read, an IOException leads to a toast and
                // UploadScreenShort is not opened.
                selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                startActivity(new Intent(context, UploadScreenShort.class));
            } catch (IOException e) {
                Toast.makeText(context, "Please Before Choose Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void loadAppList() {
        appList = new ArrayList<>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Unlike the other screens, no setIndeterminate call is made here.
        progressDialog.show();
        requestQueue = Volley.newRequestQueue(context);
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
                ApiConstants.pappuBaseUrl + ApiConstants.appListPath, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    JSONObject jsObj = response.getJSONObject("data");
                    TokenHolder.setToken(response.getJSONObject("headers").getString("rendom"));
                    String status = jsObj.getString("status");
                    if (status.equals(ApiConstants.statusOkCode)) {
                        JSONObject jsonObject = new JSONObject(CryptoUtils.decrypt(String.valueOf(jsObj.get("data"))));
                        // host_url is prepended to each icon value with nothing between them, e.g.
                        // "H/" and "a.png" give "H/a.png".
                        String host_url = jsonObject.getString("host_url");
                        JSONArray response_data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < response_data.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            JSONObject object = response_data.getJSONObject(i);
                            // Six keys are copied for each row; a missing key throws and abandons
                            // the whole list, because the adapter is set only after the loop.
                            hashMap.put(ApiConstants.applicationIdKey, object.getString(ApiConstants.applicationIdKey));
                            hashMap.put(ApiConstants.applicationUrlKey, object.getString(ApiConstants.applicationUrlKey));
                            hashMap.put(ApiConstants.subAppNameKey, object.getString(ApiConstants.subAppNameKey));
                            hashMap.put(ApiConstants.applicationPkgKey, object.getString(ApiConstants.applicationPkgKey));
                            hashMap.put(ApiConstants.iconFieldKey, host_url + object.getString(ApiConstants.iconFieldKey));
                            hashMap.put(ApiConstants.statusFieldKey, object.getString(ApiConstants.statusFieldKey));
                            appList.add(hashMap);
                        }
                        adapter = new ScreenshotAdapter(context, appList);
                        mlistview.setAdapter(adapter);
                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // Sends the request again, starting a new list and a new progress dialog.
                        loadAppList();
                    } else {
                        Toast.makeText(context, jsObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSON error only prints a stack trace; the dialog is already closed, so the
                    // grid stays empty and the no-items text shows, without a toast.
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
        // A 20-second timeout with zero retries, so a timeout produces one error toast.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
