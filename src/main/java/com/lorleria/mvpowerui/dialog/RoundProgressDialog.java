/*
 * Progress popup with a RoundProgressBar, a message line and a close button. The views are
 * inflated and bound in the constructor, so the setters work before show. onCreate sizes the
 * window relative to the screen. The back key is ignored, and the close button does nothing until
 * setCloseListener gives it a handler. The dialog closes only when the caller dismisses it.
 */
package com.lorleria.mvpowerui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.view.RoundProgressBar;

public class RoundProgressDialog extends Dialog {

    private RoundProgressBar progressBar;
    private TextView messageText;
    private Context context;
    private ImageView closeButton;
    public RoundProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The round trip through String and Integer yields the same truncated int. For example, a
        // 1080-pixel-wide screen gives 1080 * 0.32 = 345.6, so 345.
        lp.width = Integer.valueOf(String.valueOf((int) (ScreenUtils2.getScreenWidth(context) * 0.32)));
        // Height is truncated the same way. For example, a 1920-pixel screen gives about 402.998,
        // so 402.
        lp.height = Integer.valueOf(String.valueOf((int) (ScreenUtils2.getScreenHeight(context) * 0.2098950524737631)));
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_round_progress_lib, null);
        setContentView(view);
        progressBar = view.findViewById(R.id.dialog_round_common_progress);
        messageText = view.findViewById(R.id.dialog_round_common_text);
        closeButton = view.findViewById(R.id.dialog_close_btn);
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its space in the layout.
     */
    public void hideCloseButton() {
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * This listener is the close button's only behaviour. The dialog does not dismiss itself here.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        closeButton.setOnClickListener(closeListener);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Values of 0 or below are ignored, and the bar keeps its previous maximum.
     */
    public void setMax(int max) {
        if (max > 0) {
            progressBar.setMax(max);
        }
    }

    /**
     * Passed to the bar unchecked, so any range limits are up to RoundProgressBar.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Left empty so the back key cannot close the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
