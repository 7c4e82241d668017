/*
 * Receives callbacks from the push SDK's intent service, and only two of them do any work. When
 * the SDK supplies a non-empty client id, that id is cached in user preferences. It is then
 * registered with the backend together with the logged-in owner id, the app version and the OS
 * release. Pass-through messages are first acknowledged to the SDK. Each one is then parsed as a
 * pipe-delimited "type|code|..." string whose type chooses the screen to open, and that screen is
 * started in a new task. The remaining callbacks are empty overrides.
 */
package com.evnerel.ownersapp.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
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

public class PushService extends GTIntentService {

    /**
     * 设备上线回调
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    /**
     * 获取设备clientId
     *
     * @param clientId 设备Id
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // Null or empty ids are ignored, so nothing is uploaded until the SDK reports a real id.
        if (clientId != null && !"".equals(clientId)) {
            uploadClientId(context, clientId);
        }
    }

    /**
     * 接收服务端推送的透传消息
     *
     * @param context 上下文
     * @param msgData 接收到的数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msgData) {
        byte[] payload = msgData.getPayload();

        String messageId = msgData.getMessageId();//获取消息ID
        String taskId = msgData.getTaskId();//获取任务ID

        // Feedback is sent before the payload is inspected, so the message is acknowledged even
        // when the payload is null or matches no route; 90001 is passed as the feedback action
        // value.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);

        if (payload != null) {
            // The payload is decoded with the platform default charset and split on a literal
            // pipe; the backslashes are needed because split takes a regex. Example: "2|A100"
            // gives type "2" and code "A100".
            String[] data = new String(payload).split("\\|");
            // At least a type and a code are required; a single field such as "3" is dropped
            // without opening anything.
            if (data.length <= 1) return;

            String type = data[0];
            String code = data[1];

            Intent intent = null;
            // Type 1 needs a third field holding the URL and ignores code; "1|x" with no URL
            // matches no branch and opens nothing.
            if (TextUtils.equals(type, "1") && data.length > 2) {
                String url = data[2];
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "消息详情");
            } else if (TextUtils.equals(type, "2")) {
                intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", code);
            } else if (TextUtils.equals(type, "3")) {
                intent = new Intent(context, RepairOnlineActivity.class);
                intent.putExtra("id", code);
                intent.putExtra("isQuery", true);
            } else if (TextUtils.equals(type, "4")) {
                intent = new Intent(context, HousekeepingActivity.class);
                intent.putExtra("id", code);
                intent.putExtra("isQuery", true);
            } else if (TextUtils.equals(type, "5")) {
                intent = new Intent(context, FeedbackActivity.class);
                intent.putExtra("id", code);
                intent.putExtra("isQuery", true);
            }

            // An unknown type leaves intent null, so no screen is started.
            if (null != intent) {
                // NEW_TASK is required when an activity is started from a non-activity context
                // such as this service.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 接收命令结果回调
     *
     * @param context 上下文
     * @param result  接收到的数据
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage result) {

    }

    /**
     * 通知到达预处理回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationResult) {

    }

    /**
     * 通知打开回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage notificationResult) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 上传clientId
     */
    private void uploadClientId(Context context, String clientId) {
        // With no logged-in owner id the method returns before the preference write, so the cid is
        // neither cached nor sent on this call.
        if (TextUtils.isEmpty(UserPrefs.getUserString("id")))
            return;
        Log.i("JsonPostRequest", "cid = " + clientId);

        // The id is cached before the request is sent, so the stored cid holds the latest SDK id
        // even if the upload fails.
        UserPrefs.putUserString("cid", clientId);

        //发送请求
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("purOwnerId", UserPrefs.getUserString("id"));
        params.put("purClientid", clientId);
        params.put("purClientVersion", AppInfo.getVersionName(context));
        params.put("purSystemVersion", Build.VERSION.RELEASE);
        params.put("purRemark", "android");

        // The callback adds nothing beyond the base ResultCallback handling, and the response body
        // is not used.
        VolleyStringRequest request = new VolleyStringRequest(context, true, "http://203.0.113.10:1195/kycus-service/content/interface_push.shtml", new ResultCallback<String>(context) {

            @Override
            protected void onSuccess(String url, String json) {
                super.onSuccess(url, json);
            }
        });

        request.withParams(params);
        // Queued through the static helper under the tag "push_request", not through an activity's
        // sendRequest.
        VolleyStringRequest.addToQueue(context, request, "push_request");
    }
}
