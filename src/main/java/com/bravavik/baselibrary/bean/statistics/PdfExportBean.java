/*
 * Groups an operType, a token and a ChooseBean of selections into one object. ChooseBean holds a
 * date string, the chosen StaticField columns, and lists of vehicles, cargo and companies, with
 * the companies split into stock, source and lcompany lists. StaticField and the nested CargoBean
 * are small value holders that callers build through their constructors.
 */
package com.bravavik.baselibrary.bean.statistics;

import java.util.ArrayList;

public class PdfExportBean {


    private ChooseBean chooseMap;
    private String operType;
    private String token;

    /**
     * When chooseMap is null, a new empty ChooseBean is returned on each call and is not kept, so
     * filling it in changes nothing here; setChooseMap must be called to attach one.
     */
    public ChooseBean getChooseMap() {
        return chooseMap==null?new ChooseBean():chooseMap;
    }

    public String getOperType() {
        return operType;
    }

    public String getToken() {
        return token;
    }

    public void setChooseMap(ChooseBean chooseMap) {
        this.chooseMap = chooseMap;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class ChooseBean {
        private String staticDate;

        private ArrayList<StaticField> chooseFieldsList;
        private ArrayList<VehicleBean> vehicleList;
        /**
         * Inside this class the simple name CargoBean resolves to the nested
         * PdfExportBean.CargoBean, not the same-package statistics CargoBean, so this list holds
         * code and name pairs only.
         */
        private ArrayList<CargoBean> cargoList;
        private ArrayList<CompanyBean> stockList;
        private ArrayList<CompanyBean> sourceList;
        private ArrayList<CompanyBean> lcompanyList;



        public ArrayList<CargoBean> getCargoList() {
            return cargoList==null?new ArrayList<>():cargoList;
        }

        public ArrayList<StaticField> getChooseFieldsList() {
            return chooseFieldsList==null?new ArrayList<>():chooseFieldsList;
        }

        /**
         * Unlike the stock, source, cargo and field lists, lcompanyList and vehicleList are
         * returned as stored and can be null.
         */
        public ArrayList<CompanyBean> getLcompanyList() {
            return lcompanyList;
        }

        public ArrayList<CompanyBean> getSourceList() {
            return sourceList==null?new ArrayList<>():sourceList;
        }

        public String getStaticDate() {
            return staticDate;
        }

        public ArrayList<CompanyBean> getStockList() {
            return stockList==null?new ArrayList<>():stockList;
        }

        public ArrayList<VehicleBean> getVehicleList() {
            return vehicleList;
        }


        public void setCargoList(ArrayList<CargoBean> cargoList) {
            this.cargoList = cargoList;
        }

        public void setChooseFieldsList(ArrayList<StaticField> chooseFieldsList) {
            this.chooseFieldsList = chooseFieldsList;
        }

        public void setLcompanyList(ArrayList<CompanyBean> lcompanyList) {
            this.lcompanyList = lcompanyList;
        }

        public void setSourceList(ArrayList<CompanyBean> sourceList) {
            this.sourceList = sourceList;
        }

        public void setStaticDate(String staticDate) {
            this.staticDate = staticDate;
        }

        public void setStockList(ArrayList<CompanyBean> stockList) {
            this.stockList = stockList;
        }

        public void setVehicleList(ArrayList<VehicleBean> vehicleList) {
            this.vehicleList = vehicleList;
        }

    }

    /**
     * Carries the same type, fieldName and fieldNameEn as StaticData but has no id. Because only
     * the three-argument constructor is declared, there is no no-argument constructor.
     */
    public static class StaticField {
        private String type;
        private String fieldName;

        private String fieldNameEn;

        public StaticField(String type, String fieldName, String fieldNameEn) {
            this.type = type;
            this.fieldName = fieldName;
            this.fieldNameEn = fieldNameEn;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFieldNameEn() {
            return fieldNameEn;
        }

        public String getType() {
            return type;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setFieldNameEn(String fieldNameEn) {
            this.fieldNameEn = fieldNameEn;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A code and name pair with no frequency or checked flag, built only through its two-argument
     * constructor.
     */
    public static class CargoBean {
        private String cargoCode;
        private String cargoName;

        public CargoBean(String cargoCode, String cargoName) {
            this.cargoCode = cargoCode;
            this.cargoName = cargoName;
        }

        public String getCargoCode() {
            return cargoCode;
        }

        public String getCargoName() {
            return cargoName;
        }

        public void setCargoCode(String cargoCode) {
            this.cargoCode = cargoCode;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }
    }
}
