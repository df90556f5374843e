package tv.garvoza.play.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;

/**
 * A game page played over a live room: a rounded web view (its height ratio × its width when a ratio is set)
 * with a close button. The page talks through the app's bridge with the handler names the full-screen
 * game page uses: awardList (history), gameOver (end), shareMessageToPlatform (share), closeCurrentPage
 * (leave the game); the view calls the page's finishGame({type}) and muteAudio({mute}) when it defines them.
 */
public class LiveGameView extends BaseDialogView {

    public interface GameElseListener {
        void onGameElse();
    }

    public interface SoftHistoryListener {
        void onShowHistory();
    }

    public interface GameEndListener {
        void onGameEnd();
    }

    public interface ShareBtnListener {
        void onShare(JSONObject jsonObject);
    }

    public final CornersWebView webView;
    private double ratio;
    private boolean mAudioMute;
    private GameElseListener gameElseListener;
    private SoftHistoryListener softHistoryListener;
    private GameEndListener gameEndListener;
    private ShareBtnListener shareBtnListener;

    public LiveGameView(Context context) {
        super(context);
        webView = new CornersWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        Button close = new Button(context);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> dismiss());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        webView.register("awardList", result -> {
            if (softHistoryListener != null) {
                softHistoryListener.onShowHistory();
            }
        });
        webView.register("gameOver", result -> {
            if (gameEndListener != null) {
                gameEndListener.onGameEnd();
            }
        });
        webView.register("shareMessageToPlatform", result -> {
            if (shareBtnListener != null) {
                shareBtnListener.onShare(result);
            }
        });
        webView.register("closeCurrentPage", result -> {
            if (gameElseListener != null) {
                gameElseListener.onGameElse();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            webView.getLayoutParams().height = (int) (width * ratio);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Loads the game page; liveBean is the room it is played in, or null. */
    public void init(Context context, String url, LiveBean liveBean) {
        webView.loadUrl(url);
        if (mAudioMute) {
            muteAudio(true);
        }
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setmAudioMute(boolean mAudioMute) {
        this.mAudioMute = mAudioMute;
    }

    public void muteAudio(boolean mute) {
        mAudioMute = mute;
        callPage("muteAudio", json("mute", mute ? 1 : 0));
    }

    /** Tells the page the game ends (type: why, e.g. 2 closed by the player). */
    public void finishGame(int type) {
        callPage("finishGame", json("type", type));
    }

    public void destroy() {
        webView.destroy();
    }

    public void setGameElseListener(GameElseListener gameElseListener) {
        this.gameElseListener = gameElseListener;
    }

    public void setSoftHistoryListener(SoftHistoryListener softHistoryListener) {
        this.softHistoryListener = softHistoryListener;
    }

    public void setGameEndListener(GameEndListener gameEndListener) {
        this.gameEndListener = gameEndListener;
    }

    public void setShareBtnListener(ShareBtnListener shareBtnListener) {
        this.shareBtnListener = shareBtnListener;
    }

    /** Calls the page's function of that name, when the page defines it. */
    private void callPage(String function, String json) {
        webView.loadUrl("javascript:window." + function + "&&" + function + "(" + json + ")");
    }

    private static String json(String key, int value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
