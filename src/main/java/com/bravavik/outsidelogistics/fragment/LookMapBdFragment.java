/*
 * Shows a waybill vehicle's track on a Baidu map inside a fragment. The history is drawn once as a
 * static polyline. For in-transit statuses, the latest position is polled every 30 seconds, and
 * the car marker is animated in a straight line from the previous point to the new one. Requests
 * go through CommonApi with numeric tags, and success and error route them by tag to
 * loadTrackHistory, showLatestLocation or updateTrack. The animation runs on a worker thread that
 * posts every map change through handler, and it shares pathPoints, cancelRequested and destroyed
 * with the main code. Positions timed before shipTime are rejected and reported to the registered
 * LocationInfoCallBack as invalid.
 */
package com.bravavik.outsidelogistics.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bravavik.baselibrary.base.Base;
import com.bravavik.baselibrary.bean.waybillCode.BdListBean;
import com.bravavik.baselibrary.bean.waybillCode.BdNewsBean;
import com.bravavik.baselibrary.constant.Ids;
import com.bravavik.baselibrary.net.CommonApi;
import com.bravavik.baselibrary.utils.FileUtils;
import com.bravavik.baselibrary.utils.LogUtils;
import com.bravavik.outsidelogistics.BaseFragment;
import com.bravavik.outsidelogistics.R;
import com.bravavik.outsidelogistics.callback.LocationInfoCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * 百度实时轨迹地图
 */
public class LookMapBdFragment extends BaseFragment {

    private static final String TAG = LookMapBdFragment.class.getSimpleName();
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private Polyline trackLine;
    private Marker vehicleMarker;
    /**
     * Set only for the three statuses checked in initData; it decides whether the 30-second
     * polling timer is started.
     */
    private boolean realtimeEnabled;

    private String waybillCode, status, vehicleNumber,shipTime;

    public LookMapBdFragment(String waybillCode, String status, String vehicleNumber,String shipTime) {
        this.waybillCode = waybillCode;
        this.status = status;
        this.vehicleNumber = vehicleNumber;
        this.shipTime = shipTime;
        // The values go into the arguments in the fixed order waybill code, status, vehicle
        // number, ship time, and onCreate reads them back by that index order.
        Bundle args = new Bundle();
        args.putStringArray("values", new String[]{waybillCode, status, vehicleNumber, shipTime});
        setArguments(args);
    }

