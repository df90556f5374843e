/*
 * Drives the chat input panel. It restores a saved draft and sets up the shared image picker, then
 * turns typed text, recorded audio, gallery images and camera photos into local message rows that
 * are sent or uploaded. start() builds the sender's UserBean, captures the current activity and
 * registers with EventBus; onDestory() unregisters and drops any pending delayed message.
 * setFriendId loads the friend's profile asynchronously into friendMemberBean. That profile gates
 * the delayed send-out scheduled after each outgoing message and the handling of user-out events.
 * Images picked outside the two chat activities come back as an ActivityResultEvent instead of
 * through onActivityResult.
 */
package com.yixia.privatechat.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.activity.LivePrivateChatNewActivity;
import com.yixia.privatechat.base.BasePresenter;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.bean.UserOutEventBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.contract.ChatPanelContract;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.AudioUploadFileRequest;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.network.SendSocketMessageRequest;
import com.yixia.privatechat.util.AudioRecorderUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.LevelLimit;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.PremissionUtil;
import com.yixia.privatechat.util.PrivateBitmapUtils;
import com.yixia.privatechat.util.UserOutUtil;
import com.valvivio.custom.launch.StartActivityEvent;
import com.valvivio.custom.result.ActivityResultEvent;
import com.valvivio.im.ImageMsgUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;

public class ChatPanelPersenter extends BasePresenter<ChatPanelContract.View> implements ChatPanelContract.Presenter {
    /**
     * Request code for both the direct startActivityForResult call and the StartActivityEvent
     * route; onActivityResult reads picker items only when the request code equals it.
     */
    public static int IMAGE_PICKER = 996;

