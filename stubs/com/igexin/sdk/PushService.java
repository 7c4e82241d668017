// Stand-in for the Getui push SDK (com.igexin.sdk) PushService: hands the registered GTIntentService
// the client id kept for this install (a random id); no push server is reached.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {
    static final String KEY_INTENT_SERVICE = "intentService";
    static final String EXTRA_CLIENT_ID = "clientId";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = prefs(this);
        String clientId = prefs.getString(EXTRA_CLIENT_ID, null);
        if (clientId == null) {
            // The client id is a random UUID made here and kept in prefs, whereas the SDK gets it
            // from the Getui server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_CLIENT_ID, clientId).apply();
        }
        String intentService = prefs.getString(KEY_INTENT_SERVICE, null);
        if (intentService != null) {
            startService(new Intent().setClassName(this, intentService).putExtra(EXTRA_CLIENT_ID, clientId));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
