/*
 * A list of entries that each hold only an avatar url. getList is null when the answer has no
 * list.
 */
package com.yixia.live.bean;

import java.util.List;

/** Members shown on the lobby's battle / friend-find card (home_member_list). */
public class HomeMemberListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
