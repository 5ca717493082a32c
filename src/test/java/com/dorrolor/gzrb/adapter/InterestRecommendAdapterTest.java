/*
 * These Robolectric tests check InterestRecommendAdapter with rows that are reused. A row first
 * bound to a subscribed account is passed back as the convertView for an account with no news. The
 * reused row must show that account's name and an empty news title. Its subscribe button must
 * change only that account's subscription on the server and in the list, and tapping its news slot
 * must open nothing. The test user stored in setUp is the one whose subscriptions change.
 */
package com.dorrolor.gzrb.adapter;

import android.app.Activity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rows are recycled: a row bound for one account and reused for another must act on and show the second one. */
@RunWith(RobolectricTestRunner.class)
public class InterestRecommendAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        // A plain Activity is enough as the adapter's context and lets started activities be read
        // back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // User 1 is stored so that the subscribe requests act for that account.
        ServerSteps.storeUser("{\"id\":1,\"nickname\":\"城市网友\"}");
    }

    /** Accounts as get_userwebchat_recommend lists them for user 1: 11, 12, 13 (subscribed), 14, 15 (no news). */
    private static List<InterestEntity.ObjectBean.ListBean> accounts() throws Exception {
        // The same server list the screen would request for user 1 is parsed into entity objects.
        String json = ServerSteps.page(HttpUrl.get_userwebchat_recommend + "?uid=1&keyword=&page=1&pagesize=20");
        return new Gson().fromJson(json, InterestEntity.class).getObject().getList();
    }

    private static boolean shows(ImageView v, int mipmap) {
        // Two drawables loaded from the same resource share a constant state, so comparing them
        // tells which icon the view holds.
        return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(mipmap).getConstantState());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecycledRecommendedRowSubscribesTheAccountItNowShows() throws Exception {
        List<InterestEntity.ObjectBean.ListBean> list = accounts();
        InterestRecommendAdapter adapter = new InterestRecommendAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(2, null, parent);
        // Position 2 is the subscribed account 13, so its row shows the subscribed icon.
        assertTrue(shows((ImageView) row.findViewById(R.id.dingyue), R.mipmap.yidingyue));

        // reused for the account without news
        assertEquals(row, adapter.getView(4, row, parent));
        assertEquals("读书分享", text(row, R.id.tv_icon_title));
        assertEquals("", text(row, R.id.tv_title));
        final ImageView dingyue = (ImageView) row.findViewById(R.id.dingyue);
        assertTrue(shows(dingyue, R.mipmap.dingyue));
        dingyue.performClick();
        TestSupport.waitFor(() -> shows(dingyue, R.mipmap.yidingyue));
        // The click must change list item 4, which the row now shows, and leave item 2, which the
        // row showed before, still subscribed.
        assertEquals(1, list.get(4).getIssubscriped());
        assertEquals(1, list.get(2).getIssubscriped());
        row.findViewById(R.id.news).performClick();
        // Account 15 has no news, so tapping the news area must not open item 13's article.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dingyue.performClick();
        TestSupport.waitFor(() -> shows(dingyue, R.mipmap.dingyue));
        // A second click unsubscribes the same account.
        assertEquals(0, list.get(4).getIssubscriped());
    }
}
