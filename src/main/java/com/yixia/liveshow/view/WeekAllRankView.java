/*
 * Ranking list that shows the first three entries in a podium header and the rest as rows of a
 * RecyclerView. init inflates the layout, finds the RecyclerView, inflates the header and looks up
 * its avatar, nickname, score and container views. It then attaches a vertical LinearLayoutManager
 * and a RankListAdapter built on dataList. setData splits the incoming list by position into
 * topThreeList and otherList. The top entries are written into the header, which is then handed to
 * the adapter; the remaining entries go to the adapter's addData.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.fresco.FrescoDataSubscriber;
import com.yixia.liveshow.controllers.adapter.RankListAdapter;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.RankAnswerListInfoBean;
import com.yixia.liveshow.utils.TextEllipsizeUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekAllRankView extends RelativeLayout {
    private Context context;
    private View rootView;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected RankListAdapter adapter;
    /**
     * Given to the adapter at construction; setData never writes to it directly, and rows arrive
     * through addData instead.
     */
    protected List<RankAnswerListInfoBean.RankBean> dataList = new ArrayList<RankAnswerListInfoBean.RankBean>();
    /**
     * Reused across setData calls and cleared at the start of each one; it holds at most three
     * entries, and the rest go to otherList.
     */
    protected List<RankAnswerListInfoBean.RankBean> topThreeList = new ArrayList<RankAnswerListInfoBean.RankBean>();
    protected List<RankAnswerListInfoBean.RankBean> otherList = new ArrayList<RankAnswerListInfoBean.RankBean>();
    private View headerView;
    private SimpleDraweeView firstAvatar;
    private SimpleDraweeView secondAvatar;
    private SimpleDraweeView thirdAvatar;
    private TextView firstNickname;
    private TextView secondNickname;
    private TextView thirdNickname;
    private TextView firstMoney;
    private TextView secondMoney;
    private TextView thirdMoney;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;

    public WeekAllRankView(Context context) {
        super(context);
        init(context);
    }

    public WeekAllRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_week_all_rank_layout, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.week_all_recyclerview);
        findHeaderViews();
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RankListAdapter(dataList, this.context);
        recyclerView.setAdapter(adapter);
    }

    private void findHeaderViews() {
        // This must run after the RecyclerView lookup. The RecyclerView's parent is passed so the
        // header's root layout params can be resolved, and attachToRoot false keeps the header out
        // of that parent.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_rank_week_all_0_3_layout, (ViewGroup) recyclerView.getParent(), false);
        firstAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_first_avatar);
        secondAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_second_avatar);
        thirdAvatar = (SimpleDraweeView) headerView.findViewById(R.id.rank_third_avatar);
        firstNickname = (TextView) headerView.findViewById(R.id.rank_first_nickname);
        secondNickname = (TextView) headerView.findViewById(R.id.rank_second_nickname);
        thirdNickname = (TextView) headerView.findViewById(R.id.rank_third_nickname);
        firstMoney = (TextView) headerView.findViewById(R.id.rank_first_money);
        secondMoney = (TextView) headerView.findViewById(R.id.rank_second_money);
        thirdMoney = (TextView) headerView.findViewById(R.id.rank_third_money);
        firstLayout = (RelativeLayout) headerView.findViewById(R.id.rank_first_layout);
        secondLayout = (RelativeLayout) headerView.findViewById(R.id.rank_second_layout);
        thirdLayout = (RelativeLayout) headerView.findViewById(R.id.rank_third_layout);
    }

    /**
     * Fills one podium slot per entry by index, so a two-entry list fills only the first and
     * second slots. The containers of unfilled slots keep the visibility the layout file gives
     * them.
     */
    private void bindTopThree(List<RankAnswerListInfoBean.RankBean> list) {
        for (int i = 0; i < list.size(); i++) {
            RankAnswerListInfoBean.RankBean bean = list.get(i);
            switch (i) {
                case 0:
                    FrescoDataSubscriber.loadImage(firstAvatar, bean.getAvatar());
                    // The nickname is shortened by TextEllipsizeUtils with a limit of 6, and the
                    // score is shown after a fixed one-character prefix.
                    firstNickname.setText(TextEllipsizeUtils.ellipsize(bean.getNickname(), 6));
                    firstMoney.setText("\u00a5" + bean.getScore());
                    firstLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    FrescoDataSubscriber.loadImage(secondAvatar, bean.getAvatar());
                    secondNickname.setText(TextEllipsizeUtils.ellipsize(bean.getNickname(), 6));
                    secondMoney.setText("\u00a5" + bean.getScore());
                    secondLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    FrescoDataSubscriber.loadImage(thirdAvatar, bean.getAvatar());
                    thirdNickname.setText(TextEllipsizeUtils.ellipsize(bean.getNickname(), 6));
                    thirdMoney.setText("\u00a5" + bean.getScore());
                    thirdLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The header is handed to the adapter once all slots are filled, on every call that has at
        // least one top entry.
        adapter.addHeaderView(headerView);
    }

    /**
     * Null or empty input clears both split lists and changes neither the header nor the adapter.
     * Example: 5 entries put indexes 0 to 2 in topThreeList and 3 to 4 in otherList.
     */
    public void setData(List<RankAnswerListInfoBean.RankBean> list) {
        topThreeList.clear();
        otherList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < 3) {
                    topThreeList.add(list.get(i));
                } else {
                    otherList.add(list.get(i));
                }
            }
        }
        if (topThreeList.size() > 0) {
            bindTopThree(topThreeList);
        }
        if (otherList.size() > 0) {
            // Only entries from index 3 onward reach the adapter rows; with three or fewer
            // entries, addData is not called.
            adapter.addData(otherList);
        }
    }
}
