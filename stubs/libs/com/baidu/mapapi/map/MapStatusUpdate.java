// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: one pending camera
// change, made by MapStatusUpdateFactory and applied by BaiduMap.setMapStatus/animateMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;   // newMapStatus: fields that are set replace the current ones
    final float zoomTo;       // zoomTo: absolute level, NaN when unused
    final float zoomBy;       // zoomIn/zoomOut: +1 / -1

    MapStatusUpdate(MapStatus status, float zoomTo, float zoomBy) {
        this.status = status;
        this.zoomTo = zoomTo;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        com.baidu.mapapi.model.LatLng target = current.target;
        float zoom = current.zoom, rotate = current.rotate, overlook = current.overlook;
        if (status != null) {
            if (status.target != null) target = status.target;
            if (!Float.isNaN(status.zoom)) zoom = status.zoom;
            if (!Float.isNaN(status.rotate)) rotate = status.rotate;
            if (!Float.isNaN(status.overlook)) overlook = status.overlook;
        }
        if (!Float.isNaN(zoomTo)) zoom = zoomTo;
        zoom += zoomBy;
        zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
        return new MapStatus(target, zoom, rotate, overlook);
    }
}
