/*
 * Groups process-wide mutable static slots by feature: path, share, publish, push, counter, upload
 * and source. A value set here is seen by every later reader in the same process and is never
 * reset automatically. Strings start empty and the int fields start at 0, ShareKeys.type through
 * Java's default rather than an initializer.
 */
package com.yixia.xiaokaxiu;

public class IntentKeys {

    public static class PathKeys {
        public static  String path = "";
    }
    public static class ShareKeys {
        public  static String title = "";
        public  static String cover = "";
        public  static int type;
    }

    public static class PublishKeys {
        public static  String title = "";
        public static  String content = "";
        public static  String url = "";
        public static String image = "";
    }

    public static class PushKeys {
        public static  String title = "";
        public static  String content = "";
        public static  String  url = "";
        public static  String image = "";
    }

    public static class CounterKeys {
        public static  int state = 0;
    }
    public static class UploadKeys {
        public static  String title = "";
        public static  String content = "";
        public static  String url = "";
        public static String image = "";
    }

    public static class source {
        public static String image = "";
    }

}
