/*
 * Wraps one DataBean of inventory counts, all kept as Strings, plus a list of StaticData field
 * entries. The outer getter and the list getter both put fresh empty objects in place of null, so
 * callers can chain calls such as getData().getInventoryFieldsList() without null checks.
 */
package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;

public class CargoStaticBean extends Base{


    private DataBean data;

    /**
     * With data null, each call builds a new DataBean whose fields are all null, and it is not
     * kept, so setters called on it do not reach this bean.
     */
    public DataBean getData() {
        return data==null?new DataBean():data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String cargoNum;
        private String curInventory;
        private String sourceInventory;
        private String stockInventory;
        private ArrayList<StaticData> inventoryFieldsList;

        public String getCargoNum() {
            return cargoNum;
        }

        public String getCurInventory() {
            return curInventory;
        }

        /**
         * Returns a new empty list when unset, so it is never null, but the inventory Strings
         * beside it can still be null.
         */
        public ArrayList<StaticData> getInventoryFieldsList() {
            return inventoryFieldsList==null?new ArrayList<>():inventoryFieldsList;
        }

        public String getSourceInventory() {
            return sourceInventory;
        }

        public String getStockInventory() {
            return stockInventory;
        }

        public void setCargoNum(String cargoNum) {
            this.cargoNum = cargoNum;
        }

        public void setCurInventory(String curInventory) {
            this.curInventory = curInventory;
        }

        public void setInventoryFieldsList(ArrayList<StaticData> inventoryFieldsList) {
            this.inventoryFieldsList = inventoryFieldsList;
        }

        public void setSourceInventory(String sourceInventory) {
            this.sourceInventory = sourceInventory;
        }

        public void setStockInventory(String stockInventory) {
            this.stockInventory = stockInventory;
        }
    }
}
