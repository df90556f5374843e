/*
 * Uploads a chat image and then sends it as an IMAGE private letter. uploadPic enqueues an async
 * multipart POST of the image file and writes upload progress into the local message state through
 * PrivateChatBizBridge. When the upload completes with a url, it stores the image info on the
 * local message and builds a NetTransationBean that goes through ImChatManager.sendMessage.
 * Otherwise it marks the message failed. Creating the singleton also starts the message server.
 */
package com.valvivio.im;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.Encrypt;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.RequestDispatcher;
import com.yixia.base.network.UploadRequest;
import com.yixia.base.network.bean.NameValuePair;
import com.valvivio.framework.ApiConfig;
import com.valvivio.im.bean.ImageJson;
import com.valvivio.im.utils.MessageType;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.UploadPicBean;

public class ImageMsgUploader {
    private static ImageMsgUploader instance;

    private MsgServerManager msgServer;

    private ImageMsgUploader() {
        msgServer = MsgServerManager.getInstance();
        msgServer.start();
    }

    /**
     * Locks on ImChatManager.class, the same monitor ImChatManager.getInstance uses.
     */
    public synchronized static ImageMsgUploader getInstance() {
        synchronized (ImChatManager.class) {
            if (instance == null) {
                instance = new ImageMsgUploader();
            }
        }
        return instance;
    }

    public void sendMessage(NetTransationBean bean) {
        ImChatManager.getInstance().sendMessage(bean);
    }

    /**
     * Each call builds a new request whose fields hold its own progress and parsed url; nothing is
     * shared between uploads.
     */
    public void uploadPic(final UploadPicBean bean) {
        UploadRequest uploader = new UploadRequest() {

            private List<NameValuePair> params = new ArrayList<>();
            private Map<String, String> fileParams = new HashMap<>();
            // Replaced by the value from setTotalBytes once the dispatcher reports the size.
            private long totalBytes = 1; //取消除0可能
            private int progress = 0;
            private String imageUrl = null;

            @Override
            public void setTotalBytes(long totalBytes) {
                this.totalBytes = totalBytes;
            }

            @Override
            public void onProgress(long transferedBytes) {
                // Whole percent, 0 to 100; the product is a long, so large files don't overflow
                // before the division.
                progress = (int) (transferedBytes * 100 / totalBytes);
                // Maps upload progress onto 49..99 of the message's own progress: 0% gives 49, 50%
                // gives 74, 100% gives 99 (integer division).
                PrivateChatBizBridge.setSendMsgState(bean.other_user_id, bean.msgID, progress / 2 + 49, MessageType.STATE_SENDING);
            }

            @Override
            public String getUrl() {
                return String.format("%s%s", ApiConfig.baseUrl, "/common/api/upload_file");
            }

            @Override
            @NonNull
            public List<NameValuePair> getParams() {
                // The list is a field, so each call to getParams appends another _secdata pair to
                // it.
                params.add(new NameValuePair("_secdata", new Encrypt().getSecData(true)));
                return params;
            }

            @Override
            @Nullable
            public Map<String, String> getHeaders() {
                return null;
            }

            @Override
            @Nullable
            public String getVersionName() {
                return "1.0.0";
            }

            @Override
            @NonNull
            public String getVersionCode() {
                return "1000";
            }

            @Override
            public boolean isPost() {
                return true;
            }

            @Override
            public boolean isMultipart() {
                return true;
            }

            @Override
            public void parseResponse(Reader in) throws Exception {
                Type t = new TypeToken<ResponseBean<Map<String, String>>>() {
                }.getType();
                ResponseBean<Map<String, String>> resp = GsonProvider.getGson().fromJson(in, t);
                if (resp != null && resp.isSuccess() && resp.getData() != null) {
                    imageUrl = resp.getData().get("url");
                }
            }

            @Override
            public boolean isAsync() {
                return true;
            }

            @Override
            public void onComplete() {
                // Success needs the last reported progress to reach 100 and the parsed response to
                // have given a url. Anything else marks the message failed with progress 0.
                if (progress == 100 && imageUrl != null && !imageUrl.isEmpty()) {
                    ImageJson json = new ImageJson();
                    json.setImageUrl(imageUrl);
                    json.setThumbImageUrl(imageUrl);
                    json.setWidth(bean.width);
                    json.setHeight(bean.height);
                    // Records the uploaded image info at progress 99. The letter is sent only if
                    // the bridge returns a positive count, and the bridge returns 0 when its
                    // reflective call fails.
                    if (PrivateChatBizBridge.setSendMsgStateWithInfo(bean.other_user_id, bean.msgID, 99, MessageType.STATE_SENDING, json.toJson()) > 0) {
                        NetTransationBean data = new NetTransationBean();
                        data.setAckId("" + bean.msgID);
                        data.setTo("" + bean.other_user_id);
                        data.setNickname(bean.userName);
                        data.setAvatar(bean.userHeadUrl);
                        data.setYtypevt(bean.userVip);
                        data.setLevel(bean.userLevel);
                        data.setType(MessageType.IMAGE);
                        data.setImage_url(imageUrl);
                        data.setThumb_image_url(imageUrl);
                        data.setPic_width(bean.width);
                        data.setPic_height(bean.height);
                        // From is the member id as a decimal string, which sendMessage parses with
                        // Long.valueOf.
                        data.setFrom(String.valueOf(MemberBean.getInstance().getMemberid()));
                        sendMessage(data);
                    }
                } else {
                    PrivateChatBizBridge.setSendMsgState(bean.other_user_id, bean.msgID, 0, MessageType.STATE_FAILED);
                }
                // deleteOnExit only schedules deletion for when the JVM exits; it runs on both the
                // success and failure paths.
                new File(bean.smallPath).deleteOnExit();
            }

            @Override
            public Map<String, String> getFileParams() {
                // The upload sends the small image, under the part name "file".
                fileParams.put("file", bean.smallPath);
                return fileParams;
            }

        };
        RequestDispatcher.getInstance().enqueueUpload(uploader);
    }
}
