/*
 * Wraps the raw result map of a payment call into two text fields.
 */
package com.evnerel.ownersapp.data;

import java.util.Map;

/**
 * Alipay payV2 result map: resultStatus ("9000" = paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing, so callers must null-check
        // getResultStatus before comparing it with "9000".
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
