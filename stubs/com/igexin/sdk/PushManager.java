// Stand-in for the Getui push SDK (com.igexin.sdk) PushManager: only the SDK's local part. No push
// server is reached; the push service hands the app's intent service this install's client id.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends Service> service;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> customService) {
        service = customService;
        context.startService(new Intent(context, customService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        PushService.prefs(context).edit().putString(PushService.KEY_INTENT_SERVICE, intentService.getName()).apply();
        if (service != null) context.startService(new Intent(context, service));
    }

    /**
     * Always returns true without sending anything, unlike the SDK, which reports the action to
     * the Getui server.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
