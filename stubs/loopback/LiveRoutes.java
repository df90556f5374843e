/*
 * Live-area paths of the loopback stand-in for the app's servers (see ApiServer): the home lobby, PK matches,
 * find-a-match, played games, friends and member search. Matches are made per request and kept here; members,
 * friends, applies and blacks come from the store.
 */
package loopback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LiveRoutes {
    /** Seconds the client waits for a match. */
    private static final int TICK = 10;
    /** The games the lobby shows. */
    static final List<Map<String, Object>> games = new ArrayList<>();
    /** Match id -> match: game_id, member (the asker), enemy (another member or 0), status. */
    static final Map<String, Map<String, Object>> matches = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** Member id -> {friend id -> remark}; member id -> "lng,lat". */
    static final Map<Long, Map<Long, String>> remarks = new ConcurrentHashMap<>();
    static final Map<Long, String> locations = new ConcurrentHashMap<>();

    private LiveRoutes() {
    }

    static {
        game("1", "3", "1");
        game("2", "2", "0");
    }

    private static void game(String gid, String gtype, String land) {
        String base = "http://127.0.0.1:" + ApiServer.PORT + "/games/game" + gid;
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("gid", gid);
        g.put("gameAppid", "app" + gid);
        g.put("gtype", gtype);
        g.put("title", "game" + gid);
        g.put("name", "game" + gid);
        g.put("cover", base + "/cover.png");
        g.put("gurl", base + "/index.html");
        g.put("land", land);
        g.put("num", 2);
        g.put("identity", "game" + gid);
        g.put("zipUrl", base + ".zip");
        games.add(g);
    }

    static void install() {
        ApiServer.route("/game_shop/home/get_home_list", (p, store) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("games", games);
            d.put("sliders", new ArrayList<>());
            return d;
        });
        ApiServer.route("/game_shop/home/get_landlords_list", (p, store) ->
                page(new ArrayList<>(), num(p.get("page"), 1), num(p.get("limit"), 20)));
        ApiServer.route("/game_shop/games_match/welcome", (p, store) -> {
            long me = me();
            Store.Member other = null;
            synchronized (store) {
                for (Store.Member m : store.members.values()) {
                    if (m.memberid != me) {
                        other = m;
                    }
                }
            }
            if (other == null) {
                throw new Store.Refused(404, "no member to invite");
            }
            Map<String, Object> g = games.get(0);
            String matchId = newMatch(String.valueOf(g.get("gid")), other.memberid, me);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("member_id", other.memberid);
            member.put("avatar", other.avatar);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("game_id", num(String.valueOf(g.get("gid")), 0));
            d.put("game_name", g.get("title"));
            d.put("match_id", matchId);
            d.put("msg", other.nickname);
            d.put("member", member);
            return d;
        });
        ApiServer.Route accept = (p, store) -> {
            me();
            return new HashMap<>();
        };
        ApiServer.route("/game_shop/games_match/accept_welcome", accept);
        ApiServer.route("/game_shop/games_match/accept_invite", accept);
        ApiServer.route("/game_shop/games_match/accept_request", accept);
        ApiServer.route("/game_shop/games_match/change_game", accept);
        ApiServer.route("/game_shop/betting/index", (p, store) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[]{"redirect", "sclass_name", "home_team", "guest_team", "img_home", "img_guest", "date", "multiple"}) {
                d.put(k, "");
            }
            d.put("bet_count", 0);
            return d;
        });
        ApiServer.route("/game_shop/games_match/home_member_list", (p, store) -> {
            int limit = num(p.get("limit"), 3);
            List<Object> list = new ArrayList<>();
            synchronized (store) {
                for (Store.Member m : store.members.values()) {
                    if (list.size() < limit) {
                        Map<String, Object> a = new HashMap<>();
                        a.put("avatar", m.avatar);
                        list.add(a);
                    }
                }
            }
            Map<String, Object> d = new HashMap<>();
            d.put("list", list);
            return d;
        });
        ApiServer.route("/common/api/check_version", (p, store) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[]{"title", "message", "confirmtitle", "cancletitle", "url"}) {
                d.put(k, "");
            }
            d.put("force", 0);
            return d;
        });
        ApiServer.route("/game_shop/api_location/put", (p, store) -> {
            locations.put(me(), p.get("lng") + "," + p.get("lat"));
            return new HashMap<>();
        });
        ApiServer.route("/game_shop/api_friend/get_red_total", (p, store) -> {
            long me = me();
            int applies;
            synchronized (store) {
                applies = set(store.applies, me).size();
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("total", applies);
            message.put("apply_count", applies);
            Map<String, Object> ext = new HashMap<>();
            ext.put("message", message);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", 1);
            reply.put("msg", "");
            reply.put("data", message);
            reply.put("ext", ext);
            return new ApiServer.Raw(reply);
        });
        // PK: a match against the target, or another member; its two sides are read back by match id.
        ApiServer.route("/game_shop/games_match/match", (p, store) -> {
            long me = me();
            String matchId = p.get("match_id");
            if (matchId == null || matchId.isEmpty() || !matches.containsKey(matchId)) {
                long target = id(p.get("target_member_id"));
                matchId = newMatch(p.get("game_id"), me, target != 0 ? target : opponent(store, me));
            }
            Map<String, Object> d = new HashMap<>();
            d.put("tick", TICK);
            d.put("match_id", matchId);
            return d;
        });
        ApiServer.route("/game_shop/games_match/match_member", (p, store) -> {
            long me = me();
            Map<String, Object> d = new HashMap<>();
            d.put("tick", TICK);
            d.put("match_id", newMatch("0", me, opponent(store, me)));
            return d;
        });
        ApiServer.Route cancel = (p, store) -> {
            long me = me();
            String matchId = p.get("match_id");
            synchronized (matches) {
                matches.entrySet().removeIf(e -> !"done".equals(e.getValue().get("status"))
                        && (matchId != null ? matchId.equals(e.getKey()) : me == (Long) e.getValue().get("member")));
            }
            return new HashMap<>();
        };
        ApiServer.route("/game_shop/games_match/cancel_match", cancel);
        ApiServer.route("/game_shop/games_match/cancel_match_member", cancel);
        ApiServer.route("/game_shop/games_match/match_info", (p, store) -> {
            long me = me();
            Map<String, Object> m = match(p.get("match_id"));
            long a = (Long) m.get("member"), b = (Long) m.get("enemy");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("member", side(store, me == b ? b : a));
            d.put("enemy", side(store, me == b ? a : b));
            return d;
        });
        ApiServer.route("/game_shop/games_match/member_info", (p, store) ->
                side(store, store.member(p.get("member_id")).memberid));
        ApiServer.route("/game_shop/games_match/pk_result", (p, store) -> {
            long me = me();
            Map<String, Object> m = match(p.get("match_id"));
            m.put("status", "done");
            long a = (Long) m.get("member"), b = (Long) m.get("enemy");
            long enemy = me == b ? a : b;
            int pkNum = 0;
            for (Map<String, Object> x : snapshot()) {
                if ("done".equals(x.get("status")) && String.valueOf(x.get("game_id")).equals(m.get("game_id"))
                        && (me == (Long) x.get("member") || me == (Long) x.get("enemy"))) {
                    pkNum++;
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("member", result(store, me));
            d.put("enemy", result(store, enemy));
            d.put("game_id", m.get("game_id"));
            d.put("pk_num", pkNum);
            d.put("best_score", 0);
            d.put("best_rate", 0);
            // No score reaches this server (gameOver sends only request_id): 1 win, 0 loss, else a tie.
            d.put("pk_result", 2);
            d.put("show_grade", 0);
            d.put("best_im", 0);
            d.put("unit", "");
            int relation;
            synchronized (store) {
                relation = set(store.friends, me).contains(enemy) ? 2 : 0;
            }
            d.put("is_focus", relation == 2 ? 1 : 0);
            d.put("relation", relation);
            return d;
        });
        // Find: the members this one has played, newest first.
        ApiServer.route("/game_shop/games_match/match_history", (p, store) -> {
            long who = id(p.get("member_id")) != 0 ? id(p.get("member_id")) : me();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : snapshot()) {
                long a = (Long) m.get("member"), b = (Long) m.get("enemy");
                if (!"done".equals(m.get("status")) || (who != a && who != b)) {
                    continue;
                }
                Store.Member o = store.members.get(who == a ? b : a);
                if (o == null) {
                    continue;
                }
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("member_id", o.memberid);
                h.put("nickname", o.nickname);
                h.put("avatar", o.avatar);
                h.put("sex", o.sex);
                h.put("birthday", o.birthday);
                h.put("game_name", gameName(String.valueOf(m.get("game_id"))));
                h.put("pk_result", 0);
                Long current = LoginRoutes.current;
                h.put("playing", current != null && current == o.memberid ? "1" : "0");
                h.put("logout_time", "");
                list.add(0, h);
            }
            return page(list, num(p.get("page"), 1), num(p.get("limit"), 30));
        });
        ApiServer.route("/game_shop/games_match/played_list", (p, store) -> {
            long who = id(p.get("member_id")) != 0 ? id(p.get("member_id")) : me();
            List<Object> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> m : snapshot()) {
                String gid = String.valueOf(m.get("game_id"));
                if ("done".equals(m.get("status")) && (who == (Long) m.get("member") || who == (Long) m.get("enemy"))
                        && !seen.contains(gid)) {
                    for (Map<String, Object> g : games) {
                        if (gid.equals(g.get("gid"))) {
                            seen.add(gid);
                            Map<String, Object> item = new HashMap<>();
                            item.put("imageUrl", g.get("cover"));
                            list.add(item);
                        }
                    }
                }
            }
            return page(list, 1, Math.max(1, list.size()));
        });
        // Friends.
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
            }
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

    private static String newMatch(String gameId, long member, long enemy) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> m = new ConcurrentHashMap<>();
        m.put("game_id", gameId == null ? "0" : gameId);
        m.put("member", member);
        m.put("enemy", enemy);
        m.put("status", "open");
        matches.put(id, m);
        return id;
    }

    private static List<Map<String, Object>> snapshot() {
        synchronized (matches) {
            return new ArrayList<>(matches.values());
        }
    }

    private static Map<String, Object> match(String id) throws Store.Refused {
        Map<String, Object> m = id == null ? null : matches.get(id);
        if (m == null) {
            throw new Store.Refused(404, "no such match");
        }
        return m;
    }

    /** The newest other member, or 0 (a robot) when there is none. */
    private static long opponent(Store store, long me) {
        long other = 0;
        synchronized (store) {
            for (Store.Member m : store.members.values()) {
                if (m.memberid != me) {
                    other = m.memberid;
                }
            }
        }
        return other;
    }

    private static Map<String, Object> side(Store store, long id) {
        Map<String, Object> s = new LinkedHashMap<>();
        Store.Member m = store.members.get(id);
        s.put("member_id", String.valueOf(id));
        s.put("nickname", m == null ? "robot" : m.nickname);
        s.put("avatar", m == null ? "" : m.avatar);
        s.put("sex", String.valueOf(m == null ? 1 : m.sex));
        s.put("birthday", m == null ? 0 : m.birthday);
        s.put("robot", m == null ? 1 : 0);
        return s;
    }

    private static Map<String, Object> result(Store store, long id) {
        Map<String, Object> s = side(store, id);
        s.remove("robot");
        s.put("sex", num(String.valueOf(s.get("sex")), 0));
        s.put("birthday", String.valueOf(s.get("birthday")));
        s.put("score", 0);
        s.put("pk_score", 0);
        return s;
    }

    private static Map<String, Object> bean(Store.Member m) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("memberid", m.memberid);
        b.put("nickname", m.nickname);
        b.put("avatar", m.avatar);
        b.put("sex", m.sex);
        return b;
    }

    private static String gameName(String gid) {
        for (Map<String, Object> g : games) {
            if (gid.equals(g.get("gid"))) {
                return String.valueOf(g.get("title"));
            }
        }
        return "";
    }

    private static long me() throws Store.Refused {
        Long id = LoginRoutes.current;
        if (id == null) {
            throw new Store.Refused(401, "not logged in");
        }
        return id;
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long id) {
        return map.computeIfAbsent(id, k -> new java.util.HashSet<>());
    }

    /** One page of the list: {"pages","page","limit","total","list"}. */
    private static Map<String, Object> page(List<Object> all, int page, int limit) {
        limit = Math.max(1, limit);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * limit));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pages", (all.size() + limit - 1) / limit);
        m.put("page", page);
        m.put("limit", limit);
        m.put("total", all.size());
        m.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
        return m;
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return dflt;
        }
    }
}
