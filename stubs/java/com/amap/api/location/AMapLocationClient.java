/*
 * Stand-in for the AMap location SDK's AMapLocationClient (location can't be had here): it keeps its
 * listener and options and never delivers a fix. Only a test's own call to deliverLocationForTest
 * hands a fix to the listener of the client last started and not stopped; no main code calls it.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private static AMapLocationClient started;

    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = this;
    }

    public void stopLocation() {
        if (started == this) {
            started = null;
        }
    }

    public void onDestroy() {
        stopLocation();
    }

    /**
     * Test hook: hands the fix to the running client's listener; a one-time client stops after it.
     * Returns false when no client is running.
     */
    public static boolean deliverLocationForTest(AMapLocation location) {
        AMapLocationClient client = started;
        if (client == null || client.listener == null) {
            return false;
        }
        if (client.option != null && client.option.isOnceLocation()) {
            client.stopLocation();
        }
        client.listener.onLocationChanged(location);
        return true;
    }
}
