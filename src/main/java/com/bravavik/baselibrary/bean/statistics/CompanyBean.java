/*
 * Pairs a company id and name with an optional list of VehicleBean items; the two-argument
 * constructor leaves that list null.
 */
package com.bravavik.baselibrary.bean.statistics;

import java.util.List;

public class CompanyBean {
    private String companyId;
    private String companyName;
    /**
     * Null unless it is set through the three-argument constructor or setVehicleList.
     */
    private List<VehicleBean> vehicleList;

    public CompanyBean(String companyId, String companyName) {
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public CompanyBean(String companyId, String companyName, List<VehicleBean> vehicleList) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.vehicleList = vehicleList;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Returns the stored list as is, so callers must handle null, unlike the null-safe getters in
     * the other beans here.
     */
    public List<VehicleBean> getVehicleList() {
        return vehicleList;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setVehicleList(List<VehicleBean> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