    /**
     * The system recreates the fragment through this constructor; onCreate takes the values back
     * from the arguments.
     */
    public LookMapBdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, and the array order must match the
        // constructor's.
        String[] values = requireArguments().getStringArray("values");
        waybillCode = values[0];
        status = values[1];
        vehicleNumber = values[2];
        shipTime = values[3];
    }

    @SuppressLint("SetTextI18n")
    private void showLatestLocation() {
        // Runs only for a response with data and a nonzero latitude; this is the tag 3345 path,
        // and unlike updateTrack it moves the marker straight to the position with no animation or
        // path drawing.
        if (this.newsBean != null && this.newsBean.getData() != null && this.newsBean.getData().getBdLatitude() != 0) {
            try {
                long posTime = this.newsBean.getData().getBdTime();

                if (!TextUtils.isEmpty(shipTime)) {
                    // shipTime must match dateFormat (yyyy-MM-dd HH:mm:ss); a ParseException lands
                    // in the catch below and leaves validity, callback and marker untouched.
                    Date shipDate = dateFormat.parse(shipTime);
                    if(posTime < shipDate.getTime()) { //不是发货时间之后的位置
                        setLocationValid(false);
                        return;
                    }
                }
                LogUtils.i(TAG, "北斗实时位置未被过滤");

                if(callback != null) {
                    if(this.newsBean == null || this.newsBean.getData() == null) {
                        setLocationValid(false);
                        callback.handle("0.00km/h", "");
                    }else {
                        setLocationValid(true);
                        // The callback gets the speed plus "km/h", then the address, the position
                        // time and the current time formatted with dateFormat; getBdTime is
                        // formatted as epoch milliseconds.
                        callback.handle(this.newsBean.getData().getBdVehicleSpd() + "km/h", this.newsBean.getData().getBdVehicleAdr() + "\n\n定位时间：" + dateFormat.format(this.newsBean.getData().getBdTime()) + "\n当前时间：" + dateFormat.format(System.currentTimeMillis()));
                    }
                }

                // lastLatLng is the point centerOnVehicle later centers on.
                lastLatLng = new LatLng(this.newsBean.getData().getBdLatitude(), this.newsBean.getData().getBdLongitude());
                updateVehicleMarker(lastLatLng, this.newsBean.getData().getBdVehicleSpd(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTrack() {
        // Handles each polled position (tag 3346) with the same ship-time filter and callback as
        // showLatestLocation, then animates the marker from the last path point to the new one.
        if (this.newsBean != null && this.newsBean.getData() != null && this.newsBean.getData().getBdLatitude() != 0) {
            try {
                long posTime = this.newsBean.getData().getBdTime();

                if (!TextUtils.isEmpty(shipTime)) {
                    LogUtils.i(TAG, "北斗实时位置定位时间 = " + dateFormat.format(this.newsBean.getData().getBdTime()));
                    LogUtils.i(TAG, "北斗发货时间 = " + shipTime);
                    Date shipDate = dateFormat.parse(shipTime);
                    if (posTime < shipDate.getTime()) { //不是发货时间之后的位置
                        setLocationValid(false);
                        return;
                    }
                }
                LogUtils.i(TAG, "北斗实时位置未被过滤");

                if(callback != null) {
                    if(this.newsBean == null || this.newsBean.getData() == null) {
                        setLocationValid(false);
                        callback.handle("0.00km/h", "");
                    }else {
                        setLocationValid(true);
                        callback.handle(this.newsBean.getData().getBdVehicleSpd() + "km/h", this.newsBean.getData().getBdVehicleAdr() + "\n\n定位时间：" + dateFormat.format(this.newsBean.getData().getBdTime()) + "\n当前时间：" + dateFormat.format(System.currentTimeMillis()));
                    }
                }

                LatLng newPoint = new LatLng(this.newsBean.getData().getBdLatitude(), this.newsBean.getData().getBdLongitude());
                lastLatLng = newPoint;

                // If the path is empty (no history was loaded), the first live point becomes its
                // own predecessor, so it hits the equal-point branch below and only places the
                // marker.
                if (pathPoints.size() == 0) {
                    pathPoints.add(newPoint);
                }

                if (pathPoints != null && pathPoints.size() > 0) {
                    LatLng lastPoint = pathPoints.get(pathPoints.size() - 1);
                    // An unchanged position only creates the marker if it is missing (force is
                    // false) and starts no animation, which also keeps animateRoute from getting a
                    // zero-length segment.
                    if (lastPoint.latitude == newPoint.latitude && lastPoint.longitude == newPoint.longitude) {
                        updateVehicleMarker(newPoint, this.newsBean.getData().getBdVehicleSpd(), false);
                    } else {
                        updateVehicleMarker(newPoint, this.newsBean.getData().getBdVehicleSpd(), true);
                        if (lastTrackTime > 0) {
                            if (!routeStarted) {
                                // Applies only before the first animation and only once history is
                                // loaded. If this position is more than 60000 ms newer than the
                                // last history point, the seed is cleared so the live line starts
                                // fresh: history ending at 10:00:00 and a position at 10:01:30
                                // gives 90000 > 60000.
                                if (posTime - lastTrackTime > 60000) {
                                    pathPoints.clear();
                                }
                            }
                        }
                        routeStarted = true;
                        // pathPoints is passed as the live field; the worker copies it when it
                        // starts.
                        animateRoute(pathPoints, lastPoint, newPoint);
                    }
                } else {
                    updateVehicleMarker(newPoint, this.newsBean.getData().getBdVehicleSpd(), true);
                    trackPoints.add(newPoint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadTrackHistory() {
        if (listBean != null) {
            LogUtils.i(TAG, "北斗轨迹查询结果总长度 = " + listBean.getData().size());
            // Needs more than two history entries; otherwise nothing is cleared or drawn and
            // lastTrackTime stays 0, which switches off the 60-second check in updateTrack.
            if (listBean.getData().size() > 2) {
                trackPoints.clear();
                pathPoints.clear();
                for (int i = 0; i < listBean.getData().size(); i++) {
                    BdListBean.DataBean dataBean = listBean.getData().get(i);
                    LatLng latLng = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());
                    trackPoints.add(latLng);
                    // Overwritten on each pass, so it ends as the time of the list's last entry.
                    lastTrackTime = dataBean.getTime();
                }
                // The last history point seeds pathPoints so the first live animation starts where
                // the history ends.
                pathPoints.add(trackPoints.get(trackPoints.size() - 1));
                // Drawn as its own overlay through drawPolyline, separate from the trackLine that
                // animations update.
                drawPolyline(trackPoints);

                LogUtils.i(TAG, "北斗提货时间 = " + shipTime);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; timer messages, animation
     * steps and retries all pass through it, and onDestroy drops whatever is still queued.
     */
    private Handler handler = new Handler(this::handleMessage);
    /**
     * Epoch milliseconds of the last history entry; 0 means no history was loaded.
     */
    private long lastTrackTime = 0;
    /**
     * Becomes true on the first animation, after which the 60-second gap check in updateTrack no
     * longer applies.
     */
    private boolean routeStarted = false;

    private Timer timer;
    /**
     * Used both to parse shipTime and to format the position time and current time for the
     * callback.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private BdNewsBean newsBean;
    private BdListBean listBean;

    private int lineWidth = 20;
    private BitmapDescriptor arrowTexture = BitmapDescriptorFactory.fromAsset("Icon_road_blue_arrow.png");
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_car);
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);

    /**
     * Historical points filled by loadTrackHistory.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Seed for live drawing: the last history point plus each finished animation's end point. Each
     * animation copies it and extends only the copy.
     */
    private List<LatLng> pathPoints = new ArrayList<>();

    // 移动步长，每次按两点间距重新计算
    private double stepSize = 0.00002;

    // 移动间隔（毫秒）
    private int moveDelay = 40;

    /**
     * Set in onDestroyView; it stops the worker loop, pending marker moves and any later
     * animateRoute call.
     */
    private boolean destroyed = false;
    /**
     * Set when a newer animation must replace a running one; the worker loop and moveMarker stop
     * on it, and animateRoute clears it before starting the next thread.
     */
    private boolean cancelRequested = false;

    private LatLng lastLatLng;
    private Thread drawThread;

    /**
     * Distance thresholds in meters, largest first, read by zoomToFit.
     */
    private int[] zoomLevels = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10};

    private void drawTrack(List<LatLng> points) {
        if (baiduMap == null) return;

        if (points != null && points.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(lineWidth)
                    .dottedLine(true)
                    .customTexture(arrowTexture)
                    .points(points);    // 设置多段线点
            // Keeps one live polyline: the first call with at least two points adds it, and later
            // calls only replace its points.
            if (trackLine == null) {
                trackLine = (Polyline) baiduMap.addOverlay(polylineOptions);
            } else {
                trackLine.setPoints(points);
            }
        }
    }

    private void drawPolyline(List<LatLng> points) {
        if (baiduMap == null) return;

        if (points != null && points.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(lineWidth)
                    .dottedLine(true)
                    .customTexture(arrowTexture)
                    .points(points);    // 设置多段线点
            // Each call adds a new overlay, and no reference to it is kept.
            baiduMap.addOverlay(polylineOptions);
        }
    }

    /**
     * 计算角度
     */
    private double computeAngle(LatLng fromLatLng, LatLng toLatLng) {
        // Result in degrees: due north 0, due south 180, due east -90, due west 90. Otherwise it
        // is atan(slope) in degrees minus 90, plus 180 when heading west. E.g. (lat,lng)
        // (0,0)→(1,1) has slope 1 and gives 45-90 = -45; (0,0)→(1,-1) has a negative lat
        // difference times slope, so 180-45-90 = 45. Identical points count as vertical and give
        // 180.
        double slope = computeSlope(fromLatLng, toLatLng);
        // 纬度差与斜率异号时，角度加180
        float angleOffset = 0f;
        // 与y轴平行
        if (slope == Double.MAX_VALUE) {
            if (toLatLng.latitude > fromLatLng.latitude) {
                return 0.0;
            } else {
                return 180.0;
            }
            // 与x轴平行
        } else if (slope == 0.0) {
            if (toLatLng.longitude > fromLatLng.longitude) {
                return -90.0;
            } else {
                return 90.0;
            }
        } else {
            if ((toLatLng.latitude - fromLatLng.latitude) * slope < 0) {
                angleOffset = 180f;
            }
            return angleOffset + Math.atan(slope) / Math.PI * 180 - 90;
        }
    }

    /**
     * 线段的截距
     */
    private double computeIntercept(double slope, LatLng startLatLng) {
        // Follows from lat = slope × lng + intercept; the vertical Double.MAX_VALUE case produces
        // a meaningless value, but that branch of the loop never reads it.
        return startLatLng.latitude - slope * startLatLng.longitude;
    }

    /**
     * 根据线段的两点间距确定步长
     */
    private void computeStep(LatLng fromLatLng, LatLng toLatLng) {
        // Straight-line length in degrees divided by 641, so any segment takes about 641 steps; at
        // moveDelay 40 ms that is roughly 25.6 s, under the 30-second poll period. The two
        // axis-parallel branches give the same value as the general formula.
        double disX = toLatLng.longitude - fromLatLng.longitude;
        double disY = toLatLng.latitude - fromLatLng.latitude;
        if (disX == 0) {
            stepSize = Math.abs(disY) / 641.0;
        } else if (disY == 0) {
            stepSize = Math.abs(disX) / 641.0;
        } else {
            stepSize = Math.sqrt(Math.abs(disX) * Math.abs(disX) + Math.abs(disY) * Math.abs(disY)) / 641.0;
        }
    }

    /**
     * 计算当前两点间连线的斜率
     */
    private double computeSlope(LatLng fromPoint, LatLng toPoint) {
        // Slope is latitude change per longitude change; Double.MAX_VALUE marks equal longitudes
        // (a vertical segment), which also covers identical points.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    /**
     * 点在两个点的中间，求点x
     */
    private double computeStepX(double slope) {
        // Longitude part of one step, stepSize/√(1+slope²); axis-parallel segments move by the
        // full stepSize. E.g. slope 1 gives stepSize/√2.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return this.stepSize;
        }
        return Math.abs(this.stepSize * 1.0 / slope / Math.sqrt(1.0 / (slope * slope) + 1));
    }

    /**
     * 点在两个点的中间，求点y
     */
    private double computeStepY(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return this.stepSize;
        }
        // Latitude part of one step, stepSize·|slope|/√(1+slope²); with slope 1 this is also
        // stepSize/√2, so the two parts recombine to stepSize.
        return Math.abs(this.stepSize * slope / Math.sqrt(slope * slope + 1));
    }

    private void animateDelayed(final List cars, final LatLng startLatLng, final LatLng endLatLng) {
        // Re-entry point for the 200 ms retry in animateRoute, which checks again whether the old
        // worker has ended.
        animateRoute(cars, startLatLng, endLatLng);
    }

    private boolean handleMessage(Message msg) {
        // 定时轮询北斗实时位置
        if (msg.what == 103) {
            // Message 103 comes from the timer task in startPolling; returning false leaves any
            // other message unhandled.
            requestLocation();
            return true;
        }
        return false;
    }

    private void drawRouteDeferred(LatLng startPos, LatLng endPos) {
        // Retry target for drawRouteMarkers while the map is not ready.
        drawRouteMarkers(startPos, endPos);
    }

    /**
     * 动画
     * cars：需要平移的点集合
     * fromLatLng：从哪个点开始
     * toLatLng：从哪个点结束
     */
    private void animateRoute(final List<LatLng> cars, LatLng fromLatLng, LatLng toLatLng) {
        // Only one worker runs at a time. A running worker is asked to stop, and this call retries
        // every 200 ms until it has exited. cars is the live pathPoints, so a retry copies it
        // including the end point the stopped worker appends.
        if (drawThread != null && drawThread.isAlive()) {
            cancelRequested = true;
            handler.postDelayed(() -> animateDelayed(cars, fromLatLng, toLatLng), 200);
            return;
        }

        cancelRequested = false;
        if (destroyed) return;

        drawThread = new Thread() {

            private void rotateMarker(float rotate) {
                if (baiduMap == null) return;

                // Assumes vehicleMarker exists; updateTrack creates it before any animation.
                vehicleMarker.setRotate(rotate);
            }

            private void moveMarker(LatLng point, List pathPoints) {
                if (baiduMap == null) return;

                if (destroyed || cancelRequested) return;

                vehicleMarker.setPosition(point);
                // Appends to the worker's own copy, not the field, and redraws the single
                // trackLine with it.
                pathPoints.add(new LatLng(point.latitude, point.longitude));
                drawTrack(pathPoints);
            }

            @Override
            public void run() {
                super.run();

                // The copy is taken when the thread starts and is touched only inside runnables
                // posted to handler.
                final List pathPoints = new ArrayList<>(cars);
                LogUtils.i(TAG, "北斗定位打点4->" + fromLatLng.longitude + "&&" + fromLatLng.latitude);
                handler.post(() -> {
                    if (baiduMap != null) vehicleMarker.setPosition(fromLatLng);
                });
                // 角度
                float rotateAngle = (float) computeAngle(fromLatLng, toLatLng);
                // Map objects are changed only in posted runnables, never directly from this
                // thread.
                handler.post(() -> rotateMarker(rotateAngle));

                double slope;
                double x;
                double y;
                double intercept;

                computeStep(fromLatLng, toLatLng);//求步长

                slope = computeSlope(fromLatLng, toLatLng);//获取两个经纬度组成的直线斜率
                // Direction flags: 1 when the start lies north (northFlag) or east (eastFlag) of the
                // target. The loop runs while the moving point is still on the same side on both
                // axes.
                int northFlag = fromLatLng.latitude > toLatLng.latitude ? 1 : 0;

                int eastFlag = fromLatLng.longitude > toLatLng.longitude ? 1 : 0;
                intercept = computeIntercept(slope, fromLatLng);
                // A step is positive when the start lies east (or north) of the target, and the
                // loop subtracts it, so the point always moves toward the target.
                double xMoveDistance = eastFlag == 1 ? computeStepX(slope) : -1.0 * computeStepX(slope);
                double yMoveDistance = northFlag == 1 ? computeStepY(slope) : -1.0 * computeStepY(slope);

                // x holds latitude and y holds longitude.
                x = fromLatLng.latitude;
                y = fromLatLng.longitude;
                // In each branch only one coordinate advances; the other keeps its start value and
                // so always satisfies its half of the test. The loop ends when the moving
                // coordinate crosses the target's, or on destroy or cancel. The two end points
                // must differ, because with a zero step nothing advances.
                while ((x > toLatLng.latitude ? 1 : 0) == northFlag && (y > toLatLng.longitude ? 1 : 0) == eastFlag && !destroyed && !cancelRequested) {
                    LatLng endLatLng = null;
                    if (slope == Double.MAX_VALUE) { // 与y轴平行
                        endLatLng = new LatLng(x, y);
                        x = x - yMoveDistance;
                    } else if (slope == 0) { // 与x轴平行
                        y = y - xMoveDistance;
                        endLatLng = new LatLng(x, y);
                    } else {
                        // General case: latitude is stepped and longitude is derived from the
                        // line, so the marker stays on the segment; the first point equals the
                        // start.
                        endLatLng = new LatLng(x, (x - intercept) / slope);
                        x = x - yMoveDistance;
                    }

                    // A (0, 0) point is neither drawn nor waited on; its coordinate has already
                    // advanced, so the loop still progresses.
                    if (endLatLng.latitude == 0 && endLatLng.longitude == 0) {
                        continue;
                    }

                    // 移动的位置
                    LatLng finalEndLatLng = endLatLng;
                    // One posted move per step, spaced moveDelay (40 ms) apart.
                    handler.post(() -> moveMarker(finalEndLatLng, pathPoints));

                    try {
                        sleep(moveDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //结束最后一个点
                handler.post(() -> LookMapBdFragment.this.pathPoints.add(toLatLng));
            }
        };
        // Even when cancelled, the worker ends by appending toLatLng to the field pathPoints, so
        // the next segment's copy continues from this end point.
        drawThread.start();
    }

    private void requestLocation() {
        // The response arrives in success under tag 3346, which goes to updateTrack.
        CommonApi.getInstance().queryNewBdLocation(vehicleNumber, this, 3346);
    }

    @SuppressLint("SetTextI18n")
    private void updateVehicleMarker(LatLng latLng, String speed, boolean force) {
        // The marker is created at the first position whatever force says; force only decides
        // whether an existing marker moves. Needs baiduMap set by initView.
        if (vehicleMarker == null) {
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(carIcon)
                    .zIndex(9);
            vehicleMarker = (Marker) baiduMap.addOverlay(options);
        } else if (force) {
            vehicleMarker.setPosition(latLng);
        }
    }

    private boolean locationValid;

    /**
     * Holds the last validity decision made by initData, bindCallback or a location update.
     */
    public boolean isLocationValid() {
        return locationValid;
    }

    private void setLocationValid(boolean valid) {
        locationValid = valid;
    }

    public void bindCallback(LocationInfoCallBack locationInfoCallBack) throws ParseException {
        // Passing null only clears the callback and leaves validity unchanged.
        callback = locationInfoCallBack;
        if (callback == null) return;

        if(newsBean != null && newsBean.getData() != null && !TextUtils.isEmpty(shipTime)) {
            long posTime = newsBean.getData().getBdTime();
            // Reports the current state at once: valid with details when the held position is at
            // or after shipTime. Otherwise, including when no position has arrived or shipTime is
            // empty, it reports invalid with "0.00km/h" and empty text. A malformed shipTime
            // throws ParseException to the caller.
            if (posTime >= dateFormat.parse(shipTime).getTime()) { //发货时间之后的位置
                setLocationValid(true);
                locationInfoCallBack.handle(this.newsBean.getData().getBdVehicleSpd() + "km/h", this.newsBean.getData().getBdVehicleAdr() + "\n\n定位时间：" + dateFormat.format(this.newsBean.getData().getBdTime()) + "\n当前时间：" + dateFormat.format(System.currentTimeMillis()));
                return;
            }
        }

        setLocationValid(false);
        locationInfoCallBack.handle("0.00km/h", "");
    }

    public void zoomIn() {
        // Needs initView to have set baiduMap.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    private void startPolling() {
        // The first tick comes after 30 s, then every 30 s on the Timer's thread; the task only
        // posts message 103, so the request starts from the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 103;
                handler.sendMessage(message);
            }
        }, 30000, 30000);
    }

    private void zoomToFit(LatLng startPos, LatLng endPos) {
        // The center is the plain midpoint of the two coordinates.
        double centerLat = (startPos.latitude + endPos.latitude) / 2.0;
        double centerLng = (startPos.longitude + endPos.longitude) / 2.0;
        LatLng centerPoint = new LatLng(centerLat, centerLng);

        // 计算距离（米）
        int distance = (int) DistanceUtil.getDistance(endPos, startPos);

        // 缩放等级表
        int i = 0;
        // i counts the leading table entries not below the distance, and zoom = i + 5. E.g. 30000
        // m passes the six entries down to 50000 and stops at 25000, giving zoom 11; over 2000000
        // m gives 5, and under 10 m gives 23.
        while (i < zoomLevels.length && zoomLevels[i] >= distance) {
            i++;
        }

        // 得到缩放层级
        float zoom = i + 5;

        // 构建 MapStatusUpdate
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(centerPoint).zoom(zoom);

        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private LocationInfoCallBack callback;

    public void centerOnVehicle() {
        // Does nothing until a position has placed the marker; it then jumps without animation to
        // zoom 12.
        if (this.vehicleMarker == null || this.lastLatLng == null) {
            return;
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(this.lastLatLng).zoom(12).build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    @SuppressLint("SetTextI18n")
    public void drawRouteMarkers(LatLng startPos, LatLng endPos) {
        // Until initView has set baiduMap, this re-posts itself every 100 ms.
        if (baiduMap == null) {
            handler.postDelayed(() -> drawRouteDeferred(startPos, endPos), 100);
            return;
        }

        MarkerOptions startOptions = new MarkerOptions().position(startPos).icon(startIcon);

        if (baiduMap == null) {
            mapView = rootView.findViewById(R.id.mapView);
            baiduMap = mapView.getMap();
        }

        baiduMap.addOverlay(startOptions);

        MarkerOptions endOptions = new MarkerOptions().position(endPos).icon(endIcon);
        baiduMap.addOverlay(endOptions);
        // Frames both markers with zoomToFit.
        zoomToFit(startPos, endPos);
    }

    @Override
    public int getViewId2() {
        // The layout must contain R.id.mapView, which initView looks up.
        return R.layout.layout_look_map_bd;
    }

    @Override
    public void error(int tag, @NotNull Base base) {
        super.error(tag, base);
        // If the history request fails, in-transit waybills fall back to a single latest-position
        // request (tag 3345) shown without animation; polling started in initData still continues
        // with tag 3346.
        if (tag == 3344) {
            if (status.equals(Ids.WAYBILL_STATUS_JUSHOU) || status.equals(Ids.WAYBILL_STATUS_YICHANG) || status.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
                CommonApi.getInstance().queryNewBdLocation(vehicleNumber, this, 3345);
            }
        }
    }

    @Override
    protected void initData() {
        // The three statuses here load history, then live positions, start polling and begin as
        // valid. Ids.WAYBILL_STATUS_YISHOUHUO loads history only and is invalid, and any other
        // status loads nothing.
        if (status.equals(Ids.WAYBILL_STATUS_JUSHOU) || status.equals(Ids.WAYBILL_STATUS_YICHANG) || status.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
            realtimeEnabled = true;
            CommonApi.getInstance().queryBdAddressList(vehicleNumber, waybillCode, "1", this, 3344);
            setLocationValid(true);
        } else if (status.equals(Ids.WAYBILL_STATUS_YISHOUHUO)) {
            CommonApi.getInstance().queryBdAddressList(vehicleNumber, waybillCode, "1", this, 3344);
            setLocationValid(false);
        } else {
            setLocationValid(false);
        }

        if (realtimeEnabled) {
            // The timer exists only on this path; onDestroyView cancels it.
            timer = new Timer();
            startPolling();
        }
    }

    @Override
    protected void initListener() {

    }

    public TextureMapView getMapView() {
        return mapView;
    }

    @Override
    public void initView() {
        mapView = rootView.findViewById(R.id.mapView);
        // baiduMap is set before the context check, so map calls still work when styling is
        // skipped.
        baiduMap = mapView.getMap();

        if (getContext() == null) {
            return;
        }

        // The custom style file is resolved by FileUtils from a fixed file name.
        String path = FileUtils.getCustomStyleFilePath(getContext(), "75a10748d6b1243e0f7c1183bd7167f9.sty");
        mapView.setMapCustomStylePath(path);
        mapView.setMapCustomStyleEnable(true);

        mapView.showZoomControls(false);

        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued timer messages, animation steps and retry runnables so none of them runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Stops the worker loop and blocks moveMarker and new animations.
        destroyed = true;
        callback = null;

        if (timer != null) {
            // Ends polling; a tick that was already posted is removed in onDestroy.
            timer.cancel();
            timer = null;
        }

        trackPoints.clear();
        super.onDestroyView();
    }

    @Override
    public void success(int tag, Base base) {
        // Tag routing: 3344 is history, 3345 a single latest position, 3346 a polled position.
        switch (tag) {
            case 3344:
                listBean = (BdListBean) base;
                loadTrackHistory();
                // After history loads, in-transit waybills request the first live position right
                // away instead of waiting 30 s.
                if (status.equals(Ids.WAYBILL_STATUS_JUSHOU) || status.equals(Ids.WAYBILL_STATUS_YICHANG) || status.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
                    CommonApi.getInstance().queryNewBdLocation(vehicleNumber, this, 3346);
                }
                break;
            case 3345:
                newsBean = (BdNewsBean) base;
                showLatestLocation();
                break;
            case 3346:
                newsBean = (BdNewsBean) base;
                updateTrack();
                break;
            default:
                break;
        }
    }
}
