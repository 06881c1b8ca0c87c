/*
 * Wraps one DataBean of a company's own details: address, area, city, id, name, price text, three
 * int flags and a list of other strings. getData and the inner getters substitute fallbacks so
 * callers never see null: strings become "" and the list becomes empty.
 */
package com.bravavik.baselibrary.bean.info;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class CompanyOwnBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // The replacement DataBean is new on each call and not kept, so changes made to it do not
        // persist on this bean.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        private String address;
        private String companyArrea;
        private String companyCity;
        private int companyId;
        private String companyName;
        /**
         * companyPrice is held as text, not a number, so callers needing arithmetic must parse it;
         * getCompanyPrice returns "" when it is empty.
         */
        private String companyPrice;
        /**
         * dangerFlag, qualFlag and roadFlag are ints returned as stored; unset they read 0, and
         * nothing here limits them to particular values.
         */
        private int dangerFlag;
        private List<String> others;
        private int qualFlag;
        private int roadFlag;

        public String getAddress() {
            return TextUtils.isEmpty(address) ? "" : address;
        }

        public String getCompanyArrea() {
            return TextUtils.isEmpty(companyArrea) ? "" : companyArrea;
        }

        public String getCompanyCity() {
            return TextUtils.isEmpty(companyCity) ? "" : companyCity;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return TextUtils.isEmpty(companyName) ? "" : companyName;
        }

        public String getCompanyPrice() {
            return TextUtils.isEmpty(companyPrice) ? "" : companyPrice;
        }

        public int getDangerFlag() {
            return dangerFlag;
        }

        public List<String> getOthers() {
            // A null list yields a new empty ArrayList that is not stored, so adding to it has no
            // effect on this bean; a set list is returned as the same object, so edits to it
            // change the bean's list.
            return others == null ? new ArrayList<>() : others;
        }

        public int getQualFlag() {
            return qualFlag;
        }

        public int getRoadFlag() {
            return roadFlag;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCompanyArrea(String companyArrea) {
            this.companyArrea = companyArrea;
        }

        public void setCompanyCity(String companyCity) {
            this.companyCity = companyCity;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setCompanyPrice(String companyPrice) {
            this.companyPrice = companyPrice;
        }

        public void setDangerFlag(int dangerFlag) {
            this.dangerFlag = dangerFlag;
        }

        public void setOthers(List<String> others) {
            this.others = others;
        }

        public void setQualFlag(int qualFlag) {
            this.qualFlag = qualFlag;
        }

        public void setRoadFlag(int roadFlag) {
            this.roadFlag = roadFlag;
        }
    }
}
