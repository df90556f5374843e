/*
 * A LinearLayout that inflates the chat input and passes user actions to a ChatPanelPersenter,
 * which answers through ChatPanelContract.View to fill the draft and toggle the voice button. The
 * presenter does nothing until setUserId: the first call gives it the friend id and starts it
 * once. Voice is recorded while the voice button is held. On detach the unsent text goes to the
 * presenter as a draft before it is destroyed. The more area's visibility is the panel state seen
 * by onBackPressed and the listener.
 */
package com.yixia.privatechat.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.contract.ChatPanelContract;
import com.yixia.privatechat.listener.OnPanelListener;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.util.AudioRecorderUtil;

import java.io.File;

import tv.garvoza.base.bean.WalletBean;

/**
 * Input panel of the chat screen: text with its send button, and a "more" area with picture,
 * camera and voice. The text left unsent is kept as a draft.
 */
public class ChatPanelView extends LinearLayout implements ChatPanelContract.View, View.OnClickListener {

    public interface OnGamelListener {
        void onGameOpen(boolean open);
    }

    /**
     * Called after every tap on send, whether or not anything was sent.
     */
    public interface ChatPanelListener {
        void onMoveToEnd();
    }

    private final ChatPanelPersenter presenter;
    private EditText input;
    private View morePanel;
    private TextView voiceButton;
    private TextView goldView;
    private OnPanelListener panelListener;
    private OnGamelListener gameListener;
    private ChatPanelListener chatPanelListener;
    /**
     * Guards presenter.start so that it runs only on the first setUserId; later calls still update
     * the friend id.
     */
    private boolean started;
    /**
     * The recording between a press and a release of the voice button; null when there is none or
     * when start failed.
     */
    private AudioRecorderUtil recorder;

    public ChatPanelView(Context context) {
        this(context, null);
    }

    public ChatPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this panel and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.chat_panel_view, this, true);
        input = (EditText) findViewById(R.id.chat_input);
        morePanel = findViewById(R.id.chat_more_panel);
        voiceButton = (TextView) findViewById(R.id.chat_voice_record);
        goldView = (TextView) findViewById(R.id.chat_gold);
        findViewById(R.id.chat_send).setOnClickListener(this);
        findViewById(R.id.chat_more).setOnClickListener(this);
        findViewById(R.id.chat_pic).setOnClickListener(this);
        findViewById(R.id.chat_photo).setOnClickListener(this);
        findViewById(R.id.chat_voice).setOnClickListener(this);
        voiceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onVoiceTouch(event);
            }
        });
        presenter = new ChatPanelPersenter(this);
    }

    public void setUserId(long userId) {
        // The friend id is set before start, so start already has it.
        presenter.setFriendId(userId);
        if (!started) {
            started = true;
            presenter.start();
        }
    }

    public void setMeetType(int meetType) {
        presenter.setMeetType(meetType);
    }

    public void setNeedSendOut(boolean needSendOut) {
        presenter.setNeedSendOut(needSendOut);
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    public void setGameListener(OnGamelListener listener) {
        gameListener = listener;
    }

    public void setChatPanelListener(ChatPanelListener listener) {
        chatPanelListener = listener;
    }

    public boolean checkPanelShow() {
        return morePanel.getVisibility() == VISIBLE;
    }

    public void closePanel() {
        showPanel(false);
    }

    /** True when the back key only closed the panel. */
    public boolean onBackPressed() {
        // Back closes an open more panel first; false lets the caller handle back as usual.
        if (checkPanelShow()) {
            closePanel();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting screen must forward its activity results here; the presenter handles them.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void updateGiftGold() {
        // Reads the shared WalletBean.localWallet balance at call time, so it shows the value as
        // of the last call.
        goldView.setText(String.valueOf(WalletBean.localWallet));
    }

    private void showPanel(boolean show) {
        morePanel.setVisibility(show ? VISIBLE : GONE);
        if (panelListener != null) {
            // Every open and close, including those from closePanel and onBackPressed, passes
            // here, so the listener stays in step.
            panelListener.onPanelOpen(show);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_send) {
            String text = input.getText().toString();
            // The raw text goes to the presenter, blank or not; only text with a non-space
            // character clears the field.
            presenter.sendMessage(text);
            if (text.trim().length() > 0) {
                input.setText("");
            }
            if (chatPanelListener != null) {
                chatPanelListener.onMoveToEnd();
            }
        } else if (id == R.id.chat_more) {
            showPanel(!checkPanelShow());
        } else if (id == R.id.chat_pic) {
            presenter.onPicChoose();
        } else if (id == R.id.chat_photo) {
            presenter.onPhotoChoose();
        } else if (id == R.id.chat_voice) {
            // Only asks the presenter, which calls initAudioView back to toggle the hold-to-record
            // button.
            presenter.onInitAudio();
        }
    }

    private boolean onVoiceTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press records into a new .amr file in the cache directory, named by the current
            // time.
            File file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr");
            recorder = new AudioRecorderUtil(file.getAbsolutePath());
            try {
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                recorder = null;
            }
            // Returning true on press claims the gesture, so the release or cancel event also
            // arrives here.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (recorder != null) {
                float seconds = recorder.stop();
                // Recordings under one second are not sent; 0.8 s is dropped and 1.3 s is passed
                // on with its length.
                if (seconds >= 1) {
                    presenter.onAudioRecordFinish(recorder.getPath(), seconds);
                }
                recorder = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void initEditView(String draft) {
        // The saved draft is put into the field through the presenter.
        presenter.setExpression(input, draft);
    }

    @Override
    public void initAudioView() {
        // Each call flips the hold-to-record button between shown and gone.
        voiceButton.setVisibility(voiceButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The unsent text is handed over before onDestory is called on the presenter.
        presenter.onTemporary(input.getText().toString());
        presenter.onDestory();
        super.onDetachedFromWindow();
    }
}
