package com.jalsavan.commission.utils.alipay;

import java.util.Map;

/**
 * The result map of an Alipay payment; resultStatus "9000" means paid.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
