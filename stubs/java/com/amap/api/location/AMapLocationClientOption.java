/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption (location can't be had here): it keeps
 * the options the callers set.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
