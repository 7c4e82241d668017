/*
 * Handles broadcasts from a push service. An "action" int selects one of two paths. The first
 * takes a newly assigned client id and, if a user is logged in, saves it and sends it to the
 * server with app and OS details. The second splits a byte payload into pipe-separated fields and
 * opens the screen that matches the type field, passing the id along. Any other action, including
 * a missing one that reads as 0, is ignored.
 */
package com.evnerel.ownersapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.evnerel.ownersapp.ui.FeedbackActivity;
import com.evnerel.ownersapp.ui.HousekeepingActivity;
import com.evnerel.ownersapp.ui.OrderDetailActivity;
import com.evnerel.ownersapp.ui.RepairOnlineActivity;
import com.evnerel.ownersapp.ui.WebViewActivity;
import com.evnerel.ownersapp.util.AppInfo;
import com.evnerel.ownersapp.util.UserPrefs;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.HashMap;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every value below is read from this extras bundle.
        Bundle bundle = intent.getExtras();
        int action = bundle.getInt("action");
        switch (action) {
            // client id assigned by the push service
            case 10002:
                String clientId = bundle.getString("clientid");
                uploadClientId(context, clientId);
                break;
            // payload message received
            case 10001:
                bundle.getString("taskid");
                bundle.getString("messageid");
                // Nothing is opened when the payload is null.
                byte[] bytes = bundle.getByteArray("payload");
                if (bytes != null) {
                    // The split takes a regex, so the pipe must be escaped. The payload must have
                    // at least type and id; type "1" also needs a third field. Example: "2|abc"
                    // gives type "2" and id "abc" and opens OrderDetailActivity with orderId
                    // "abc".
                    String[] params = new String(bytes).split("\\|");
                    String type = params[0];
                    String id = params[1];
                    Intent activityIntent = null;
                    // Type "1" uses only the URL in the third field; the id is read but not
                    // passed. An unknown type leaves the intent null, so nothing starts.
                    if (TextUtils.equals(type, "1")) {
                        String url = params[2];
                        activityIntent = new Intent(context, WebViewActivity.class);
                        activityIntent.putExtra("url", url);
                    } else if (TextUtils.equals(type, "2")) {
                        activityIntent = new Intent(context, OrderDetailActivity.class);
                        activityIntent.putExtra("orderId", id);
                    } else if (TextUtils.equals(type, "3")) {
                        activityIntent = new Intent(context, RepairOnlineActivity.class);
                        activityIntent.putExtra("id", id);
                        activityIntent.putExtra("isQuery", true);
                    } else if (TextUtils.equals(type, "4")) {
                        activityIntent = new Intent(context, HousekeepingActivity.class);
                        activityIntent.putExtra("id", id);
                        activityIntent.putExtra("isQuery", true);
                    } else if (TextUtils.equals(type, "5")) {
                        activityIntent = new Intent(context, FeedbackActivity.class);
                        activityIntent.putExtra("id", id);
                        activityIntent.putExtra("isQuery", true);
                    }
                    if (activityIntent != null) {
                        // A broadcast receiver has no activity task of its own, and Android needs
                        // this flag to start an activity from a non-activity context.
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadClientId(final Context context, String clientId) {
        // Without a stored user id the method returns before doing anything, so the client id is
        // neither saved locally nor uploaded.
        if (TextUtils.isEmpty(UserPrefs.getUserString("id")))
            return;
        // The id is saved before the request is sent, so it stays stored even if the upload fails.
        UserPrefs.putUserString("cid", clientId);
        Map<String, Object> params = new HashMap<>();
        params.put("purOwnerId", UserPrefs.getUserString("id"));
        params.put("purClientid", clientId);
        params.put("purClientVersion", AppInfo.getVersionName(context));
        params.put("purSystemVersion", Build.VERSION.RELEASE);
        params.put("purRemark", "android");
        // The callback only defers to its base class and adds no handling of its own.
        VolleyStringRequest stringRequest = new VolleyStringRequest(context, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_push.shtml", new ResultCallback<String>(context) {
            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
            }
        });
        stringRequest.withParams(params);
        // The request is added to the shared queue under the tag "push_request" and is sent
        // asynchronously.
        VolleyStringRequest.addToQueue(context, stringRequest, "push_request");
    }
}
