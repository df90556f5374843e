/*
 * Friend paths of the loopback stand-in for the app's servers (see ApiServer): the friend list with remarks, delete,
 * black (which ends the friendship, as the app's block dialog says), applies, member search, and the feedback form
 * (kept in the store).
 */
package loopback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static loopback.LiveRoutes.bean;
import static loopback.LiveRoutes.me;
import static loopback.LiveRoutes.num;
import static loopback.LiveRoutes.page;
import static loopback.LiveRoutes.remarks;
import static loopback.LiveRoutes.set;

final class FriendRoutes {
    private FriendRoutes() {
    }

    static void install() {
        ApiServer.route("/game_shop/api_friend/my_friend_list", (p, store) -> {
            long me = me();
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (long id : set(store.friends, me)) {
                    Store.Member m = store.members.get(id);
                    if (m != null) {
                        Map<String, Object> f = bean(m);
                        f.put("desc", m.desc);
                        f.put("birthday", m.birthday);
                        String remark = remarks.getOrDefault(me, new HashMap<>()).get(id);
                        if (remark != null) {
                            f.put("remark", remark);
                        }
                        list.add(f);
                    }
                }
            }
            return page(list, num(p.get("page"), 1), num(p.get("limit"), 30));
        });
        ApiServer.route("/game_shop/api_friend/delete_friend", (p, store) -> {
            long me = me();
            long friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.friends, me).remove(friend);
                set(store.friends, friend).remove(me);
            }
            return 1;
        });
        ApiServer.route("/game_shop/api_friend/update_remark", (p, store) -> {
            long me = me();
            long friend = store.member(p.get("friendid")).memberid;
            String remark = p.get("remark") == null ? "" : p.get("remark");
            remarks.computeIfAbsent(me, k -> new ConcurrentHashMap<>()).put(friend, remark);
            return remark;
        });
        ApiServer.route("/game_shop/api_friend/add_black", (p, store) -> {
            long me = me();
            long friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.blacks, me).add(friend);
                set(store.friends, me).remove(friend);
                set(store.friends, friend).remove(me);
            }
            return "";
        });
        ApiServer.route("/widget/api/feedback", (p, store) -> {
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (content.isEmpty()) {
                throw new Store.Refused(400, "content is empty");
            }
            Map<String, String> sent = new HashMap<>();
            sent.put("memberid", String.valueOf(me()));
            sent.put("content", content);
            sent.put("contact", p.get("contact") == null ? "" : p.get("contact"));
            store.feedback.add(sent);
            return "";
        });
        ApiServer.route("/game_shop/api_friend/my_apply_list", (p, store) -> {
            long me = me();
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (long id : set(store.applies, me)) {
                    Store.Member m = store.members.get(id);
                    if (m != null) {
                        Map<String, Object> a = bean(m);
                        a.put("relation_status", set(store.friends, me).contains(id) ? 2 : 1);
                        a.put("apply_msg", "");
                        list.add(a);
                    }
                }
            }
            return page(list, num(p.get("page"), 1), num(p.get("limit"), 30));
        });
        ApiServer.route("/member/so_api/search_member", (p, store) -> {
            String key = p.get("key") == null ? "" : p.get("key");
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (Store.Member m : store.members.values()) {
                    if (!key.isEmpty() && (m.nickname.contains(key) || String.valueOf(m.memberid).equals(key))) {
                        Map<String, Object> s = bean(m);
                        s.put("ytypevt", 0);
                        s.put("fanstotal", set(store.friends, m.memberid).size());
                        s.put("praises", 0);
                        list.add(s);
                    }
                }
            }
            return page(list, num(p.get("page"), 1), num(p.get("limit"), 50));
        });
    }
}
