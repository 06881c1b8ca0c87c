/*
 * Holds three name Strings and three lists of Point, whose names share the same suffixes, along
 * with one type string. Each Point pairs a time String with a float value. A null outer data and
 * null lists are replaced by fresh empty objects on read, so callers can loop over any series
 * without null checks.
 */
package com.bravavik.baselibrary.bean.statistics;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class PointListBean extends Base {


    private DataBean data;

    /**
     * Null data yields a new DataBean with null names and empty lists; it is not stored, so
     * setters called on it are lost.
     */
    public DataBean getData() {
        return data==null?new DataBean():data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String fieldNameEn;
        private String fieldNameEn1;
        private String fieldNameEn2;
        private String type;
        private List<Point> timeList;
        private List<Point> timeList1;
        private List<Point> timeList2;

        public String getFieldNameEn() {
            return fieldNameEn;
        }

        public String getFieldNameEn1() {
            return fieldNameEn1;
        }

        public String getFieldNameEn2() {
            return fieldNameEn2;
        }

        /**
         * Each of the three list getters builds a new empty list on every call when its field is
         * null, so an unset series reads the same as an empty one.
         */
        public List<Point> getTimeList() {
            return timeList==null?new ArrayList<>():timeList;
        }

        public List<Point> getTimeList1() {
            return timeList1==null?new ArrayList<>():timeList1;
        }

        public List<Point> getTimeList2() {
            return timeList2==null?new ArrayList<>():timeList2;
        }

        public String getType() {
            return type;
        }

        public void setFieldNameEn(String fieldNameEn) {
            this.fieldNameEn = fieldNameEn;
        }

        public void setFieldNameEn1(String fieldNameEn1) {
            this.fieldNameEn1 = fieldNameEn1;
        }

        public void setFieldNameEn2(String fieldNameEn2) {
            this.fieldNameEn2 = fieldNameEn2;
        }

        public void setTimeList(List<Point> timeList) {
            this.timeList = timeList;
        }

        public void setTimeList1(List<Point> timeList1) {
            this.timeList1 = timeList1;
        }

        public void setTimeList2(List<Point> timeList2) {
            this.timeList2 = timeList2;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    public static class Point {
        private String time;
        /**
         * The field is a primitive float, so a Point that never had setValue called reads 0.0
         * rather than null.
         */
        private float value;

        public String getTime() {
            return time;
        }

        public float getValue() {
            return value;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setValue(float value) {
            this.value = value;
        }


    }
}
