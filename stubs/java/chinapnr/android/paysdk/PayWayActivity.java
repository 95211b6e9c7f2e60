/*
 * Stand-in for the ChinaPnR pay SDK's PayWayActivity (billing; the cashier can't run here). It finishes
 * at once with RESULT_CANCELED and no data, so the caller queries no result and nothing counts as paid.
 * Only a test's own call to setPaidAnswerForTest makes it answer RESULT_OK with the pay way and the
 * caller's pay parameters; no main code or setting calls it.
 */
package chinapnr.android.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayWayActivity extends Activity {

    private static volatile String testPayWay;

    /**
     * Test hook: the pay way the next screens answer with (null restores RESULT_CANCELED).
     */
    public static void setPaidAnswerForTest(String payWay) {
        testPayWay = payWay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payWay = testPayWay;
        if (payWay == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("return_chianpnr_pay_way", payWay);
            data.putExtra("pay_param_info_key", getIntent().getStringExtra("pay_param_info_key"));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
