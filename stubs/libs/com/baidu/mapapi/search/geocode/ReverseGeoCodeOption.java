// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeOption: the
// point to reverse-geocode and the POI search radius in metres (kept; the stand-in has no POIs).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public final class ReverseGeoCodeOption {

    LatLng location;
    int radius = 1000;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        this.radius = radius;
        return this;
    }
}
