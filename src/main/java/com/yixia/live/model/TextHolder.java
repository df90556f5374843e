/*
 * Wraps one string text, set in the constructor and returned by getValue.
 */
package com.yixia.live.model;

public class TextHolder {
    private String value;
    public TextHolder(String v){
        value = v;
    }
    public String getValue(){
        return value;
    }
}
