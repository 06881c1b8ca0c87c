/*
 * Describes one statistics field by id, type, fieldName and fieldNameEn; the only constructor sets
 * all four, and setters can change each one later.
 */
package com.bravavik.baselibrary.bean.statistics;

public class StaticData {
    private String id;
    private String type;
    private String fieldName;
    private String fieldNameEn;

    /**
     * No no-argument constructor is declared, so every instance is built with all four values, any
     * of which may be null.
     */
    public StaticData(String id, String type, String fieldName, String fieldNameEn) {
        this.id = id;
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

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
