/*
 * onCreateView builds the game screen: it creates a CardGameView in code, gives it the room and
 * game id, asks it for its key and adds it to the holder frame. Only when CardGameTaskManager
 * reports tasks enabled does it show the task frame, wire the button to the task panel and fetch
 * tasks once. pause() and resume() are not lifecycle callbacks; they toggle keep-screen-on and
 * refresh the tasks. onDestroyView releases the task controller and destroys the game view.
 */
package tv.garvoza.cardgame.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.cardgame.livetask.CardGameTaskManager;
import tv.garvoza.cardgame.view.CardGameView;
import tv.garvoza.live.R;
import tv.garvoza.play.shop.TaskController;
import tv.garvoza.play.view.DialogContainerLayout;

/**
 * The card game of one live room (arguments "bean": the room's LiveBean, "gameid"). It holds the
 * CardGameView, which fetches the member's open key and the game URL and starts the game, and,
 * when the card game tasks are on (config landlord_task_on), the task button with its red packet
 * badge, which opens the task panel over the game. While the game waits for the pay screen it is
 * paused: the screen is then free to turn off; back in the game the task badge is refreshed.
 */
public class PlayCardGameFragment extends Fragment {
    private CardGameView cardGameView;
    /**
     * Null when tasks are disabled; resume and onDestroyView check for that before using it.
     */
    private TaskController taskController;

    /**
     * The arguments are written under the same keys onCreateView reads, so both must change
     * together.
     */
    public static PlayCardGameFragment newInstance(LiveBean liveBean, String gameId) {
        Bundle args = new Bundle();
        args.putParcelable("bean", liveBean);
        args.putString("gameid", gameId);
        PlayCardGameFragment fragment = new PlayCardGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_card_game, container, false);
        LiveBean liveBean = getArguments().getParcelable("bean");
        cardGameView = new CardGameView(getActivity());
        cardGameView.setLiveBean(liveBean);
        cardGameView.setGameId(getArguments().getString("gameid"));
        // The view's own first attempt ran before it knew the game; this one asks for the game's key.
        cardGameView.getOpenKey();
        // Keeps the screen on while this view is attached; pause() clears the flag again.
        cardGameView.setKeepScreenOn(true);
        ((FrameLayout) root.findViewById(R.id.fl_card_game_holder)).addView(cardGameView);

        if (CardGameTaskManager.isTaskEnabled()) {
            FrameLayout taskLayout = (FrameLayout) root.findViewById(R.id.fl_card_game_task);
            taskLayout.setVisibility(View.VISIBLE);
            // Declared final so the click listener below can capture it.
            final CardGameTaskManager taskManager = new CardGameTaskManager(getActivity(),
                    (DialogContainerLayout) root.findViewById(R.id.dcl_card_game_dialog), taskLayout,
                    (TextView) root.findViewById(R.id.tv_card_game_task_badge), liveBean);
            root.findViewById(R.id.btn_card_game_task).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taskManager.showTaskPannel();
                }
            });
            // The manager is a local variable, so TaskController holds it for resume and
            // onDestroyView to reach after this method returns.
            taskController = new TaskController(taskManager);
            // Fetches the tasks right away, so the badge is filled without waiting for a resume.
            taskManager.requestTask(false);
        }
        return root;
    }

    public void pause() {
        if (cardGameView != null) {
            cardGameView.setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (cardGameView != null) {
            cardGameView.setKeepScreenOn(true);
        }
        if (taskController != null) {
            taskController.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released in onDestroyView because both objects belong to this view hierarchy, and the
        // next onCreateView builds new ones.
        if (taskController != null) {
            taskController.release();
        }
        if (cardGameView != null) {
            cardGameView.destroy();
        }
    }
}
