// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map model behind a map view.
// It keeps the overlays it is given (in order), the current MapStatus (camera), the UI settings
// and the click listener, and asks its view to redraw when any of them changes.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    /** Every overlay on the map, in the order added (tests may read it by reflection). */
    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private volatile MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0f, 0f);
    volatile OnMapClickListener mapClickListener;

    BaiduMap(View view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) throw new IllegalArgumentException("options can not be null");
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Markers whose position lies inside the bounds, in the order they were added. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<>();
        if (bounds == null) return found;
        for (Overlay o : overlays) {
            if (o instanceof Marker && bounds.contains(((Marker) o).getPosition())) found.add((Marker) o);
        }
        return found;
    }

    public final void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        redraw();
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        mapStatus = update.applyTo(mapStatus);
        redraw();
    }

    /** Applies the change at once; the stand-in does not animate. */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return projection;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            redraw();
        }
    }

    void moveTarget(LatLng target) {
        mapStatus = new MapStatus(target, mapStatus.zoom, mapStatus.rotate, mapStatus.overlook);
        redraw();
    }

    /** Visible overlays, lowest z-index first (stable for equal z-indexes). */
    List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>();
        for (Overlay o : overlays) if (o.visible) list.add(o);
        Collections.sort(list, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return list;
    }

    void redraw() {
        if (view != null) view.postInvalidate();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }
}
