package tv.garvoza.play.bean;

/**
 * Answer of /audio/host/file; nothing reads its fields yet.
 */
public class WebpResBean {
}
