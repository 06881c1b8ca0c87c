/*
 * Checks the waybill track map and the tender route map under Robolectric, with the stub backend
 * feeding GPS and Beidou fixes. open() builds LookMap3Activity with the extras the waybill detail
 * passes, and the helpers read each tab's BaiduMap: markers inside bounds spanning the globe,
 * polylines from the map's overlays list by reflection, and a marker's position picked out by its
 * icon resource. Positions are compared as "lat,lon" strings, and the single controller is
 * destroyed after each test.
 */
package com.bravavik.outsidelogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bravavik.outsidelogistics.activity.LookMap3Activity;
import com.bravavik.outsidelogistics.bidding.GandBLookMapActivity;
import com.bravavik.outsidelogistics.fragment.LookMapBdFragment;
import com.bravavik.outsidelogistics.fragment.LookMapGPSFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.TrackRoutes;

/**
 * The track map of a waybill (GPS and Beidou tabs) and the route map of a tender or grab order.
 */
public class TrackMapTest extends AppTestBase {
    /**
     * The last map built; closeMap tears it down after each test.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void closeMap() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The map as the waybill detail opens it (YunDetailActivity's extras). */
    private LookMap3Activity open(String code, String plate, String status, String time, String... latLon) {
        // latLon must hold four values: shipper lat, shipper lon, receiver lat, receiver lon.
        // Blank or null values make the screen geocode the ends, as two tests show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookMap3Activity.class)
                .putExtra("yundannumber", code).putExtra("carCode", plate).putExtra("status", status)
                .putExtra("shipperLat", latLon[0]).putExtra("shipperLon", latLon[1])
                .putExtra("receiverLat", latLon[2]).putExtra("receiverLon", latLon[3])
                .putExtra("shipperName", "发货仓").putExtra("receiverName", "收货店").putExtra("time", time);
        controller = Robolectric.buildActivity(LookMap3Activity.class, intent).setup();
        // The pause lets the map fragments attach before the helpers look them up by tag.
        idleFor(200);
        return (LookMap3Activity) controller.get();
    }

    /** YD2024050002, in transit on 苏A67890 from Shanghai to Nanjing, picked up 08:00. */
    private LookMap3Activity openInTransit() {
        // Status "2" with both ends given as coordinates.
        return open("YD2024050002", "苏A67890", "2", "2024-05-02 08:00:00", "31.2036", "121.5887", "32.0616", "118.7778");
    }

    private static BaiduMap gps(AppCompatActivity a) {
        // The fragments are found by tag, so the screen must have added them under exactly these
        // names.
        return ((LookMapGPSFragment) a.getSupportFragmentManager().findFragmentByTag("LookMapGPSFragment")).getMapView().getMap();
    }

    private static BaiduMap bd(AppCompatActivity a) {
        return ((LookMapBdFragment) a.getSupportFragmentManager().findFragmentByTag("LookMapBdFragment")).getMapView().getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        // Bounds from (-90,-180) to (90,180) take in every marker on the map.
        return map.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
    }

