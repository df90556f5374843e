package tv.garvoza.play.bean;

/**
 * A part of the server config (PopShopTipsBean) that nothing reads yet.
 */
public class CatchDollUrlBean {
}
