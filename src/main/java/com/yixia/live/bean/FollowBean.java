/*
 * Stores a member record (ids, contact strings, numeric codes, counters, coordinates, timestamps)
 * as a Realm model object that can also be Java-serialized and can supply a spelling string. Every
 * public getter and setter goes through a realmGet$/realmSet$ pair. On a plain instance those
 * pairs just read and write the private fields, while on a Realm-managed proxy subclass the
 * overrides read and write the database instead. The constructor injects the Realm context only
 * when the instance is such a proxy. word2spell builds a comma-separated pinyin form of the
 * nickname for the Spellable contract.
 */
package com.yixia.live.bean;

import com.github.promeg.pinyinhelper.Pinyin;

import io.realm.RealmObject;
import io.realm.com_yixia_live_bean_FollowBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import lib.sticky.spelling.Spellable;

/**
 * The proxy interface declares every realmGet$/realmSet$ pair implemented below. Serializable lets
 * the object go through standard Java serialization. Spellable requires word2spell.
 */
public class FollowBean extends RealmObject implements com_yixia_live_bean_FollowBeanRealmProxyInterface, Serializable, Spellable {
    /**
     * Every non-static field is a Realm column. On a managed proxy the database holds the value
     * and these base-class fields are not filled, so code should read through getMemberid and the
     * other getters, never the field directly.
     */
    private long memberid;

    /**
     * String columns such as username, mobile and email are null until set, and nothing here
     * checks their format.
     */
    private String username;

    private String mobile;

    private String email;

    private String nickname;

    private String avatar;

    private String icon;

    /**
     * Integer codes are stored exactly as given, with no range check or mapping to constants.
     */
    private int type;
    private int mtype;

    private int checkmobile;

    private int checkemail;

    private int sex;

    private String constellation;

    private long birthday;

    private String location;

    /**
     * Coordinates are kept as raw doubles and are not validated or normalised.
     */
    private double lon;

    private double lat;

    private int country;

    private String industry;

    private String desc;

    private int status;

    private String mid;

    private String mtoken;

    private long lastloginip;

    private long lastlogintime;

    private long createip;

    private long updatetime;

    private long createtime;

    private int isfocus;

    private int fanstotal;

    private int focustotal;

    private int videos;

    private int videocount;

    private int praises;

    /**
     * diamonds and goldcoins are long rather than int, so values beyond the int range fit without
     * overflow.
     */
    private long diamonds;

    private int level;

    private String ytypename;

    private int ytypevt;

    private long goldcoins;

    private int prevue_id;

    private String scid;

    private int online;

    private String ext;

    private int subscribed;

    private String sequence;

    private String state;

    private String title;

    /**
     * play_time and start_time are primitive long columns, but their public getters and setters
     * use boxed Long.
     */
    private long play_time;

    /**
     * add_time is stored as a String, unlike the long start_time and play_time, so it is not
     * converted or parsed here.
     */
    private String add_time;

    private long start_time;

    /**
     * The instanceof test is true only for a proxy subclass created by Realm. That proxy needs its
     * object context injected before its overridden accessors can reach the database. A plain new
     * FollowBean() skips this and behaves as an ordinary bean.
     */
    public FollowBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Calls realmGet$memberid instead of the field so that a managed proxy's override runs. On an
     * unmanaged instance this returns the stored field.
     */
    public long getMemberid() {
        return realmGet$memberid();
    }

