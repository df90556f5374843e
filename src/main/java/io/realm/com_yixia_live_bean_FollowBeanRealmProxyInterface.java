/*
 * Declares one accessor pair for each persisted field of the model, which Realm's generated proxy
 * implements. In Realm Java the model's own field reads and writes are routed through these
 * methods, so they reach the managed object. Getters come first and setters follow, both in
 * alphabetical order of field name, and each setter takes exactly the type its getter returns.
 */
package io.realm;

/**
 * The interface Realm's annotation processor writes for the model com.yixia.live.bean.FollowBean,
 * under the name it gives it: one realmGet$/realmSet$ pair per field.
 */
public interface com_yixia_live_bean_FollowBeanRealmProxyInterface {
    /**
     * Each name must match the model's field character for character, since the accessors are
     * derived from the fields. A field renamed or retyped in the model changes this interface with
     * it, so the two stay in step.
     */
    String realmGet$add_time();

    String realmGet$avatar();

    long realmGet$birthday();

    int realmGet$checkemail();

    int realmGet$checkmobile();

    String realmGet$constellation();

    int realmGet$country();

    long realmGet$createip();

    long realmGet$createtime();

    String realmGet$desc();

    long realmGet$diamonds();

    String realmGet$email();

    String realmGet$ext();

    int realmGet$fanstotal();

    int realmGet$focustotal();

    long realmGet$goldcoins();

    String realmGet$icon();

    String realmGet$industry();

    int realmGet$isfocus();

    long realmGet$lastloginip();

    long realmGet$lastlogintime();

    /**
     * Like every numeric accessor here, lat and lon use a primitive type. Realm therefore stores
     * those fields as required and they cannot hold null, while the String-typed fields can.
     */
    double realmGet$lat();

    int realmGet$level();

    String realmGet$location();

    double realmGet$lon();

    long realmGet$memberid();

    String realmGet$mid();

    String realmGet$mobile();

    String realmGet$mtoken();

    int realmGet$mtype();

    String realmGet$nickname();

    int realmGet$online();

    long realmGet$play_time();

    int realmGet$praises();

    int realmGet$prevue_id();

    String realmGet$scid();

    String realmGet$sequence();

    int realmGet$sex();

    long realmGet$start_time();

    String realmGet$state();

    int realmGet$status();

    int realmGet$subscribed();

    String realmGet$title();

    int realmGet$type();

    long realmGet$updatetime();

    String realmGet$username();

    int realmGet$videocount();

    int realmGet$videos();

    String realmGet$ytypename();

    int realmGet$ytypevt();

    /**
     * Setters begin here. On a managed object each one writes straight to the Realm, which Realm
     * allows only inside a write transaction.
     */
    void realmSet$add_time(String add_time);

    void realmSet$avatar(String avatar);

    void realmSet$birthday(long birthday);

    void realmSet$checkemail(int checkemail);

    void realmSet$checkmobile(int checkmobile);

    void realmSet$constellation(String constellation);

    void realmSet$country(int country);

    void realmSet$createip(long createip);

    void realmSet$createtime(long createtime);

    void realmSet$desc(String desc);

    void realmSet$diamonds(long diamonds);

    void realmSet$email(String email);

    void realmSet$ext(String ext);

    void realmSet$fanstotal(int fanstotal);

    void realmSet$focustotal(int focustotal);

    void realmSet$goldcoins(long goldcoins);

    void realmSet$icon(String icon);

    void realmSet$industry(String industry);

    void realmSet$isfocus(int isfocus);

    void realmSet$lastloginip(long lastloginip);

    void realmSet$lastlogintime(long lastlogintime);

    void realmSet$lat(double lat);

    void realmSet$level(int level);

    void realmSet$location(String location);

    void realmSet$lon(double lon);

    void realmSet$memberid(long memberid);

    void realmSet$mid(String mid);

    void realmSet$mobile(String mobile);

    void realmSet$mtoken(String mtoken);

    void realmSet$mtype(int mtype);

    void realmSet$nickname(String nickname);

    void realmSet$online(int online);

    void realmSet$play_time(long play_time);

    void realmSet$praises(int praises);

    void realmSet$prevue_id(int prevue_id);

    void realmSet$scid(String scid);

    void realmSet$sequence(String sequence);

    void realmSet$sex(int sex);

    void realmSet$start_time(long start_time);

    void realmSet$state(String state);

    void realmSet$status(int status);

    void realmSet$subscribed(int subscribed);

    void realmSet$title(String title);

    void realmSet$type(int type);

    void realmSet$updatetime(long updatetime);

    void realmSet$username(String username);

    void realmSet$videocount(int videocount);

    void realmSet$videos(int videos);

    void realmSet$ytypename(String ytypename);

    void realmSet$ytypevt(int ytypevt);
}
