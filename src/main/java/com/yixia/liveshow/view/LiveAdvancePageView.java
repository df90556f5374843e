/*
 * Shows a list of advance items as swipeable pages of three items each, with a page indicator.
 * init inflates the layout, finds the ViewPager and indicator, creates the pager adapter and
 * records the selected page in currentPage; all of this is skipped in the layout editor. setData
 * splits the list into chunks and builds one horizontal RecyclerView with its own
 * AdvanceItemAdapter per chunk. It then hands the pages to the pager adapter and attaches that
 * adapter to the ViewPager.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rd.PageIndicatorView;
import com.yixia.liveshow.adapter.AdvanceItemAdapter;
import com.yixia.liveshow.adapter.AdvancePageAdapter;
import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LiveAdvancePageView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private AdvancePageAdapter pagerAdapter;
    private List<View> pages = new ArrayList<View>();
    private int currentPage = 0;

    public LiveAdvancePageView(Context context) {
        super(context);
        init(context);
    }

    public LiveAdvancePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveAdvancePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (!isInEditMode()) {
            this.context = context;
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_live_advance_page_layout, this);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.page_indicator_view);
            pagerAdapter = new AdvancePageAdapter();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * A null or empty list leaves the current pages untouched. Otherwise each call discards the
     * old pages and rebuilds them, passing scid and the page index to every item adapter.
     */
    public void setData(List<HomeLivingAdvanceInfoBean.AdvanceBean> list, Long scid) {
        if (list != null && list.size() > 0) {
            pagerAdapter.clearViews();
            // Three items per page
            int countOfPage = list.size() / 3;
            if (list.size() % 3 != 0) {
                countOfPage++;
            }
            pageIndicator.setCount(countOfPage);
            // With a single page the indicator is hidden with INVISIBLE, which still keeps its
            // layout space.
            if (countOfPage == 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
            // The last page holds the remainder, or a full three when the size divides evenly: 7
            // items leave 1 on the last page, and 6 items leave 3.
            int lastPageRows = 3;
            if (list.size() % 3 != 0) {
                lastPageRows = list.size() % 3;
            }
            pages.clear();
            for (int i = 0; i < countOfPage; i++) {
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                int rows;
                if (i == countOfPage - 1) {
                    rows = lastPageRows;
                } else {
                    rows = 3;
                }
                AdvanceItemAdapter itemAdapter = new AdvanceItemAdapter(context);
                recyclerView.setAdapter(itemAdapter);
                // subList takes indexes i*3 up to but not including i*3+rows. For 7 items, page 2
                // gets index 6 only, so the end never passes list.size().
                itemAdapter.setData(list.subList(i * 3, rows + i * 3), scid, i);
                pages.add(recyclerView);
            }
            pagerAdapter.setViews(pages);
            viewPager.setAdapter(pagerAdapter);
        }
    }
}