    /**
     * On a managed object this write goes to Realm, and Realm rejects changes to managed objects
     * made outside a write transaction. On an unmanaged object it only sets the field.
     */
    public void setMemberid(long memberid) {
        realmSet$memberid(memberid);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    /**
     * Also read by word2spell, so a null nickname here feeds straight into the pinyin conversion.
     */
    public String getNickname() {
        return realmGet$nickname();
    }

    public void setNickname(String nickname) {
        realmSet$nickname(nickname);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public int getMtype() {
        return realmGet$mtype();
    }

    public void setMtype(int mtype) {
        realmSet$mtype(mtype);
    }

    public int getCheckmobile() {
        return realmGet$checkmobile();
    }

    public void setCheckmobile(int checkmobile) {
        realmSet$checkmobile(checkmobile);
    }

    public int getCheckemail() {
        return realmGet$checkemail();
    }

    public void setCheckemail(int checkemail) {
        realmSet$checkemail(checkemail);
    }

    public int getSex() {
        return realmGet$sex();
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public String getConstellation() {
        return realmGet$constellation();
    }

    public void setConstellation(String constellation) {
        realmSet$constellation(constellation);
    }

    public long getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(long birthday) {
        realmSet$birthday(birthday);
    }

    public String getLocation() {
        return realmGet$location();
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public double getLon() {
        return realmGet$lon();
    }

    public void setLon(double lon) {
        realmSet$lon(lon);
    }

    public double getLat() {
        return realmGet$lat();
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public int getCountry() {
        return realmGet$country();
    }

    public void setCountry(int country) {
        realmSet$country(country);
    }

    public String getIndustry() {
        return realmGet$industry();
    }

    public void setIndustry(String industry) {
        realmSet$industry(industry);
    }

    public String getDesc() {
        return realmGet$desc();
    }

    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public String getMid() {
        return realmGet$mid();
    }

    public void setMid(String mid) {
        realmSet$mid(mid);
    }

    public String getMtoken() {
        return realmGet$mtoken();
    }

    public void setMtoken(String mtoken) {
        realmSet$mtoken(mtoken);
    }

    public long getLastloginip() {
        return realmGet$lastloginip();
    }

    public void setLastloginip(long lastloginip) {
        realmSet$lastloginip(lastloginip);
    }

    public long getLastlogintime() {
        return realmGet$lastlogintime();
    }

    public void setLastlogintime(long lastlogintime) {
        realmSet$lastlogintime(lastlogintime);
    }

    public long getCreateip() {
        return realmGet$createip();
    }

    public void setCreateip(long createip) {
        realmSet$createip(createip);
    }

    public long getUpdatetime() {
        return realmGet$updatetime();
    }

    public void setUpdatetime(long updatetime) {
        realmSet$updatetime(updatetime);
    }

    public long getCreatetime() {
        return realmGet$createtime();
    }

    public void setCreatetime(long createtime) {
        realmSet$createtime(createtime);
    }

    public int getIsfocus() {
        return realmGet$isfocus();
    }

    public void setIsfocus(int isfocus) {
        realmSet$isfocus(isfocus);
    }

    public int getFanstotal() {
        return realmGet$fanstotal();
    }

    public void setFanstotal(int fanstotal) {
        realmSet$fanstotal(fanstotal);
    }

    public int getFocustotal() {
        return realmGet$focustotal();
    }

    public void setFocustotal(int focustotal) {
        realmSet$focustotal(focustotal);
    }

    public int getVideos() {
        return realmGet$videos();
    }

    public void setVideos(int videos) {
        realmSet$videos(videos);
    }

    public int getVideocount() {
        return realmGet$videocount();
    }

    public void setVideocount(int videocount) {
        realmSet$videocount(videocount);
    }

    public int getPraises() {
        return realmGet$praises();
    }

    public void setPraises(int praises) {
        realmSet$praises(praises);
    }

    public long getDiamonds() {
        return realmGet$diamonds();
    }

    public void setDiamonds(long diamonds) {
        realmSet$diamonds(diamonds);
    }

    public int getLevel() {
        return realmGet$level();
    }

    public void setLevel(int level) {
        realmSet$level(level);
    }

    public String getYtypename() {
        return realmGet$ytypename();
    }

    public void setYtypename(String ytypename) {
        realmSet$ytypename(ytypename);
    }

    public int getYtypevt() {
        return realmGet$ytypevt();
    }

    public void setYtypevt(int ytypevt) {
        realmSet$ytypevt(ytypevt);
    }

    public long getGoldcoins() {
        return realmGet$goldcoins();
    }

    public void setGoldcoins(long goldcoins) {
        realmSet$goldcoins(goldcoins);
    }

    public int getPrevue_id() {
        return realmGet$prevue_id();
    }

    public void setPrevue_id(int prevue_id) {
        realmSet$prevue_id(prevue_id);
    }

    public String getScid() {
        return realmGet$scid();
    }

    public void setScid(String scid) {
        realmSet$scid(scid);
    }

    public int getOnline() {
        return realmGet$online();
    }

    public void setOnline(int online) {
        realmSet$online(online);
    }

    /**
     * Autoboxes the primitive column, so the result is never null and is 0 when the value was
     * never set.
     */
    public Long getPlay_time() {
        return realmGet$play_time();
    }

    /**
     * The Long argument is unboxed when passed to realmSet$play_time, so passing null throws
     * NullPointerException. Callers must supply a value.
     */
    public void setPlay_time(Long play_time) {
        realmSet$play_time(play_time);
    }

    public String getSequence() {
        return realmGet$sequence();
    }

    public void setSequence(String sequence) {
        realmSet$sequence(sequence);
    }

    public String getAdd_time() {
        return realmGet$add_time();
    }

    public void setAdd_time(String add_time) {
        realmSet$add_time(add_time);
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getExt() {
        return realmGet$ext();
    }

    public void setExt(String ext) {
        realmSet$ext(ext);
    }


    public int getSubscribed() {
        return realmGet$subscribed();
    }

    public void setSubscribed(int subscribed) {
        realmSet$subscribed(subscribed);
    }

    /**
     * Same boxing as getPlay_time: never null, and 0 when unset.
     */
    public Long getStart_time() {
        return realmGet$start_time();
    }

    /**
     * Unboxes like setPlay_time, so a null argument throws NullPointerException.
     */
    public void setStart_time(Long start_time) {
        realmSet$start_time(start_time);
    }

    /**
     * Pinyin.toPinyin converts each character on its own and joins the pieces with ",". Chinese
     * characters become their pinyin and other characters pass through as themselves, so the
     * nickname "a1" gives "a,1".
     */
    @Override
    public String word2spell() {
        return Pinyin.toPinyin(getNickname(),",");
    }

    /**
     * The base realmGet$ methods return the plain field. A managed proxy overrides each one to
     * read the column from the database, which is why the public getters call these instead of the
     * fields.
     */
    @Override
    public String realmGet$add_time() {
        return add_time;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public long realmGet$birthday() {
        return birthday;
    }

    @Override
    public int realmGet$checkemail() {
        return checkemail;
    }

    @Override
    public int realmGet$checkmobile() {
        return checkmobile;
    }

    @Override
    public String realmGet$constellation() {
        return constellation;
    }

    @Override
    public int realmGet$country() {
        return country;
    }

    @Override
    public long realmGet$createip() {
        return createip;
    }

    @Override
    public long realmGet$createtime() {
        return createtime;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public long realmGet$diamonds() {
        return diamonds;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$ext() {
        return ext;
    }

    @Override
    public int realmGet$fanstotal() {
        return fanstotal;
    }

    @Override
    public int realmGet$focustotal() {
        return focustotal;
    }

    @Override
    public long realmGet$goldcoins() {
        return goldcoins;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$industry() {
        return industry;
    }

    @Override
    public int realmGet$isfocus() {
        return isfocus;
    }

    @Override
    public long realmGet$lastloginip() {
        return lastloginip;
    }

    @Override
    public long realmGet$lastlogintime() {
        return lastlogintime;
    }

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public double realmGet$lon() {
        return lon;
    }

    @Override
    public long realmGet$memberid() {
        return memberid;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$mtoken() {
        return mtoken;
    }

    @Override
    public int realmGet$mtype() {
        return mtype;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public int realmGet$online() {
        return online;
    }

    /**
     * Returns the primitive; the boxing to Long happens in getPlay_time.
     */
    @Override
    public long realmGet$play_time() {
        return play_time;
    }

    @Override
    public int realmGet$praises() {
        return praises;
    }

    @Override
    public int realmGet$prevue_id() {
        return prevue_id;
    }

    @Override
    public String realmGet$scid() {
        return scid;
    }

    @Override
    public String realmGet$sequence() {
        return sequence;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public long realmGet$start_time() {
        return start_time;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$subscribed() {
        return subscribed;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public long realmGet$updatetime() {
        return updatetime;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public int realmGet$videocount() {
        return videocount;
    }

    @Override
    public int realmGet$videos() {
        return videos;
    }

    @Override
    public String realmGet$ytypename() {
        return ytypename;
    }

    @Override
    public int realmGet$ytypevt() {
        return ytypevt;
    }

    /**
     * The base realmSet$ methods only assign the field. Persistence happens solely through a
     * managed proxy's override, so changing an unmanaged instance stores nothing until it is
     * copied into Realm.
     */
    @Override
    public void realmSet$add_time(String add_time) {
        this.add_time = add_time;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$birthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public void realmSet$checkemail(int checkemail) {
        this.checkemail = checkemail;
    }

    @Override
    public void realmSet$checkmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    @Override
    public void realmSet$constellation(String constellation) {
        this.constellation = constellation;
    }

    @Override
    public void realmSet$country(int country) {
        this.country = country;
    }

    @Override
    public void realmSet$createip(long createip) {
        this.createip = createip;
    }

    @Override
    public void realmSet$createtime(long createtime) {
        this.createtime = createtime;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$diamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$ext(String ext) {
        this.ext = ext;
    }

    @Override
    public void realmSet$fanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    @Override
    public void realmSet$focustotal(int focustotal) {
        this.focustotal = focustotal;
    }

    @Override
    public void realmSet$goldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$industry(String industry) {
        this.industry = industry;
    }

    @Override
    public void realmSet$isfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    @Override
    public void realmSet$lastloginip(long lastloginip) {
        this.lastloginip = lastloginip;
    }

    @Override
    public void realmSet$lastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    @Override
    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$lon(double lon) {
        this.lon = lon;
    }

    /**
     * Plain assignment; nothing here enforces that memberid is unique among stored objects.
     */
    @Override
    public void realmSet$memberid(long memberid) {
        this.memberid = memberid;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$mtoken(String mtoken) {
        this.mtoken = mtoken;
    }

    @Override
    public void realmSet$mtype(int mtype) {
        this.mtype = mtype;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void realmSet$online(int online) {
        this.online = online;
    }

    /**
     * Takes a primitive long, so unboxing and any null failure happen in setPlay_time before this
     * call.
     */
    @Override
    public void realmSet$play_time(long play_time) {
        this.play_time = play_time;
    }

    @Override
    public void realmSet$praises(int praises) {
        this.praises = praises;
    }

    @Override
    public void realmSet$prevue_id(int prevue_id) {
        this.prevue_id = prevue_id;
    }

    @Override
    public void realmSet$scid(String scid) {
        this.scid = scid;
    }

    @Override
    public void realmSet$sequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    /**
     * Primitive like realmSet$play_time; the boxed form lives only in setStart_time and
     * getStart_time.
     */
    @Override
    public void realmSet$start_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public void realmSet$state(String state) {
        this.state = state;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$subscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$videocount(int videocount) {
        this.videocount = videocount;
    }

    @Override
    public void realmSet$videos(int videos) {
        this.videos = videos;
    }

    @Override
    public void realmSet$ytypename(String ytypename) {
        this.ytypename = ytypename;
    }

    @Override
    public void realmSet$ytypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }
}
