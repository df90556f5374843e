/*
 * Keeps the local IM store in step with chat traffic by writing member, relation and message rows
 * through the app's content resolver, and hands outgoing messages to MessageSender. Every message
 * insert follows one pattern: it resolves a timestamp, rewrites the conversation summary through
 * MemberRelationBiz.updateMemberFriend, inserts the message row, and for unread rows may restore
 * the summary from MessageBiz.getLastOneMsg when the new row is not the latest. The
 * send-and-service methods insert locally first and reuse the new row id, parsed by getMsgID, as
 * the ack id of the outgoing NetTransationBean. insertMsg dispatches received beans by type,
 * upserting the sender first and raising the stored meet type afterwards. Relation and message
 * queries are scoped to the member id read from the MemberBean singleton at call time.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.GiftJson;
import com.valvivio.im.bean.ImageJson;
import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.im.sender.MessageSender;
import com.valvivio.im.utils.UmengReporter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;

/**
 * 更新IM数据库
 */
public class DaoBiz {

    /**
     * Shorthand for a full upsert with no system-account id. It passes isSysAccount -1, so the
     * issysaccount column is left untouched, and focus -1, so the relation row's focus is not
     * written.
     */
    public static void insertUser(String memberId, String nickName, @Nullable Integer relation, String avatarUrl,
        int vip, int level){
        insertUser(memberId, nickName, relation, avatarUrl, vip, level, null, -1, -1);
    }
    /**
     * Same as the six-argument form but passes focus through; only values above -1 reach the
     * relation row.
     */
    public static void insertUser(String memberId, String nickName, @Nullable Integer relation, String avatarUrl, int vip, int level, int focus){
        insertUser(memberId, nickName, relation, avatarUrl, vip, level, null, -1, focus);
    }

