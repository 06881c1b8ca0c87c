// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory: wraps a resource
// id, asset name or bitmap in a BitmapDescriptor without loading it.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Records the id only, whereas the SDK decodes the resource here.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, null);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(0, assetName, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return image == null ? null : new BitmapDescriptor(0, null, image);
    }
}
