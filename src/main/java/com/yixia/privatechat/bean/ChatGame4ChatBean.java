/*
 * Its single field has no accessors, so only reflective mapping reads it.
 */
package com.yixia.privatechat.bean;

/**
 * Reply of the game-like request; sent as the JSON body of a GAME_LIKE chat message.
 */
public class ChatGame4ChatBean {
    private String recommend_description;
}