    /**
     * Upserts the member row keyed by memberid, then upserts the relation row for the logged-in
     * member. The update runs first and the insert only runs when the update touched no row. The
     * sysaccountid column is always written, so passing null clears it; issysaccount is only
     * written when isSysAccount is not -1.
     */
    public static void insertUser(String memberId, String nickName, @Nullable Integer relation, String avatarUrl, int vip, int level, String sysAccountId, int isSysAccount, int focus) {
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        //更新yx_member表
        values.put("memberid", memberId);//用户ID
        values.put("nickname", nickName);//用户昵称
        values.put("avatar", avatarUrl);//头像
        values.put("vtype", vip);
        values.put("level", level);//等级
        // Stamped with the raw local clock, not the offset-corrected time used for message rows.
        values.put("lastvisitortime", curTime);
        values.put("sysaccountid", sysAccountId);
        if (isSysAccount != -1) {
            values.put("issysaccount", isSysAccount);
        }

        // memberId + "" turns a null id into the string "null", so a null id matches no real row
        // and falls through to the insert.
        int result = AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMember.CONTENT_URI, values,
                "memberid = ?", new String[]{memberId + ""});
        if (result == 0){
            AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMember.CONTENT_URI, values);
        }

        // tmpRelation is passed as null so this path never changes the temporary relation column;
        // a null relation likewise keeps the stored relation.
        updateMemberFriendTmpRelation(memberId, relation, null,focus);
    }

    /**
     * 更新yx_member_relation表
     */
    public static void updateMemberFriendTmpRelation(String memberId, @Nullable Integer relation, @Nullable Integer tmpRelation, int focus){
        // Upserts the relation row identified by the pair (friendid, logged-in member id). A null
        // relation or tmpRelation and a focus of -1 or less are omitted so the existing column
        // values survive; focus 0 is a real value and is written. updatetime changes on every
        // call, even when nothing else is set.
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        //更新yx_member_relation表
        values.put("friendid", memberId);
        if (relation != null){
            values.put("relation", relation);
        }
        if (tmpRelation != null){
            values.put("tmprelation", tmpRelation);
        }
        if (focus > -1){
            values.put("focus", focus);
        }
        //更新时间
        values.put("updatetime", curTime);
        // Rows are per logged-in member, so the same friendid can appear once for each memberid.
        int result = AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid=?", new String[]{memberId + "", MemberBean.getInstance().getMemberid() + ""});
        if (result == 0){
            // memberid is only added on the insert path; on the update path the where clause
            // already pins it. Without it the new row would not match later lookups that filter on
            // memberid.
            values.put("memberid", MemberBean.getInstance().getMemberid());
            AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }

    }

    /**
     * Cache-refresh variant that never creates rows; it passes isSysAccount 0, which is written as
     * given.
     */
    public static void insertUserNotMust(String memberId, String nickName, @Nullable Integer relation, String avatarUrl,
        int vip, int level, int focus){
        insertUserNotMust(memberId, nickName, relation, avatarUrl, vip, level, null, 0, focus);
    }

    /**
     * Updates an existing member row only: when no row for memberId exists nothing is inserted and
     * the relation row is left alone. The relation refresh runs only when the update reports
     * exactly one changed row, so zero or several matches skip it.
     */
    public static void insertUserNotMust(String memberId, String nickName, @Nullable Integer relation, String avatarUrl, int vip, int level, String sysAccountId, int isSysAccount,
                                         int focus) {
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        //更新yx_member表
        values.put("memberid", memberId);//用户ID
        values.put("nickname", nickName);//用户昵称
        values.put("avatar", avatarUrl);//头像
        values.put("vtype", vip);
        values.put("level", level);//等级
        values.put("lastvisitortime", curTime);
        values.put("sysaccountid", sysAccountId);
        // Unlike insertUser, issysaccount is written unconditionally here, including a value of
        // -1.
        values.put("issysaccount", isSysAccount);


        int result = AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMember.CONTENT_URI, values,
                "memberid = ?", new String[]{memberId + ""});
        if (result == 1){
            updateMemberFriendTmpRelationNotMust(memberId, relation, null,focus);
        }
    }

    /**
     * 更新yx_member_relation表
     */
    public static void updateMemberFriendTmpRelationNotMust(String memberId, @Nullable Integer relation, @Nullable Integer tmpRelation, int focus){
        // Update-only twin of updateMemberFriendTmpRelation: the same column rules apply, but a
        // missing (friendid, memberid) row stays missing.
        long curTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        //更新yx_member_relation表
        values.put("friendid", memberId);
        if (relation != null){
            values.put("relation", relation);
        }
        if (tmpRelation != null){
            values.put("tmprelation", tmpRelation);
        }
        if (focus > -1){
            values.put("focus", focus);
        }
        //更新时间
        values.put("updatetime", curTime);
        AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid=?", new String[]{memberId + "", MemberBean.getInstance().getMemberid() + ""});

    }


    /**
     * 插入文本消息 &&	发送服务
     */
    public static Uri insertTextandSendService(long friendId, String text, int readstatus, long sendMemberId, int sendstatus, int meettype) {
        // The local row is written first so its generated id can serve as the ack id. createtime
        // is null, so the offset-corrected clock is used.
        Uri uri = insertText(friendId + "", text, readstatus, sendMemberId + "", sendstatus, null,null);
        // Runs after the insert, so the message just stored counts toward the mutual-chat check in
        // updateMeetType.
        updateMeetType(friendId + "", meettype);
        int msgID = getMsgID(uri);
        // getMsgID returns 0 when the insert yielded no usable URI; in that case the message stays
        // local and nothing is sent.
        if (msgID != 0) {
            MemberBean memberBean = MemberBean.getInstance();
            NetTransationBean transationBean = new NetTransationBean();
            transationBean.setAckId(msgID + "");//消息ID
            transationBean.setTo(friendId + "");//好友ID
            transationBean.setNickname(memberBean.getNickname());//用户昵称
            transationBean.setAvatar(memberBean.getAvatar());//用户头像
            transationBean.setYtypevt(memberBean.getYtypevt());//v标志
            transationBean.setLevel(memberBean.getLevel());//等级标志
            transationBean.setType(MsgTypeUtil.TEXT);//类型
            transationBean.setMessage(text);//消息文本
            transationBean.setMeetType(meettype);//交友方式
            sendToService(transationBean);
        }
        // The inserted row's URI is returned whether or not a send happened; the row keeps the
        // sendstatus the caller passed in.
        return uri;
    }

	/**
	 * 插入游戏消息 &&	发送服务
	 */
	public static Uri insertGameMessageandSendService(long friendId, String game, int readstatus, long sendMemberId, int sendstatus, int meettype) {
		// The timestamp here is the raw local clock, because a non-null createtime bypasses the
		// offset correction inside insertGame.
		Uri uri = insertGame(friendId + "", game, readstatus, sendMemberId + "", sendstatus, System.currentTimeMillis(), null);
		updateMeetType(friendId + "", meettype);
		int msgID = getMsgID(uri);
		if (msgID != 0) {
			MemberBean memberBean = MemberBean.getInstance();
			NetTransationBean transationBean = new NetTransationBean();
			transationBean.setAckId(msgID + "");//消息ID
			transationBean.setTo(friendId + "");//好友ID
			transationBean.setNickname(memberBean.getNickname());//用户昵称
			transationBean.setAvatar(memberBean.getAvatar());//用户头像
			transationBean.setYtypevt(memberBean.getYtypevt());//v标志
			transationBean.setLevel(memberBean.getLevel());//等级标志
			transationBean.setType(MsgTypeUtil.GAME);//类型
			transationBean.setMessage(game);//消息文本
			transationBean.setMeetType(meettype);//交友方式
			sendToService(transationBean);
		}
		return uri;
	}

    /**
     * Stores a game message locally with an offset-corrected timestamp and returns its URI; it
     * builds no NetTransationBean and sends nothing.
     */
    public static Uri failGameMessageandSendService(long friendId, String message, int readstatus, long sendMemberId, int sendstatus){
        return insertGameForFailed(friendId+"",message,readstatus,sendMemberId+"",sendstatus,null,null);
    }

	/***
	 * 失败wolf消息的插入
	 */
    public static Uri insertGameForFailed(String friendId, String game, int readstatus, String sendMemberId, int sendstatus, @Nullable  Long createtime, String warning) {
		// A null createtime is replaced by local time minus the stored improvementTime offset. For
		// example, 1,000,000 minus an offset of 2,500 gives 997,500. When no offset is stored, the
		// default 0 leaves the local clock unchanged.
		if (createtime == null){
			//接消息的时候,用服务器的时间 减去客户端与服务的的时差
			createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
		}
		// The conversation summary is written before the message row and is flagged unread only
		// when readstatus is MSG_RECEIVER_UN_READ. If the later insert fails, the summary still
		// shows this text.
		MsgJson lastJson = new MsgJson();
		lastJson.setReadstatus(readstatus);
		lastJson.setSendstatus(sendstatus);
		lastJson.setLastdisplaytext(game);
		lastJson.setMessagetype(MsgTypeUtil.GAME);

		// 更新yx_member_friend表
		MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
				lastJson.toJson(),null);

		ContentValues values = new ContentValues();
		values.put("friendidmemberid", friendId);
		values.put("messagetype", MsgTypeUtil.GAME);
		values.put("message", game);
		values.put("readstatus", readstatus);
		values.put("sendmemberid", sendMemberId);
		values.put("sendstatus", sendstatus);
		values.put("loginmemberid", MemberBean.getInstance().getMemberid());
		values.put("createtime", createtime);
		values.put("warning", warning);

		//如果是已读消息,那么就不需要刷新
		if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			// Only read or outgoing rows get update_screen_now set to 0; unread rows leave the
			// column unset.
			values.put("update_screen_now", 0);
		}
		Uri uri = AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI,
				values);

		//如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
		if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
			// friendId must be numeric here, because Long.parseLong throws NumberFormatException
			// otherwise, after the row has already been inserted.
			MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
			// A delayed message can be older than the latest stored one, which would make the
			// summary written above wrong. In that case the summary is rebuilt from the latest row
			// and marked not unread. For example, a message stamped 100 arriving after one stamped
			// 200 leaves the summary showing the 200 message. Equal timestamps are treated as this
			// message being the latest.
			if (bean != null && bean.getCreatetime() != createtime.longValue()) {
				MsgJson msgJson = new MsgJson();
				msgJson.setReadstatus(bean.getReadstatus());
				msgJson.setSendstatus(bean.getSendstatus());
				msgJson.setMessagetype(bean.getMessagetype());
				// Audio, image and gift rows store JSON in the message column, so fixed localized
				// labels stand in for their text; every other type shows the stored message as is.
				if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
					msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
				} else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
					msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
				} else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
					msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
				} else {
					msgJson.setLastdisplaytext(bean.getMessage());
				}
				MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
			}
		}
		return uri;
	}

    /**
	 * 插入狼人杀otext消息
	 */
    public static Uri insertGame(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String warning){
        // Same steps and column set as insertGameForFailed; received GAME beans from insertMsg
        // land here with the bean's server time and warning.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.GAME);

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.GAME);
        values.put("message", message);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        values.put("warning", warning);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
	 * 插入otext消息
	 * @param friendId 好友Id
	 * @param message 消息文本
	 * @param readstatus 消息已读状态
	 * @param sendMemberId 发送者ID
	 * @param sendstatus 消息发送状态
     */
    public static Uri insertGameLike(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String warning){
        // Same flow as insertGame, but tagged GAME_LIKE in both the summary and the row.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.GAME_LIKE);

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.GAME_LIKE);
        values.put("message", message);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        values.put("warning", warning);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
     * 插入otext消息
     * @param friendId 好友Id
     * @param message 消息文本
     * @param readstatus 消息已读状态
     * @param sendMemberId 发送者ID
     * @param sendstatus 消息发送状态
     */
    public static Uri insertText(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String warning){
        // Shared by outgoing text, which passes a null createtime and the caller's statuses, and
        // by received text from insertMsg, which passes the server time and MSG_RECEIVER_UN_READ.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.TEXT);

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.TEXT);
        values.put("message", message);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        // warning is stored even when it is null; incoming texts carry the bean's warning, while
        // outgoing ones pass null.
        values.put("warning", warning);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }

        return uri;
    }

	/**
	 * 插入Jump消息
	 * @param friendId 好友Id
	 * @param message 消息文本
	 * @param readstatus 消息已读状态
	 * @param sendMemberId 发送者ID
	 * @param sendstatus 消息发送状态
     */
    public static Uri insertJump(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String ackId){
        // Jump messages arrive as a JSON object; only its contents and link_data fields are
        // persisted, not the raw message string.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.JUMP);

		//解析JSON
		String displayText = "";
		String link_data = "";
		// On malformed JSON the error is logged and both fields stay empty strings, so a row and
		// summary with empty text are still stored. optString also yields an empty string for a
		// missing key.
		try {
			JSONObject jsonObject = new JSONObject(message);
			displayText = jsonObject.optString("contents");
			link_data = jsonObject.optString("link_data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
				displayText,null);

        // Unlike the other types, the summary above receives the plain contents text rather than a
        // MsgJson string.
        ContentValues values = new ContentValues();
		// Among the inserts in this class, only jump rows set the ackid column; it takes the
		// bean's ack id.
		values.put("ackid", ackId);
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.JUMP);
        values.put("message", displayText);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        values.put("jump", link_data);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else if (bean.getMessagetype() == MsgTypeUtil.JUMP) {
                    msgJson.setLastdisplaytext(displayText);
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }

        return uri;
    }

    /**
     * 发送pic消息 && 发送socketservice
     */
    public static Uri insertPicAndSendService(long friendId, String imgUrl, String thumb_imageurl, int pic_width, int pic_height, int readstatus, String sendMemberId, int sendstatus) {
        // Image sends pass a null createtime and, unlike text and game sends, do not update the
        // meet type.
        Uri uri = insertPic(friendId + "", imgUrl, thumb_imageurl, pic_width, pic_height, readstatus, sendMemberId, sendstatus, null);
        int msgID = getMsgID(uri);
        if (msgID != 0) {
            MemberBean memberBean = MemberBean.getInstance();
            NetTransationBean transationBean = new NetTransationBean();
            transationBean.setAckId(msgID + "");//消息ID
            transationBean.setTo(friendId + "");//好友ID
            transationBean.setNickname(memberBean.getNickname());//用户昵称
            transationBean.setAvatar(memberBean.getAvatar());//用户头像
            transationBean.setYtypevt(memberBean.getYtypevt());//v标志
            transationBean.setLevel(memberBean.getLevel());//等级标志
            transationBean.setType(MsgTypeUtil.IMAGE);//消息类型
            // Only the full image URL and size are sent; the thumbnail URL is kept in the local
            // row only.
            transationBean.setImage_url(imgUrl);
            transationBean.setPic_width(pic_width);
            transationBean.setPic_height(pic_height);
            sendToService(transationBean);
        }
        return uri;
    }

    /**
     * 插入pic消息
     */
    public static Uri insertPic(String friendId, String img_url, String thumb_imageurl, int pic_width, int pic_height, int readstatus, String sendMemberId, int sendstatus, Long createtime) {
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        // The summary shows a fixed localized label for images, while the image details go into
        // the message column.
        lastJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2731));
        lastJson.setMessagetype(MsgTypeUtil.IMAGE);
        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.IMAGE);
        // The message column holds the ImageJson form of URL, thumbnail and size, which is why the
        // latest-row fallback replaces image text with a label.
        ImageJson imageJson = new ImageJson();
        imageJson.setImageUrl(img_url);
        imageJson.setThumbImageUrl(thumb_imageurl);
        imageJson.setWidth(pic_width);
        imageJson.setHeight(pic_height);
        values.put("message", imageJson.toJson());
        values.put("sendmemberid", sendMemberId);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("readstatus", readstatus);
        values.put("sendstatus", sendstatus);
        values.put("createtime", createtime);
        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
     * 插入音频消息 && 发送服务
     *
     * @param sendMemberId           发送者
     */
    public static Uri insertAudioAndSendService(long friendId, String recoderUrl, int len, String sendMemberId, int readstatus, int sendstatus) {
        // The parameter order here is sendMemberId, readstatus, sendstatus, unlike insertText,
        // which takes readstatus before sendMemberId.
        Uri uri = insertAudio(friendId + "", recoderUrl, len, sendMemberId, readstatus, sendstatus, null);
        int msgID = getMsgID(uri);
        if (msgID != 0) {
            MemberBean memberBean = MemberBean.getInstance();
            NetTransationBean transationBean = new NetTransationBean();
            transationBean.setAckId(msgID + "");//消息ID
            transationBean.setTo(friendId + "");//好友ID
            transationBean.setNickname(memberBean.getNickname());//用户昵称
            transationBean.setAvatar(memberBean.getAvatar());//用户头像
            transationBean.setYtypevt(memberBean.getYtypevt());//v标志
            transationBean.setLevel(memberBean.getLevel());//等级标志
            transationBean.setType(MsgTypeUtil.AUDIO);//消息类型
            transationBean.setRecoder_url(recoderUrl);
            // len is sent as the recording time; insertAudio stores the same value as seconds in
            // AudioJson.
            transationBean.setRecoder_time(len);
            sendToService(transationBean);
        }
        return uri;
    }

    /**
     * 插入音频消息
     *
     * @param sendMemberId           发送者
     */
    public static Uri insertAudio(String friendId, String recoderUrl, int len, String sendMemberId, int readstatus, int sendstatus, Long createtime) {
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
        lastJson.setMessagetype(MsgTypeUtil.AUDIO);
        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.AUDIO);
        // The message column holds AudioJson with the recording URL and its length in seconds.
        AudioJson audioJson = new AudioJson();
        audioJson.setRecoderURL(recoderUrl);
        audioJson.setSeconds(len);
        values.put("message", audioJson.toJson());
        values.put("sendmemberid", sendMemberId);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("readstatus", readstatus);
        values.put("sendstatus", sendstatus);
        values.put("createtime", createtime);
        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
     * 发送礼品 && 发送服务
     */
    public static Uri insertGiftAndSendService(long friendId, int giftid, String giftUrl, int len, String giftName, String msg, int readstatus, long sendMemberId, int sendstatus) {
        // The gift id, URL, count and name are both stored locally as GiftJson and sent, while msg
        // is only stored.
        Uri uri = insertGift(friendId + "", giftid, giftUrl, len, giftName, msg, readstatus, sendMemberId + "", sendstatus, null);
        int msgID = getMsgID(uri);
        if (msgID != 0) {
            MemberBean memberBean = MemberBean.getInstance();
            NetTransationBean transationBean = new NetTransationBean();
            transationBean.setAckId(msgID + "");//消息ID
            transationBean.setTo(friendId + "");//好友ID
            transationBean.setNickname(memberBean.getNickname());//用户昵称
            transationBean.setAvatar(memberBean.getAvatar());//用户头像
            transationBean.setYtypevt(memberBean.getYtypevt());//v标志
            transationBean.setLevel(memberBean.getLevel());//等级标志
            transationBean.setType(MsgTypeUtil.GIFT);//消息类型
            transationBean.setGiftid(giftid);
            transationBean.setName(giftName);
            transationBean.setAmount(len);
            transationBean.setCover(giftUrl);
            sendToService(transationBean);
        }
        return uri;
    }

    /**
     * 插入礼品消息
     *
     * @param message              消息内容
     * @param readstatus           消息阅读状态
     * @param sendMemberId         发送者ID
     * @param sendstatus           消息发送状态
     */
    public static Uri insertGift(String friendId, int giftid, String giftUrl, int len, String giftName, String message, int readstatus, String sendMemberId, int sendstatus, Long createtime) {
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
        lastJson.setMessagetype(MsgTypeUtil.TEXT);
        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);
        // The row is typed GIFT and its message column holds GiftJson with id, icon, count, name
        // and the optional note.
        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.GIFT);
        GiftJson giftJson = new GiftJson();
        giftJson.setGiftId(giftid);
        giftJson.setGiftIcon(giftUrl);
        giftJson.setGiftNumber(len);
        giftJson.setGiftName(giftName);
        giftJson.setMsg(message);
        values.put("message", giftJson.toJson());
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("sendstatus", sendstatus);
        values.put("createtime", createtime);
        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);
        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
     * 离开房间提示
     * @param friendId 好友id
     * @param sendMemberId 发送者id
     * @param readstatus 阅读状态
     * @param message 内容
     */
    public static Uri insertUserOut(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String warning){
        // User-out notices are stored like text under the USEROUT type, and the message is shown
        // verbatim in the summary.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.USEROUT);

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.USEROUT);
        values.put("message", message);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        values.put("warning", warning);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }

    /**
     * 申请好友
     * @param friendId 好友id
     * @param sendMemberId 发送者id
     * @param readstatus 阅读状态
     * @param message 内容
     */
    public static Uri insertApplyFriend(String friendId, String message, int readstatus, String sendMemberId, int sendstatus, @Nullable Long createtime, String warning){
        // Friend applications follow the same flow under the APPLYFRIEND type, with the message
        // shown verbatim in the summary.
        if (createtime == null){
            //接消息的时候,用服务器的时间 减去客户端与服务的的时差
            createtime = System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("improvementTime", 0L);
        }
        MsgJson lastJson = new MsgJson();
        lastJson.setReadstatus(readstatus);
        lastJson.setSendstatus(sendstatus);
        lastJson.setLastdisplaytext(message);
        lastJson.setMessagetype(MsgTypeUtil.APPLYFRIEND);

        // 更新yx_member_friend表
        MemberRelationBiz.updateMemberFriend(friendId, readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ,
                lastJson.toJson(),null);

        ContentValues values = new ContentValues();
        values.put("friendidmemberid", friendId);
        values.put("messagetype", MsgTypeUtil.APPLYFRIEND);
        values.put("message", message);
        values.put("readstatus", readstatus);
        values.put("sendmemberid", sendMemberId);
        values.put("sendstatus", sendstatus);
        values.put("loginmemberid", MemberBean.getInstance().getMemberid());
        values.put("createtime", createtime);
        values.put("warning", warning);

        //如果是已读消息,那么就不需要刷新
        if (readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            values.put("update_screen_now", 0);
        }
        Uri uri =  AppContextHolder.getInstance().getContext().getContentResolver().insert(IMPrivate.YxMessage.CONTENT_URI, values);

        //如果是未读消息, 且数据库里边最后一条信息的时间不是这条,那么就刷新最后一条信息
        if (readstatus == MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            MsgBean bean = MessageBiz.getLastOneMsg(Long.parseLong(friendId));
            if (bean != null && bean.getCreatetime() != createtime.longValue()) {
                MsgJson msgJson = new MsgJson();
                msgJson.setReadstatus(bean.getReadstatus());
                msgJson.setSendstatus(bean.getSendstatus());
                msgJson.setMessagetype(bean.getMessagetype());
                if (bean.getMessagetype() == MsgTypeUtil.AUDIO){
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_36));
                } else if (bean.getMessagetype() == MsgTypeUtil.IMAGE) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_35));
                } else if (bean.getMessagetype() == MsgTypeUtil.GIFT) {
                    msgJson.setLastdisplaytext(ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                } else {
                    msgJson.setLastdisplaytext(bean.getMessage());
                }
                MemberRelationBiz.updateMemberFriend("" + friendId, false, msgJson.toJson(), null);
            }
        }
        return uri;
    }


    /**
     * Every outgoing path in this class ends here. The from field is stamped with the logged-in
     * member id at send time, just before the bean is handed to MessageSender.
     */
    public static void sendToService(NetTransationBean transationBean) {
        transationBean.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
        MessageSender.getInstance().send(transationBean);
    }

    /**
     * Reads the first matching member row into a UserBean and looks up the relation separately
     * through getRelation. Returns null when no row matches or the query yields no cursor.
     */
    public static UserBean getUser(long fromid) {
        Cursor cursor = null;
        UserBean userBean = null;
        try {
            cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMember.CONTENT_URI, null,
                    "memberid = ?",
                    new String[]{fromid + ""}, null);
            if (cursor != null && cursor.getCount() > 0) {
                userBean = new UserBean();
                // Only the first row is read, even if several rows share the memberid.
                cursor.moveToPosition(0);
                userBean.setUserID(cursor.getLong(cursor.getColumnIndex("memberid")));
                userBean.setUserName(cursor.getString(cursor.getColumnIndex("nickname")));
                userBean.setUserHeadUrl(cursor.getString(cursor.getColumnIndex("avatar")));
                userBean.setRelationShip(getRelation(fromid));
                userBean.setVip(cursor.getInt(cursor.getColumnIndex("vtype")));
                userBean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            }

            return userBean;
        } catch (Exception e) {
            e.printStackTrace();
            return userBean;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored relation between the logged-in member and this friend, or 0 when there is
     * no row or no cursor.
     */
    private static int getRelation(long friendId) {
        int relation = 0;
        Cursor cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI,
                new String[]{"relation"}, "friendid = ? AND memberid=?",
                new String[]{friendId + "", MemberBean.getInstance().getMemberid() + ""}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                relation = cursor.getInt(0);
            }
            cursor.close();
        }
        return relation;
    }

    /**
     * Derives the row id from the last path segment of the URI returned by insert, so a URI ending
     * in /42 gives 42. A null URI, a non-numeric tail or a value beyond int range throws inside
     * the try and yields 0, which the send paths treat as "do not send".
     */
    public static int getMsgID(Uri uri) {
        int msgID = 0;
        try {
            String uriString = uri.toString();
            msgID = Integer.parseInt(uriString.substring(uriString.lastIndexOf("/") + 1, uriString.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgID;
    }

    /**
     * Caps the badge: 150 shows "...", 7 shows "7", and 0 or a negative count hides the view. This
     * method only ever hides the view and never makes it visible.
     */
    public static void setUnReadNumberView(TextView redCount, int unReadNumber) {
        if (unReadNumber > 99) {
            redCount.setText("...");
        } else if (unReadNumber > 0) {
            redCount.setText(unReadNumber + "");
        } else {
            redCount.setVisibility(View.GONE);
        }
    }

    /**
     * 插入消息到数据库
     */
    public static void insertMsg(NetTransationBean json) {
		// For senders not flagged as system accounts, a missing local member row starts an
		// asynchronous server lookup. The synchronous insertUser below writes the row now either
		// way, and a successful lookup later rewrites it through updateUserData.
		if (json.getIsSysAccount() != 1){//不是系统账户,如果本地没有就去服务器去拿一下
			getMemberInfoIfMust(json.getFrom());
		}
        // An isFollower of -1 becomes a null relation so the stored relation is kept, and focus -1
        // leaves focus alone.
        insertUser(json.getFrom(), json.getNickname(), json.getIsFollower() == -1 ? null : json.getIsFollower()
            , json.getAvatar(), json.getYtypevt(), json.getLevel(), json.getSys_account_id(), json.getIsSysAccount(),-1);
        // Each type goes to its own insert as an unread, successfully sent message from the
        // sender, stamped with the bean's server time. A type with no branch stores only the
        // sender.
        if (json.getType() == MsgTypeUtil.TEXT) {
            insertText(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.AUDIO) {
            // Analytics events are reported only for audio, image and gift receipts.
            UmengReporter.reportToUmeng(AppContextHolder.getInstance().getContext(), "IMAchieve", "IMAchieveVoice");
            insertAudio(json.getFrom(), json.getRecoder_url(), json.getRecoder_time(), json.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.IMAGE) {
            UmengReporter.reportToUmeng(AppContextHolder.getInstance().getContext(), "IMAchieve", "IMAchievePicture");
            insertPic(json.getFrom(), json.getImage_url(), json.getThumb_image_url(), json.getPic_width(), json.getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.GIFT) {
            UmengReporter.reportToUmeng(AppContextHolder.getInstance().getContext(), "IMAchieve", "IMAchieveGift");
            // Received gifts store an empty note string.
            insertGift(json.getFrom(), json.getGiftid(), json.getCover(), json.getAmount(), json.getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.JUMP) {//Jump类消息
            insertJump(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getAckId());
        } else if (json.getType() == MsgTypeUtil.GAME) {
            insertGame(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.GAME_LIKE) {
            insertGameLike(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.USEROUT) {
            insertUserOut(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.APPLYFRIEND) {
            insertApplyFriend(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        }
        // Runs for every type, including types with no branch above. It comes after the message is
        // stored so that mutual chat can be detected.
        updateMeetType(json.getFrom(), json.getMeetType());
    }

    /**
     * Lighter receive path: the object must be a NetTransationBean, or the cast throws
     * ClassCastException. It handles only text, audio, image, gift, game and game-like types,
     * skips the remote member lookup and analytics, and does not update the meet type.
     */
    public static void insertMsg(Object object) {
        NetTransationBean json = (NetTransationBean) object;
        insertUser(json.getFrom(), json.getNickname(), json.getIsFollower() == -1 ? null : json.getIsFollower(), json.getAvatar(), json.getYtypevt(), json.getLevel(), json.getSys_account_id(), json.getIsSysAccount(),-1);
        if (json.getType() == MsgTypeUtil.TEXT) {
            insertText(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.AUDIO) {
            insertAudio(json.getFrom(), json.getRecoder_url(), json.getRecoder_time(), json.getFrom(), MsgTypeUtil.MSG_RECEIVER_UN_READ, MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.IMAGE) {
            insertPic(json.getFrom(), json.getImage_url(), json.getThumb_image_url(), json.getPic_width(), json.getPic_height(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.GIFT) {
            insertGift(json.getFrom(), json.getGiftid(), json.getCover(), json.getAmount(), json.getName(), "", MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime());
        } else if (json.getType() == MsgTypeUtil.GAME) {
            insertGame(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        } else if (json.getType() == MsgTypeUtil.GAME_LIKE) {
            insertGameLike(json.getFrom(), json.getMessage(), MsgTypeUtil.MSG_RECEIVER_UN_READ, json.getFrom(), MsgTypeUtil.MSG_SEND_SUCCESS, json.getTime(), json.getWarning());
        }
    }

    /***
	 * 删除对应好友信息
	 *
	 */
	public static void deleteMemberFriendAndRelation(long memberId) {
		//删除Member表的
		MemberRelationBiz.deleteMemberRelation(memberId);

		//删除MemberFriend表的
		MemberBiz.deleteMemberFriend(memberId);
	}

    /***
     * 删除好友表里边的数据
     *
     */
    public static void deleteMemberFriend(long loginMemberId, long friendId) {

        //删除Member表的
         AppContextHolder.getInstance().getContext().getContentResolver().delete(IMPrivate
            .YxMember.CONTENT_URI,
            "memberid =?",
            new String[]{friendId + ""});

        //删除MemberFriend表的
         AppContextHolder.getInstance().getContext().getContentResolver().delete(IMPrivate
            .YxMemberRelation.CONTENT_URI,
            "friendid =?",
            new String[]{friendId + ""});

        // Messages are removed only for the given login member, while the member and relation rows
        // above are removed by friend id alone.
        AppContextHolder.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
            "friendidmemberid =? AND loginmemberid =?",
            new String[]{friendId + "", loginMemberId + ""});
    }

    /*
    清楚详细信息
     */
    public static void clearMore(long memberId) {
        // 只清空member和member_relation表
        MemberBiz.cleanMemberInfo();
        MemberRelationBiz.cleanMemberInfoRelation();
    }

    /**
	 * 更新本地缓存为空的用户
	 * @param memberId 用户Id
	 */
	private static void getMemberInfoIfMust(String memberId) {
		// A null or empty id is ignored. Otherwise memberId must be numeric when a fetch is
		// needed, because Long.valueOf throws NumberFormatException.
		if (!TextUtils.isEmpty(memberId)){
			Cursor cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMember.CONTENT_URI, null,
					"memberid = ?", new String[]{memberId}, null);
			// Only an empty but present result triggers the fetch; a null cursor is treated as
			// nothing to do.
			if (cursor != null && cursor.getCount() == 0){//本地缓存是空,得拿一下
				getMemberInfo(Long.valueOf(memberId));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    /**
	 * 只有交友方式比之前更进一步时,才更新交友方式
     */
    public static void updateMeetType(String friendId, int meettype){
        //查找是不是为聊天互动
        int chatCount = getMessageCount(friendId, friendId);
        // chatCount counts rows the friend sent in this conversation, and notChatCount counts rows
        // the logged-in member sent. When both are non-zero, the caller's meettype is replaced
        // with MEETTYPE_CHAT_EACHOTHER.
        int notChatCount = getMessageCount(MemberBean.getInstance().getMemberid()+"", friendId);
        if (chatCount != 0 && notChatCount != 0){//聊天互动
            meettype = MsgTypeUtil.MEETTYPE_CHAT_EACHOTHER;
        }
        Cursor	cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, null,
                "friendid = ? AND memberid=?",
                new String[]{friendId + "", MemberBean.getInstance().getMemberid() + ""}, null);
        // With no relation row nothing is written, so a meet type is only recorded once a relation
        // row exists, for example after insertUser.
        if (cursor != null && cursor.getCount() != 0){
            cursor.moveToFirst();
            int preMeetType = cursor.getInt(cursor.getColumnIndex("meettype"));
            // The stored value only grows: with 1 stored, a new 2 is written, while a new 1 or 0
            // is ignored.
            if (meettype > preMeetType){//交友方式比以前更进一步,才能更新
                ContentValues values = new ContentValues();
                //更新时间
                values.put("updatetime", System.currentTimeMillis());
                values.put("meettype", meettype);
                AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                        "friendid = ? AND memberid=?",
                        new String[]{friendId + "", MemberBean.getInstance().getMemberid() + ""});
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Counts the message rows matching sender, conversation and logged-in member through a
     * count(messageid) projection. Returns 0 when there is no cursor or no row.
     */
    private static int getMessageCount(String selectionArg, String argu) {
        Cursor cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, new String[]{"count(messageid)"},
                "sendmemberid =? AND friendidmemberid =? AND loginmemberid = ?",
                new String[]{selectionArg,argu, MemberBean.getInstance().getMemberid() + ""}, null);
        int num = 0;
        if (cursor != null && cursor.getCount() != 0){
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return num;
    }

	/**
	 * 从服务器获取用户信息,成功后更新本地缓存
	 * @param memberId 用户Id
	 */
	private static void getMemberInfo(long memberId) {
		// The request reports back through onFinish. Only a successful result updates the cache,
		// and a failure is dropped without a retry.
		new ChatGameMemberInfoRequest() {
			@Override
			public void onFinish(boolean isOk, String message, ChatGameMemberBean bean) {
				if (isOk){
					updateUserData(bean);
				}

			}
		}.start(String.valueOf(memberId));
	}

	/**
	 * 更新本地缓存
	 */
	private static void updateUserData(ChatGameMemberBean bean) {
		// relation_status 2 or 3 maps to RELATION_FRIENDS and anything else to
		// RELATION_NOATTENTON. The raw status is also passed as focus, so status 3 stores the
		// friends relation with focus 3, while a negative status leaves focus unchanged. This
		// overload writes sysaccountid as null and keeps the stored issysaccount.
		insertUser(bean.getMemberid() + "", bean.getNickname(), bean.getRelation_status() == 3
				|| bean.getRelation_status() == 2 ? MsgTypeUtil.RELATION_FRIENDS	: MsgTypeUtil.RELATION_NOATTENTON, bean.getAvatar(), bean.getYtypevt(), bean.getLevel(),bean.getRelation_status());
	}

}
