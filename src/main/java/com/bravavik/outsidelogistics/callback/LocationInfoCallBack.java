package com.bravavik.outsidelogistics.callback;

/**
 * Receives a position as latitude and longitude strings, in that order.
 */
public interface LocationInfoCallBack {
    void handle(String latitude,String longitude);
}
