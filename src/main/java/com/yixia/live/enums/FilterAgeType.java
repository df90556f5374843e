/*
 * Each constant carries a stored id and a display text. The ids run 1 to 4 in declaration order,
 * from SAME to ELSE, so a stored 3 means BIGGER.
 */
package com.yixia.live.enums;

/** Age filter of the find-match screen; the id is what the filter_age preference stores. */
public enum FilterAgeType {
    SAME(1, "同龄"),
    SMALLER(2, "比我小"),
    BIGGER(3, "比我大"),
    ELSE(4, "不限年龄");

    /**
     * The stored value, separate from the ordinal: SAME has ordinal 0 but id 1, so lookups by a
     * stored value must compare getId.
     */
    private final int id;
    private final String des;

    FilterAgeType(int id, String des) {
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
