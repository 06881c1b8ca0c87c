// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: the base of what addOverlay puts
// on a map (visibility, z-index, removal). Changes ask the map's view to redraw, from any thread.
package com.baidu.mapapi.map;

public abstract class Overlay {

    volatile BaiduMap map;
    volatile int zIndex;
    volatile boolean visible = true;

    Overlay() {
    }

    public void remove() {
        BaiduMap owner = map;
        if (owner != null) owner.removeOverlay(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    final void changed() {
        BaiduMap owner = map;
        if (owner != null) owner.redraw();
    }
}
