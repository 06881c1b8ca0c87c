/*
 * Carries the filter and paging parameters of a grab-order query: route provinces and cities, a
 * time window, an order code, state and status codes, and a token. Unlike the response beans here
 * it does not extend Base, and its getters return fields as stored, so unset strings come back as
 * null and unset ints as 0.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import com.bravavik.baselibrary.constant.Ids;

public class GrabbingRequestBean {

    private String destinationCity;
    private String destinationProvince;
    /**
     * endTime, startTime and timeFlag are kept as text; nothing here checks their format or that
     * startTime comes before endTime.
     */
    private String endTime;
    private String grabOrderCode;
    private String originatingCity;
    private String originatingProvince;
    /**
     * pageSize starts at Ids.PAGE_SIZE, so a request built without setPageSize still carries that
     * page size; startPage has no initializer and starts at 0.
     */
    private int pageSize = Ids.PAGE_SIZE;
    private int startPage;
    private String startTime;
    private int state;
    private int status;
    private String timeFlag;
    private String token;

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getDestinationProvince() {
        return destinationProvince;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGrabOrderCode() {
        return grabOrderCode;
    }

    public String getOriginatingCity() {
        return originatingCity;
    }

    public String getOriginatingProvince() {
        return originatingProvince;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStartPage() {
        return startPage;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    /**
     * Returns the token as stored, possibly null; no empty-value fallback is applied here as it is
     * in the response beans.
     */
    public String getToken() {
        return token;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setDestinationProvince(String destinationProvince) {
        this.destinationProvince = destinationProvince;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGrabOrderCode(String grabOrderCode) {
        this.grabOrderCode = grabOrderCode;
    }

    public void setOriginatingCity(String originatingCity) {
        this.originatingCity = originatingCity;
    }

    public void setOriginatingProvince(String originatingProvince) {
        this.originatingProvince = originatingProvince;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
