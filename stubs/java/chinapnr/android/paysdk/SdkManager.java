/*
 * Stand-in for the ChinaPnR pay SDK's SdkManager (billing; the cashier can't run here): initSdk keeps
 * nothing and reaches no server.
 */
package chinapnr.android.paysdk;

import android.app.Application;

public class SdkManager {

    public static void initSdk(Application application, String merchantId, String url) {
    }
}
