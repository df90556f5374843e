/*
 * Wraps MemberInfoRequest so that the caller always gets a member back. start sends the given
 * member's id and token, and onResult receives either the fetched record or the original member.
 */
package tv.yixia.login.task;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.request.MemberInfoRequest;

/**
 * Reads the member's full record from the server (/member/api/get_member_info). onResult gets the
 * record read, or the given member when the read failed; it runs on the main thread.
 */
public abstract class MemberInfoTask {
    private final MemberBean member;

    public MemberInfoTask(MemberBean member) {
        this.member = member;
    }

    public abstract void onResult(MemberBean member);

    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(member.getMemberid()));
        params.put("accesstoken", member.getAccesstoken());
        new MemberInfoRequest() {
            @Override
            public void onFinish(boolean success, String msg, MemberBean data) {
                // A success with no data counts as a failure; since start has already read the
                // member's fields, onResult never receives null.
                onResult(success && data != null ? data : member);
            }
        }.startRequest(params);
    }
}
