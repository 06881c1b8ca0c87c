/*
 * Wraps a list of company entries, each holding address, area, city, price, receiver id and
 * receiver name as text. Every getter replaces a missing value with an empty result, so neither
 * the list nor any field reads back as null, while setters store values as given.
 */
package com.bravavik.baselibrary.bean.order;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class CompanyBean extends Base {


    private List<DataBean> data;

    /**
     * A null list gives a fresh ArrayList that is not kept, so changes made to it never reach this
     * bean.
     */
    public List<DataBean> getData() {
        return data==null?new ArrayList<>():data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String address;
        private String companyArrea;
        private String companyCity;
        /**
         * companyPrice is kept as a String, so any arithmetic needs the caller to parse it; an
         * unset price reads as "".
         */
        private String companyPrice;
        private String receiverId;
        private String receiverName;

        /**
         * TextUtils.isEmpty treats null and a zero-length string alike, so both read back as "";
         * whitespace-only text is returned as is.
         */
        public String getAddress() {
            return TextUtils.isEmpty(address)?"":address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCompanyArrea() {
            return TextUtils.isEmpty(companyArrea)?"":companyArrea;
        }

        public void setCompanyArrea(String companyArrea) {
            this.companyArrea = companyArrea;
        }

        public String getCompanyCity() {
            return TextUtils.isEmpty(companyCity)?"":companyCity;
        }

        public void setCompanyCity(String companyCity) {
            this.companyCity = companyCity;
        }

        public String getCompanyPrice() {
            return  TextUtils.isEmpty(companyPrice)?"":companyPrice;
        }

        public void setCompanyPrice(String companyPrice) {
            this.companyPrice = companyPrice;
        }

        public String getReceiverId() {
            return TextUtils.isEmpty(receiverId)?"":receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getReceiverName() {
            return TextUtils.isEmpty(receiverName)?"":receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }
    }
}
