// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder: geocodes and
// reverse-geocodes for real against a small gazetteer of city and district centres
// (gazetteer.tsv, next to this class on the class path). Results reach the listener
// asynchronously on the main looper, as with the SDK.
//  - geocode: every row is scored against the option's city and address (city equal to the
//    option's city 8, city named 4, district named 2, province named 1; names compared without
//    suffixes such as 省/市/区/新区); the best row wins, earlier rows on ties. No row named:
//    RESULT_NOT_FOUND with a null location.
//  - reverseGeoCode: the nearest row within 100 km gives province, city, district, the address
//    province+city+district (city left out when it repeats the province) and the semantic
//    description "<district>附近"; none that near: RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoder {

    private static final double REVERSE_MAX_METRES = 100_000;
    private static final String[] SUFFIXES = {"特别行政区", "维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "新区", "省", "市", "区", "县"};
    private static List<String[]> rows;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Baidu's online service, which the SDK uses, is never asked, so a street address resolves
     * only to its district or city centre.
     */
    public boolean geocode(GeoCodeOption option) {
        if (option == null) throw new IllegalArgumentException("option can not be null");
        if (destroyed) return false;
        String city = option.city == null ? "" : option.city.trim();
        String address = option.address == null ? "" : option.address.trim();
        String text = city + "|" + address;
        String[] best = null;
        int bestScore = 0;
        for (String[] row : rows()) {
            int score = 0;
            if (!city.isEmpty() && shortName(city).equals(shortName(row[1]))) score += 8;
            if (text.contains(shortName(row[1]))) score += 4;
            if (!row[2].isEmpty() && text.contains(shortName(row[2]))) score += 2;
            if (text.contains(shortName(row[0]))) score += 1;
            if (score > bestScore) {
                bestScore = score;
                best = row;
            }
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.setAddress(option.address);
        if (best == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setLocation(new LatLng(Double.parseDouble(best[3]), Double.parseDouble(best[4])));
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null) throw new IllegalArgumentException("option can not be null");
        if (destroyed || option.location == null) return false;
        String[] nearest = null;
        double nearestMetres = Double.MAX_VALUE;
        for (String[] row : rows()) {
            double d = DistanceUtil.getDistance(option.location,
                    new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4])));
            if (d < nearestMetres) {
                nearestMetres = d;
                nearest = row;
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.setLocation(option.location);
        if (nearest == null || nearestMetres > REVERSE_MAX_METRES) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // Only country, province, city and district are set here, with no street-level detail,
            // whereas an SDK reverse geocode can also return the street and street number.
            ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
            component.countryName = "中国";
            component.province = nearest[0];
            component.city = nearest[1];
            component.district = nearest[2];
            result.setAddressDetail(component);
            result.setAddress(nearest[0] + (nearest[1].equals(nearest[0]) ? "" : nearest[1]) + nearest[2]);
            result.setSematicDescription(nearest[2] + "附近");
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) callback.run();
            }
        });
    }

    /** A place name without its administrative suffix, kept at two characters or more. */
    private static String shortName(String name) {
        for (String suffix : SUFFIXES) {
            if (name.endsWith(suffix) && name.length() - suffix.length() >= 2) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    private static synchronized List<String[]> rows() {
        if (rows != null) return rows;
        InputStream in = GeoCoder.class.getResourceAsStream("gazetteer.tsv");
        if (in == null) {
            throw new IllegalStateException("com/baidu/mapapi/search/geocode/gazetteer.tsv is not on the class path");
        }
        List<String[]> loaded = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                if (cells.length >= 5) {
                    for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
                    loaded.add(cells);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read gazetteer.tsv", e);
        }
        rows = Collections.unmodifiableList(loaded);
        return rows;
    }
}
