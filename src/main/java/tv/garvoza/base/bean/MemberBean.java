/*
 * Serves one process-wide member. getInstance() loads it lazily from preferences, login() replaces
 * and persists it, and logout() swaps it for an empty bean. isLogin() decides sign-in purely from
 * a positive memberid. The instance fields mirror the API's member JSON by name, so Gson fills and
 * stores them directly. The static methods that change or load the member are synchronized on the
 * class, so a login, a logout and the first load never interleave.
 */
package tv.garvoza.base.bean;

import com.google.gson.Gson;
import com.valvivio.framework.account.UserSession;
import com.valvivio.framework.bean.MineBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.prefs.PreferenceHelper;

/**
 * A member as the API returns it; the static part keeps the member signed in on this device.
 */
public class MemberBean {
    /**
     * Field names are the JSON keys Gson reads and writes; renaming one changes both the stored
     * record and how API answers are parsed.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private String icon;
    private int sex;
    private long birthday;
    private String constellation;
    private String desc;
    private String accesstoken;
    private int level;
    private int ytypevt;
    private String ytypename;
    private int master_progress;
    private int relation_status;
    private int checkmobile;
    private int checkemail;
    private int check;
    private int check_weibo;
    private long weibo_expiretime;
    private String weibo_openid;
    private String weibo_refreshtoken;
    private String weibo_token;
    private String createip;
    private long createtime;
    private String email;
    private long fanstotal;
    private long focustotal;
    private String industry;
    private String lastloginip;
    private long lastlogintime;
    private double lat;
    private String location;
    private long mid;
    private String mobile;
    private int mtype;
    private String related_mobile;
    private int type;

    /**
     * Static, so Gson leaves it out of the stored JSON; it is null only until the first
     * getInstance() or login().
     */
    private static MemberBean instance;

    /**
     * The member signed in on this device, loaded once from the stored record (pref "member");
     * an empty bean when nobody is signed in.
     */
    public static synchronized MemberBean getInstance() {
        // The preference is read only on the first call; later calls return the cached bean even
        // if the stored value changes.
        if (instance == null) {
            String json = PreferenceHelper.getInstance().getString("member", null);
            if (json != null) {
                // Gson builds the bean by reflection from the stored JSON and fills only the keys
                // present; absent ones keep Java defaults.
                instance = new Gson().fromJson(json, MemberBean.class);
            }
            // Covers both a missing preference and JSON that Gson turns into null, so the method
            // never returns null.
            if (instance == null) {
                instance = new MemberBean();
            }
        }
        return instance;
    }

    public static boolean isLogin() {
        // An empty bean has memberid 0, so it counts as logged out; a negative id does too.
        return getInstance().getMemberid() > 0;
    }

    /**
     * Makes member the signed-in one: the session, the SDK and the signed requests' device get its id
     * and token, and its whole record is stored under pref "member", where UserSession reads it too.
     */
    public static synchronized void login(MemberBean member) {
        // The cache is replaced first; member must be non-null, because its id and token are read
        // in the next lines.
        instance = member;
        // UserSession and DeviceBean both get the same access token, which keeps them in step with
        // the cached bean.
        UserSession.setMember(new MineBean(member.getMemberid(), member.getAccesstoken()));
        DeviceBean.getInstance().setAccessToken(member.getAccesstoken());
        // The whole bean is stored with every instance field included, so the next process start
        // rebuilds it in getInstance().
        PreferenceHelper.getInstance().putString("member", new Gson().toJson(member));
    }

    /**
     * Forgets the signed-in member.
     */
    public static synchronized void logout() {
        // A fresh bean rather than null, so getInstance() and isLogin() keep working and report
        // logged out; code holding the old object still sees its values.
        instance = new MemberBean();
        // Session and device token are cleared in the same step as the cache, undoing what login()
        // set.
        UserSession.clearMember();
        DeviceBean.getInstance().setAccessToken(null);
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIcon() {
        return icon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    /**
     * Both spellings return the same field; Gson works on fields, not getters, so the JSON has a
     * single accesstoken key.
     */
    public String getAccessToken() {
        return accesstoken;
    }


    public int getLevel() {
        return level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public int getMaster_progress() {
        return master_progress;
    }

    public int getRelation_status() {
        return relation_status;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    public int getCheckmobile() {
        return checkmobile;
    }

    public void setCheckmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public int getCheckemail() {
        return checkemail;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getCheck_weibo() {
        return check_weibo;
    }

    public void setCheck_weibo(int check_weibo) {
        this.check_weibo = check_weibo;
    }

    public long getWeibo_expiretime() {
        return weibo_expiretime;
    }

    public void setWeibo_expiretime(long weibo_expiretime) {
        this.weibo_expiretime = weibo_expiretime;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public void setWeibo_refreshtoken(String weibo_refreshtoken) {
        this.weibo_refreshtoken = weibo_refreshtoken;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }

    public String getCreateip() {
        return createip;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getEmail() {
        return email;
    }

    public long getFanstotal() {
        return fanstotal;
    }

    public long getFocustotal() {
        return focustotal;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public double getLat() {
        return lat;
    }

    public String getLocation() {
        return location;
    }

    public long getMid() {
        return mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMtype() {
        return mtype;
    }

    public String getRelated_mobile() {
        return related_mobile;
    }

    public int getType() {
        return type;
    }
}
