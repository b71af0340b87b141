// Stand-in for the Google Maps renderer (play-services-maps draws its map through Google Play
// services on a device, which no machine here has): just the members Mi GPS calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
