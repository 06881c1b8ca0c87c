// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions: builds a Polyline (at
// least two points, width in pixels, dotted flag, texture).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int width = 5;
    private boolean dottedLine;
    private BitmapDescriptor customTexture;

    public PolylineOptions points(List<LatLng> points) {
        Polyline.checkPoints(points);
        this.points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) this.width = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (points == null) throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        Polyline line = new Polyline(points, width, dottedLine, customTexture);
        return line;
    }
}
