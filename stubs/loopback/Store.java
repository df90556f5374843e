/*
 * Stand-in server's in-memory store (part of the loopback stand-in for the app's servers, see ApiServer):
 * members by id and phone, sessions, and the codes sent by SMS.
 */
package loopback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** A reply with a result code other than success. */
    public static final class Refused extends Exception {
        public final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One member as the server keeps it. */
    public static final class Member {
        public long memberid;
        public String nickname = "";
        public String avatar = "";
        public String phone = "";
        public String password = "";
        public String desc = "";
        public int sex;
        public long birthday;
        public String accesstoken;
    }

    private final AtomicLong ids = new AtomicLong(10000);
    public final Map<Long, Member> members = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Member id -> friend ids, ids it has blacked, ids that asked it for friendship (chat paths). */
    public final Map<Long, java.util.Set<Long>> friends = new HashMap<>(), blacks = new HashMap<>(), applies = new HashMap<>();
    /** The feedback sent, as it came: memberid, content, contact. */
    public final java.util.List<Map<String, String>> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

    public synchronized Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (phone != null && phone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member newMember(String phone) {
        Member m = new Member();
        m.memberid = ids.incrementAndGet();
        m.phone = phone == null ? "" : phone;
        m.nickname = "user" + m.memberid;
        m.accesstoken = UUID.randomUUID().toString().replace("-", "");
        members.put(m.memberid, m);
        return m;
    }

    public synchronized Member member(String id) throws Refused {
        Member m = null;
        try {
            m = members.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException ignored) {
            // not a member id
        }
        if (m == null) {
            throw new Refused(404, "no such member");
        }
        return m;
    }
}
