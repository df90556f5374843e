/*
 * Pairs the chat input panel's view, which fills the text box with a draft and sets up voice
 * input, with a presenter that takes the panel's actions: text, expressions, picture and photo
 * picks, finished voice recordings, activity results and lifecycle calls.
 */
package com.yixia.privatechat.contract;

import android.content.Intent;
import android.widget.EditText;

/**
 * Chat input panel and its presenter (text, draft, pictures, voice).
 */
public interface ChatPanelContract {

    interface View {
        void initEditView(String draft);

        void initAudioView();
    }

    interface Presenter {
        void start();

        void setFriendId(long id);

        void sendMessage(String content);

        void setExpression(EditText editeTxt, String content);

        void onInitAudio();

        void onPicChoose();

        void onPhotoChoose();

        void onAudioRecordFinish(String recorderPath, float duration);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onTemporary(String content);

        void onResetEditText();

        void onDestory();
    }
}
