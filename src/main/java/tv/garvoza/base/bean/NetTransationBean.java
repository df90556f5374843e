/*
 * Carries one chat message as a mutable bean whose field names are the JSON keys, so Gson can
 * convert it in both directions. It has no logic, only getters and setters. Absent keys leave ints
 * at 0 and strings null.
 */
package tv.garvoza.base.bean;

/**
 * A private-chat message as it travels over IM (JSON).
 */
public class NetTransationBean {
    /**
     * ackId, from and to are strings, so these ids are kept as text exactly as they travel.
     */
    private String ackId;
    private String from;
    private String to;
    /**
     * type and meetType are plain ints; this class defines no constants for their values.
     */
    private int type;
    private String message;
    /**
     * message_filter has a setter but no getter, so outgoing code can set it while nothing here
     * reads it back.
     */
    private int message_filter;
    /**
     * A long is wide enough for millisecond timestamps; this class does not fix the unit.
     */
    private long time;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int level;
    /**
     * isFollower, sys_account_id, isSysAccount and warning have getters only, so their values come
     * from parsed JSON rather than from callers.
     */
    private int isFollower;
    private String sys_account_id;
    private int isSysAccount;
    private String warning;
    private int meetType;
    private int giftid;
    private String cover;
    private int amount;
    private String name;
    private String image_url;
    private String thumb_image_url;
    /**
     * pic_width and pic_height are ints with no unit fixed here; 0 means the key was absent or
     * never set.
     */
    private int pic_width;
    private int pic_height;
    private String recoder_url;
    /**
     * Field names, the recoder_ ones included, are what Gson uses as keys, so renaming any of them
     * changes the JSON.
     */
    private int recoder_time;

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage_filter(int message_filter) {
        this.message_filter = message_filter;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsFollower() {
        return isFollower;
    }

    public String getSys_account_id() {
        return sys_account_id;
    }

    public int getIsSysAccount() {
        return isSysAccount;
    }

    public String getWarning() {
        return warning;
    }

    public int getMeetType() {
        return meetType;
    }

    public void setMeetType(int meetType) {
        this.meetType = meetType;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    public int getPic_width() {
        return pic_width;
    }

    public void setPic_width(int pic_width) {
        this.pic_width = pic_width;
    }

    public int getPic_height() {
        return pic_height;
    }

    public void setPic_height(int pic_height) {
        this.pic_height = pic_height;
    }

    public String getRecoder_url() {
        return recoder_url;
    }

    public void setRecoder_url(String recoder_url) {
        this.recoder_url = recoder_url;
    }

    public int getRecoder_time() {
        return recoder_time;
    }

    public void setRecoder_time(int recoder_time) {
        this.recoder_time = recoder_time;
    }
}
