/*
 * Builds Volley requests that carry a single authorization header taken from TokenHolder. The
 * server's JSON body and the HTTP headers are wrapped into one object for the listener. A response
 * whose body cannot be parsed reaches the error listener as a ParseError instead.
 */
package com.alvito.moneyplus.Extra;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that sends the stored authorization token and delivers the JSON body
 * under "data" together with the response headers under "headers".
 */
public class AuthJsonObjectRequest extends Request<JSONObject> {
    final String encoding = "utf-8";
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public AuthJsonObjectRequest(int method, String url, Map<String, String> params,  Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        // Volley form-encodes this map as the body for POST and PUT. A null map means no body is
        // sent.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, encoding));
            JSONObject finalResponse = new JSONObject();
            // The body must be a JSON object. An array or plain text throws JSONException, which
            // becomes a ParseError. For example, the body {"a":1} is delivered as
            // {"data":{"a":1},"headers":{...}}.
            finalResponse.put("data", new JSONObject(jsonString));
            finalResponse.put("headers", new JSONObject(response.headers));
            return Response.success(finalResponse,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String>mm=new HashMap<String, String>();
        // Only this header is returned. Before TokenHolder.setToken has run, its value is the
        // empty string.
        mm.put("authorization",TokenHolder.getToken());
        return mm;
    }
}
