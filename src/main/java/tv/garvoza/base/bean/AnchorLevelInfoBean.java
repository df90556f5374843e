package tv.garvoza.base.bean;

/**
 * The anchor level answer of /member/api/get_anchor_level_info; nothing reads its fields.
 */
public class AnchorLevelInfoBean {
}
