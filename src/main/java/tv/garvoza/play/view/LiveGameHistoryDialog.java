/*
 * An overlay with a close button over a list of text rows. loadData() sends the member's id to the
 * award-history path through an anonymous BaseHttp and parses the answer as a ResponseBean of
 * LiveGameHistoryBean. In onFinish it rebuilds the rows from the answer's items. The close button
 * calls the inherited dismiss(), so removing the overlay follows the usual DialogListener path.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.LiveGameHistoryBean;

/**
 * The member's game award history over a game page: loadData() fetches it
 * (/game_shop/api_game/award_list, memberid); the close button dismisses the overlay.
 */
public class LiveGameHistoryDialog extends BaseDialogView {
    private final ArrayAdapter<String> adapter;

    public LiveGameHistoryDialog(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        Button close = new Button(context);
        // The label is the platform's own cancel string.
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> dismiss());
        panel.addView(close);
        ListView listView = new ListView(context);
        // The adapter starts empty and is filled only by loadData.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        panel.addView(listView);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // The member id is read when loadData is called, so each call asks for whichever member is
        // logged in at that moment.
        params.put("memberid", String.valueOf(MemberBean.getInstance().getMemberid()));
        new BaseHttp<LiveGameHistoryBean>() {
            @Override
            public String getPath() {
                return "/game_shop/api_game/award_list";
            }

            @Override
            public void onRequestResult(String result) {
                responseBean = gson.fromJson(result, new TypeToken<ResponseBean<LiveGameHistoryBean>>() {
                }.getType());
            }

            @Override
            public void onFinish(boolean success, String msg, LiveGameHistoryBean data) {
                // The rows are cleared first, so a failed or empty answer leaves an empty list
                // rather than stale rows. Each item becomes its time and title joined by two
                // spaces.
                adapter.clear();
                if (success && data != null && data.getList() != null) {
                    for (LiveGameHistoryBean.Item item : data.getList()) {
                        adapter.add(item.getTime() + "  " + item.getTitle());
                    }
                }
            }
        }.startRequest(params);
    }
}
