/*
 * A row for a choice list: id and name are fixed at construction, num is set only by the
 * three-argument constructor, and checked is the only state that can change.
 */
package com.bravavik.baselibrary.bean;

/**
 * One row of a choice popup: its id, the name shown and, where there is one, a count.
 */
public class PopBean {
    private String id;
    private String name;
    private String num;
    /**
     * Starts false and is the only field with a setter.
     */
    private boolean checked;

    public PopBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public PopBean(String id, String name, String num) {
        this(id, name);
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