    /**
     * The only what value the handler acts on; onDestory removes pending messages by it.
     */
    private static final int MESSAGE_SENDOUT = 17;
    private Activity activity;
    private long friendId;
    private UserBean myUserBean;
    /**
     * Stored with each sent text and written to the conversation after each audio or image insert;
     * it stays 0 until setMeetType is called.
     */
    private int mMeetType;
    /**
     * One-shot flag: checkNeedSendOut sends its socket request only while this is true and clears
     * it first, so one request goes out per time it is set.
     */
    private boolean mNeedSendOut;
    /**
     * Profile from the latest successful member request. While it is null, no delayed send-out is
     * scheduled and user-out events are ignored.
     */
    private ChatGameMemberBean friendMemberBean;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * presenter, and checkNeedSendOut runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SENDOUT) {
                checkNeedSendOut();
            }
        }
    };

    public ChatPanelPersenter(ChatPanelContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();

        initImgSetting();

        initUserBean();

        // Captured once here; the permission, gallery and camera paths branch on whether it is one
        // of the two chat activity types.
        activity = AppContextHolder.getCurrentActivity();
        // Reads the draft stored for the current friendId, so it finds the right draft only if
        // setFriendId ran before start; onResetEditText repeats this later.
        onInitEditText();
        // Lets onGetChoosePhoto and receivedUserOutMsg receive events on the main thread until
        // onDestory unregisters.
        EventBus.getDefault().register(this);
    }

    private void onInitEditText() {
        String draft = MessageBiz.queryDraftForUser(friendId);
        if (!TextUtils.isEmpty(draft)) {
            getView().initEditView(draft);
        }
    }

    private void initImgSetting() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        // Up to 9 images per pick, with no camera tile and no cropping; the camera is reached
        // through onPhotoChoose instead.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);

        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initUserBean() {
        MemberBean bean = MemberBean.getInstance();
        // Filled only once per presenter, so the later call from the member callback does not
        // refresh it from MemberBean.
        if (myUserBean == null) {
            myUserBean = new UserBean();
            myUserBean.setUserID(bean.getMemberid());
            myUserBean.setUserName(bean.getNickname());
            myUserBean.setUserHeadUrl(bean.getAvatar());
            myUserBean.setVip(bean.getYtypevt());
            myUserBean.setLevel(bean.getLevel());
        }
    }


    @Override
    public void setFriendId(long id) {
        this.friendId = id;
        ContentResolver cr = AppContextHolder.getInstance().getContext().getContentResolver();

        // Looks up the relation row for the logged-in member and this friend; if there is no row,
        // isSysAccount stays 0 and the profile is still fetched.
        Cursor cursor = cr.query(IMPrivate.YxMemberRealtionView.CONTENT_URI, null,
                "memberid =? AND friendid =?",
                new String[]{"" + MemberBean.getInstance().getMemberid(), "" + id},
                null);

        int isSysAccount = 0;
        if (cursor.moveToFirst()) {
            isSysAccount = cursor.getInt(cursor.getColumnIndex("issysaccount"));
        }
        cursor.close();
        // Profiles are fetched only when the issysaccount column is not 1.
        if (isSysAccount != 1) {
            getMemberInfo(id);
        }

    }

    @Override
    public void sendMessage(String content) {
        // The profile refresh and the send-out scheduling below still run when this returns early
        // on an empty text or a level limit.
        sendMessageToService(content);
        getMemberInfo(friendId);
        sendRobotOutMessage();
    }

    @Override
    public void setExpression(EditText editeTxt, String content) {
        ExpressionUtil util = new ExpressionUtil(AppContextHolder.getInstance().getContext());
        util.tagToExpression(AppContextHolder.getInstance().getContext(), editeTxt, content);
    }


    @Override
    public void onInitAudio() {
        // When the level check returns true, the panel is left unchanged.
        if (checkLevelLimit()) {
            return;
        }

        // 判断录音权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On Android 6.0 and above, a missing RECORD_AUDIO grant triggers a request with code
            // 1, but only from the two chat activities; the audio view opens on a later call that
            // finds the grant.
            if (AppContextHolder.getInstance().getContext().checkSelfPermission("android.permission.RECORD_AUDIO")
                    != PackageManager.PERMISSION_GRANTED) {
                if (activity instanceof ChatActivity || activity instanceof LivePrivateChatNewActivity) {
                    activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                            1);
                }
                return;
            }

        } else {
            // Below Android 6.0 there is no grant check here. Instead a throwaway recording is
            // started and stopped under recorder_audios on external storage and marked for
            // deletion at JVM exit; any failure is only logged, and the audio view opens
            // regardless.
            String path = Environment.getExternalStorageDirectory() + "/recorder_audios";
            try {
                File path1 = new File(path);
                if (!path1.exists()) {
                    path1.mkdirs();
                }
                String name = generalFileName();
                File file = new File(path, name);

                AudioRecorderUtil recorder = new AudioRecorderUtil(file.getAbsolutePath());
                recorder.start();
                recorder.stop();
                file.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getView().initAudioView();
    }


    @Override
    public void onPicChoose() {
        if (checkLevelLimit()) {
            return;
        }

        // Inside a chat activity the picker starts directly. Elsewhere a StartActivityEvent is
        // posted, and the chosen items are read back in onGetChoosePhoto.
        if (activity instanceof ChatActivity || activity instanceof LivePrivateChatNewActivity) {
            Intent intent = new Intent(AppContextHolder.getInstance().getContext(), ImageGridActivity.class);
            activity.startActivityForResult(intent, IMAGE_PICKER);
        } else {
            EventBus.getDefault().post(new StartActivityEvent(new Intent(AppContextHolder.getInstance().getContext(),
                    ImageGridActivity.class), IMAGE_PICKER));
        }
    }


    @Override
    public void onPhotoChoose() {
        if (checkLevelLimit()) {
            return;
        }

        // The camera is offered only inside the two chat activities; elsewhere this call does
        // nothing.
        if (!(activity instanceof ChatActivity) && !(activity instanceof LivePrivateChatNewActivity)) {
            return;
        }
        // takePicture uses request code 1001, the value onActivityResult checks before uploading
        // the camera file.
        if (PremissionUtil.requestCameraPremission(activity)) {
            ImagePicker.getInstance().takePicture(activity, 1001);
        }

    }

    @Override
    public void onAudioRecordFinish(String recorderPath, float duration) {
        // Raises the static flag shared with ChatListNewPersenter before the row is inserted, as
        // every text and image path also does.
        ChatListNewPersenter.isWillScrollEnd = true;
        // The row is stored in sending state before the upload starts; the duration is truncated
        // to whole seconds, so 3.8 becomes 3.
        Uri insert = DaoBiz.insertAudio("" + friendId, recorderPath, (int) duration,
                "" + myUserBean.getUserID(), MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER
                , MsgTypeUtil.MSG_SENDING, null);
        int msg_id = DaoBiz.getMsgID(insert);
        // A msg id of 0 means no usable row, so nothing is uploaded, but the send-out check is
        // still scheduled.
        if (msg_id != 0) {
            DaoBiz.updateMeetType("" + friendId, mMeetType);
            onAudioUpLoad(recorderPath, msg_id, duration);
        }
        sendRobotOutMessage();
    }

    /**
     * 选择完图片后通过EventBus调用此方法上传图片
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChoosePhoto(@NonNull ActivityResultEvent event) {
        // No request code is checked here, so any activity result that carries an intent is
        // treated as a picker result.
        if (event == null || event.getIntent() == null) {
            return;
        }
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) event.getIntent()
                .getSerializableExtra("extra_result_items");
        uploadPic(images);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1004 with IMAGE_PICKER and data uploads the picked items, while 1004 with
        // anything else shows an error toast. Any other result code with request 1001 uploads the
        // camera file.
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                        .getSerializableExtra("extra_result_items");
                uploadPic(images);
            } else {
                ToastUtil.show(AppContextHolder.getInstance().getContext(),
                        ResUtil.getString(R.string.YXLOCALIZABLESTRING_2681));
            }
        } else if (requestCode == 1001) {
            uploadPic(ImagePicker.getInstance().getTakeImageFile().getAbsolutePath());
        }
    }

    @Override
    public void onTemporary(String content) {
        // Empty drafts are not stored.
        if (content.length() <= 0) {
            return;
        }
        // The draft is kept as a text row in the draft state, with the [草稿] prefix added to its
        // content.
        DaoBiz.insertText("" + friendId, "[草稿]" + content, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ,
                "" + myUserBean.getUserID(), MsgTypeUtil.MSG_SEND_DRAFT, null, null);
    }

    @Override
    public void onResetEditText() {
        onInitEditText();
    }

    /**
     * Gate used by the text, audio, gallery and camera entry points; true means the action is
     * refused.
     */
    private boolean checkLevelLimit() {
        return LevelLimit.levelLimit(AppContextHolder.getInstance().getContext());
    }

    private String generalFileName() {
        // A random UUID plus .amr, so repeated probe recordings never share a name.
        String fileName = UUID.randomUUID().toString() + ".amr";
        return fileName;
    }

    private void sendMessageToService(String msg) {
        // Text is dropped when no friend is set, when it is empty, or when the level limit
        // applies.
        if (friendId == 0) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (checkLevelLimit()) {
            return;
        }

        ChatListNewPersenter.isWillScrollEnd = true;
        // One call stores the row in sending state with the current mMeetType and passes it on for
        // delivery.
        DaoBiz.insertTextandSendService(friendId, msg
                    , MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, myUserBean.getUserID(),
                    MsgTypeUtil.MSG_SENDING, mMeetType);
    }

    private void getMemberInfo(long id) {
        ChatGameMemberInfoRequest infoRequest = new ChatGameMemberInfoRequest() {
            @Override
            public void onFinish(boolean success, String message, ChatGameMemberBean bean) {
                // Only a successful reply with a bean replaces friendMemberBean; a failure keeps
                // the previous profile.
                if (success && bean != null) {
                    friendMemberBean = bean;
                    // A relation status of 2 or 3 is stored as RELATION_FRIENDS and any other
                    // value as RELATION_NOATTENTON, with the raw status saved alongside.
                    DaoBiz.insertUser("" + bean.getMemberid(), bean.getNickname(), bean.getRelation_status() == 3 || bean.getRelation_status() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, bean.getAvatar(), bean.getYtypevt(), bean.getLevel(), bean.getRelation_status());

                    // Has no effect once myUserBean exists, because initUserBean fills it only
                    // when it is null.
                    initUserBean();
                }
            }
        };
        infoRequest.start(String.valueOf(id));
    }

    /**
     * Camera path, run on the calling thread: it compresses and re-saves the photo, inserts a
     * sending row at the compressed size, and uploads only if the row got a non-zero id.
     */
    private void uploadPic(String imgPath) {
        Bitmap bitmap = PrivateBitmapUtils.compressBitmap(imgPath);
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // From here imgPath points at the saved compressed copy, which is sent as both the full
        // and the small image.
        imgPath = PrivateBitmapUtils.saveBitmap(bitmap);
        ChatListNewPersenter.isWillScrollEnd = true;

        Uri uri = DaoBiz.insertPic("" + friendId, "file://" + imgPath, "file://" + imgPath, bitmap.getWidth(),
                bitmap.getHeight(),
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + myUserBean.getUserID(),
                MsgTypeUtil.MSG_SENDING, null);
        DaoBiz.updateMeetType("" + friendId, mMeetType);
        int msg_id = DaoBiz.getMsgID(uri);
        if (msg_id != 0) {
            uploadSmallPic(imgPath, imgPath, width, height, msg_id);
        }
        sendRobotOutMessage();
    }

    public void uploadPic(final ArrayList<ImageItem> images) {
        // The send-out check is scheduled before any work, and the thread below does the rest off
        // the caller's thread.
        sendRobotOutMessage();
        new Thread() {
            @Override
            public void run() {
                try {
                    if (images == null) {
                        return;
                    }

                    // First pass: every usable item is compressed, saved and inserted, so all rows
                    // exist in pick order before any upload begins. Each ImageItem is changed in
                    // place, with its path, width, height and msgId overwritten.
                    for (int i = 0; i < images.size(); i++) {
                        // Null entries and images that fail to compress are skipped and get no
                        // row.
                        if (images.get(i) == null) {
                            continue;
                        }
                        // 图片压缩
                        Bitmap bitmap = PrivateBitmapUtils.compressBitmap(images.get(i).path);
                        if (bitmap == null) {
                            continue;
                        }

                        images.get(i).width = bitmap.getWidth();
                        images.get(i).height = bitmap.getHeight();

                        String imgPath = PrivateBitmapUtils.saveBitmap(bitmap);
                        images.get(i).path = imgPath;

                        ChatListNewPersenter.isWillScrollEnd = true;
                        // 插入数据库
                        Uri uri = DaoBiz.insertPic("" + friendId, "file://" + images.get(i).path, "file://" + images.get(i).path, bitmap.getWidth(),
                                bitmap.getHeight(),
                                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + myUserBean.getUserID(),
                                MsgTypeUtil.MSG_SENDING, null);

                        int msg_id = DaoBiz.getMsgID(uri);
                        images.get(i).msgId = msg_id;
                        DaoBiz.updateMeetType("" + friendId, mMeetType);
                    }


                    // Second pass: only items whose insert gave a non-zero msgId are uploaded.
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i) == null) {
                            continue;
                        }

                        if (images.get(i).msgId != 0) {
                            uploadSmallPic(images.get(i).path, images.get(i).path, images.get(i).width, images.get(i).height, images.get(i).msgId);
                        }
                    }

                } catch (Exception e) {
                    // An exception stops the remaining items and is only logged.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void uploadSmallPic(String imgPath, String smallPath, int width, int height, int msgId) {
        // Packs the sender's name, avatar, vip and level from myUserBean together with the image
        // data for the uploader singleton.
        UploadPicBean uploadPicBean = new UploadPicBean(friendId, myUserBean.getUserName(), myUserBean.getUserHeadUrl(), myUserBean.getVip(), myUserBean.getLevel(), imgPath, smallPath, width, height, msgId);
        ImageMsgUploader.getInstance().uploadPic(uploadPicBean);
    }


    private void onAudioUpLoad(final String filePath, final int msgId, final float duration) {
        AudioUploadFileRequest audioRequest = new AudioUploadFileRequest() {
            @Override
            public void onFinish(boolean success, String message, String recoderURL) {
                // On success the row moves to state 99 with the audio JSON (URL and whole
                // seconds), and a NetTransationBean acked by msgId is sent to the friend. On
                // failure the row is marked failed.
                if (success && msgId != 0) {
                    AudioJson json = new AudioJson();
                    json.setRecoderURL(recoderURL);
                    json.setSeconds((int)duration);

                    MessageBiz.setSendMsgState(friendId, msgId, 99, MsgTypeUtil.MSG_SENDING, json.toJson());
                    NetTransationBean bean = new NetTransationBean();
                    bean.setAckId("" + msgId);
                    bean.setTo("" + friendId);
                    bean.setNickname(myUserBean.getUserName());
                    bean.setAvatar(myUserBean.getUserHeadUrl());
                    bean.setYtypevt(myUserBean.getVip());
                    bean.setLevel(myUserBean.getLevel());
                    bean.setType(MsgTypeUtil.AUDIO);
                    bean.setRecoder_url(recoderURL);
                    bean.setRecoder_time((int) duration);
                    DaoBiz.sendToService(bean);
                } else {
                    if (msgId != 0) {
                         MessageBiz.setSendMsgState(friendId, msgId, 0, MsgTypeUtil.MSG_SEND_FAIL);
                    }
                }

                // In both outcomes the local recording is only marked for deletion at JVM exit,
                // not removed at once.
                File file = new File(filePath);
                if (file != null) {
                    file.deleteOnExit();
                }
            }

            @Override
            public void sendProgressChanged(int progress) { }

        };
        audioRequest.start(filePath);
    }

    public void setMeetType(int meetType) {
        // Affects only messages sent after this call.
        this.mMeetType = meetType;
    }

    public void setNeedSendOut(boolean needSendOut) {
        // checkNeedSendOut clears the flag after one request, so it must be set again for another.
        mNeedSendOut = needSendOut;

    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            // Drops any pending delayed send-out so checkNeedSendOut does not run after teardown.
            mHandler.removeMessages(MESSAGE_SENDOUT);
        }
    }

    private void sendRobotOutMessage() {
        // 未获取到好友信息或关系状态为2时不发送
        if (friendMemberBean == null || friendMemberBean.getRelation_status() == 2) {
            return;
        }
        // start sets activity, so after start this schedules the message even when mNeedSendOut is
        // false, and checkNeedSendOut then decides. Each outgoing message queues another message
        // 2000 ms later.
        if (mNeedSendOut || activity != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_SENDOUT, 2000);
        }
    }

    private void checkNeedSendOut() {
        if (mNeedSendOut) {
            // Clearing the flag before the request keeps later queued messages from sending again.
            mNeedSendOut = false;
            try {
                JSONObject data = new JSONObject();
                // fromID is the friend and toID the logged-in member.
                data.put("fromID", friendId);
                data.put("toID", "" + MemberBean.getInstance().getMemberid());
                SendSocketMessageRequest request = new SendSocketMessageRequest() {
                    @Override
                    public void onFinish(boolean success, String message, Object jsonData) {

                    }
                };
                // The reply is ignored, and a JSONException is only logged.
                request.start("301", "" + MemberBean.getInstance().getMemberid(), data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedUserOutMsg(UserOutEventBean event) {
        // Events are ignored until the friend profile has loaded, because its nickname, avatar,
        // level and vip are passed on.
        if (friendMemberBean == null) {
            return;
        }
        UserOutUtil.userOut(event.getData(),"" +  MemberBean.getInstance().getMemberid(), friendMemberBean.getNickname(),
                friendMemberBean.getAvatar(), friendMemberBean.getLevel(), friendMemberBean.getYtypevt());
    }
}
