/*
 * Plain holder whose public fields are set by the constructor and can be changed directly
 * afterwards.
 */
package tv.garvoza.base.bean;

/**
 * A picture message waiting for upload, with the sender's card.
 */
public class UploadPicBean {
    public long other_user_id;
    public String userName;
    public String userHeadUrl;
    public int userVip;
    public int userLevel;
    public String path;
    public String smallPath;
    public int width;
    public int height;
    public int msgID;

    /**
     * Argument order matters: path and smallPath are both Strings, and width, height and msgID are
     * all ints, so swapped arguments still compile.
     */
    public UploadPicBean(long other_user_id, String userName, String userHeadUrl, int userVip, int userLevel,
                         String path, String smallPath, int width, int height, int msgID) {
        this.other_user_id = other_user_id;
        this.userName = userName;
        this.userHeadUrl = userHeadUrl;
        this.userVip = userVip;
        this.userLevel = userLevel;
        this.path = path;
        this.smallPath = smallPath;
        this.width = width;
        this.height = height;
        this.msgID = msgID;
    }
}
