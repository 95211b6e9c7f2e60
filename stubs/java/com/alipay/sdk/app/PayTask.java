/*
 * Stand-in for the Alipay SDK's PayTask (billing; the wallet and cashier can't run here). payV2 answers
 * at once with resultStatus 6001 (the user cancelled), so nothing is ever paid. Only a test's own call to
 * setResultStatusForTest can make it answer another status; no main code or setting calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus;

    /**
     * Test hook: the resultStatus the next payV2 calls answer (null restores 6001).
     */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("result", "");
        result.put("memo", status == null ? "用户取消" : "");
        return result;
    }
}
