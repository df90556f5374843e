/*
 * A horizontal header holding two equal-width cards. init must run first: it creates both card
 * views, adds them and binds them, and until then refresh and setFriendRefresh do nothing. Each
 * refresh rebinds both cards and tells the listener to show the sport entry.
 */
package com.yixia.live.utils.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The lobby header's two cards: "find a match" (opens find match through zhw://jump type 201) and
 * "friends playing" (avatars from home_member_list; opens the messages tab, type 202).
 */
public class IndexbattleView extends LinearLayout {
    private static final String BATTLE_URL = "zhw://jump?type=201";
    private static final String FRIEND_URL = "zhw://jump?type=202";
    /**
     * Mode passed to the friends card's bindData; the find card gets 0.
     */
    private static final int MODE_MEMBERS = 102;

    public interface ShowSportEnterListener {
        void onShowSportEnter(boolean isShowHorseRace);
    }

    private BattleFindView battleFindView;
    private FriendFindView friendFindView;
    private ShowSportEnterListener showSportEnterListener;

    public IndexbattleView(Context context) {
        super(context);
    }

    public IndexbattleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Clears earlier children, so calling init again doesn't stack a second pair of cards.
        removeAllViews();
        setOrientation(HORIZONTAL);
        battleFindView = new BattleFindView();
        View battle = battleFindView.inflateView(getContext(), true, BATTLE_URL);
        // Zero width with weight 1 splits the row evenly between the two cards.
        addView(battle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        friendFindView = new FriendFindView();
        View friend = friendFindView.inflateView(getContext(), true, FRIEND_URL);
        addView(friend, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refresh();
    }

    public void refresh() {
        // battleFindView stays null until init, and friendFindView is set in the same call, so
        // this one check covers both.
        if (battleFindView == null) {
            return;
        }
        battleFindView.bindData(null, null, null, 0, null);
        friendFindView.bindData(null, null, null, MODE_MEMBERS, null);
        if (showSportEnterListener != null) {
            // Always true here.
            showSportEnterListener.onShowSportEnter(true);
        }
    }

    public void setFriendRefresh() {
        if (friendFindView != null) {
            friendFindView.loadHomeMembers();
        }
    }

    public void setShowSportEnterListener(ShowSportEnterListener listener) {
        this.showSportEnterListener = listener;
        // Fires at once with true; unlike refresh, this does not check for a null listener.
        listener.onShowSportEnter(true);
    }
}
