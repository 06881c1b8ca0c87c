/*
 * Adapts goods fields to the GoodsVo accessors. getName, getNum, getType and getWeight return
 * goodsName, goodsCount, goodsType and goodsWeight through this class's own getters, so a null
 * name or type reads as "". getCanAddGoods and getCanEdit return false whatever the field values
 * are.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

public class YunDanDetailGoodsVo extends GoodsVo {
       /**
        * The fields have package access, so code in this package can write them without going
        * through the setters.
        */
       String goodsName;
       String goodsType;
       int goodsCount;
       double goodsWeight;

    @Override
    public boolean getCanAddGoods() {
        return false;
    }

    @Override
    public boolean getCanEdit() {
        return false;
    }

    public int getGoodsCount() {
            return goodsCount;
        }

        public String getGoodsName() {
            return TextUtils.isEmpty(goodsName) ? "" : goodsName;
        }

        public String getGoodsType() {
            return TextUtils.isEmpty(goodsType) ? "" : goodsType;
        }

        public double getGoodsWeight() {
            return goodsWeight;
        }

    @Override
    public String getName() {
        return getGoodsName();
    }

    @Override
    public int getNum() {
        // Passes the int count through; an unset count reads 0.
        return getGoodsCount();
    }

    @Override
    public String getType() {
        return getGoodsType();
    }

    @Override
    public double getWeight() {
        return getGoodsWeight();
    }

    public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public void setGoodsWeight(double goodsWeight) {
            this.goodsWeight = goodsWeight;
        }
}
