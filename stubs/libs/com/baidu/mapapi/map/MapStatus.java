// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: the map's camera (centre
// target, zoom level 4..21, rotation, overlook). A status made by a Builder may leave target or
// zoom unset (null / NaN), meaning "keep the map's current value" when it is applied.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float rotate, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom + ", rotate: " + rotate + ", overlook: " + overlook;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;
        private float rotate = Float.NaN;
        private float overlook = Float.NaN;

        public Builder() {
        }

        public Builder(MapStatus previous) {
            if (previous != null) {
                target = previous.target;
                zoom = previous.zoom;
                rotate = previous.rotate;
                overlook = previous.overlook;
            }
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, rotate, overlook);
        }
    }
}
