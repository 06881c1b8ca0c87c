/*
 * Plain holder for one piece of a freight formula: itemType picks how the piece is drawn and
 * content holds its text. Both stay 0 and null until set.
 */
package com.bravavik.outsidelogistics.bean;

/**
 * One part of a freight formula as shown in a flow layout: itemType 1 an input slot, 2 text,
 * 3 an operator or bracket, 4 the surcharge after "#+"; content is its text.
 */
public class GuiZeMultiBean2 {
    private int itemType;
    private String content;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
