/*
 * Live-area paths of the loopback stand-in for the app's servers (see ApiServer): the home lobby, PK matches,
 * find-a-match and played games (friends are in FriendRoutes), and a plain stand-in page for each lobby game. Matches
 * are made per request and kept here, and announced to both sides on the match socket (MatchSocket, type 100); members
 * and friends come from the store.
 */
package loopback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveRoutes {
    /** Seconds the client waits for a match. */
    private static final int TICK = 10;
    /** The games the lobby shows. */
    static final List<Map<String, Object>> games = new ArrayList<>();
    /** Match id -> match: game_id, member (the asker), enemy (another member or 0), status. */
    static final Map<String, Map<String, Object>> matches = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    /** Member id -> {friend id -> remark}; member id -> "lng,lat". */
    static final Map<Long, Map<Long, String>> remarks = new ConcurrentHashMap<>();
    static final Map<Long, String> locations = new ConcurrentHashMap<>();
    /** The newest published app version: title, message, confirmtitle, cancletitle, url, force (a test fills it). */
    public static final Map<String, Object> published = new ConcurrentHashMap<>();
    /** Card game rooms (LiveBean fields) a test puts up; while empty, each other member hosts one. */
    public static final List<Map<String, Object>> cardRooms = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The socket notices relayed by send_message, as "<to> <frame>" (what a test reads back). */
    public static final List<String> relayed = new java.util.concurrent.CopyOnWriteArrayList<>();

    private LiveRoutes() {
    }

    static {
        game("1", "3", "1");
        game("2", "2", "0");
        game("3", "1", "0");
    }

    private static void game(String gid, String gtype, String land) {
        String base = "http://127.0.0.1:" + ApiServer.PORT + "/games/game" + gid;
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("gid", gid);
        g.put("gameAppid", "100" + gid);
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
        // A stand-in game page (no game runs, it only tells the app "game over" through the page's JS bridge), and
        // the game's package: a zip holding <identity>/index.html, the same page.
        for (Map<String, Object> g : games) {
            ApiServer.route("/games/game" + g.get("gid") + "/index.html", (p, store) ->
                    new ApiServer.Raw(page().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
            ApiServer.route("/games/game" + g.get("gid") + ".zip", (p, store) ->
                    new ApiServer.Raw(zip(String.valueOf(g.get("identity"))), "application/zip"));
        }
        ApiServer.route("/game_shop/home/get_home_list", (p, store) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("games", games);
            d.put("sliders", new ArrayList<>());
            return d;
        });
        // Card game rooms: those a test put up, else one hosted by each other member (status 10, live; play_type 0,
        // the card game).
        ApiServer.route("/game_shop/home/get_landlords_list", (p, store) -> {
            long me = me();
            List<Object> rooms = new ArrayList<>(cardRooms);
            synchronized (store) {
                for (Store.Member m : store.members.values()) {
                    if (m.memberid != me && cardRooms.isEmpty()) {
                        Map<String, Object> room = new LinkedHashMap<>();
                        room.put("scid", "card" + m.memberid);
                        room.put("memberid", m.memberid);
                        room.put("nickname", m.nickname);
                        room.put("status", 10);
                        room.put("play_type", 0);
                        rooms.add(room);
                    }
                }
            }
            return page(rooms, num(p.get("page"), 1), num(p.get("limit"), 20));
        });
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
            String matchId = newMatch(String.valueOf(g.get("gameAppid")), other.memberid, me);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("member_id", other.memberid);
            member.put("avatar", other.avatar);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("game_id", num(String.valueOf(g.get("gameAppid")), 0));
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
        // Accepting an invitation: the match (the one named, else the inviter's newest open one for the game, else a
        // new one) goes to the accepting member on the match socket (type 109), whose lobby then opens the game.
        ApiServer.Route acceptInvitation = (p, store) -> {
            long me = me();
            long inviter = id(p.get("invite_member_id") != null ? p.get("invite_member_id") : p.get("target_member_id"));
            String gameId = p.get("game_id");
            String matchId = p.get("match_id");
            if (matchId == null || !matches.containsKey(matchId)) {
                matchId = null;
                for (Map.Entry<String, Map<String, Object>> e : snapshotEntries()) {
                    Map<String, Object> m = e.getValue();
                    if ("open".equals(m.get("status")) && String.valueOf(m.get("game_id")).equals(gameId)
                            && (Long) m.get("member") == inviter && (Long) m.get("enemy") == me) {
                        matchId = e.getKey();
                    }
                }
                if (matchId == null) {
                    matchId = newMatch(gameId, inviter, me);
                }
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("type_", 109);
            message.put("gameid_", num(gameId, 0));
            message.put("matchid_", matchId);
            message.put("time_", System.currentTimeMillis() / 1000);
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("id", 1);
            frame.put("message", message);
            MatchSocket.push(me, new com.google.gson.Gson().toJson(frame));
            return new HashMap<>();
        };
        ApiServer.route("/game_shop/games_match/accept_welcome", acceptInvitation);
        ApiServer.route("/game_shop/games_match/accept_invite", acceptInvitation);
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
        // The newest published version (a test fills `published`): empty url while none is published.
        ApiServer.route("/common/api/check_version", (p, store) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[]{"title", "message", "confirmtitle", "cancletitle", "url"}) {
                d.put(k, String.valueOf(published.getOrDefault(k, "")));
            }
            d.put("force", published.getOrDefault("force", 0));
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
            announce(matchId);
            Map<String, Object> d = new HashMap<>();
            d.put("tick", TICK);
            d.put("match_id", matchId);
            return d;
        });
        // Find: the newest other member the sex / age filter lets through; none -> the socket says "failed" (104).
        ApiServer.route("/game_shop/games_match/match_member", (p, store) -> {
            long me = me();
            long enemy = filtered(store, me, num(p.get("match_sex"), 3), num(p.get("match_age"), 4));
            Map<String, Object> d = new HashMap<>();
            d.put("tick", TICK);
            if (enemy == 0) {
                failed(me);
                return d;
            }
            String matchId = newMatch("0", me, enemy);
            announce(matchId);
            d.put("match_id", matchId);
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
        // The result, settled on the first ask: no game server reports scores here, so the side with the smaller
        // member id (the older account; a robot, id 0, beats no one) wins 100 to 60. pk_score counts each side's wins
        // in the games the two have played.
        ApiServer.route("/game_shop/games_match/pk_result", (p, store) -> {
            long me = me();
            Map<String, Object> m = match(p.get("match_id"));
            long a = (Long) m.get("member"), b = (Long) m.get("enemy");
            long enemy = me == b ? a : b;
            synchronized (m) {
                if (!"done".equals(m.get("status"))) {
                    m.put("winner", a == 0 ? b : b == 0 ? a : Math.min(a, b));
                    m.put("status", "done");
                    m.put("ended", System.currentTimeMillis() / 1000);
                }
            }
            long winner = (Long) m.get("winner");
            int myWins = 0, enemyWins = 0;
            for (Map<String, Object> x : snapshot()) {
                long xa = (Long) x.get("member"), xb = (Long) x.get("enemy");
                if ("done".equals(x.get("status")) && (xa == me && xb == enemy || xa == enemy && xb == me)) {
                    if ((Long) x.get("winner") == me) {
                        myWins++;
                    } else {
                        enemyWins++;
                    }
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("member", result(store, me, winner == me ? 100 : 60, myWins));
            d.put("enemy", result(store, enemy, winner == enemy ? 100 : 60, enemyWins));
            d.put("game_id", m.get("game_id"));
            d.put("pk_num", myWins + enemyWins);
            d.put("best_score", winner == me ? 100 : 60);
            d.put("best_rate", 0);
            d.put("pk_result", winner == me ? 1 : 0);
            d.put("show_grade", 1);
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
        // Relays a notice to a member on the match socket (301 left the chat, 302 black list change): id 3, msg_ = body.
        ApiServer.route("/game_shop/api_socket/send_message", (p, store) -> {
            me();
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("type_", num(p.get("type"), 0));
            message.put("msg_", p.get("body") == null ? "" : p.get("body"));
            message.put("time_", System.currentTimeMillis() / 1000);
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("id", 3);
            frame.put("message", message);
            String json = new com.google.gson.Gson().toJson(frame);
            relayed.add(p.get("to") + " " + json);
            MatchSocket.push(id(p.get("to")), json);
            return new HashMap<>();
        });
        // Find: the members this one has played, the last played first: pk_result is the own wins minus the losses
        // against them, logout_time (seconds) the end of the last game with them.
        ApiServer.route("/game_shop/games_match/match_history", (p, store) -> {
            long who = id(p.get("member_id")) != 0 ? id(p.get("member_id")) : me();
            Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Map<String, Object> m : snapshot()) {
                long a = (Long) m.get("member"), b = (Long) m.get("enemy");
                if (!"done".equals(m.get("status")) || (who != a && who != b)) {
                    continue;
                }
                Store.Member o = store.members.get(who == a ? b : a);
                if (o == null) {
                    continue;
                }
                Map<String, Object> h = rows.remove(o.memberid);
                int score = h == null ? 0 : (Integer) h.get("pk_result");
                h = new LinkedHashMap<>();
                h.put("member_id", o.memberid);
                h.put("nickname", o.nickname);
                h.put("avatar", o.avatar);
                h.put("sex", o.sex);
                h.put("birthday", o.birthday);
                h.put("game_name", gameName(String.valueOf(m.get("game_id"))));
                h.put("pk_result", score + ((Long) m.get("winner") == who ? 1 : -1));
                Long caller = ApiServer.caller();
                h.put("playing", caller != null && caller == o.memberid ? "1" : "0");
                h.put("logout_time", String.valueOf(m.get("ended")));
                rows.put(o.memberid, h);
            }
            List<Object> list = new ArrayList<>(rows.values());
            java.util.Collections.reverse(list);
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
                        if (gid.equals(g.get("gameAppid"))) {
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
        // A game page's awards: each PK the member won, newest first, with the game's name and when it was settled.
        ApiServer.route("/game_shop/api_game/award_list", (p, store) -> {
            long who = store.member(p.get("memberid")).memberid;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : snapshot()) {
                if ("done".equals(m.get("status")) && (Long) m.get("winner") == who) {
                    Map<String, Object> award = new LinkedHashMap<>();
                    award.put("title", gameName(String.valueOf(m.get("game_id"))) + " PK win");
                    award.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date((Long) m.get("ended") * 1000)));
                    list.add(0, award);
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            return d;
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

    /**
     * A second after the match is made (the asker is on its search screen by then), tells both sides on the
     * match socket that it was found (type 100, matchid_), unless it was cancelled or already played meanwhile.
     */
    private static void announce(String matchId) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            Map<String, Object> m = matches.get(matchId);
            if (m == null || !"open".equals(m.get("status"))) {
                return;
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("type_", 100);
            message.put("matchid_", matchId);
            message.put("gameid_", num(String.valueOf(m.get("game_id")), 0));
            message.put("time_", System.currentTimeMillis() / 1000);
            message.put("robot_", (Long) m.get("enemy") == 0 ? 1 : 0);
            message.put("uuid_", "");
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("id", 1);
            frame.put("message", message);
            String json = new com.google.gson.Gson().toJson(frame);
            MatchSocket.push((Long) m.get("member"), json);
            MatchSocket.push((Long) m.get("enemy"), json);
        }, "loopback-match");
        t.setDaemon(true);
        t.start();
    }

    /** The stand-in game page: calls gameOver on the app's JS bridge as a finished game does. */
    private static String page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>game</title></head><body><p>game</p><script>\n"
                + "var id = new URLSearchParams(location.search).get('matchID') || '';\n"
                + "function over() { window.YZBBridge && YZBBridge.callHandler('gameOver', JSON.stringify({request_id: id})); }\n"
                + "setTimeout(over, 3000);\n"
                + "</script></body></html>";
    }

    /** The matches the member asked for that are neither cancelled nor played (what a test reads back). */
    public static int openMatches(long member) {
        int n = 0;
        for (Map<String, Object> m : snapshot()) {
            if ("open".equals(m.get("status")) && member == (Long) m.get("member")) {
                n++;
            }
        }
        return n;
    }

    private static byte[] zip(String identity) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(bytes)) {
            out.putNextEntry(new java.util.zip.ZipEntry(identity + "/index.html"));
            out.write(page().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static List<Map.Entry<String, Map<String, Object>>> snapshotEntries() {
        synchronized (matches) {
            return new ArrayList<>(matches.entrySet());
        }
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

    /**
     * The newest other member of the sex asked (1 boy, 2 girl, 3 any) and age (1 born within a year of me,
     * 2 younger, 3 older, 4 any), or 0.
     */
    private static long filtered(Store store, long me, int sex, int age) {
        long other = 0;
        synchronized (store) {
            Store.Member self = store.members.get(me);
            long year = 365L * 24 * 3600;
            for (Store.Member m : store.members.values()) {
                long diff = m.birthday - (self == null ? 0 : self.birthday);
                boolean sexOk = sex == 3 || m.sex == sex;
                boolean ageOk = age == 4 || (age == 1 && Math.abs(diff) < year) || (age == 2 && diff > 0) || (age == 3 && diff < 0);
                if (m.memberid != me && sexOk && ageOk) {
                    other = m.memberid;
                }
            }
        }
        return other;
    }

    /** Tells the member on the match socket that no match was found (type 104). */
    private static void failed(long member) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type_", 104);
        message.put("time_", System.currentTimeMillis() / 1000);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("id", 1);
        frame.put("message", message);
        String json = new com.google.gson.Gson().toJson(frame);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            MatchSocket.push(member, json);
        }, "loopback-match");
        t.setDaemon(true);
        t.start();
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

    private static Map<String, Object> result(Store store, long id, int score, int wins) {
        Map<String, Object> s = side(store, id);
        s.remove("robot");
        s.put("sex", num(String.valueOf(s.get("sex")), 0));
        s.put("birthday", String.valueOf(s.get("birthday")));
        s.put("score", String.valueOf(score));
        s.put("pk_score", String.valueOf(wins));
        return s;
    }

    static Map<String, Object> bean(Store.Member m) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("memberid", m.memberid);
        b.put("nickname", m.nickname);
        b.put("avatar", m.avatar);
        b.put("sex", m.sex);
        return b;
    }

    private static String gameName(String gid) {
        for (Map<String, Object> g : games) {
            if (gid.equals(g.get("gameAppid"))) {
                return String.valueOf(g.get("title"));
            }
        }
        return "";
    }

    static long me() throws Store.Refused {
        Long id = ApiServer.caller();
        if (id == null) {
            throw new Store.Refused(401, "not logged in");
        }
        return id;
    }

    static Set<Long> set(Map<Long, Set<Long>> map, long id) {
        return map.computeIfAbsent(id, k -> new java.util.HashSet<>());
    }

    /** One page of the list: {"pages","page","limit","total","list"}. */
    static Map<String, Object> page(List<Object> all, int page, int limit) {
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

    static long id(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return dflt;
        }
    }
}
