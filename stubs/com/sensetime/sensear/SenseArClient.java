// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): who uses the service; the app fills in the profile.
package com.sensetime.sensear;

public abstract class SenseArClient {
    public enum Type {
        ShortVideo,
        Audience
    }

    public String id;
    public String name;
    public String birthday;
    public String gender;
    public long followCount;
    public long fansCount;
    public String tags;
    public String email;
    public float latitude;
    public float longitude;
    public String channel;
}
