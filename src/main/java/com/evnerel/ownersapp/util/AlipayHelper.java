/*
 * Runs an Alipay payment off the main thread and reports the outcome through a callback. pay
 * starts a worker thread that makes the blocking SDK call, then posts the result map as message 1
 * to a Handler. handleMessage parses that map into a PayResult and calls onSuccess or onFailure.
 * The Handler takes the Looper of the thread that builds the helper, so construction must happen
 * on a thread that has one, normally the main thread.
 */
package com.evnerel.ownersapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evnerel.ownersapp.data.PayResult;

import java.util.Map;

public class AlipayHelper {
    private Activity activity;
    private PayCallback callback;

    public interface PayCallback{
        public void onSuccess();
        public void onFailure();
    }
    public AlipayHelper(Activity activity,PayCallback callback){
        this.activity = activity;
        this.callback = callback;
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The cast relies on pay posting the map from payV2 under what == 1.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any other status, null included, goes to onFailure.
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                    break;
            }

        }
    };
    public void pay(final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until the payment flow returns, which is why it runs
                // off the main thread.
                Map<String,String> resultMap = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = resultMap;
                handler.sendMessage(msg);
            }
        };
        // A new thread is started for each call; concurrent calls share one handler and one
        // callback.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
