// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon or texture as
// it was given (a resource id, an asset name or a bitmap); nothing is decoded up front.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int resourceId;      // 0 when not from a resource
    final String assetName;    // null when not from an asset
    final Bitmap bitmap;       // null when not from a bitmap

    BitmapDescriptor(int resourceId, String assetName, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.assetName = assetName;
        this.bitmap = bitmap;
    }

    /** The bitmap this descriptor was made from, or null for resource and asset descriptors. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Does nothing in this stub, whereas the SDK's recycle frees the wrapped bitmap.
     */
    public void recycle() {
        // The bitmap belongs to the caller; nothing native to free here.
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight()
                : assetName != null ? "asset " + assetName : "resource 0x" + Integer.toHexString(resourceId);
    }
}
