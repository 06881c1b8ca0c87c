/*
 * Wraps one DataBean describing an app package: code, name, type, download URL, CPU type, id and
 * update time. getData replaces a null data with a new DataBean, but the inner getters return
 * fields as stored, so unset strings are null and unset ints are 0.
 */
package com.bravavik.baselibrary.bean.info;

import com.bravavik.baselibrary.base.Base;

public class ApkUpBean extends Base {

    private DataBean data;

    public DataBean getData() {
        // The fallback DataBean is created fresh on each call and not kept, so setters called on
        // it do not reach this bean.
        return data == null ? new DataBean() : data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    public static class DataBean {

        private int apkCode;
        private String apkName;
        private int apkType;
        private String apkUrl;
        private int cpuType;
        /**
         * id is a boxed Long, so it stays null until set; unboxing the result of getId into a long
         * while it is null throws NullPointerException.
         */
        private Long id;
        private String updateTime;

        public int getApkCode() {
            return apkCode;
        }

        public String getApkName() {
            return apkName;
        }

        public int getApkType() {
            return apkType;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public int getCpuType() {
            return cpuType;
        }

        public Long getId() {
            return id;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setApkCode(int apkCode) {
            this.apkCode = apkCode;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public void setApkType(int apkType) {
            this.apkType = apkType;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setCpuType(int cpuType) {
            this.cpuType = cpuType;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
