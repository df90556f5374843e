/*
 * Serializable data holder for a gift id, an is_all flag kept as a string and an untyped item
 * list; each accessor reads or assigns the field directly, with no checks and no copying of the
 * list.
 */
package com.valvivio.sensetime.anchor;

import java.io.Serializable;
import java.util.List;

public class ClearLevelBean implements Serializable {

    private String gift_id;
    private String is_all;
    private List<Object> item;

    public String getIs_all() {
        return is_all;
    }

    public void setIs_all(String is_all) {
        this.is_all = is_all;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public List<Object> getItem() {
        return item;
    }

    public void setItem(List<Object> item) {
        this.item = item;
    }
}
