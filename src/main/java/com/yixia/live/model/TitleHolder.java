/*
 * Wraps one string title, set in the constructor and returned by getValue.
 */
package com.yixia.live.model;

public class TitleHolder {
    private String value;
    public TitleHolder(String v){
        value = v;
    }
    public String getValue(){
        return value;
    }
}
