/*
 * This Robolectric test checks that MyInterestAdapter clears news slots when one row is reused for
 * accounts with fewer news items. A row bound to an account with three items is rebound first to
 * an account with one item and then to an account with none. Each time, the unused slots must show
 * no text or image, and tapping them must not open the earlier account's articles. Only the server
 * is started, because the list is read from the server and nothing is stored in the database.
 */
package com.dorrolor.gzrb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A subscription row reused for an account with fewer news must not show or open the earlier account's news. */
@RunWith(RobolectricTestRunner.class)
public class MyInterestAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecycledRowClearsTheNewsSlotsTheNextAccountLacks() throws Exception {
        // The test uses the recommendation list for uid 0, as the server returns it.
        String json = ServerSteps.page(HttpUrl.get_userwebchat_recommend + "?uid=0&keyword=&page=1&pagesize=20");
        List<InterestEntity.ObjectBean.ListBean> list = new Gson().fromJson(json, InterestEntity.class).getObject().getList();
        MyInterestAdapter adapter = new MyInterestAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(2, null, parent);   // 美食地图, three news
        assertEquals("夜宵好去处", text(row, R.id.tv_three));

        adapter.getView(1, row, parent);                // 平安之声, one news
        assertEquals("平安之声", text(row, R.id.tv_name));
        assertEquals("警方提示：谨防电信诈骗", text(row, R.id.tv_first));
        assertEquals("", text(row, R.id.tv_two));
        assertEquals("", text(row, R.id.tv_three));
        // The third image slot must be emptied, not left showing the earlier account's picture.
        assertNull(((ImageView) row.findViewById(R.id.iv_three)).getDrawable());
        row.findViewById(R.id.news3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.news1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        // The one remaining slot opens the article of the account now shown, which is 1201.
        assertEquals("1201", article.getStringExtra("newsid"));

        adapter.getView(4, row, parent);                // 读书分享, no news
        assertEquals("", text(row, R.id.tv_first));
        row.findViewById(R.id.news1).performClick();
        // With no news, even the first slot opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
