package tv.garvoza.play.bean;

/**
 * Data of a share report answer (/live/api/share_live_report, /member/api/record_share); callers read no field of it.
 */
public class ShareBean {
}
