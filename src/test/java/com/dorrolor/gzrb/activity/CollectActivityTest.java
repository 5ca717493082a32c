/*
 * Tests CollectActivity against the stub server. A new user with 21 collections checks the first
 * page, newest first; a bottom pull that appends the last item; a top pull that replaces
 * everything; and a tap that opens NewsDetailActivity with that news id. With the server down, the
 * loading dialog and the pull spinner must both end.
 */
package com.dorrolor.gzrb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.swipyrefreshlayout.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static void assertOpens(CollectActivity collect, int position, String newsid) {
        // Only the position matters here; the view is null and the id is 0.
        collect.listView.performItemClick(null, position, 0);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newsid, open.getStringExtra("newsid"));
    }

    @Test
    public void collectionsPageFromTheBottomRefreshFromTheTopAndATapOpensTheNews() throws Exception {
        // newUser registers the number and stores the login, so the activity requests this user's
        // list.
        int uid = ServerSteps.newUser().getId();
        // 21 collections: the server lists the latest first, 20 to a page.
        int[] ids = {102, 103, 104, 106, 120, 121, 201, 202, 301, 302, 303, 501, 502, 701, 1101, 1102, 1201, 1301, 1302, 1303, 1401};
        // Posted in array order, which makes 1401 the latest collection and 102 the earliest.
        for (int id : ids) ServerSteps.post("get_collection", "uid", "" + uid, "nid", "" + id);

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.soucang).performClick();
        // Opened through MyActivity's collection entry, using the intent that entry started.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> collect.listView.getCount() == 20);
        assertEquals("1401", "" + collect.newsLists.get(0).getId());

        // BOTTOM appends page 2 (the first collection) to page 1.
        collect.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestSupport.waitFor(() -> collect.listView.getCount() == 21);
        // The appended 21st item, at position 20, is the earliest collection, 102.
        assertOpens(collect, 20, "102");

        // TOP reloads page 1 in place of everything shown.
        collect.onRefresh(SwipyRefreshLayoutDirection.TOP);
        TestSupport.waitFor(() -> collect.listView.getCount() == 20);
        // After the reload, position 0 holds the latest collection again.
        assertOpens(collect, 0, "1401");
    }

    @Test
    public void aFailedLoadOrPullEndsTheDialogAndTheSpinner() throws Exception {
        TestSupport.whileDown(() -> {
            CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The dialog is captured right after creation, and the wait lasts until the failing
            // request makes it hide.
            TestSupport.waitFor(() -> !loading.isShowing());
            // what a pull from the top does
            collect.swipyrefreshlayout.setRefreshing(true);
            collect.onRefresh(SwipyRefreshLayoutDirection.TOP);
            // The layout's first child is the spinner view.
            View spinner = collect.swipyrefreshlayout.getChildAt(0);
            TestSupport.waitFor(() -> {
                // Each check moves the looper 300 ms forward so delayed steps that hide the
                // spinner can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return spinner.getVisibility() == View.GONE;
            });
        });
    }
}
