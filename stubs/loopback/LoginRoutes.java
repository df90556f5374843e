/*
 * Login, account, third-party sign-in and share paths of the loopback stand-in for the app's servers (see ApiServer).
 * Account requests carry their fields as headers inside the signed _p (base64url JSON {"params","device","header"}),
 * which fields() opens. The third-party OAuth hosts (WeChat, QQ, Weibo) answer in their own shapes (ApiServer.Raw).
 */
package loopback;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves account, sign-in and share paths from memory. Requests are opened by fields() and checked
 * against the SMS codes held in the Store and a per-phone count of wrong passwords. Replies are
 * account() maps, which login() extends with the access token. Third-party sign-in goes from a
 * code to a token through providerUser() and token(), which record a provider user and a token
 * owner in the static maps. tokenOwner() then resolves the later profile calls. The social routes
 * turn that open id into a member once and reuse that member after.
 */
public final class LoginRoutes {
    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    /** Third-party open id -> member id; open id -> the provider's nickname; provider token -> open id. */
    static final Map<String, Long> socialMembers = new ConcurrentHashMap<>();
    static final Map<String, String> providerNicknames = new ConcurrentHashMap<>();
    static final Map<String, String> providerTokens = new ConcurrentHashMap<>();
    static final Map<Long, String> constellations = new ConcurrentHashMap<>();
    static final Map<Long, Integer> checkedMobiles = new ConcurrentHashMap<>();
    /** Phone -> wrong passwords in a row; from the third on, a password login must carry an image code. */
    static final Map<String, Integer> passwordFailures = new ConcurrentHashMap<>();
    /** Share reports and Weibo posts, as "path scid=..[ sharetype=..]". */
    public static final List<String> shares = new CopyOnWriteArrayList<>();

    private LoginRoutes() {
    }

