/*
 * Chat, friend, black-list, wallet, upload and log-report paths of the loopback stand-in for the app's servers
 * (see ApiServer). The caller is the member of the last login (LoginRoutes.current); relations live in the Store.
 */
package loopback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ChatRoutes {
    /** Reports (member ids reported by the caller), chat notices and uploaded names, as the server saw them. */
    static final List<String> reports = new ArrayList<>(), notices = new ArrayList<>();

    private ChatRoutes() {
    }

    static void install() {
        ApiServer.route("/game_shop/api_friend/chat_member_info", (p, store) -> {
            Store.Member m = store.member(p.get("memberid"));
            long me = me();
            Map<String, Object> bean = new HashMap<>();
            bean.put("memberid", m.memberid);
            bean.put("nickname", m.nickname);
            bean.put("avatar", m.avatar);
            bean.put("desc", m.desc);
            bean.put("sex", m.sex);
            bean.put("relation_status", relation(store, me, m.memberid));
            bean.put("r", 1);
            synchronized (store) {
                bean.put("is_black", set(store.blacks, me).contains(m.memberid) ? 1 : 0);
                bean.put("is_black_2", set(store.blacks, m.memberid).contains(me) ? 1 : 0);
                bean.put("isfocus", set(store.friends, me).contains(m.memberid) ? 1 : 0);
            }
            bean.put("online", status(store, m.memberid));
            return bean;
        });
        ApiServer.route("/game_shop/api_friend/online_status", (p, store) -> {
            Map<String, Object> list = new HashMap<>();
            for (String id : String.valueOf(p.get("memberids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    list.put(id.trim(), status(store, Long.parseLong(id.trim())));
                }
            }
            Map<String, Object> bean = new HashMap<>();
            bean.put("list", list);
            return bean;
        });
        ApiServer.route("/game_shop/api_friend/apply_friend", (p, store) -> {
            long me = me(), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                if (set(store.blacks, friend).contains(me)) {
                    throw new Store.Refused(403, "blacked");
                }
                if (set(store.applies, me).remove(friend)) {
                    befriend(store, me, friend);
                } else {
                    set(store.applies, friend).add(me);
                }
            }
            return new HashMap<>();
        });
        ApiServer.route("/game_shop/api_friend/agree_apply", (p, store) -> {
            long me = me(), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                if (!set(store.applies, me).remove(friend)) {
                    throw new Store.Refused(404, "no such application");
                }
                befriend(store, me, friend);
            }
            return page(new ArrayList<>(), 1, 20);
        });
        ApiServer.Route unblack = (p, store) -> {
            long me = me(), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.blacks, me).remove(friend);
            }
            return relations(store, me, friend);
        };
        ApiServer.route("/game_shop/api_friend/cancel_black", unblack);
        ApiServer.route("/game_shop/api_chat/cancel_black", unblack);
        ApiServer.route("/game_shop/api_chat/add_black", (p, store) -> {
            long me = me(), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.blacks, me).add(friend);
            }
            return relations(store, me, friend);
        });
        ApiServer.route("/game_shop/api_friend/get_black_list", (p, store) -> {
            long id = p.containsKey("memberid") ? Long.parseLong(p.get("memberid")) : me();
            int page = num(p.get("page"), 1), limit = num(p.get("limit"), 20);
            List<Object> all = new ArrayList<>();
            synchronized (store) {
                for (long b : set(store.blacks, id)) {
                    Store.Member m = store.members.get(b);
                    Map<String, Object> row = new HashMap<>();
                    row.put("memberid", b);
                    row.put("nickname", m == null ? "" : m.nickname);
                    row.put("avatar", m == null ? "" : m.avatar);
                    all.add(row);
                }
            }
            Map<String, Object> reply = page(all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit)), page, limit);
            reply.put("total", all.size());
            reply.put("pages", (all.size() + limit - 1) / limit);
            return reply;
        });
        ApiServer.route("/game_shop/api_friend/impeach_user", (p, store) -> {
            store.member(p.get("impeach_user"));
            synchronized (reports) {
                reports.add(me() + " " + p.get("impeach_user") + " type=" + p.get("type"));
            }
            return "";
        });
        ApiServer.route("/game_shop/games_match/game_like", (p, store) -> {
            Store.Member m = store.member(p.get("friendid"));
            Map<String, Object> bean = new HashMap<>();
            bean.put("recommend_description", m.nickname);
            return bean;
        });
        ApiServer.route("/game_shop/api_friend/chat_notice", (p, store) -> {
            store.member(p.get("friendid"));
            synchronized (notices) {
                notices.add(me() + " -> " + p.get("friendid") + " type=" + p.get("type") + " " + p.get("text"));
            }
            return new HashMap<>();
        });
        ApiServer.route("/game_shop/api_wallet/get_wallet", (p, store) -> {
            Store.Member m = store.member(p.containsKey("memberid") ? p.get("memberid") : String.valueOf(me()));
            Map<String, Object> bean = new HashMap<>();
            bean.put("memberid", m.memberid);
            bean.put("popcoin", 0L);
            return bean;
        });
        ApiServer.route("/common/api/upload_file", (p, store) -> {
            Map<String, Object> bean = new HashMap<>();
            bean.put("url", "http://127.0.0.1:" + ApiServer.PORT + "/files/" + UUID.randomUUID().toString().replace("-", ""));
            return bean;
        });
        ApiServer.route("/report/init", (p, store) -> {
            Map<String, Object> bean = new HashMap<>();
            bean.put("token", UUID.randomUUID().toString().replace("-", ""));
            return bean;
        });
        ApiServer.route("/report/data", (p, store) -> new HashMap<>());
    }

    private static long me() throws Store.Refused {
        Long id = LoginRoutes.current;
        if (id == null) {
            throw new Store.Refused(401, "not logged in");
        }
        return id;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long id) {
        return map.computeIfAbsent(id, k -> new HashSet<>());
    }

    private static void befriend(Store store, long a, long b) {
        set(store.friends, a).add(b);
        set(store.friends, b).add(a);
    }

    /** 2: friends, 1: the caller has asked, 0: none. */
    private static int relation(Store store, long me, long other) {
        synchronized (store) {
            return set(store.friends, me).contains(other) ? 2 : set(store.applies, other).contains(me) ? 1 : 0;
        }
    }

    /** {friend id: 1 blacked by the caller, 0 not}, the relation_status map the black-list requests read. */
    private static Map<Long, Integer> relations(Store store, long me, long friend) {
        Map<Long, Integer> m = new HashMap<>();
        synchronized (store) {
            m.put(friend, set(store.blacks, me).contains(friend) ? 1 : 0);
        }
        return m;
    }

    /** Online when the member holds a session of the last login. */
    private static Map<String, Object> status(Store store, long id) {
        Map<String, Object> s = new HashMap<>();
        Long current = LoginRoutes.current;
        s.put("state", current != null && current == id ? 1 : 0);
        s.put("doing", "");
        return s;
    }

    private static Map<String, Object> page(List<Object> list, int page, int limit) {
        Map<String, Object> m = new HashMap<>();
        m.put("list", list);
        m.put("page", page);
        m.put("limit", limit);
        return m;
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return dflt;
        }
    }
}
