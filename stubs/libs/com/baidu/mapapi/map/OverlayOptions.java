// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: the base of the option
// builders passed to BaiduMap.addOverlay; each makes the matching Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay newOverlay();
}
