/*
 * Wraps one string label, set in the constructor and returned by getValue.
 */
package com.yixia.live.model;

public class LabelHolder {
    private String value;
    public LabelHolder(String v){
        value = v;
    }
    public String getValue(){
        return value;
    }
}
