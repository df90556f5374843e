/*
 * Fills a plain ListView with the host nickname of each room that LandlordsList returns, keeping
 * the matching LiveBean objects in rooms. Tapping row n opens CardGameActivity with room n and the
 * game id. A failed load only shows the message.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.gameshop.LandlordsList;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.live.R;

/**
 * The card game rooms of a game (extra "gameid"), from get_landlords_list: one row per room, named
 * by its host; a row opens the room.
 */
public class CardGameListActivity extends Activity {
    /**
     * Parallel to the adapter's strings: index i in both is the same room, and the click handler
     * relies on that.
     */
    private final List<LiveBean> rooms = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_card_game_title);
        // Null when the extra is missing; it is still passed on unchanged.
        gameId = getIntent().getStringExtra("gameid");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CardGameListActivity.this, CardGameActivity.class);
                intent.putExtra("bean", rooms.get(position));
                intent.putExtra("gameid", gameId);
                startActivity(intent);
            }
        });
        setContentView(listView);
        new LandlordsList() {
            @Override
            public void onFinish(boolean success, String msg, ResponseDataBean<LiveBean> data) {
                // A null list counts as failure and shows the message.
                if (success && data != null && data.getList() != null) {
                    rooms.addAll(data.getList());
                    for (LiveBean room : data.getList()) {
                        // Each add refreshes the list, because ArrayAdapter notifies on change by
                        // default.
                        adapter.add(room.getNickname());
                    }
                } else {
                    ToastUtil.show(CardGameListActivity.this, msg);
                }
            }
        }.loadLandlords();
    }
}
