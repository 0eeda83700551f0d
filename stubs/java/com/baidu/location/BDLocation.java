// Stand-in for Baidu location's BDLocation (library not served): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String coorType;

    BDLocation(double latitude, double longitude, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres; not known here. */
    public float getRadius() {
        return 0f;
    }

    /** Heading in degrees; not known here. */
    public float getDirection() {
        return 0f;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Every fix reported here is a device fix; there is no error code. */
    public int getLocType() {
        return 0;
    }
}
