/*
 * Gson fills this data: server_time and each show's nexts_time fields take the names of their JSON
 * keys, and advanceList is read from advance_list.
 */
package com.yixia.liveshow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The coming answer shows: the server's clock (ms) and the shows announced, soonest first.
 */
public class HomeLivingAdvanceInfoBean {
    private long server_time;
    @SerializedName("advance_list")
    private List<AdvanceBean> advanceList;

    public long getServer_time() {
        return server_time;
    }

    /**
     * Null when the answer has no advance_list key; HomeActivity checks for this before using it.
     */
    public List<AdvanceBean> getAdvanceList() {
        return advanceList;
    }

    /**
     * One announced show: when it starts (s) and its start time as text.
     */
    public static class AdvanceBean {
        private long nexts_time;
        private String nexts_time_num;

        public long getNexts_time() {
            return nexts_time;
        }

        public String getNexts_time_num() {
            return nexts_time_num;
        }
    }
}
