/*
 * Builds and runs Volley string requests against the app server and routes their outcome to a
 * ResultCallback. Requests go through one static queue, created on the first addToQueue call, and
 * are cancelled by tag. withParams attaches form parameters, which getParams hands to Volley.
 * parseNetworkResponse decodes each reply, then deliverResponse pulls a result code from one of
 * three JSON shapes and chooses onSuccess or onFailure. deliverError maps the error class to a
 * numeric type for showError, and buildSignedUrl separately turns a map into a sorted query
 * string.
 */
package com.evnerel.ownersapp.util.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.util.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley请求类
 */
public class VolleyStringRequest extends com.android.volley.Request<String> {
    private String url;
    private ResultCallback callback;
    private Map<String, String> params;
    private boolean showError = true;
    /**
     * Shared by all instances and created lazily. cancelRequests does nothing until it exists.
     */
    private static RequestQueue requestQueue;

    public VolleyStringRequest(Context context, String url, ResultCallback callback) {
        // Defaults to GET with an 8,000 ms timeout.
        this(context, false, url, callback);
    }

    public VolleyStringRequest(Context context, boolean isPost, String url, ResultCallback callback) {
        this(context, isPost, url, callback, 8 * 1000);
    }

    public VolleyStringRequest(Context context, boolean isPost, String url, ResultCallback callback, int connectTimeout) {
        // The error listener is null because deliverError is overridden. The unprefixed url is
        // kept for logging, the weather-host check and onSuccess.
        super(isPost ? Method.POST : Method.GET, App.serverUrl(url), null);
        this.callback = callback;
        this.url = url;
        // One retry with multiplier 1, so a request with the default 8,000 ms timeout gets a
        // second attempt of up to 16,000 ms.
        setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1f));
    }

    public static void addToQueue(Context context, com.android.volley.Request request, String tag) {
        request.setTag(tag);
        if (requestQueue == null) {
            // The queue is bound to the context passed on first use, and contexts passed in later
            // calls are ignored.
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

    /**
     * 构建请求参数
     */
    public static Map<String, String> buildParams(Map<String, ?> params) {
        Map<String, String> ret = new HashMap();
        // Unlike JsonBodyRequest.buildParams, this adds the caller's entries after ownerId and
        // phoneType, so a caller key of the same name overrides them.
        String ownerId = UserPrefs.getUserString("id");
        if (!TextUtils.isEmpty(ownerId)) {
            ret.put("ownerId", ownerId);
            Log.i("JsonPostRequest", "ownerId = " + ownerId);
        }
        ret.put("phoneType", "1");
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                String key = param.getKey().toString();
                // Null and empty values are dropped and the rest are turned into strings. For
                // example, {page=1, name=""} yields page "1" and no name entry.
                String value = param.getValue() == null ? "" : param.getValue().toString();
                if (!TextUtils.isEmpty(value)) {
                    ret.put(key, value);
                }
            }
        }
        return ret;
    }

    public static String buildSignedUrl(String url, Map<String, ?> params, boolean needEncode) {

        // Keys are cast to String, so params must use String keys. Sorting gives a stable order
        // whatever the map type.
        Object[] key_arr = params.keySet().toArray();
        Arrays.sort(key_arr);
        StringBuffer query = new StringBuffer();
        StringBuffer res = new StringBuffer(url + "?");
        for (Object sortedKey : key_arr) {
            String key = (String) sortedKey;
            if (params.get(key) == null) {
                continue;
            }
            query.append(key).append(params.get(key));
            String val = params.get(key).toString();
            if (needEncode) {// 中文转码
                try {
                    // With encoding on, values are UTF-8 encoded in form style, so a space becomes
                    // "+". If encoding fails, the unencoded value stays.
                    val = URLEncoder.encode(params.get(key).toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Each kept pair ends with "&". For example, {b=2, a=1} on url "u" gives "u?a=1&b=2&",
            // and an empty map gives "u?".
            res.append(key).append("=").append(val)
                    .append("&");
        }

        return res.toString();
    }

    private VolleyStringRequest self() {
        return this;
    }

    /**
     * Cancels every queued request carrying this tag. A null tag, or no queue yet, does nothing.
     */
    public static synchronized void cancelRequests(Object tag) {
        if (tag != null && requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public boolean isShowError() {
        return showError;
    }

    @Override
    public void deliverError(VolleyError error) {
        callback.hideLoading();
        int eType = 1;
        // NoConnectionError extends NetworkError, so this branch must stay before the NetworkError
        // check to keep type 2 apart from type 4.
        if (error instanceof NoConnectionError) {
            eType = 2;
        } else if (error instanceof TimeoutError) {
            eType = 3;
        } else if (error instanceof NetworkError) {
            eType = 4;
        } else if (error instanceof ServerError) {
            eType = 5;
        }

        String eMsg = "";
        if (error.networkResponse != null) {
            eMsg = error.getClass().getSimpleName() + " code=" + error.networkResponse.statusCode;
        } else {
            eMsg = error.getClass().getSimpleName() + " " + error.getMessage();
        }

        if (isShowError())
            callback.showError(eType, eMsg);
    }

    @Override
    protected void deliverResponse(String response) {
        Log.i("JsonPostRequest", url + " " + response);
        callback.hideLoading();
        JSONObject jsonObject;
        String content = "";
        String code = "";
        try {
            jsonObject = new JSONObject(response);
            // Three reply shapes are recognised, in order: code with content, status alone, or an
            // error string holding JSON with err_code. A reply with a code but no content keeps
            // the code and leaves content empty.
            if (jsonObject.has("code")) {
                code = jsonObject.getString("code");
                content = jsonObject.getString("content");
            } else if (jsonObject.has("status")) {
                code = jsonObject.getString("status");
            } else if (jsonObject.has("error")) {
                String error = jsonObject.getString("error");
                // The error value is read as text and parsed again, which works whether the server
                // sent a nested object or a JSON string.
                code = new JSONObject(error).getString("err_code");
            }
        } catch (JSONException e) {
            // Invalid JSON leaves code and content empty. Unless the weather check below applies,
            // such a reply ends in onFailure with empty content, which the default callback does
            // not show.
            e.printStackTrace();
        }
        // A url containing this host is passed to onSuccess without any look at the code.
        if (url.contains("heweather.com")) {
            callback.onSuccess(url, response);
            return;
        }
        // Either "000000" or "0" counts as success, which covers both the code and the status
        // shapes.
        if (TextUtils.equals(code, "000000") || TextUtils.equals(code, "0")) {
            callback.onSuccess(url, response);
        } else {
            callback.onFailure(content, code);
        }
    }

    /**
     * Call this before adding the request to the queue. getParams returns this map, and Volley
     * sends it as the form body only for body-carrying methods such as POST, so a GET request
     * sends no body.
     */
    public VolleyStringRequest withParams(Map<String, Object> params) {
        this.params = buildParams(params);
        return self();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (this.params != null)
            return params;
        else
            return super.getParams();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names one the runtime
            // does not support.
            parsed = new String(response.data);
        }
        // Caching is turned on per response, with the lifetime taken from the response headers.
        setShouldCache(true);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
