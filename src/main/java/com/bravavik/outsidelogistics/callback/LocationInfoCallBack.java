package com.bravavik.outsidelogistics.callback;

/**
 * Receives the speed text and the location text, in that order.
 */
public interface LocationInfoCallBack {
    void handle(String speed,String location);
}
