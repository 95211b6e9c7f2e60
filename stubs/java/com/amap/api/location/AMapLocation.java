/*
 * Stand-in for the AMap location SDK's AMapLocation (location can't be had here): a position fix; the
 * callers read getLatitude and getLongitude.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }
}
