// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection: converts between LatLng and
// pixel positions in the map view for the current MapStatus. Mercator projection centred on the
// status target; at zoom level z one pixel covers 2^(18 - z) metres at the equator.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double EQUATOR_METRES = 40075016.686;
    private final BaiduMap map;
    private final View view;

    Projection(BaiduMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public Point toScreenLocation(LatLng location) {
        if (location == null) return null;
        PointF p = toScreen(map.getMapStatus(), location);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) return null;
        return fromScreen(map.getMapStatus(), point.x, point.y);
    }

    /**
     * The status's rotate and overlook are ignored, unlike the SDK, where a rotated or tilted map
     * changes where a LatLng lands on screen.
     */
    PointF toScreen(MapStatus status, LatLng location) {
        double world = worldPixels(status.zoom);
        double dx = (location.longitude - status.target.longitude) / 360.0 * world;
        double dy = (mercator(location.latitude) - mercator(status.target.latitude)) * world;
        return new PointF((float) (centreX() + dx), (float) (centreY() - dy));
    }

    LatLng fromScreen(MapStatus status, float x, float y) {
        double world = worldPixels(status.zoom);
        double lng = status.target.longitude + (x - centreX()) / world * 360.0;
        double merc = mercator(status.target.latitude) - (y - centreY()) / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(merc * 2 * Math.PI)));
        lng = ((lng + 540.0) % 360.0) - 180.0;
        return new LatLng(lat, lng);
    }

    private static double worldPixels(float zoom) {
        return EQUATOR_METRES / Math.pow(2, 18 - zoom);
    }

    /** Mercator y as a fraction of the world width. */
    private static double mercator(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
    }

    private float centreX() {
        return view == null ? 0f : view.getWidth() / 2f;
    }

    private float centreY() {
        return view == null ? 0f : view.getHeight() / 2f;
    }
}