    /** The map's lines (the stand-in keeps its overlays in a field that tests may read). */
    private static List<Polyline> lines(BaiduMap map) {
        List<Polyline> out = new ArrayList<>();
        try {
            Field f = BaiduMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            // Only Polyline overlays are kept; a map without the overlays field fails the test.
            for (Object o : (List<?>) f.get(map)) if (o instanceof Polyline) out.add((Polyline) o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static String at(LatLng p) {
        // Uses Double's own text, so 31.4 and 120.91 give "31.4,120.91" and expected values carry
        // no trailing zeros.
        return p.latitude + "," + p.longitude;
    }

    /** The position of the map's first marker with this icon, "" if none. */
    private static String marker(BaiduMap map, int icon) {
        for (Marker m : markers(map)) {
            // The icon's text must read "resource 0x" plus the resource id in hex, for example
            // "resource 0x7f08001a"; the first matching marker wins.
            if (m.getIcon().toString().equals("resource 0x" + Integer.toHexString(icon))) return at(m.getPosition());
        }
        return "";
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static void showTab(Activity a, int position) {
        // Taps the tab's view as a user would, rather than selecting the tab in code.
        tap(((TabLayout) a.findViewById(R.id.z1)).getTabAt(position).view);
    }

    @Test
    public void gpsTabShowsTheTrackInLinesTheCarAndItsLivePosition() throws Exception {
        LookMap3Activity a = openInTransit();
        // Waits for the newest GPS fix's address and its time of 09:00:00, then checks its speed.
        waitFor(() -> text(a, R.id.F1).contains("江苏省苏州市昆山市G2京沪高速\n\n定位时间：2024-05-02 09:00:00"));
        assertEquals("速度：84.1km/h", text(a, R.id.l3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.U).getVisibility());
        // a 40-minute silence splits the track; the point from before the waybill is left out
        List<Polyline> lines = lines(gps(a));
        // Two lines: the first starts at the shipper's position and holds 3 points, the second
        // ends at 31.4,120.91.
        assertEquals(2, lines.size());
        assertEquals("31.2036,121.5887", at(lines.get(0).getPoints().get(0)));
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals("31.4,120.91", at(lines.get(1).getPoints().get(2)));
        // Start, end and car markers, with the car on the last fix.
        assertEquals(3, markers(gps(a)).size());
        assertEquals("31.4,120.91", marker(gps(a), R.drawable.map_car));
    }

    @Test
    public void beidouTabShowsItsOwnTrackAndTheTabsSwitch() throws Exception {
        LookMap3Activity a = openInTransit();
        waitFor(() -> text(a, R.id.F1).contains("G2京沪高速"));
        showTab(a, 1);
        // Showing the Beidou tab hides the GPS fragment rather than removing it.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("LookMapGPSFragment").isHidden());
        waitFor(() -> "速度：57.8km/h".equals(text(a, R.id.l3)));
        assertTrue(text(a, R.id.F1).contains("江苏省苏州市昆山市千灯镇\n\n定位时间：2024-05-02 09:02:00"));
        // The Beidou track has no gap: one line of 4 points, with the car on its own last fix at
        // 31.405,120.89.
        assertEquals(1, lines(bd(a)).size());
        assertEquals(4, lines(bd(a)).get(0).getPoints().size());
        assertEquals("31.405,120.89", marker(bd(a), R.mipmap.icon_car));
        // the buttons act on the map shown
        tap(a.findViewById(R.id.U));
        // The camera goes to the Beidou car, not to the GPS car at 31.4,120.91.
        assertEquals("31.405,120.89", at(bd(a).getMapStatus().target));
        assertEquals(12f, bd(a).getMapStatus().zoom, 0);

        showTab(a, 0);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("LookMapBdFragment").isHidden());
        // Back on the GPS tab, the text returns to the GPS fix's address.
        assertTrue(text(a, R.id.F1).contains("G2京沪高速"));
    }

    @Test
    public void zoomAndRecentreMoveTheCameraAroundTheWaybillsStartAndEnd() {
        LookMap3Activity a = openInTransit();
        waitFor(() -> text(a, R.id.F1).contains("G2京沪高速"));
        assertEquals("31.2036,121.5887", marker(gps(a), R.drawable.map_start));
        assertEquals("32.0616,118.7778", marker(gps(a), R.drawable.map_end));
        // the camera fits both: centred between them, zoom 8 for their 283 km
        assertEquals(31.6326, gps(a).getMapStatus().target.latitude, 1e-9);
        assertEquals(120.18325, gps(a).getMapStatus().target.longitude, 1e-9);
        assertEquals(8f, gps(a).getMapStatus().zoom, 0);
        // O raises the zoom from 8 to 9, and two taps on V lower it to 7.
        tap(a.findViewById(R.id.O));
        assertEquals(9f, gps(a).getMapStatus().zoom, 0);
        tap(a.findViewById(R.id.V));
        tap(a.findViewById(R.id.V));
        assertEquals(7f, gps(a).getMapStatus().zoom, 0);
        // U moves the camera to the car at 31.4,120.91 and sets zoom 12, whatever the zoom was
        // before.
        tap(a.findViewById(R.id.U));
        assertEquals("31.4,120.91", at(gps(a).getMapStatus().target));
        assertEquals(12f, gps(a).getMapStatus().zoom, 0);
    }

    @Test
    public void withoutCoordinatesTheEndsAreGeocodedAndAReceivedWaybillShowsOnlyItsTrack() throws Exception {
        // Status "3" with blank coordinates: each map shows only its start and end markers and no
        // car.
        LookMap3Activity a = open("YD2024050003", "浙A11111", "3", "2024-04-29 14:00:00", "", "", "", "");
        waitFor(() -> markers(gps(a)).size() == 2 && markers(bd(a)).size() == 2 && !lines(gps(a)).isEmpty());
        // the districts of the waybill's shipper and receiver addresses, from the gazetteer
        assertEquals("31.317,120.723", marker(gps(a), R.drawable.map_start));
        assertEquals("30.2595,120.13", marker(gps(a), R.drawable.map_end));
        assertEquals("30.2595,120.13", marker(bd(a), R.mipmap.icon_end));
        // the track ends at the receipt; no car and no live position
        assertEquals(3, lines(gps(a)).get(0).getPoints().size());
        // The empty text covers a hidden label as well as an empty one.
        assertEquals("", text(a, R.id.F1));
        assertEquals(View.GONE, a.findViewById(R.id.U).getVisibility());
    }

    @Test
    public void withNamesButNoCoordinateExtrasTheEndsAreGeocoded() {
        // Null extras lead to the same geocoded ends as blank ones.
        LookMap3Activity a = open("YD2024050003", "浙A11111", "3", "2024-04-29 14:00:00", null, null, null, null);
        waitFor(() -> markers(gps(a)).size() == 2);
        assertEquals("31.317,120.723", marker(gps(a), R.drawable.map_start));
        assertEquals("30.2595,120.13", marker(gps(a), R.drawable.map_end));
    }

    @Test
    public void thePollRefreshesPositionAndSpeedAndTheCarHeadsDueSouth() throws Exception {
        LookMap3Activity a = openInTransit();
        waitFor(() -> text(a, R.id.F1).contains("G2京沪高速"));
        // The 09:10 fixes are appended under the data lock, so the server's next track reply
        // includes them.
        synchronized (server.data()) {
            TrackRoutes.Track track = server.data().tracks.get(0);
            track.gps.add(fix("2024-05-02 09:10:00", 31.35, 120.91, "江苏省苏州市昆山市花桥镇"));
            track.bd.add(fix("2024-05-02 09:10:00", 31.36, 120.89, "江苏省苏州市昆山市陆家镇"));
        }
        // Real time must pass for the screen's timed refresh; waitFor then covers whatever
        // remains.
        Thread.sleep(29000);
        waitFor(() -> text(a, R.id.F1).contains("花桥镇"));
        assertEquals("速度：33.4km/h", text(a, R.id.l3));
        Thread.sleep(500);
        idleFor(100);
        String car = marker(gps(a), R.drawable.map_car);
        double lat = Double.parseDouble(car.split(",")[0]);
        // Half a second after the refresh, the GPS car must lie between the old fix at 31.4 and
        // the new one at 31.35 on longitude 120.91, so it moves south rather than jumping.
        assertTrue("car at " + car, lat < 31.4 && lat > 31.35);

        // The Beidou tab picked up its own new fix and speed in the same refresh.
        showTab(a, 1);
        waitFor(() -> text(a, R.id.F1).contains("陆家镇"));
        assertEquals("速度：37.5km/h", text(a, R.id.l3));
    }

    @Test
    public void aRecreatedMapKeepsItsWaybillAndATrackWithoutCoordinatesDrawsNothing() {
        LookMap3Activity a = openInTransit();
        waitFor(() -> !lines(gps(a)).isEmpty());
        ((ActivityController<LookMap3Activity>) controller).recreate();
        AppCompatActivity again = (AppCompatActivity) controller.get();
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : again.getSupportFragmentManager().getFragments()) {
                BaiduMap map = f instanceof LookMapGPSFragment ? ((LookMapGPSFragment) f).getMapView().getMap()
                        : ((LookMapBdFragment) f).getMapView().getMap();
                if (lines(map).isEmpty()) return false;
            }
            return true;
        });
        // Destroyed here because the next open() replaces controller.
        controller.pause().stop().destroy();

        synchronized (server.data()) {
            // Zeroing every GPS fix's coordinates leaves the track with no usable point.
            for (TrackRoutes.Fix f : server.data().tracks.get(0).gps) f.lat = f.lon = 0;
        }
        // Cleared so the wait below sees only the new screen's address request.
        server.requests.clear();
        LookMap3Activity b = openInTransit();
        // Once the address request has gone out and the screen has idled, no GPS line may have
        // been drawn.
        waitFor(() -> server.requests.contains("POST app/queryGpsAddress"));
        idleFor(200);
        assertTrue(lines(gps(b)).isEmpty());
    }

