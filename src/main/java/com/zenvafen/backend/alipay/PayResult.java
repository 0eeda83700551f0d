/*
 * Copies the resultStatus and result entries out of a payment result map. A null map leaves both
 * fields null, and so does any missing key.
 */
package com.zenvafen.backend.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的封装：resultStatus（9000为支付成功）和 result
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // Returning early on a null map makes both getters return null instead of the constructor
        // throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
