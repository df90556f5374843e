/*
 * Builds in code a dialog view filled by a rounded web view, with a close button at the top end.
 * setUrl only stores the URL, and each show() loads it before telling the listener onShow. The
 * close button only notifies onClose, so the listener must hide the panel itself. release()
 * destroys the web view and drops the listener.
 */
package tv.garvoza.cardgame.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import tv.garvoza.live.R;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CornersWebView;

/**
 * The card game's task panel: the task page (setUrl) in a web view over the room, with a close button.
 */
public class CardGameTaskPannel extends BaseDialogView {

    public interface TaskPannelListener {
        void onClose();

        void onShow();
    }

    private WebView webView;
    private TaskPannelListener taskPannelListener;
    private String url;

    public CardGameTaskPannel(Context context) {
        super(context);
        webView = new CornersWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText(R.string.rest_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskPannelListener != null) {
                    taskPannelListener.onClose();
                }
            }
        });
        // Added after the web view, so it is drawn on top of it.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setTaskPannelListener(TaskPannelListener listener) {
        this.taskPannelListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void show() {
        super.show();
        // webView is null after release(), so showing a released panel loads nothing.
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
        if (taskPannelListener != null) {
            taskPannelListener.onShow();
        }
    }

    public void release() {
        if (webView != null) {
            // Removed from the hierarchy before destroy(), so the destroyed view is no longer
            // attached.
            removeView(webView);
            webView.destroy();
            webView = null;
        }
        taskPannelListener = null;
    }
}
