// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android) PayTask. The served SDK cannot be shadowed under
// Robolectric and answers by the clock and Alipay's servers; no payment is made here: payV2 answers "6001" (the
// user cancelled) unless a test has asked for another answer. A paid answer ("9000") first sends the provider's
// notice to the order's notify_url, as Alipay's server tells the merchant's server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextAnswer;

    /**
     * The Activity is dropped, while Alipay's PayTask uses it to open its payment page.
     */
    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextAnswer != null ? nextAnswer : "6001";
        if ("9000".equals(status)) notice(orderInfo);
        nextAnswer = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // result is always empty here, while Alipay's payV2 puts the signed payment response in
        // result when the payment succeeds.
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }

    /** Only for tests: the next payment answers with this resultStatus ("9000" paid). */
    public static void answerNextForTest(String resultStatus) {
        nextAnswer = resultStatus;
    }

    /** Posts the order string's out_trade_no, paid, to its notify_url. */
    private static void notice(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) order.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("trade_status=TRADE_SUCCESS&out_trade_no="
                    + URLEncoder.encode(order.get("out_trade_no"), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
