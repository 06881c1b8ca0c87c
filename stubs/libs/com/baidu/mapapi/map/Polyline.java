// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line through two or more
// points. setPoints keeps a copy of the list it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {

    private volatile List<LatLng> points;
    private final int width;
    private final boolean dottedLine;
    private final BitmapDescriptor customTexture;

    Polyline(List<LatLng> points, int width, boolean dottedLine, BitmapDescriptor customTexture) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.width = width;
        this.dottedLine = dottedLine;
        this.customTexture = customTexture;
    }

    static void checkPoints(List<LatLng> points) {
        // Only too few points and null entries are rejected, whereas the SDK also rejects more
        // than 10000 points, as the message says.
        if (points == null || points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2 or more than 10000");
        }
        if (points.contains(null)) throw new IllegalArgumentException("points list can not contains null");
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        checkPoints(points);
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        changed();
    }

    public int getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    BitmapDescriptor getCustomTexture() {
        return customTexture;
    }
}
