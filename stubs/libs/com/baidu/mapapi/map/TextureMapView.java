// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView: a map view that renders
// plainly. It owns one BaiduMap and draws, around the current MapStatus target, a light background
// with a faint grid, the polylines (blue when textured, dashed when dotted) and the markers (their
// bitmap or resource drawable when one can be had, else a dot), anchored bottom-centre and turned
// by their rotation. A tap calls the map's OnMapClickListener.onMapClick with the LatLng under it;
// a drag moves the map. Style, zoom-control and lifecycle calls are kept as flags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String customStylePath;
    private boolean customStyleEnabled;
    private boolean zoomControlsShown = true;
    private boolean resumed;
    private boolean destroyed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public TextureMapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * Only stored: the map keeps its fixed colours, whereas the SDK view applies the style file to
     * how the map is drawn.
     */
    public void setMapCustomStylePath(String customStylePath) {
        this.customStylePath = customStylePath;
    }

    public void setMapCustomStyleEnable(boolean enable) {
        this.customStyleEnabled = enable;
    }

    /**
     * Only stored: no zoom buttons are ever drawn, whereas the SDK view shows or hides its zoom
     * buttons.
     */
    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    /**
     * These lifecycle calls only set flags: unlike the SDK view, nothing is paused or released.
     * Drawing goes on after onPause, and onDestroy changes only touch handling, which then falls
     * through to FrameLayout.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed || !isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) dragging = true;
                if (dragging) {
                    Projection p = map.getProjection();
                    MapStatus s = map.getMapStatus();
                    map.moveTarget(p.fromScreen(s, getWidth() / 2f - (event.getX() - lastX),
                            getHeight() / 2f - (event.getY() - lastY)));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    LatLng point = map.getProjection().fromScreen(map.getMapStatus(), event.getX(), event.getY());
                    BaiduMap.OnMapClickListener listener = map.mapClickListener;
                    if (listener != null) listener.onMapClick(point);
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFFE0DCD2);
        for (int x = 0; x < getWidth(); x += 64) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (int y = 0; y < getHeight(); y += 64) canvas.drawLine(0, y, getWidth(), y, paint);

        MapStatus status = map.getMapStatus();
        Projection projection = map.getProjection();
        for (Overlay o : map.drawOrder()) {
            if (o instanceof Polyline) drawPolyline(canvas, projection, status, (Polyline) o);
        }
        for (Overlay o : map.drawOrder()) {
            if (o instanceof Marker) drawMarker(canvas, projection, status, (Marker) o);
        }
    }

    private void drawPolyline(Canvas canvas, Projection projection, MapStatus status, Polyline line) {
        List<LatLng> points = line.getPoints();
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = projection.toScreen(status, points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(line.getWidth());
        paint.setColor(line.getCustomTexture() != null ? 0xFF3A7AFE : 0xFF444444);
        paint.setPathEffect(line.isDottedLine()
                ? new DashPathEffect(new float[]{line.getWidth() * 2f, line.getWidth()}, 0f) : null);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void drawMarker(Canvas canvas, Projection projection, MapStatus status, Marker marker) {
        PointF p = projection.toScreen(status, marker.getPosition());
        canvas.save();
        canvas.rotate(-marker.getRotate(), p.x, p.y);
        Drawable icon = iconDrawable(marker.getIcon());
        if (icon != null) {
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
            icon.setBounds(Math.round(p.x - w / 2f), Math.round(p.y - h), Math.round(p.x + w / 2f), Math.round(p.y));
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE5533D);
            canvas.drawCircle(p.x, p.y - 14f, 12f, paint);
        }
        canvas.restore();
    }

    private Drawable iconDrawable(BitmapDescriptor descriptor) {
        if (descriptor == null) return null;
        Bitmap bitmap = descriptor.getBitmap();
        if (bitmap != null) return new BitmapDrawable(getResources(), bitmap);
        if (descriptor.resourceId != 0) {
            try {
                return getContext().getDrawable(descriptor.resourceId);
            } catch (RuntimeException notFound) {
                return null;
            }
        }
        return null;
    }
}
