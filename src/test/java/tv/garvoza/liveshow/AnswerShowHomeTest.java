/*
 * Checks that the answer show home splits its coming shows three to a page. A route on the local
 * API server answers four shows, and the activity is started. The main looper is pumped until the
 * list view has children, then the pager's page count and the first page's item count are read.
 */
package tv.garvoza.liveshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.liveshow.controllers.activtiy.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.ApiServer;
import tv.garvoza.live.R;

/**
 * The answer show's home (opened from the lobby's countdown item) pages the coming shows three at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerShowHomeTest {

    @Test
    public void fourComingShowsMakeTwoPages() throws Exception {
        ApiServer.start();
        // Times are in seconds from now, so with i from 1 to 4 the shows start one to four hours
        // ahead, labelled 20:00 to 23:00. server_time is sent in milliseconds.
        ApiServer.route("/live_show/api/get_advance_info", (p, store) -> {
            long now = System.currentTimeMillis() / 1000;
            List<Map<String, Object>> shows = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                Map<String, Object> show = new HashMap<>();
                show.put("nexts_time", now + i * 3600);
                show.put("nexts_time_num", (19 + i) + ":00");
                shows.add(show);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("server_time", now * 1000);
            data.put("advance_list", shows);
            return data;
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup list = home.findViewById(R.id.liveshow_advance_list);
        // Polls at most 200 times, 25 ms apart, about five seconds in all, and never fails on
        // timeout. The assertions below catch a list that never filled.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = list.findViewById(R.id.viewpager);
        // Four shows at three per page round up to two pages, and the first page holds three.
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView firstPage = (RecyclerView) pager.getChildAt(0);
        assertEquals(3, firstPage.getAdapter().getItemCount());
    }
}
