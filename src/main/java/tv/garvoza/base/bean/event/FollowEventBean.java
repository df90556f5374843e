package tv.garvoza.base.bean.event;

/**
 * Posted when the member follows or unfollows someone.
 */
public class FollowEventBean {
}
