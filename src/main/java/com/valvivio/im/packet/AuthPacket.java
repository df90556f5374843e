/*
 * Base for the login task sent over the mars long link: it marks itself as the auth task with
 * command id 2, the same id WebSocketClient uses for its login, and turns its five constructor
 * values into a protobuf AuthRequest. Each call to req2buf also reports and logs the request
 * before returning its bytes.
 */
package com.valvivio.im.packet;

import com.valvivio.im.utils.ImLogReporter;
import com.yzb.msg.bo.AuthMessage;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.util.LogUtil;

public abstract class AuthPacket extends BaseMarsPacket {
    private long memberId = -1;
    private String scid = "";
    private String token = "";
    private String did = "";
    private boolean isAnchor = false;

    public AuthPacket(long member_id, String scid, String token, String did, boolean isAnchor) {
        this.memberId = member_id;
        this.scid = scid;
        this.token = token;
        this.did = did;
        this.isAnchor = isAnchor;
    }

    @Override
    public boolean isAuthTask() {
        return true;
    }

    /**
     * Does nothing when the task ends, whatever the error codes.
     */
    @Override
    public void onTaskEnd(int errCode, int longLinkErrCode) {

    }

    @Override
    public int getCmdId() {
        return 2;
    }

    @Override
    public byte[] req2buf() {
        AuthMessage.AuthRequest.Builder builder = AuthMessage.AuthRequest.newBuilder();
        builder.setDid(did);
        builder.setScid(scid);
        builder.setMemberId(memberId);
        builder.setToken(token);
        builder.setIsAnchor(isAnchor);
        AuthMessage.AuthRequest req = builder.build();

        // The report carries the protobuf text form of the full request under "data".
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("action", "AuthRequest");
        reportMap.put("data", req.toString());
        ImLogReporter.report(reportMap);

        LogUtil.log("ImDebug", "AuthenticationPacket.req2buf req="+req);
        return req.toByteArray();
    }
}
