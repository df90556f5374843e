/*
 * Chat, friend, black-list, wallet, upload and log-report paths of the loopback stand-in for the app's servers
 * (see ApiServer), and the IM link stand-in (ImLink). The caller is the member the request names
 * (ApiServer.caller); relations live in the Store; an uploaded file is kept and served at the address answered.
 */
package loopback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ChatRoutes {
    /** Reports (member ids reported by the caller), chat notices and uploaded names, as the server saw them. */
    static final List<String> reports = new ArrayList<>(), notices = new ArrayList<>();
    /** Number of log uploads that reached /report/data. */
    public static volatile int reportUploads;

    private ChatRoutes() {
    }

    static void install() {
        ApiServer.route("/game_shop/api_friend/chat_member_info", (p, store) -> {
            Store.Member m = store.member(p.get("memberid"));
            long me = me(p);
            Map<String, Object> bean = new HashMap<>();
            bean.put("memberid", m.memberid);
            bean.put("nickname", m.nickname);
            bean.put("avatar", m.avatar == null ? "" : m.avatar);
            bean.put("desc", m.desc);
            bean.put("sex", m.sex);
            bean.put("birthday", m.birthday);
            bean.put("relation_status", relation(store, me, m.memberid));
            bean.put("r", 1);
            synchronized (store) {
                bean.put("is_black", set(store.blacks, me).contains(m.memberid) ? 1 : 0);
                bean.put("is_black_2", set(store.blacks, m.memberid).contains(me) ? 1 : 0);
                bean.put("isfocus", set(store.friends, me).contains(m.memberid) ? 1 : 0);
            }
            bean.put("online", status(store, m.memberid));
            bean.put("hide", 0);
            // No location is kept: "-1" is an unknown distance.
            bean.put("distance", "-1");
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
            long me = me(p), friend = store.member(p.get("friendid")).memberid;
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
            long me = me(p), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                if (!set(store.applies, me).remove(friend)) {
                    throw new Store.Refused(404, "no such application");
                }
                befriend(store, me, friend);
            }
            return page(new ArrayList<>(), 1, 20);
        });
        ApiServer.Route unblack = (p, store) -> {
            long me = me(p), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.blacks, me).remove(friend);
            }
            return relations(store, me, friend);
        };
        // RemoveBlackListRequest reads this one's data as a string.
        ApiServer.route("/game_shop/api_friend/cancel_black", (p, store) -> {
            unblack.answer(p, store);
            return "";
        });
        ApiServer.route("/game_shop/api_chat/cancel_black", unblack);
        ApiServer.route("/game_shop/api_chat/add_black", (p, store) -> {
            long me = me(p), friend = store.member(p.get("friendid")).memberid;
            synchronized (store) {
                set(store.blacks, me).add(friend);
            }
            return relations(store, me, friend);
        });
        ApiServer.route("/game_shop/api_friend/get_black_list", (p, store) -> {
            long id = p.containsKey("memberid") ? Long.parseLong(p.get("memberid")) : me(p);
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
                reports.add(me(p) + " " + p.get("impeach_user") + " type=" + p.get("type"));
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
                notices.add(me(p) + " -> " + p.get("friendid") + " type=" + p.get("type") + " " + p.get("text"));
            }
            return new HashMap<>();
        });
        ApiServer.route("/game_shop/api_wallet/get_wallet", (p, store) -> {
            Store.Member m = store.member(p.containsKey("memberid") ? p.get("memberid") : String.valueOf(me(p)));
            Map<String, Object> bean = new HashMap<>();
            bean.put("memberid", m.memberid);
            bean.put("popcoin", 0L);
            return bean;
        });
        ApiServer.route("/common/api/upload_file", (p, store) -> {
            ApiServer.Raw file = filePart(ApiServer.body());
            if (file == null) {
                throw new Store.Refused(400, "no file");
            }
            // the address answers the kept bytes
            String path = "/files/" + UUID.randomUUID().toString().replace("-", "");
            ApiServer.route(path, (q, s) -> file);
            Map<String, Object> bean = new HashMap<>();
            bean.put("url", "http://127.0.0.1:" + ApiServer.PORT + path);
            return bean;
        });
        ApiServer.route("/report/init", (p, store) -> {
            Map<String, Object> bean = new HashMap<>();
            bean.put("token", UUID.randomUUID().toString().replace("-", ""));
            return bean;
        });
        ApiServer.route("/report/data", (p, store) -> {
            reportUploads++;
            return new HashMap<>();
        });
        ImLink.start();
    }

    /** The bytes and type of the "file" part of a multipart/form-data body, or null when it has none. */
    private static ApiServer.Raw filePart(byte[] body) {
        // ISO-8859-1 keeps one char a byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        String delimiter = "\r\n" + text.substring(0, eol);
        for (int start = eol + 2, end; (end = text.indexOf(delimiter, start)) > 0; start = end + delimiter.length() + 2) {
            int head = text.indexOf("\r\n\r\n", start);
            if (head < 0 || head > end) {
                return null;
            }
            String headers = text.substring(start, head);
            if (headers.contains("name=\"file\"")) {
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                return new ApiServer.Raw(Arrays.copyOfRange(body, head + 4, end), type.find() ? type.group(1) : "application/octet-stream");
            }
        }
        return null;
    }

    /** The caller (ApiServer.caller). */
    private static long me(Map<String, String> p) throws Store.Refused {
        Long id = ApiServer.caller();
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

    /** 2: friends, 1: the other has asked the caller, 3: the caller has asked (waiting), 0: none. */
    private static int relation(Store store, long me, long other) {
        synchronized (store) {
            return set(store.friends, me).contains(other) ? 2 : set(store.applies, me).contains(other) ? 1
                    : set(store.applies, other).contains(me) ? 3 : 0;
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

    /** Online when the member is the caller. */
    private static Map<String, Object> status(Store store, long id) {
        Map<String, Object> s = new HashMap<>();
        Long caller = ApiServer.caller();
        s.put("state", caller != null && caller == id ? 1 : 0);
        // Offline, doing is the last-seen time.
        s.put("doing", s.get("state").equals(1) ? "" : String.valueOf(System.currentTimeMillis()));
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

    /**
     * Stand-in for the IM long link on 127.0.0.1:PORT. Packets: a 20-byte header of five big-endian ints (20, client
     * version 101, command, sequence, body length) and a UTF-8 JSON body. Sign-in (2) with {memberId, token} is answered
     * with a session key; each request is answered on its sequence; a private letter (500, {from, to, ack, message})
     * is kept in {@link #letters} and its message handed to the receiver when signed in, as a push (sequence 0).
     */
    public static final class ImLink {
        public static final int PORT = ApiServer.PORT + 2;
        /** The private letters the link carried: {from, to, ack, meettype, message} as sent. */
        public static final List<String> letters = new ArrayList<>();
        private static final Map<Long, DataOutputStream> online = new ConcurrentHashMap<>();
        private static ServerSocket server;

        private ImLink() {
        }

        static synchronized void start() {
            if (server != null) {
                return;
            }
            try {
                server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }

        /** Pushes a private letter (the NetTransationBean JSON the app reads) to a signed-in member; false if offline. */
        public static boolean push(long to, String letter) {
            DataOutputStream out = online.get(to);
            if (out == null) {
                return false;
            }
            try {
                write(out, 500, 0, letter);
                return true;
            } catch (IOException e) {
                online.remove(to, out);
                return false;
            }
        }

        private static void serve(Socket s) {
            long member = -1;
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                while (true) {
                    int head = in.readInt(), version = in.readInt(), cmd = in.readInt(), seq = in.readInt(), len = in.readInt();
                    in.skipBytes(head - 20);
                    byte[] raw = new byte[len];
                    in.readFully(raw);
                    JsonObject body = len == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (cmd == 6) {
                        write(out, 6, seq, "");
                    } else if (cmd == 2) {
                        Store.Member m = ApiServer.store.members.get(body.get("memberId").getAsLong());
                        if (m == null || !m.accesstoken.equals(body.get("token").getAsString())) {
                            return;
                        }
                        member = m.memberid;
                        online.put(member, out);
                        write(out, 2, seq, "{\"sessionKey\":\"" + UUID.randomUUID() + "\"}");
                    } else if (cmd == 500) {
                        synchronized (letters) {
                            letters.add(body.toString());
                        }
                        write(out, 500, seq, "{\"result\":1}");
                        push(body.get("to").getAsLong(), body.get("message").getAsString());
                    } else {
                        write(out, cmd, seq, "{\"result\":1}");
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the link closed or sent what the stand-in can't read: drop it
            } finally {
                if (member != -1) {
                    online.remove(member);
                }
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        private static void write(DataOutputStream out, int cmd, int seq, String body) throws IOException {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            synchronized (out) {
                out.writeInt(20);
                out.writeInt(101);
                out.writeInt(cmd);
                out.writeInt(seq);
                out.writeInt(b.length);
                out.write(b);
                out.flush();
            }
        }

        private static void daemon(Runnable r) {
            Thread t = new Thread(r, "loopback-im");
            t.setDaemon(true);
            t.start();
        }
    }
}
