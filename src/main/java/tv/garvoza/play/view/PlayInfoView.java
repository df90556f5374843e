/*
 * Inflates view_play_info into itself and keeps its four TextViews. Each setter formats one string
 * resource with the given numbers or member and writes it into one of those views.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivio.im.bean.UserBean;

import java.util.List;

import tv.garvoza.live.R;

/**
 * The info layer over a live room: the anchor's diamonds (or, on a partner's seat, the partner's
 * reward), the online counts, who came in, and how many watch.
 */
public class PlayInfoView extends FrameLayout {
    /**
     * Each field is bound once in the constructor; after that, only its text is replaced.
     */
    private final TextView diamondText;
    private final TextView onlineText;
    private final TextView enterText;
    private final TextView audienceText;

    public PlayInfoView(Context context) {
        this(context, null);
    }

    public PlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_play_info, this);
        diamondText = (TextView) findViewById(R.id.tv_play_info_diamond);
        onlineText = (TextView) findViewById(R.id.tv_play_info_online);
        enterText = (TextView) findViewById(R.id.tv_play_info_enter);
        audienceText = (TextView) findViewById(R.id.tv_play_info_audience);
    }

    /**
     * setDiamond and setTurnDiamond write the same TextView with different format strings, so
     * whichever is called last is what shows.
     */
    public void setDiamond(long diamond) {
        diamondText.setText(getContext().getString(R.string.rest_play_diamond, diamond));
    }

    public void setTurnDiamond(long diamond) {
        diamondText.setText(getContext().getString(R.string.rest_play_turn_diamond, diamond));
    }

    /** onlines: everyone in the room now; online: the watchers counted by the anchor. */
    public void setOnline(long onlines, long online) {
        onlineText.setText(getContext().getString(R.string.rest_play_online, onlines, online));
    }

    public void showEnter(UserBean user) {
        // The entry line names the member by id.
        enterText.setText(getContext().getString(R.string.rest_play_enter, user.getMemberid()));
    }

    /** A member whose level is shown on entry; the effect is left to the room's animation layer. */
    public void showEnterWithLevel(UserBean user, boolean showEffect) {
        showEnter(user);
    }

    public void setAudienceList(List<UserBean> audience) {
        // Only the size of the list is shown; a null list reads as 0 watchers.
        audienceText.setText(getContext().getString(R.string.rest_play_audience, audience == null ? 0 : audience.size()));
    }
}
