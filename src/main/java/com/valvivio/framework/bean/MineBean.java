/*
 * Gson-mapped pair of member id and access token; the SerializedName keys match the stored JSON
 * fields, and the empty constructor leaves id 0 and the token null until they are filled.
 */
package com.valvivio.framework.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in member as UserSession keeps it: id and access token, read from the same stored
 * record as tv.garvoza.base.bean.MemberBean.
 */
public class MineBean {
    @SerializedName("memberid")
    private long id;
    @SerializedName("accesstoken")
    private String accessToken;

    public MineBean() {
    }

    public MineBean(long id, String accessToken) {
        this.id = id;
        this.accessToken = accessToken;
    }

    public long getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
