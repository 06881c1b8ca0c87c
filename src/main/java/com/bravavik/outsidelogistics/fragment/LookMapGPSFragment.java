/*
 * Shows one waybill's vehicle route and live position on a Baidu map. initData picks what to
 * request from the order status: the stored track (tag 2344) and, for three statuses, live
 * positions, then a 30-second timer whose messages on handler repeat the live request (tag 2346).
 * success() splits the track into time-gap segments drawn as dashed polylines and places a car
 * marker. Each new live fix is animated from the last known point by a worker thread that posts
 * every step back through handler. A failed track request falls back to a one-off position query
 * (tag 2345), and setLocationCallBack passes speed and address text to the host.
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
import com.bravavik.baselibrary.bean.waybillCode.GpsBean2;
import com.bravavik.baselibrary.bean.waybillCode.GpsListBean;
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
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

public class LookMapGPSFragment extends BaseFragment {


    private final static String TAG = LookMapGPSFragment.class.getSimpleName();
    private TextureMapView mapView;
    private GpsListBean gpsListBean;    //轨迹查询结果
    private GpsBean2 gpsBean;    //定位查询结果
    private BaiduMap baiduMap;
    /**
     * Set only in initData for the three live statuses; decides whether refreshTimer is created
     * and started.
     */
    private boolean isRealTime;     //是否实时查询
    /**
     * Created in initData and cancelled and nulled in onDestroyView; its task only sends message
     * 103 to handler.
     */
    private Timer refreshTimer;   //定时刷新

    // 动画效果
    private Marker mMoveMarker;  // 覆盖物（车）
    /**
     * Last accepted live fix; resetMapStatus centres on it and does nothing while it is null.
     */
    private LatLng currentLatLng;
    /**
     * Thread of the latest startMoveCar call; mapMoveCar checks isAlive so that only one animation
     * walks the marker at a time.
     */
    private Thread drawThread;
    /**
     * Step length in degrees for the animation; updateStepDistance overwrites it before every
     * animation, so this start value is replaced before first use.
     */
    private double delta = 0.00002;
    /**
     * Milliseconds the animation thread sleeps between steps.
     */
    private int refreshTime = 40;  // 重绘时间
    /**
     * Set in onDestroyView; the animation loop and its posted steps read it so they stop touching
     * the map once the view is gone.
     */
    private boolean destroyed = false;
    /**
     * Raised by mapMoveCar to make a running animation loop exit early, and cleared before the
     * next animation starts.
     */
    private boolean EndAnimation = false;

    // 轨迹时间
    private long gpsTime = 0;   //轨迹最后一个点的GPS时间戳 毫秒
    /**
     * Becomes true at the first live animation; after that the one-minute rule in success() no
     * longer clears carPoints.
     */
    private boolean haveStartDraw = false;  //实时轨迹是否开始画
    /**
     * Parses GPS time strings and startTime; a string in another layout makes parse throw
     * ParseException.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    // 轨迹绘制
    private Polyline polyline;  // 覆盖物（轨迹）
    private int lineWidth = 20;
    private BitmapDescriptor texture = BitmapDescriptorFactory.fromAsset("Icon_road_blue_arrow.png");   //纹理
    private BitmapDescriptor bitmapDescriptorCar = BitmapDescriptorFactory.fromResource(2131230973);   //小车图标
    private BitmapDescriptor bitmapDescriptor_end = BitmapDescriptorFactory.fromResource(2131230975); // 终点标点
    private BitmapDescriptor bitmapDescriptor_start = BitmapDescriptorFactory.fromResource(2131230974);// 起点标点
    /**
     * Every valid track point in order, cleared in onDestroyView.
     */
    private List<LatLng> points = new ArrayList<>();  //轨迹绘制的点
    /**
     * Track segments split wherever consecutive valid points are further apart in time than the
     * query step.
     */
    private List<List<LatLng>> pointsList = new ArrayList<>();  //分段的轨迹
    /**
     * Points the animated line runs through: seeded with the last track point, and each finished
     * animation appends its target.
     */
    private List<LatLng> carPoints = new ArrayList<>();  //车动画绘制的点
    /**
     * Scale distances in descending order; zoomToFitRoute counts how many of them are not below
     * the route length to pick a zoom level.
     */
    private int[] zoomScales = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10};

    // 定位
    private boolean isSuccess;  // 定位成功
    private LocationInfoCallBack locationCallBack;
    private String waybillCode;  //运单ID
    private String orderStatus;
    private String vehicleNumber;   //车牌号
    private String startTime;   //提货时间
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment; the timer and the animation thread post to it so map calls run there.
     */
    private Handler handler = new Handler(msg -> handleMessage(msg));


    /**
     * Keeps the four values in fields and also in the arguments, in this order, so onCreate can
     * restore them when the system recreates the fragment.
     */
    public LookMapGPSFragment(String waybillCode, String status, String vehicleNumber, String startTime) {
        this.waybillCode = waybillCode;
        this.orderStatus = status;
        this.vehicleNumber = vehicleNumber;
        this.startTime = startTime;
        Bundle args = new Bundle();
        args.putStringArray("values", new String[]{waybillCode, status, vehicleNumber, startTime});
        setArguments(args);
    }

    /**
     * The system recreates the fragment through this constructor; onCreate takes the values back
     * from the arguments.
     */
    public LookMapGPSFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments are set; indexes 0 to 3
        // must match the order the constructor writes.
        String[] values = requireArguments().getStringArray("values");
        waybillCode = values[0];
        orderStatus = values[1];
        vehicleNumber = values[2];
        startTime = values[3];
    }

    /**
     * getStep() is read as seconds and turned into milliseconds. Example: step 30 gives an
     * interval of 30000; valid points at t, t+20 s and t+90 s have a 70 s gap before the third, so
     * they form the segments [p1, p2] and [p3].
     */
    private void getHistoryTrackByID(GpsListBean gpsListBean) {
        if (gpsListBean != null) {
            long interval = gpsListBean.getStep() * 1000;
            LogUtils.i(TAG, "gps轨迹查询结果总长度 = " + gpsListBean.getData().size());
            LogUtils.i(TAG, "gps轨迹步长毫秒 = " + interval);
            // With fewer than three records nothing is drawn, and the lists and gpsTime keep their
            // earlier contents.
            if (gpsListBean.getData().size() > 2) {
                points.clear();
                pointsList.clear();
                carPoints.clear();
                GpsListBean.DataBean oldGpsData = null;
                List<LatLng> tempPoints = new ArrayList<>();
                for (GpsListBean.DataBean gpsData : gpsListBean.getData()) {
                    // Points with latitude or longitude at or below 0.01 are skipped and never
                    // become oldGpsData, so the next gap is measured from the last kept point.
                    if (gpsData.getGpsLatitude() > 0.01 && gpsData.getGpsLongitude() > 0.01) {
                        LatLng latLng = new LatLng(gpsData.getGpsLatitude(), gpsData.getGpsLongitude());
                        // 超过步长就是新的轨迹分段
                        if (oldGpsData != null && gpsData.getGpsTime() - oldGpsData.getGpsTime() > interval) {
                            //增加新的分段，跟前一段的轨迹不相连
                            pointsList.add(tempPoints);
                            tempPoints = new ArrayList<>();
                        }
                        tempPoints.add(latLng);
                        points.add(latLng);
                        gpsTime = gpsData.getGpsTime();
                        oldGpsData = gpsData;
                    }
                }
                // Adds the final segment after the loop; it is empty when no record passed the
                // coordinate filter.
                pointsList.add(tempPoints);
                if (!points.isEmpty()) {
                    // The track's end point seeds carPoints so that the first live animation
                    // starts where the track stops.
                    carPoints.add(points.get(points.size() - 1));
                }
                LogUtils.i(TAG, "gps轨迹分段数量 = " + pointsList.size());
                for (List<LatLng> pointList : pointsList) {
                    // addPolyline also drops one-point segments, so an isolated point between two
                    // gaps draws nothing.
                    if (pointList != null && pointList.size() > 0) {
                        LogUtils.i(TAG, "gps轨迹每段轨迹数量 = " + pointList.size());
                        addPolyline(pointList);
                    }
                }
                LogUtils.i(TAG, "gps提货时间 = " + startTime);
            }
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Reports at once from the last gpsBean: a fix older than startTime, or missing data or
     * startTime, gives "0.00km/h" and an empty address. Either time string not matching the format
     * makes this method throw ParseException.
     */
    public void setLocationCallBack(LocationInfoCallBack locationCallBack) throws ParseException {
        this.locationCallBack = locationCallBack;
        if (locationCallBack != null && gpsBean != null && gpsBean.getData() != null && !TextUtils.isEmpty(startTime)) {
            if (simpleDateFormat.parse(gpsBean.getData().getGpsTime()).getTime() < simpleDateFormat.parse(startTime).getTime()) {
                isSuccess = false;
                locationCallBack.handle("0.00km/h", "");
            } else {
                isSuccess = true;
                locationCallBack.handle(gpsBean.getData().getVehicleSpd() + "km/h", gpsBean.getData().getVehicleAdr() + "\n\n定位时间：" + gpsBean.getData().getGpsTime() + "\n当前时间：" + simpleDateFormat.format(System.currentTimeMillis()));
            }
        } else {
            // The fallback only reports, and only resets isSuccess, when a callback was passed.
            if (this.locationCallBack != null) {
                isSuccess = false;
                locationCallBack.handle("0.00km/h", "");
            }
        }
    }

    /**
     * Uses baiduMap, which initView assigns, so zoomIn and zoomOut need the view to exist.
     */
    public void zoomIn() {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    @Override
    public int getViewId2() {
        return R.layout.fragment_look_map_gps;
    }

    @Override
    public void error(int type, @NotNull Base obj) {
        super.error(type, obj);
        // When the track query fails for one of the three live statuses, a single position is
        // requested under tag 2345, which success() shows without animation.
        if (type == 2344) {   //查询运单轨迹
            if (orderStatus.equals(Ids.WAYBILL_STATUS_JUSHOU) || orderStatus.equals(Ids.WAYBILL_STATUS_YICHANG) || orderStatus.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
                CommonApi.getInstance().queryGpsAddress(vehicleNumber, this, 2345);    //查询gps定位数据
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // The three live statuses get the track plus live updates; Ids.WAYBILL_STATUS_YISHOUHUO
        // gets only the track; any other status requests nothing and leaves the map empty.
        if (orderStatus.equals(Ids.WAYBILL_STATUS_JUSHOU) || orderStatus.equals(Ids.WAYBILL_STATUS_YICHANG) || orderStatus.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
            CommonApi.getInstance().gpsOrbitQuery(vehicleNumber, waybillCode, this, 2344);    //查询运单轨迹
            isRealTime = true;
            isSuccess = true;
        } else if (orderStatus.equals(Ids.WAYBILL_STATUS_YISHOUHUO)) {
            CommonApi.getInstance().gpsOrbitQuery(vehicleNumber, waybillCode, this, 2344);    //查询运单轨迹
            isSuccess = false;
        } else {
            isSuccess = false;
        }
        // 旋转手势控制 禁用
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // 俯仰手势控制 禁用
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // The first tick comes 30 seconds later; before that, the track response itself requests
        // one live position.
        if (isRealTime) {
            refreshTimer = new Timer();
            startRefreshTimer();
        }
    }

    @Override
    protected void initListener() { }

    public TextureMapView getMapView() {
        return mapView;
    }

    @Override
    public void initView() {
        // baiduMap is assigned before the getContext check, so the map is usable even if the style
        // setup is skipped.
        mapView = rootView.findViewById(R.id.BaiduMap_gps);
        baiduMap = mapView.getMap();
        if (getContext() == null) return;
        String customStyleFilePath = FileUtils.getCustomStyleFilePath(getContext(), "75a10748d6b1243e0f7c1183bd7167f9.sty");
        //设置个性化地图样式文件的路径
        mapView.setMapCustomStylePath(customStyleFilePath);
        //设置是否启用个性化地图的功能
        mapView.setMapCustomStyleEnable(true);
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // Starting zoom level before any data arrives.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14f));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, including timer messages 103
        // and the 200 ms and 100 ms retry posts.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // destroyed is set first so the animation thread and its queued steps stop, and the
        // callback is dropped so nothing reports to the host after the view is gone.
        destroyed = true;
        locationCallBack = null;
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (null != points) {
            points.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void success(int type, Base obj) {
        switch (type) {
            case 2344 :    //查询运单轨迹
                // After drawing the track, the three live statuses request one live fix under tag
                // 2346, which starts the car animation.
                gpsListBean = (GpsListBean) obj;
                getHistoryTrackByID(gpsListBean);
                if (orderStatus.equals(Ids.WAYBILL_STATUS_JUSHOU) || orderStatus.equals(Ids.WAYBILL_STATUS_YICHANG) || orderStatus.equals(Ids.WAYBILL_STATUS_YUNSHUZHONG)) {
                    //查询实时定位
                    CommonApi.getInstance().queryGpsAddress(vehicleNumber, this, 2346);
                }
                break;
            case 2345 :       //查询gps定位数据
                //获得地址位置
                gpsBean = (GpsBean2) obj;
                // A fix with latitude 0 is treated as no fix and ignored.
                if (null != gpsBean && null != gpsBean.getData() && gpsBean.getData().getGpsLatitude() != 0) {
                    try {
                        long currentTime = System.currentTimeMillis();
                        long dataTime = simpleDateFormat.parse(gpsBean.getData().getGpsTime()).getTime();
                        // A fix older than startTime sets isSuccess false and returns before the
                        // callback and marker, so what is shown stays as it was.
                        if (!TextUtils.isEmpty(startTime) && dataTime < simpleDateFormat.parse(startTime).getTime()) { //gps 定位时间 在运单提货时间之前
                            isSuccess = false;
                            return;
                        }
                        if (null != locationCallBack) {
                            if (null != gpsBean && null != gpsBean.getData()) {
                                isSuccess = true;
                                locationCallBack.handle(gpsBean.getData().getVehicleSpd() + "km/h",
                                        gpsBean.getData().getVehicleAdr() + "\n\n定位时间：" +
                                                gpsBean.getData().getGpsTime() + "\n当前时间：" + simpleDateFormat.format(currentTime));
                            } else {
                                isSuccess = false;
                                locationCallBack.handle("0.00km/h", "");
                            }
                        }
                        // The one-off fix from 2345 only places or moves the marker; no line is
                        // drawn.
                        currentLatLng = new LatLng(gpsBean.getData().getGpsLatitude(), gpsBean.getData().getGpsLongitude());
                        updateMoveCar(currentLatLng, gpsBean.getData().getVehicleSpd(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2346 :       //查询实时定位
                //获得地址位置
                gpsBean = (GpsBean2) obj;
                if (null != gpsBean && null != gpsBean.getData() && gpsBean.getData().getGpsLatitude() != 0) {
                    try {
                        long currentTime = System.currentTimeMillis();
                        long dataTime = simpleDateFormat.parse(gpsBean.getData().getGpsTime()).getTime();
                        if (!TextUtils.isEmpty(startTime)) {
                            // 车辆时间
                            LogUtils.i(TAG, "gps实时位置定位时间 = " + gpsBean.getData().getGpsTime());
                            LogUtils.i(TAG, "gps实时位置当前时间 = " + simpleDateFormat.format(currentTime));
                            if (dataTime < simpleDateFormat.parse(startTime).getTime()) { //gps 定位时间 在运单提货时间之前
                                isSuccess = false;
                                return;
                            }
                        }
                        LogUtils.i(TAG, "gps实时位置未被过滤");
                        if (null != locationCallBack) {
                            if (null != gpsBean && null != gpsBean.getData()) {
                                isSuccess = true;
                                locationCallBack.handle(gpsBean.getData().getVehicleSpd() + "km/h",
                                        gpsBean.getData().getVehicleAdr() + "\n\n定位时间：" +
                                                gpsBean.getData().getGpsTime() + "\n当前时间：" + simpleDateFormat.format(currentTime));
                            } else {
                                isSuccess = false;
                                locationCallBack.handle("0.00km/h", "");
                            }
                        }
                        LatLng newLatLng = new LatLng(gpsBean.getData().getGpsLatitude(), gpsBean.getData().getGpsLongitude());
                        currentLatLng = newLatLng;
                        // Without a track, the first live fix seeds carPoints; it then equals the
                        // last point below, so the marker is placed there without animation.
                        if (carPoints.size() == 0) {
                            carPoints.add(newLatLng);
                        }
                        if (null != carPoints && carPoints.size() > 0) {
                            LatLng lastPoint = carPoints.get(carPoints.size() - 1);
                            // 定位坐标 与 轨迹最后坐标 相同时不重新设置覆盖物（车）坐标
                            if (lastPoint.latitude == newLatLng.latitude && lastPoint.longitude == newLatLng.longitude) {
                                updateMoveCar(lastPoint, gpsBean.getData().getVehicleSpd(), false);
                                return;
                            }
                            // Puts the marker on the last known point, which is where the
                            // animation starts.
                            updateMoveCar(lastPoint, gpsBean.getData().getVehicleSpd(), true);
                            // 尚未开始绘制时 定位时间与轨迹最后一个点时间相差超过1分钟 则清空车动画绘制的点
                            if (gpsTime > 0 && !haveStartDraw && dataTime - gpsTime > 1000 * 60) {
                                carPoints.clear();
                            }
                            haveStartDraw = true;
                            mapMoveCar(carPoints, lastPoint, newLatLng);
                        } else {
                            updateMoveCar(newLatLng, gpsBean.getData().getVehicleSpd(), true);
                            points.add(newLatLng);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default :
                break;
        }
    }

    /**
     * 处理定时刷新消息
     */
    private boolean handleMessage(Message msg) {
        // 103 is the code the refresh timer sends every 30 seconds.
        if (msg.what == 103) {
            // 定时请求GPS坐标
            CommonApi.getInstance().queryGpsAddress(vehicleNumber, this, 2346);    //查询实时定位
            return true;
        }
        return false;
    }

    /**
     * 轨迹动画
     *
     * @param oldLatLng
     * @param latLng
     */
    private void mapMoveCar(List<LatLng> carPoints, LatLng oldLatLng, LatLng latLng) {
        // 判断绘制轨迹的线程是否还是活着
        if (null != drawThread && drawThread.isAlive()) {
            // A running animation is told to stop, and the call retries every 200 ms until that
            // thread has ended; the flag is then cleared before the new one starts.
            EndAnimation = true;
            handler.postDelayed(() -> { //200毫秒后重试
                mapMoveCar(carPoints, oldLatLng, latLng);
            }, 200);
        } else {
            EndAnimation = false;
            // No new animation once the view is destroyed.
            if (destroyed) return;
            startMoveCar(carPoints, oldLatLng, latLng);
        }

    }

    /**
     * The thread walks the marker from oldLatLng to latLng in small steps. Every map change is
     * posted to handler: marker position and rotation first, then for each step a marker move and
     * a redraw of the dashed line through a growing list. It sleeps refreshTime between steps and
     * finally posts latLng into carPoints.
     */
    private void startMoveCar(List<LatLng> carPoints, LatLng oldLatLng, LatLng latLng) {
        drawThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // 绘制轨迹集合
                List list = new ArrayList<>(carPoints);
                handler.post(() -> {
                    if (null != baiduMap) mMoveMarker.setPosition(oldLatLng);
                });
                // 设置小车旋转角度
                float rotation = (float) computeRotation(oldLatLng, latLng);
                handler.post(() -> {
                    if (null == baiduMap) return;
                    mMoveMarker.setRotate(rotation);
                });
                // 更新阶梯步长 效果步长
                updateStepDistance(oldLatLng, latLng);
                // 求两位置连线斜率
                double k = computeSlope(oldLatLng, latLng);
                // 判断绘制方向
                boolean isNorthForAngle = oldLatLng.latitude > latLng.latitude;
                boolean isWestForAngle = oldLatLng.longitude > latLng.longitude;
                // 根据A点和斜率可求得直线方程
                double b = computeIntercept(k, oldLatLng);
                // 求移动最小x移动增量
                double dX = computeXStep(k);
                // 西向东为负
                if (!isWestForAngle) dX *= -1;
                // 求移动最小y移动增量
                double dY = isNorthForAngle ? computeYStep(k) : -1 * computeYStep(k);
                // x holds latitude and y longitude.
                double x = oldLatLng.latitude;
                double y = oldLatLng.longitude;
                // Continues while the current point is still on the start side of the target in
                // both coordinates and neither stop flag is set.
                while ((x > latLng.latitude) == isNorthForAngle
                        && (y > latLng.longitude) == isWestForAngle && !destroyed && !EndAnimation) {
                    LatLng tempLatLng;
                    // k is Double.MAX_VALUE when the longitudes are equal; latitude is then
                    // stepped and longitude kept.
                    if (k == Double.MAX_VALUE) { // 0度和180度
                        tempLatLng = new LatLng(x, y);
                        x = x - dY;
                    } else if (k == 0) { // 90度和270度
                        y = y - dX;
                        tempLatLng = new LatLng(x, y);
                    } else { //其他角度
                        // Longitude is solved from the line equation at the current latitude, and
                        // latitude then advances by one step.
                        tempLatLng = new LatLng(x, (x - b) / k);
                        x = x - dY;
                    }
                    // A point at exactly (0, 0) is neither shown nor waited on.
                    if (tempLatLng.latitude != 0 || tempLatLng.longitude != 0) {
                        LatLng finalTempLatLng = tempLatLng;
                        handler.post(() -> {
                            // Checked again on handler's thread, since the flags can change
                            // between posting and running.
                            if (null != baiduMap && !destroyed && !EndAnimation) {
                                mMoveMarker.setPosition(finalTempLatLng);
                                list.add(new LatLng(finalTempLatLng.latitude, finalTempLatLng.longitude));
                                drawDashLineAnim(list);
                            }
                        });
                        try {
                            Thread.sleep(refreshTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 投入最后到达的真实点
                handler.post(() -> LookMapGPSFragment.this.carPoints.add(latLng));
            }
        };
        drawThread.start();
    }

    //////////////////////////////////////////////////////
    /////////////////////辅助方法//////////////////////////
    /////////////////////////////////////////////////////

    /**
     * 绘制虚线动画
     */
    private void drawDashLineAnim(List<LatLng> list) {
        // Reuses the single polyline field; fewer than two points cannot form a line and are
        // skipped.
        if (null == baiduMap) return;
        if (list == null || list.size() <= 1) return;
        final PolylineOptions polylineOptions = new PolylineOptions().width(lineWidth)
                .dottedLine(true).customTexture(texture).points(list);
        if (null == polyline) {
            polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
        } else {
            polyline.setPoints(list);
        }

    }

    /**
     * 绘制一段轨迹线
     *
     * @param list
     */
    private void addPolyline(List<LatLng> list) {
        // Every call adds a new overlay that is not kept in a field, so track segments stay on the
        // map.
        if (null == baiduMap) return;
        if (list == null || list.size() <= 1) return;
        final PolylineOptions polylineOptions = new PolylineOptions().width(lineWidth)
                .dottedLine(true).customTexture(texture).points(list);
        baiduMap.addOverlay(polylineOptions);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double computeRotation(LatLng fromLatLng, LatLng currentLatLng) {
        double rotation;
        double k = computeSlope(fromLatLng, currentLatLng);
        // Examples: due north gives 0, due south 180, due east -90, due west 90. From (0, 0) to
        // (1, 1), k = 1 and atan gives 45, so the rotation is 0 + 45 - 90 = -45.
        if (k == Double.MAX_VALUE) {
            if (currentLatLng.latitude > fromLatLng.latitude) rotation = 0;
            else rotation = 180;
        } else if (k == 0) {
            if (currentLatLng.longitude > fromLatLng.longitude) rotation = -90;
            else rotation = 90;
        } else {
            double deltaLatitude = currentLatLng.latitude - fromLatLng.latitude;
            float angleOffset = 0;
            if (deltaLatitude * k < 0) {
                angleOffset = 180f;
            } else {
                angleOffset = 0f;
            }
            rotation = (angleOffset + (Math.atan(k) / Math.PI) * 180f - 90f);

        }
        return rotation;
    }

    /**
     * 求直线方程 y=kx+b 常量b
     *
     * @param k
     * @param point
     * @return
     */
    private double computeIntercept(double k, LatLng point) {
        // Treats longitude as x and latitude as y, matching computeSlope.
        return point.latitude - k * point.longitude;
    }

    /**
     * 更新阶梯步长 效果步长
     */
    private void updateStepDistance(LatLng fromLatLng, LatLng currentLatLng) {
        // Example: a longitude change of 0.003 and a latitude change of 0.004 give a length of
        // 0.005, so delta = 0.005 / 641, about 7.8e-6 degrees.
        double dxMath, dyMath;
        dxMath = currentLatLng.longitude - fromLatLng.longitude;
        dyMath = currentLatLng.latitude - fromLatLng.latitude;
        if (dxMath == 0) {
            delta = fabs(dyMath) / 641;
        } else if (dyMath == 0) {
            delta = fabs(dxMath) / 641;
        } else {
            delta = Math.sqrt(fabs(dxMath) * fabs(dxMath) + fabs(dyMath) * fabs(dyMath)) / 641;
        }
    }

    /**
     * 求斜率
     */
    private double computeSlope(LatLng fromLatLng, LatLng currentLatLng) {
        double dxMath, dyMath;
        dxMath = currentLatLng.longitude - fromLatLng.longitude;
        dyMath = currentLatLng.latitude - fromLatLng.latitude;
        double ks;
        // Equal longitudes use Double.MAX_VALUE as a marker, which the callers test by equality.
        if (dxMath == 0) {
            ks = Double.MAX_VALUE;
        } else {
            ks = dyMath / dxMath;
        }
        return ks;
    }

    /**
     * 算出X的最小增量
     */
    private double computeXStep(double slope) {
        double dx;
        // Along an axis the whole delta goes to the moving coordinate.
        if (slope == Double.MAX_VALUE || slope == 0) {
            dx = delta;
        } else {
            // The magnitude is delta / sqrt(1 + k²); for k = 1 that is about 0.707 * delta.
            dx = fabs(delta * 1 / slope / Math.sqrt(1 / (slope * slope) + 1));
        }
        return dx;
    }

    /**
     * 算出Y的最小增量
     */
    private double computeYStep(double slope) {
        double dy;
        if (slope == Double.MAX_VALUE || slope == 0) {
            dy = delta;
        } else {
            // The magnitude is delta * |k| / sqrt(k² + 1); for k = 1 it is also about 0.707 *
            // delta, so both steps together cover delta.
            dy = fabs(delta * slope / Math.sqrt(slope * slope + 1));
        }
        return dy;
    }

    /**
     * 取绝对值
     */
    private double fabs(double num) {
        return Math.abs(num);
    }

    /**
     * 开启定时刷新服务
     */
    private void startRefreshTimer() {
        // The task runs on the Timer's own thread, so it only hands message 103 to handler, and
        // the request is made from handler's thread.
        TimerTask homeTimerTask = new TimerTask() {
            public void run() {
                // 每30秒请求一次
                Message msg = Message.obtain();
                msg.what = 103;
                handler.sendMessage(msg);
            }
        };
        // First run after 30 s, then every 30 s until onDestroyView cancels the timer.
        refreshTimer.schedule(homeTimerTask, 30000, 30000);      //隔30秒执行一次
    }

    /**
     * 画出起始点之间的距离
     *
     * @param start  起始点
     * @param target 目标点
     */
    private void zoomToFitRoute(LatLng start, LatLng target) {
        double lat = (start.latitude + target.latitude) / 2;
        double lng = (start.longitude + target.longitude) / 2;
        // 中心点位置
        LatLng latLng = new LatLng(lat, lng);
        // Example: 30000 m passes every scale down to 50000, so zoom reaches 6 and stops at 25000;
        // adding 5 gives 11. A distance of 0 passes all 18 scales, giving 23.
        int distance = (int) DistanceUtil.getDistance(target, start);
        int zoom = 0;
        for (int i = 0; i < zoomScales.length; i++) // 找到第一个小于距离的比例尺
        {
            if (zoomScales[i] < distance) {
                break;
            }
            zoom = i + 1;
        }
        zoom += 5;
        MapStatus.Builder b = new MapStatus.Builder();
        b.target(latLng).zoom(zoom);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(b.build()));
    }

    /**
     * 重置地图
     */
    public void resetMapStatus() {
        // Does nothing until a marker and a live position exist; otherwise jumps, without
        // animation, to zoom 12 on currentLatLng.
        if (null == mMoveMarker || null == currentLatLng) return;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(currentLatLng)
                .zoom(12f)
                .build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 开始点和结束点
     *
     * @param startLatLng
     * @param endLatLng
     */
    @SuppressLint("SetTextI18n")
    public void showStartEndMarkers(LatLng startLatLng, LatLng endLatLng) {
        // Retries every 100 ms until initView has assigned baiduMap; onDestroy removes any pending
        // retry.
        if (null == baiduMap) {
            handler.postDelayed(() -> { //100毫秒后重试
                showStartEndMarkers(startLatLng, endLatLng);
            }, 100);
        }else {
            _showStartEndMarkers(startLatLng, endLatLng);
        }
    }

    private void _showStartEndMarkers(LatLng startLatLng, LatLng endLatLng) {

        MarkerOptions mMarkerSt = new MarkerOptions().position(startLatLng).icon(bitmapDescriptor_start);
        // Looks the map up again from rootView when the field is still null.
        if (null == baiduMap) {
            mapView = rootView.findViewById(R.id.BaiduMap_gps);
            baiduMap = mapView.getMap();
        }
        // Each call adds two more markers; markers from earlier calls stay on the map.
        baiduMap.addOverlay(mMarkerSt);
        MarkerOptions mMarkerTerminus = new MarkerOptions().position(endLatLng).icon(bitmapDescriptor_end);
        baiduMap.addOverlay(mMarkerTerminus);
        zoomToFitRoute(startLatLng, endLatLng);
    }

    // 更新当前车辆位置
    @SuppressLint("SetTextI18n")
    private void updateMoveCar(LatLng latLng, String carSpeed, boolean isSetLocation) {
        // The first call creates the marker whatever isSetLocation is; later calls move it only
        // when isSetLocation is true. zIndex 9 places the car above the route lines.
        MarkerOptions option2 = new MarkerOptions().position(latLng).icon(bitmapDescriptorCar).zIndex(9);
        if (null == mMoveMarker) {
            mMoveMarker = (Marker) baiduMap.addOverlay(option2);
        } else {
            if (isSetLocation) {
                mMoveMarker.setPosition(latLng);    //设置车辆位置
            }
        }
    }
}
