/*
 * Enumerates the three sex choices, each with a numeric id and a display label; the filter dialog
 * lists them in declaration order.
 */
package com.yixia.live.enums;

/** Sex filter of the find-match screen; the id is what the filter_sex preference stores. */
public enum FilterSexType {
    BOY(1, "男生"),
    GIRL(2, "女生"),
    ELSE(3, "不限性别");

    private final int id;
    private final String des;

    FilterSexType(int id, String des) {
        this.id = id;
        this.des = des;
    }

    public int getId() {
        return id;
    }

    public String getDes() {
        return des;
    }
}
