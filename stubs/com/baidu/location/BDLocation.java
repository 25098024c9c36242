// Stand-in for Baidu location's BDLocation: latitude and longitude of a fix, taken from an
// android.location.Location (plain WGS84 degrees, not Baidu's shifted bd09ll). Written from the
// app's calls. Not the real library.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
