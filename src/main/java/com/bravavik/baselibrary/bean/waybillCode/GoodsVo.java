/*
 * Serializable goods entry holding name, num, weight, unit and type, plus boolean flags that all
 * start true: canEdit, canAddGoods and one isEdit flag per field. Each flag is read and written on
 * its own. Setting canEdit does not change the per-field flags, so a combined check has to read
 * them together. The string getters return "" for null or empty values.
 */
package com.bravavik.baselibrary.bean.waybillCode;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsVo implements Serializable {

    private String name;
    private int num;
    private double weight;
    /**
     * unit is a double, while type is a string.
     */
    private double unit;
    private String type;

    /**
     * All seven flags start true, so a new GoodsVo is fully editable until a setter turns a flag
     * off.
     */
    private boolean canEdit = true;
    private boolean canAddGoods = true;
    private boolean isEditName = true;
    private boolean isEditNum = true;
    private boolean isEditWeight = true;
    private boolean isEditUnit = true;
    private boolean isEditType = true;

    public boolean getCanAddGoods() {
        return canAddGoods;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public int getNum() {
        return num;
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type;
    }

    public double getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isEditName() {
        return isEditName;
    }

    public boolean isEditNum() {
        return isEditNum;
    }

    public boolean isEditType() {
        return isEditType;
    }

    public boolean isEditUnit() {
        return isEditUnit;
    }

    public boolean isEditWeight() {
        return isEditWeight;
    }

    public void setCanAddGoods(boolean canAddGoods) {
        this.canAddGoods = canAddGoods;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * The setter name drops the "is" prefix: setEditName writes isEditName. Under bean naming,
     * this setter and isEditName form the property editName.
     */
    public void setEditName(boolean editName) {
        isEditName = editName;
    }

    public void setEditNum(boolean editNum) {
        isEditNum = editNum;
    }

    public void setEditType(boolean editType) {
        isEditType = editType;
    }

    public void setEditUnit(boolean editUnit) {
        isEditUnit = editUnit;
    }

    public void setEditWeight(boolean editWeight) {
        isEditWeight = editWeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

}
