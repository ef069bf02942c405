/*
 * Loads the support conversation when the screen opens and lets the user send a message, and one
 * post method serves both requests: the URL chooses the server action, and msg tells the reply
 * handler which case it is handling. Each request sends the stored user_id and unique_id as JSON,
 * encrypted by CryptoUtils, in a single "data" form field. Each reply's headers.rendom value goes
 * to TokenHolder before its status is read. After a message is sent successfully, post runs again
 * with the list URL and a null message, so the list refreshes.
 */
package com.alvito.moneyplus.Activ;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.alvito.moneyplus.adapters.ChatMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support chat: the conversation from the server, and a field to send a message to support.
 */
public class Chat extends AppCompatActivity {
    ListView mlistview;
    EditText messageText;
    Context context = this;
    RequestQueue requestQueue;
    AppPreferences prefs;
    /**
     * Rows for ChatMessageAdapter, each a map with user, msg and datetime keys; a new list
     * replaces it on every list reply.
     */
    ArrayList<HashMap<String, String>> messageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        prefs = new AppPreferences(context);
        mlistview = findViewById(R.id.listview);
        messageText = findViewById(R.id.etmessage);
        requestQueue = Volley.newRequestQueue(context);

        ImageView backButton = findViewById(R.id.back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button sendButton = findViewById(R.id.btnsend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so a message of only spaces is refused
                // with an error on the field and nothing is sent.
                if (messageText.getText().toString().trim().isEmpty()) {
                    messageText.setError("Enter Message");
                    messageText.requestFocus();
                } else {
                    // The field is cleared only after the server reports success, so a failed send
                    // keeps the typed text.
                    post(ApiConstants.fekku31Url, messageText.getText().toString().trim());
                }
            }
        });
        // Initial load: the null msg sends the reply into the list branch.
        post(ApiConstants.fekku30Url, null);
    }

    /**
     * Posts user_id and unique_id, with msg when one is sent. The list reply fills the
     * conversation; a sent message clears the field and loads the conversation again.
     */
    public void post(final String url, final String msg) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", prefs.getUserId());
            data.put("unique_id", prefs.getUniqueId());
            // For the list request msg is null, and JSONObject.put with a null value removes the
            // key, so that request carries only the two ids.
            data.put(ApiConstants.msgKey, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", CryptoUtils.encrypt(String.valueOf(data)));
        AuthJsonObjectRequest jsonObjectRequest = new AuthJsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject packet_data = response.getJSONObject("data");
                    // The token is stored before the status is checked, so it is kept even when
                    // the status is an error; a reply without headers.rendom goes to the catch
                    // below.
                    TokenHolder.setToken(response.getJSONObject("headers").getString("rendom"));
                    String status = packet_data.getString("status");

                    // The msg check separates the two uses: an OK reply to a send has no list to
                    // parse, so the field is cleared and the conversation is fetched again.
                    if (status.equals(ApiConstants.statusOkCode) && msg != null) {
                        messageText.setText("");
                        post(ApiConstants.fekku30Url, null);
                    } else if (status.equals(ApiConstants.statusOkCode)) {
                        messageList = new ArrayList<HashMap<String, String>>();
                        // The payload under data.data is an encrypted string; decrypting it gives
                        // JSON whose own "data" key holds the message array.
                        JSONArray items = new JSONObject(CryptoUtils.decrypt(String.valueOf(packet_data.get("data")))).getJSONArray("data");
                        for (int i = 0; i < items.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject item = items.getJSONObject(i);
                            map.put("user", item.getString("user"));
                            map.put("msg", item.getString("msg"));
                            map.put("datetime", item.getString("datetime"));
                            messageList.add(map);
                        }
                        mlistview.setAdapter(new ChatMessageAdapter(context, messageList));
                        // Selects the last row so the newest message is in view, e.g. index 4 when
                        // there are five messages.
                        mlistview.setSelection(messageList.size() - 1);
                    } else if (status.equals(ApiConstants.statusMethodNotAllowedCode)) {
                        // The method-not-allowed status repeats the call with the same url and
                        // msg, so the ids are encrypted again and a send is posted again.
                        post(url, msg);
                    } else {
                        // Any other status shows the server's own message text.
                        Toast.makeText(context, packet_data.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON anywhere in the reply ends here with a
                    // generic toast.
                    Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Please Try again", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
