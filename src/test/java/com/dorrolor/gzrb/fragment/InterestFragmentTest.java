/*
 * Tests the 兴趣 column tab of Main2Activity, whose XListView shows either subscribed accounts
 * (tv_wode tab) or recommended ones (tv_tuijian tab). Each test starts from a fresh database and
 * server, with that column saved, then builds the main screen, taps tabs and waits until the list
 * is idle at a given row count. The helpers share the fields main, root and list, so
 * openInterestTab must run before any of them. Covered are tab memory across restarts, paging,
 * failed loads, the logged-out placeholder, search, and subscribing from a row.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.activity.NewsDetailActivity;
import com.dorrolor.gzrb.refresh.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorrolor.gzrb.refresh.XListViews.busy;
import static com.dorrolor.gzrb.refresh.XListViews.count;
import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static com.dorrolor.gzrb.refresh.XListViews.pullToRefresh;
import static com.dorrolor.gzrb.refresh.XListViews.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestFragmentTest {

    private ActivityController<Main2Activity> main;
    private View root;
    private XListView list;

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        // The 兴趣 column must be saved before the main screen is built so that it becomes the tab
        // firstTab returns.
        TestSupport.saveColumn(4, "兴趣", "兴趣", 1);
    }

    /** User 1 (subscribed to 美食地图) as the login reply stores it. */
    static void logIn() {
        // Called before or during a test to switch from logged out to logged in without going
        // through LoginActivity.
        ServerSteps.storeUser("{\"id\":1,\"nickname\":\"城市网友\",\"mobile\":\"13800000000\"}");
    }

    /** The main screen with the 兴趣 column as its only tab. */
    private void openInterestTab() throws Exception {
        main = Robolectric.buildActivity(Main2Activity.class).setup();
        // firstTab gives the fragment of the first page; its view holds the tab buttons, the
        // placeholder, the search box and the list.
        root = TestSupport.firstTab(main.get()).getView();
        list = (XListView) root.findViewById(R.id.recommend_listview);
    }

    private void tap(int id) {
        root.findViewById(id).performClick();
    }

    private void waitForRows(int n) throws Exception {
        // All three conditions are needed: the adapter is set, no refresh or load-more is running,
        // and the count is reached. Checking the count alone could pass on old rows before a
        // reload finishes.
        TestSupport.waitFor(() -> list.getAdapter() != null && !busy(list) && count(list) == n);
    }

    private View row(int i) {
        // Rows are built from the current adapter with no recycled view, so a row kept across a
        // reload reflects the adapter it came from.
        return rows(list).getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    static boolean shows(ImageView v, int mipmap) {
        // Compares drawables by ConstantState, which matches when both came from the same
        // resource, to tell which subscribe icon a row shows.
        return v.getDrawable().getConstantState().equals(v.getContext().getDrawable(mipmap).getConstantState());
    }

    @Test
    public void myTabListsSubscribedAccountsWithTheirNewsAndTheTabChoiceIsRemembered() throws Exception {
        logIn();
        openInterestTab();
        waitForRows(1);
        // With a user stored, the wode_view placeholder is hidden and the subscribed list shows
        // one account with its first and third headlines.
        assertEquals(View.GONE, root.findViewById(R.id.wode_view).getVisibility());
        View row = row(0);
        assertEquals("美食地图", text(row, R.id.tv_name));
        assertEquals("老字号早茶推荐", text(row, R.id.tv_first));
        assertEquals("夜宵好去处", text(row, R.id.tv_three));
        row.findViewById(R.id.news1).performClick();
        Intent article = next();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1301", article.getStringExtra("newsid"));
        // The article is opened with the news id and a gongzhonghao extra of "1".
        assertEquals("1", article.getStringExtra("gongzhonghao"));

        // load-more appends (the empty page 2 must not empty the list); a pull reloads page 1
        loadMore(list);
        waitForRows(1);
        pullToRefresh(list);
        waitForRows(1);

        // Switching to the recommended tab shows five accounts and the search box; the tab chosen
        // here is the one expected after the restart below.
        tap(R.id.tv_tuijian);
        waitForRows(5);
        assertEquals("城市发布", text(row(0), R.id.tv_icon_title));
        assertEquals("读书分享", text(row(4), R.id.tv_icon_title));
        assertEquals(View.VISIBLE, root.findViewById(R.id.sousuo).getVisibility());

        // a new start opens the remembered tab
        main.pause().stop().destroy();
        openInterestTab();
        waitForRows(5);
        assertEquals("城市发布", text(row(0), R.id.tv_icon_title));
        tap(R.id.tv_wode);
        waitForRows(1);
        assertEquals(View.GONE, root.findViewById(R.id.sousuo).getVisibility());
    }

    @Test
    public void failedLoadsOfEitherTabStopTheListIndicator() throws Exception {
        logIn();
        openInterestTab();
        waitForRows(1);
        // whileDown runs the block while requests fail. Each wait on !busy shows that a failed
        // refresh or load-more still stops the list's indicator, first on the subscribed tab and
        // then on the recommended one.
        TestSupport.whileDown(() -> {
            pullToRefresh(list);
            TestSupport.waitFor(() -> !busy(list));
            tap(R.id.tv_tuijian);
            loadMore(list);
            TestSupport.waitFor(() -> !busy(list));
        });
    }

    @Test
    public void loggedOutSeesThePlaceholderAndTheAddButtonAsksForLogin() throws Exception {
        openInterestTab();
        assertEquals(View.VISIBLE, root.findViewById(R.id.wode_view).getVisibility());
        tap(R.id.tv_wode);
        // Used here only to let pending work from the tap run before the placeholder is checked
        // again.
        TestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.wode_view).getVisibility());
        // nothing is loaded, so no loading dialog may be left up
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Logged out, the add button starts LoginActivity. Logged in, the same button switches to
        // the recommended list without starting a screen, which is why next() is null at the end.
        tap(R.id.tianjia);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        logIn();
        tap(R.id.tianjia);
        waitForRows(5);
        assertEquals(View.GONE, root.findViewById(R.id.wode_view).getVisibility());
        assertNull(next());
    }

    @Test
    public void searchListsMatchingAccountsFromPageOneAndNoMatchSaysNoData() throws Exception {
        openInterestTab();
        tap(R.id.tv_tuijian);
        waitForRows(5);
        loadMore(list);
        // Page 2 is loaded first, so the search below must restart from page one and give a single
        // row instead of appending to the five.
        waitForRows(5);

        // Search runs on the IME search action, so onEditorAction is called directly after the
        // text is set.
        EditText box = (EditText) root.findViewById(R.id.sousuo);
        box.setText("美食");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(1);
        assertEquals("美食地图", text(row(0), R.id.tv_icon_title));

        ShadowToast.reset();
        box.setText("没有这个号");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(0);
        // A search with no match leaves zero rows and a 无数据 toast; the toast record was reset
        // first so that an older toast cannot satisfy this check.
        assertEquals("无数据", ShadowToast.getTextOfLatestToast());

        // the keyword served one search only
        pullToRefresh(list);
        waitForRows(5);
    }

    @Test
    public void subscribeFromARecommendedRowChangesIconAndServerAndLoggedOutOpensLogin() throws Exception {
        openInterestTab();
        tap(R.id.tv_tuijian);
        waitForRows(5);
        View row = row(0);
        ImageView dingyue = (ImageView) row.findViewById(R.id.dingyue);
        dingyue.performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The logged-out tap starts login and leaves the icon as dingyue.
        assertTrue(shows(dingyue, R.mipmap.dingyue));

        logIn();
        ListAdapter before = rows(list);
        main.pause().resume();   // back from the login screen
        // The adapter instance is compared so that a reload after resume can be told apart from
        // the list that was already there.
        TestSupport.waitFor(() -> rows(list) != before && !busy(list));
        row = row(0);
        dingyue = (ImageView) row.findViewById(R.id.dingyue);
        dingyue.performClick();
        final ImageView icon = dingyue;
        // After a logged-in tap, the icon turns to yidingyue once the server answers, and the
        // subscribed tab grows from one account to two.
        TestSupport.waitFor(() -> shows(icon, R.mipmap.yidingyue));
        tap(R.id.tv_wode);
        waitForRows(2);

        tap(R.id.tv_tuijian);
        waitForRows(5);
        final ImageView again = (ImageView) row(0).findViewById(R.id.dingyue);
        // The subscription survives a reload of the recommended tab; a second tap undoes it, and
        // the subscribed tab is back to one account.
        assertTrue(shows(again, R.mipmap.yidingyue));
        again.performClick();
        TestSupport.waitFor(() -> shows(again, R.mipmap.dingyue));
        tap(R.id.tv_wode);
        waitForRows(1);
    }
}
