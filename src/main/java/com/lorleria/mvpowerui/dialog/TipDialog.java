/*
 * Two-button confirmation dialog with a message, a confirm button and a cancel button, each with
 * settable text. The layout is bound in the constructor, so the setters work before show. Confirm
 * only notifies the ConfirmListener and leaves the dialog open for the caller to dismiss. Cancel
 * notifies the listener and then always dismisses.
 */
package com.lorleria.mvpowerui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorleria.mvpowerui.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;
    private TextView messageText;
    private Button sureButton;
    private Button cancelButton;

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        initLayout();
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setSureText(String text) {
        sureButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * GONE removes the cancel button from the layout entirely, leaving only the confirm button.
     */
    public void hideCancel() {
        cancelButton.setVisibility(View.GONE);
    }

    private void initLayout() {
        setContentView(R.layout.dialog_base_layout);
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        messageText = (TextView) findViewById(R.id.tv_tip);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog stays open after confirm. The listener or caller must dismiss it.
        if (id == R.id.btn_sure) {
            if (listener != null) {
                listener.onSureClick();
            }

        } else if (id == R.id.btn_cancel) {

            if (listener != null) {
                listener.onCancelClick();
            }
            // Runs even when no listener is set, and only after the listener's onCancelClick has
            // returned.
            dismiss();
        }
    }

    public interface ConfirmListener{
        void onSureClick();
        void onCancelClick();
    }
}