    static void install() {
        ApiServer.route("/user/logic/send_sms", (p, store) -> {
            Map<String, String> f = fields(p);
            String mobile = need(f, "mobile");
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (store) {
                store.smsCodes.put(mobile, code);
            }
            return new HashMap<>();
        });
        ApiServer.route("/user/logic/sms_login", (p, store) -> {
            Map<String, String> f = fields(p);
            String mobile = need(f, "mobile");
            checkCode(store, mobile, f.get("code"));
            Store.Member m = store.memberByPhone(mobile);
            if (m == null) {
                m = store.newMember(mobile);
            }
            checkedMobiles.put(m.memberid, 1);
            return login(m, 0);
        });
        ApiServer.route("/user/logic/password_login", (p, store) -> {
            Map<String, String> f = fields(p);
            Store.Member m = store.memberByPhone(need(f, "mobile"));
            if (m == null) {
                throw new Store.Refused(11010, "该手机号还没有注册");
            }
            int failed = passwordFailures.getOrDefault(m.phone, 0);
            if (failed >= 3 && (isEmpty(f.get("code")) || isEmpty(f.get("codeKey")))) {
                throw new Store.Refused(11051, "请输入图片验证码");
            }
            if (!m.password.equals(f.get("password"))) {
                passwordFailures.put(m.phone, failed + 1);
                throw new Store.Refused(11006, "密码不对，可以用短信验证码登录");
            }
            passwordFailures.remove(m.phone);
            return login(m, 0);
        });
        ApiServer.Route regist = (p, store) -> {
            Map<String, String> f = fields(p);
            String mobile = need(f, "mobile");
            checkCode(store, mobile, f.get("code"));
            if (store.memberByPhone(mobile) != null) {
                throw new Store.Refused(11011, "该手机号已注册");
            }
            Store.Member m = store.newMember(mobile);
            m.password = f.get("password") == null ? "" : f.get("password");
            checkedMobiles.put(m.memberid, 1);
            return login(m, 0);
        };
        ApiServer.route("/user/logic/regist", regist);
        ApiServer.route("/user/logic/regist_login", regist);
        ApiServer.Route social = (p, store) -> {
            Map<String, String> f = fields(p);
            String openid = need(f, "openid");
            Long id = socialMembers.get(openid);
            if (id != null) {
                return login(store.member(String.valueOf(id)), 0);
            }
            Store.Member m = store.newMember("");
            String nick = providerNicknames.get(openid);
            if (nick != null) {
                m.nickname = nick;
            }
            socialMembers.put(openid, m.memberid);
            return login(m, 1);
        };
        ApiServer.route("/user/logic/social_login", social);
        ApiServer.route("/user/logic/social_register", social);
        ApiServer.route("/user/logic/social_bind", social);
        ApiServer.route("/user/logic/update_memberbase", (p, store) -> {
            Map<String, String> f = fields(p);
            Store.Member m = currentMember(store, f);
            if (f.get("nickname") != null) m.nickname = f.get("nickname");
            if (f.get("avatar") != null) m.avatar = f.get("avatar");
            if (f.get("desc") != null) m.desc = f.get("desc");
            if (f.get("gender") != null) m.sex = Integer.parseInt(f.get("gender"));
            if (f.get("birthday") != null) m.birthday = Long.parseLong(f.get("birthday"));
            if (f.get("constellation") != null) constellations.put(m.memberid, f.get("constellation"));
            return account(m);
        });
        ApiServer.route("/user/logic/get_member_base", (p, store) -> account(store.member(need(fields(p), "memberid"))));
        ApiServer.route("/user/logic/get_current_member", (p, store) -> account(currentMember(store, fields(p))));
        ApiServer.Route phone = (p, store) -> {
            Map<String, String> f = fields(p);
            String mobile = need(f, "mobile");
            checkCode(store, mobile, f.get("code"));
            Store.Member m = currentMember(store, f);
            m.phone = mobile;
            checkedMobiles.put(m.memberid, 1);
            return account(m);
        };
        ApiServer.route("/user/logic/bind_phone", phone);
        ApiServer.route("/user/logic/rebind_phone", phone);
        ApiServer.route("/user/logic/unbind_phone", (p, store) -> {
            Map<String, String> f = fields(p);
            checkCode(store, need(f, "mobile"), f.get("code"));
            Store.Member m = currentMember(store, f);
            m.phone = "";
            checkedMobiles.put(m.memberid, 0);
            return account(m);
        });
        ApiServer.route("/user/logic/sync_device", (p, store) -> new HashMap<>());
        ApiServer.route("/member/api/get_member_info", (p, store) -> {
            Store.Member m = store.member(p.get("memberid"));
            Map<String, Object> bean = new LinkedHashMap<>(account(m));
            bean.remove("gender");
            bean.put("sex", m.sex);
            bean.put("accesstoken", m.accesstoken);
            return bean;
        });
        // Silent re-login of the SDK screens with the member id and token the home screen saved.
        // Its request stack reads the reply as Base64 of the envelope.
        ApiServer.route("/member/api/sdk_login", (p, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            Store.Member m = store.members.get(Long.parseLong(p.getOrDefault("memberid", "0")));
            if (m == null || !m.accesstoken.equals(p.get("accesstoken"))) {
                reply.put("result", 40001);
                reply.put("msg", "登录已失效，请重新登录");
            } else {
                Map<String, Object> member = new LinkedHashMap<>(account(m));
                member.put("accesstoken", m.accesstoken);
                reply.put("result", 1);
                reply.put("msg", "");
                reply.put("data", member);
            }
            return new ApiServer.Raw(java.util.Base64.getEncoder().encodeToString(gson.toJson(reply).getBytes(StandardCharsets.UTF_8)));
        });
        ApiServer.route("/member/api/bind_member_open", (p, store) -> {
            store.member(p.get("memberid"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("is_v", 0);
            info.put("expiretime", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
            info.put("openid", p.get("openid"));
            info.put("refreshtoken", p.get("refreshtoken"));
            info.put("token", p.get("token"));
            Map<String, Object> data = new HashMap<>();
            data.put("bindinfo", info);
            return data;
        });
        for (String path : new String[]{"/member/api/record_share", "/live/api/share_live_report",
                "/live/api/huangka_share_weibo", "/live/api/share_weibo_live_video"}) {
            ApiServer.route(path, (p, store) -> {
                shares.add(path + " scid=" + p.get("scid") + (p.containsKey("sharetype") ? " sharetype=" + p.get("sharetype") : ""));
                return new HashMap<>();
            });
        }
        // WeChat: a sign-in code for a token, then the user's profile.
        ApiServer.route("/sns/oauth2/access_token", (p, store) -> {
            // The code is only checked for presence. WeChat answers for the user who granted that
            // code, but every code here gives the one "wx_" user that providerUser() keeps for
            // this device.
            need(p, "code");
            String openid = providerUser("wx");
            Map<String, Object> token = token(openid);
            token.put("openid", openid);
            token.put("unionid", openid);
            token.put("scope", "snsapi_userinfo");
            return new ApiServer.Raw(token);
        });
        ApiServer.route("/sns/userinfo", (p, store) -> {
            String openid = tokenOwner(p);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("openid", openid);
            user.put("nickname", providerNicknames.get(openid));
            // Sex and avatar are fixed values here, whereas WeChat returns the signed-in user's
            // own profile fields.
            user.put("sex", 1);
            user.put("headimgurl", "");
            return new ApiServer.Raw(user);
        });
        // QQ: code for a token, the token's open id (JSONP), the user's profile.
        ApiServer.route("/oauth2.0/token", (p, store) -> {
            // As with WeChat, any non-empty code gives the same "qq_" user, where QQ would resolve
            // the user who granted that code.
            need(p, "code");
            return new ApiServer.Raw(token(providerUser("qq")));
        });
        ApiServer.route("/oauth2.0/me", (p, store) -> {
            String openid = tokenOwner(p);
            JsonObject me = new JsonObject();
            me.addProperty("client_id", p.get("client_id") == null ? "" : p.get("client_id"));
            me.addProperty("openid", openid);
            me.addProperty("unionid", openid);
            return new ApiServer.Raw("callback(" + me + ")");
        });
        ApiServer.route("/user/get_user_info", (p, store) -> {
            String openid = tokenOwner(p);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("ret", 0);
            user.put("nickname", providerNicknames.get(openid));
            // Gender and avatar are fixed values here, unlike QQ, which returns the user's own
            // profile.
            user.put("gender", "男");
            user.put("figureurl_qq_1", "");
            return new ApiServer.Raw(user);
        });
        // Weibo: code for a token (with the uid), then the user's profile.
        ApiServer.route("/oauth2/access_token", (p, store) -> {
            // Any code gives the same "wb_" user, where Weibo would return the uid of the user who
            // authorized that code.
            need(p, "code");
            need(p, "client_id");
            String uid = providerUser("wb");
            Map<String, Object> token = token(uid);
            token.put("uid", uid);
            return new ApiServer.Raw(token);
        });
        ApiServer.route("/2/users/show.json", (p, store) -> {
            String uid = tokenOwner(p);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("name", providerNicknames.get(uid));
            // Gender and avatar are fixed values here, unlike Weibo, which reports the user's own
            // profile.
            user.put("gender", "m");
            user.put("avatar_large", "");
            return new ApiServer.Raw(user);
        });
    }

    /** The provider's signed-in user on this device: made on its first sign-in, the same one after. */
    private static synchronized String providerUser(String provider) {
        for (String openid : providerNicknames.keySet()) {
            if (openid.startsWith(provider + "_")) {
                return openid;
            }
        }
        String openid = provider + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        providerNicknames.put(openid, provider + openid.substring(provider.length() + 1, provider.length() + 7));
        return openid;
    }

    private static Map<String, Object> token(String owner) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        providerTokens.put(accessToken, owner);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", accessToken);
        token.put("expires_in", 7776000);
        token.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        return token;
    }

    private static String tokenOwner(Map<String, String> p) throws Store.Refused {
        String owner = providerTokens.get(need(p, "access_token"));
        if (owner == null) {
            throw new Store.Refused(100016, "invalid access_token");
        }
        return owner;
    }

    /** The request's params with the signed _p opened: its params and its header fields. */
    static Map<String, String> fields(Map<String, String> params) {
        Map<String, String> f = new HashMap<>(params);
        String p = params.get("_p");
        if (p != null) {
            JsonObject body = gson.fromJson(new String(Base64.decode(p, Base64.URL_SAFE | Base64.NO_WRAP),
                    StandardCharsets.UTF_8), JsonObject.class);
            if (body.has("params") && body.get("params").isJsonObject()) {
                Map<String, String> inner = gson.fromJson(body.get("params"), new TypeToken<Map<String, String>>() {
                }.getType());
                f.putAll(inner);
            }
            if (body.has("device") && body.get("device").isJsonPrimitive()) {
                f.put("device", body.get("device").getAsString());
            }
            if (body.has("header") && body.get("header").isJsonPrimitive()) {
                Map<String, String> header = gson.fromJson(body.get("header").getAsString(), new TypeToken<Map<String, String>>() {
                }.getType());
                f.putAll(header);
            }
        }
        return f;
    }

    private static String need(Map<String, String> f, String key) throws Store.Refused {
        String value = f.get(key);
        if (value == null || value.isEmpty()) {
            throw new Store.Refused(11001, "缺少参数 " + key);
        }
        return value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void checkCode(Store store, String mobile, String code) throws Store.Refused {
        synchronized (store) {
            String sent = store.smsCodes.get(mobile);
            if (sent == null || !sent.equals(code)) {
                throw new Store.Refused(11002, "验证码不正确");
            }
            store.smsCodes.remove(mobile);
        }
    }

    /** The caller (ApiServer.caller): the member whose access token the signed request's device carries. */
    private static Store.Member currentMember(Store store, Map<String, String> f) throws Store.Refused {
        Long caller = ApiServer.caller();
        if (caller == null) {
            throw new Store.Refused(100401, "请先登录");
        }
        return store.member(String.valueOf(caller));
    }

    private static Map<String, Object> account(Store.Member m) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("memberid", m.memberid);
        a.put("nickname", m.nickname);
        a.put("avatar", m.avatar);
        a.put("gender", m.sex);
        a.put("birthday", m.birthday);
        a.put("constellation", constellations.getOrDefault(m.memberid, ""));
        a.put("desc", m.desc);
        a.put("mobile", m.phone);
        a.put("checkmobile", checkedMobiles.getOrDefault(m.memberid, 0));
        return a;
    }

    private static Map<String, Object> login(Store.Member m, int firstOpenLogin) {
        Map<String, Object> a = account(m);
        a.put("accesstoken", m.accesstoken);
        a.put("openLoginFirst", firstOpenLogin);
        return a;
    }
}
