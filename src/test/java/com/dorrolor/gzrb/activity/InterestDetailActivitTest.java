/*
 * Tests InterestDetailActivit, reached the way a user reaches it: from a row of the recommended
 * list on the main screen's tab. Covers its header, its news list with paging and refresh, opening
 * an article, sharing, and subscribing. openAccountFromRecommendedRow supplies the launching
 * Intent. subscriptions reads user 1's subscriptions back from the server, so that a tap is
 * checked against stored state and not only against the icon. Login comes from
 * ServerSteps.storeUser, followed by a pause and resume of the activity.
 */
package com.dorrolor.gzrb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.fragment.NewsDetailFragment;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dorrolor.gzrb.refresh.XListViews.busy;
import static com.dorrolor.gzrb.refresh.XListViews.count;
import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static com.dorrolor.gzrb.refresh.XListViews.pullToRefresh;
import static com.dorrolor.gzrb.refresh.XListViews.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestDetailActivitTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    /** Opens the 兴趣 tab's recommended list and taps the account part of row i. */
    private static Intent openAccountFromRecommendedRow(int i) throws Exception {
        // Builds the main activity via TestSupport.mainWithTab and takes the view of its first
        // tab.
        Main2Activity main = TestSupport.mainWithTab(4, "兴趣", "兴趣");
        View tab = TestSupport.firstTab(main).getView();
        // Switches the tab to its recommended list and waits for its five rows before one is
        // tapped.
        tab.findViewById(R.id.tv_tuijian).performClick();
        XListView list = (XListView) tab.findViewById(R.id.recommend_listview);
        TestSupport.waitFor(() -> count(list) == 5);
        // i indexes the rows adapter; the tap goes to the account part of the row rather than to
        // the row itself.
        rows(list).getView(i, null, list).findViewById(R.id.view_gzh).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InterestDetailActivit.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shows(ImageView v, int mipmap) {
        // Two drawables count as the same picture when their constant states are equal, which
        // holds for two loads of one resource.
        return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(mipmap).getConstantState());
    }

    /** The account ids user 1 is subscribed to, as the server holds them. */
    private static List<Integer> subscriptions() throws Exception {
        // Fetches page 1 of user 1's subscriptions, up to 20 entries, and keeps only the account
        // ids, in server order.
        String json = ServerSteps.page(HttpUrl.get_userwebchat_mysubscribe + "?uid=1&page=1&pagesize=20");
        List<Integer> ids = new ArrayList<>();
        for (InterestEntity.ObjectBean.ListBean b : new Gson().fromJson(json, InterestEntity.class).getObject().getList())
            ids.add(b.getId());
        return ids;
    }

    @Test
    public void accountFromARowShowsHeaderAndNewsOpensArticlesThroughTheAccountAndShares() throws Exception {
        Intent intent = openAccountFromRecommendedRow(0);
        InterestDetailActivit detail = Robolectric.buildActivity(InterestDetailActivit.class, intent).setup().get();
        XListView list = (XListView) detail.findViewById(R.id.listview);
        // Waits for both news rows and for any load to end, so the header fields below have been
        // filled.
        TestSupport.waitFor(() -> count(list) == 2 && !busy(list));
        assertEquals("城市发布", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("cityrelease", text(detail.getWindow().getDecorView(), R.id.tv_summer));
        assertTrue(shows((ImageView) detail.findViewById(R.id.tv_dingyue), R.mipmap.dingyue));

        loadMore(list);
        TestSupport.waitFor(() -> !busy(list));
        // Neither load-more nor pull-to-refresh changes the count of 2, so neither duplicates rows
        // nor drops them.
        assertEquals(2, count(list));
        pullToRefresh(list);
        TestSupport.waitFor(() -> !busy(list));
        assertEquals(2, count(list));

        // the newest news is the first row (list position 1, after the pull header)
        list.performItemClick(null, 1, 1);
        // The article is opened with this account's id in the gongzhonghao extra, alongside the
        // news id.
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1101", article.getStringExtra("newsid"));
        assertEquals("1", article.getStringExtra("gongzhonghao"));
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        // The article screen shows its detail fragment only after its own load, hence the wait.
        TestSupport.waitFor(() -> {
            Fragment f = news.getSupportFragmentManager().findFragmentById(R.id.content_layout);
            return f instanceof NewsDetailFragment;
        });

        detail.findViewById(R.id.topbar_fenxiao).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // Sharing starts a chooser; the ACTION_SEND intent it wraps is read from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("城市发布", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/account11.html"));
    }

    @Test
    public void subscribeInTheHeaderFlipsIconAndServerStateAndLoggedOutOpensLogin() throws Exception {
        Intent intent = openAccountFromRecommendedRow(1);
        ActivityController<InterestDetailActivit> detail = Robolectric.buildActivity(InterestDetailActivit.class, intent).setup();
        ImageView icon = (ImageView) detail.get().findViewById(R.id.tv_dingyue);
        // A logged-out tap opens the login screen and leaves the icon unsubscribed.
        icon.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shows(icon, R.mipmap.dingyue));

        ServerSteps.storeUser("{\"id\":1,\"nickname\":\"城市网友\"}");
        detail.pause().resume();   // back from the login screen
        icon.performClick();
        TestSupport.waitFor(() -> shows(icon, R.mipmap.yidingyue));
        // Subscribing adds this row's account, 12, after 13, which user 1 already holds.
        assertEquals("[13, 12]", subscriptions().toString());
        icon.performClick();
        TestSupport.waitFor(() -> shows(icon, R.mipmap.dingyue));
        // Unsubscribing removes only 12, so 13 does not depend on these taps.
        assertEquals("[13]", subscriptions().toString());
    }

    @Test
    public void aFailedLoadOrPullEndsTheDialogAndTheSpinner() throws Exception {
        Intent intent = openAccountFromRecommendedRow(0);
        TestSupport.whileDown(() -> {
            InterestDetailActivit detail = Robolectric.buildActivity(InterestDetailActivit.class, intent).setup().get();
            // The latest dialog right after setup is the loading dialog of the first request.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> !loading.isShowing());
            // With the requests failing, both the initial dialog and the pull spinner must still
            // end, or these waits would time out.
            pullToRefresh(detail.listview);
            TestSupport.waitFor(() -> !busy(detail.listview));
        });
    }
}
