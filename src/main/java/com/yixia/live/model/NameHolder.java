/*
 * Wraps one string name, set in the constructor and returned by getValue.
 */
package com.yixia.live.model;

public class NameHolder {
    private String value;
    public NameHolder(String v){
        value = v;
    }
    public String getValue(){
        return value;
    }
}
