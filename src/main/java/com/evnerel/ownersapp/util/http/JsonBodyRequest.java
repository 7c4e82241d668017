/*
 * Volley request that sends a prebuilt JSON string as its body and hands the result to a
 * ResultCallback instead of Volley listeners. buildParams makes that body from a map plus the
 * stored owner id and a fixed phone type. parseNetworkResponse decodes the bytes, then
 * deliverResponse checks the code field and routes to onSuccess or onFailure. deliverError maps
 * the Volley error class to a numeric type for showError. Both delivery paths call hideLoading
 * first.
 */
package com.evnerel.ownersapp.util.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.data.BaseData;
import com.evnerel.ownersapp.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBodyRequest extends JsonRequest<String> {

    private String url;
    private ResultCallback callback;
    private boolean showError = true;

    public JsonBodyRequest(String url, String requestBody, ResultCallback callback) {
        this(Request.Method.POST, url, requestBody, callback);
    }

    public JsonBodyRequest(int method, String url, String requestBody, ResultCallback callback) {
        // The listener and error listener are null because deliverResponse and deliverError are
        // overridden and call the callback directly. The unprefixed url is kept for logging and
        // for onSuccess.
        super(method, App.serverUrl(url), requestBody, null, null);
        this.url = url;
        this.callback = callback;
        // The initial timeout is 8,000 ms, with one retry and multiplier 1. Volley grows the
        // timeout by timeout times multiplier, so the retry waits up to 16,000 ms.
        setRetryPolicy(new DefaultRetryPolicy(8 * 1000, 1, 1f));
    }

    /**
     * Missing keys or invalid JSON are logged and leave the fields at BaseData's defaults. Code is
     * read before content, so a reply with a code but no content keeps its code.
     */
    private BaseData parseBaseData(String json) {
        BaseData baseData = new BaseData();
        try {
            JSONObject jsonObject = new JSONObject(json);
            baseData.setCode(jsonObject.getString("code"));
            baseData.setContent(jsonObject.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseData;
    }

    /**
     * 构建请求参数
     */
    public static String buildParams(Map<String, Object> params, boolean ok, Context context) {
        if (params == null) {
            params = new HashMap();
        }
        // ownerId and phoneType are put into the caller's own map, overwriting any caller values
        // under the same keys. For example, {"page":"1"} with stored id "42" serializes to an
        // object holding page, ownerId "42" and phoneType "1".
        String ownerId = UserPrefs.getUserString("id");
        if (!TextUtils.isEmpty(ownerId)) {
            params.put("ownerId", ownerId);
            Log.i("JsonPostRequest", "ownerId = " + ownerId);
        }
        params.put("phoneType", "1");
        return new Gson().toJson(params);
    }

    public boolean isShowError() {
        return showError;
    }


    @Override
    public void deliverError(VolleyError error) {
        callback.hideLoading();
        int eType = 1;
        // NoConnectionError extends NetworkError in Volley, so it is tested first. If the
        // NetworkError check came first, no-connection would be reported as type 4.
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
        // With a response, the message is the class name and HTTP status, e.g. "ServerError
        // code=500". Without one it uses the exception message, which may print as null.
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
        BaseData baseData = parseBaseData(response);
        // Only the exact string "000000" counts as success. The raw response text, not the parsed
        // object, goes to onSuccess.
        if (TextUtils.equals(baseData.getCode(), "000000")) {
            callback.onSuccess(url, response);
        } else {
            callback.onFailure(baseData.getContent(), baseData.getCode());
        }
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed = "";
        try {
            // The charset comes from the Content-Type header, with Volley's ISO-8859-1 default
            // when none is given. A decoding failure leaves an empty string, which deliverResponse
            // then parses as invalid JSON.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marks the request as cacheable, with the cache lifetime taken from the response headers
        // by parseCacheHeaders.
        setShouldCache(true);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
