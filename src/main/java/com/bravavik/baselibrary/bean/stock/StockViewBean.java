/*
 * Serializable holder pairing a token with a list of cargo id and code pairs, each built through
 * DataBean's two-argument constructor.
 */
package com.bravavik.baselibrary.bean.stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StockViewBean implements Serializable {

    private String token;
    private List<DataBean> cargoInfo;

    /**
     * Returns a new empty list when cargoInfo is unset, so rows added to it are lost unless stored
     * with setCargoInfo.
     */
    public List<DataBean> getCargoInfo() {
        return cargoInfo == null ? new ArrayList<>() : cargoInfo;
    }

    /**
     * No fallback here: an unset token is returned as null.
     */
    public String getToken() {
        return token;
    }

    public void setCargoInfo(List<DataBean> cargoInfo) {
        this.cargoInfo = cargoInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class DataBean implements Serializable {

        private String cargoCode;
        private String cargoId;

        /**
         * Takes the id first, then the code. There is no no-argument constructor.
         */
        public DataBean(String cargoId, String cargoCode) {
            this.cargoId = cargoId;
            this.cargoCode = cargoCode;
        }

        public String getCargoCode() {
            return cargoCode;
        }

        public String getCargoId() {
            return cargoId;
        }

        public void setCargoCode(String cargoCode) {
            this.cargoCode = cargoCode;
        }

        public void setCargoId(String cargoId) {
            this.cargoId = cargoId;
        }
    }
}
