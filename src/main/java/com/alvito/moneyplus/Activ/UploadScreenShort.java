/*
 * Shows the bitmap held in the static Screenshort_Activity.selectedBitmap with a looping icon
 * animation. A tap on the upload button posts it as Base64 JPEG form data, together with the
 * stored user id, unique id and image number. The static bitmap is read in onCreate and again in
 * uploadImage, so it must be set before this screen opens and still be set at upload. A success
 * reply shows the server's text and opens Main_Home; an error shows its message and keeps the
 * screen.
 */
package com.alvito.moneyplus.Activ;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

public class UploadScreenShort extends AppCompatActivity {

    ImageView screenImage , iconView;
    Animation animation;
    private LinearLayout uploadButton ;
    /**
     * These hold the last upload's values; getParams reads them when Volley builds the request
     * body.
     */
    byte[] imageBytes  ;
    ByteArrayOutputStream outputStream ;
    String userId,uniqueId ,imageNo,imageBase64 ;
    private AppPreferences preferencesUtility ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_screen_short);
        // One stream serves every upload from this screen.
        outputStream = new ByteArrayOutputStream();
        preferencesUtility  = new AppPreferences(this) ;
        screenImage = findViewById(R.id.ivscreen);
        uploadButton = findViewById(R.id.btnupload);
        iconView = findViewById(R.id.ivicon);

        // The bitmap is read from the static field, which Screenshort_Activity must have set
        // before this screen opens.
        screenImage.setImageBitmap(Screenshort_Activity.selectedBitmap);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left);
        // RESTART with INFINITE replays the animation from its start forever.
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(animation);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static bitmap is checked again at tap time, since it is shared and not
                // copied here.
                if (Screenshort_Activity.selectedBitmap==null) {
                    Toast.makeText(getApplicationContext(), "Please Before Choose Image", Toast.LENGTH_LONG).show();
                } else {
                    uploadImage() ;
                }

            }
        });
    }


    public void uploadImage() {
        // Quality 100 is the highest JPEG quality. The bytes go into the stream created in
        // onCreate, emptied first so that a second try does not send the first try's bytes too.
        outputStream.reset();
        Screenshort_Activity.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        imageBytes = outputStream.toByteArray();
        // Base64.DEFAULT wraps the output into lines of 76 characters and ends it with a newline.
        imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        userId = preferencesUtility.getUserId();
        uniqueId = preferencesUtility.getUniqueId();
        imageNo = preferencesUtility.getImageNo();
        // The dialog cannot be cancelled, so it stays until the reply or error handler dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        // No retry policy is set, so Volley's default timeout and retry apply.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.fekku36Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Toast.makeText(UploadScreenShort.this, response, Toast.LENGTH_LONG).show();
                startActivity(new Intent(UploadScreenShort.this, Main_Home.class));
                finish();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        // String.valueOf turns a null error message into the text "null".
                        Toast.makeText(UploadScreenShort.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null userId, uniqueId or imageNo throws
                // NullPointerException when the body is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("image", imageBase64);
                params.put("user_id", userId);
                params.put("unique_id", uniqueId);
                params.put("img_no", imageNo);
                return params;
            }
        };
        // Each upload creates its own request queue.
        Volley.newRequestQueue(UploadScreenShort.this).add(stringRequest);
    }




}
