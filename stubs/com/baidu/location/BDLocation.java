// Stand-in for the Baidu location SDK (com.baidu.location) BDLocation: a location fix.
package com.baidu.location;

public class BDLocation {
    /**
     * These are never assigned, so every fix reads 0.0.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
