/*
 * Carries the parameters of a paged list query: origin and destination province and city, a start
 * and end time as strings, state and status codes, a tender code, a time flag and a token. Every
 * field is a plain value that its getter returns unchanged, including null. The only preset value
 * is pageSize.
 */
package com.bravavik.baselibrary.bean.grabbingandbidding;

import com.bravavik.baselibrary.constant.Ids;

/**
 * 投标中Order
 */
public class BiddingRequestBean {

    private String destinationCity;
    private String destinationProvince;
    private String endTime;
    private String originatingCity;
    private String originatingProvince;
    /**
     * pageSize starts at Ids.PAGE_SIZE, so a request built without calling setPageSize still asks
     * for pages of that size.
     */
    private int pageSize=Ids.PAGE_SIZE;
    /**
     * startPage starts at 0 as an int default, and nothing here advances it, so the caller must
     * set it again before requesting each further page.
     */
    private int startPage;
    private String startTime;
    /**
     * state and status are ints, so an unset filter reads as 0 and cannot be told apart from an
     * explicit 0. String filters left unset stay null.
     */
    private int state;
    private int status;
    private String tenderCode;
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

    public String getTenderCode() {
        return tenderCode;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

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

    public void setOriginatingCity(String originatingCity) {
        this.originatingCity = originatingCity;
    }

    public void setOriginatingProvince(String originatingProvince) {
        this.originatingProvince = originatingProvince;
    }

    /**
     * Replaces the Ids.PAGE_SIZE default with no range check, so zero or negative values are
     * stored as given.
     */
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

    public void setTenderCode(String tenderCode) {
        this.tenderCode = tenderCode;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