    private static TrackRoutes.Fix fix(String time, double lat, double lon, String address) {
        // Builds a fix in the shape the server's track lists hold.
        TrackRoutes.Fix f = new TrackRoutes.Fix();
        f.time = time;
        f.lat = lat;
        f.lon = lon;
        f.address = address;
        return f;
    }

    @Test
    public void routeMapOfATenderOrGrabOrderMarksItsEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GandBLookMapActivity.class)
                .putExtra("shipperLat", "39.0032").putExtra("shipperLon", "117.7107")
                .putExtra("receiverLat", "39.9042").putExtra("receiverLon", "116.4074");
        controller = Robolectric.buildActivity(GandBLookMapActivity.class, intent).setup();
        GandBLookMapActivity a = (GandBLookMapActivity) controller.get();
        idleFor(200);
        // This screen uses the same GPS fragment tag, so gps() reads its map.
        waitFor(() -> markers(gps(a)).size() == 2);
        assertEquals("39.0032,117.7107", marker(gps(a), R.drawable.map_start));
        assertEquals("39.9042,116.4074", marker(gps(a), R.drawable.map_end));
        // These ends lie about 150 km apart, nearer than the 283 km pair that gets zoom 8, and
        // they get zoom 9.
        assertEquals(9f, gps(a).getMapStatus().zoom, 0);
    }
}
