/*
 * Holds shared constants in one class: string keys, status codes written as strings, integer
 * codes, and a few values built once when the class is first loaded. Most fields are static final
 * and stay fixed for the life of the process. DEVICE_FIRM, TOKEN_STR and Path are plain static
 * fields that any code can reassign, and every reader sees the same single copy.
 */
package com.bravavik.baselibrary.constant;

import android.os.Environment;

import com.bravavik.baselibrary.net.HttpUtils;

public class Ids {
    /**
     * Integer codes 1 and 2. The same suffixes appear on WAYBILL_STATUS_YICHANG and
     * WAYBILL_STATUS_JUSHOU, but those are the strings "4" and "5", so the two sets cannot be
     * compared with each other directly.
     */
    public static final int PUSH_TYPE_YICHANG = 1;
    public static final int PUSH_TYPE_JUSHOU = 2;

    public static final String MAP_BD_FRAGMENT = "LookMapBdFragment";
    public static final String MAP_GPS_FRAGMENT = "LookMapGPSFragment";

    public static final String DATA = "data";
    public static final String FLAG = "flag";
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String TIME = "time";
    public static final String CAR_INFO_FLAG = "carInfoFlag";

    public static final String TOKEN = "token";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String NAME_EN = "name_en";
    public static final String ORDER_CODE = "orderCode";
    public static final String SHIPPER_NAME = "shipperName";
    public static final String SHIPPER_LAT = "shipperLat";
    public static final String SHIPPER_LON = "shipperLon";
    public static final String RECEIVER_NAME = "receiverName";
    public static final String RECEIVER_LAT = "receiverLat";
    public static final String RECEIVER_LON = "receiverLon";
    public static final String FIRST = "first";
    public static final String STATUS = "status";
    public static final String FIRST_LOGIN = "firstLogin";
    public static final String COMPANY_ID = "companyId";
    public static final String COMPANY_NAME = "companyName";
    public static final String DRIVER_NAME = "driver_name";
    public static final String PHONE = "phone";
    public static final String HEAD_IMAGE = "headImage";
    public static final String CID = "cid";
    public static final String BIDDING_FORMULA = "freightFormula";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String YUNDANNUMBER = "yundannumber";
    public static final String VEHICLE_AVG_SCORE = "vehicleAvgScore";
    public static final String VEHICLE_NUMBER = "vehicleNumber";
    public static final String VEHICLE_TYPE = "vehicleType";
    public static final String VEHICLE_TONNAGE = "vehicleTonnage";
    public static final String VEHICLE_LOAD_FACTOR = "VehicleLoadFactor";
    public static final String VEHICLE_ADELINE = "adeline";

    /**
     * These three URLs are built by concatenation when Ids is first initialised, so
     * HttpUtils.getRequestUrl() is read only once. A later change to that base does not reach
     * them. Callers append an image path or a waybill code after the trailing '='.
     */
    public static final String URL_PIC=HttpUtils.getRequestUrl() + "app/imgShow?imgPath=";
    public static final String URL_CODE=HttpUtils.getRequestUrl() + "app/oneCode?waybillCode=";
    public static final String URL_WAYBILL = HttpUtils.getRequestUrl() + "app/getHuiDataImage?waybillCode=";

    public static final String ADDRESS_PROVINCE = "province";
    public static final String ADDRESS_CITY = "city";
    public static final String ADDRESS_DETAIL = "addressDetail";

    /**
     * Waybill statuses are the strings "1" to "5". They must be compared with equals against a
     * status string, not with == against an int.
     */
    public static final String WAYBILL_STATUS_DAITIHUO = "1";
    public static final String WAYBILL_STATUS_YUNSHUZHONG = "2";
    public static final String WAYBILL_STATUS_YISHOUHUO = "3";
    public static final String WAYBILL_STATUS_YICHANG = "4";
    public static final String WAYBILL_STATUS_JUSHOU = "5";

    public static final int REQUEST_CODE_CHOOSE = 102;
    public static final String CAR_CODE = "carCode";
    public static final String UFLAG = "uFlag";

    public static final String GRABBING_STATE = "state";
    /**
     * Has the same value as STATUS, so a map or bundle keyed by both constants shares one entry.
     */
    public static final String GRABBING_STATUS = "status";
    public static final String GRABBING_CODE = "grabOrderCode";
    public static final String GRABBING_CITY_UNLOAD = "unloadCity";
    public static final String GRABBING_CITY_PICKUP = "pickupCity";
    public static final String GRABBING_TIME_UNLOAD = "appTime";
    public static final String GRABBING_TIME_PICKUP = "allocationTime";
    public static final String GRABBING_DRIVER_ID = "driverId";

    /**
     * Not final and starts at -1. Other code may assign it at runtime, and the value is shared
     * across the whole process.
     */
    public static int DEVICE_FIRM = -1;

    /**
     * A compile-time constant, so code compiled against it inlines the value 20.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Starts empty. As a mutable static it holds whatever string was last assigned, shared across
     * the process.
     */
    public static String TOKEN_STR = "";
    /**
     * Computed once at class load from the external storage root plus "/Download". Since it is not
     * final, a later assignment replaces it for every reader.
     */
    public static String Path = Environment.getExternalStorageDirectory().toString()+"/Download";
}
