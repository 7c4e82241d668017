// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android) PayTask. The served SDK cannot be shadowed under
// Robolectric and answers by the clock and Alipay's servers; no payment is made here: payV2 answers "6001" (the
// user cancelled) unless a test has asked for another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextAnswer;

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextAnswer != null ? nextAnswer : "6001";
        nextAnswer = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }

    /** Only for tests: the next payment answers with this resultStatus ("9000" paid). */
    public static void answerNextForTest(String resultStatus) {
        nextAnswer = resultStatus;
    }
}
