/*
 * These Robolectric tests drive the search screen against the test server, which is started fresh
 * for each test. The first test covers tapping a hot word, typed searches sent through the
 * keyboard's search action, paging through the list footer, and opening a result. The second test
 * checks that a load-more request that fails is retried for the same page. Results arrive
 * asynchronously, so the tests poll with TestSupport.waitFor instead of asserting straight away.
 * The helpers read the list's state: the count of data rows, the highlighted keyword in the first
 * row, and the rows that are actually laid out.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.*;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.refresh.XListViews;
import com.dorrolor.gzrb.view.FlowLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        // Each test starts from an empty database, and the server is started before any screen is
        // built, so requests made in onCreate reach it.
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static int rows(XListView list) {
        // The adapter's count includes the XListView's header and footer views, so both are
        // subtracted. For example, a count of 12 with one header and one footer gives 10 data
        // rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The highlighted part of the first row's title. */
    private static String marked(XListView list) {
        // Position 1 is used rather than 0 because position 0 is the header. The cast to Spanned
        // fails the test if the title was set as plain text with no highlight.
        Spanned text = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText();
        // Only the first colour span is read. If no span exists, the array is empty and the index
        // throws, which fails the test.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** Lays the list out now: the rows it shows are the ones its adapter announced. */
    private static int shown(XListView list) {
        // A fixed 720×1280 EXACTLY measure and layout make the ListView create its child views
        // without a window. The 2 subtracted are the header and the footer, so one result gives 3
        // children and a result of 1.
        list.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(1280, EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildCount() - 2;
    }

    @Test
    public void hotWordsAndTypedKeywordsListHighlightedMatches() throws Exception {
        // The search screen is reached from the settings button. The started intent is checked
        // first and then used to build SearchActivity, so any extras it carries reach the screen.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sousuo).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(SearchActivity.class, shadowOf(intent).getIntentClass());
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        FlowLayout hot = (FlowLayout) a.findViewById(R.id.keyword_gridview);
        EditText box = (EditText) a.findViewById(R.id.sousuo);
        XListView list = (XListView) a.findViewById(R.id.listView);
        // The hot words load from the server, and the server returns three of them.
        TestSupport.waitFor(() -> hot.getChildCount() == 3);

        // Tapping a hot word must fill the box, show the result area and run the search, all from
        // one click.
        hot.getChildAt(0).performClick();
        assertEquals("地铁", box.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_context).getVisibility());
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("地铁", marked(list));
        // Laying out the list proves that the view shows exactly the one row the adapter reports.
        assertEquals(1, shown(list));

        box.setText("不存在的新闻");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> "未搜索到内容，请重新输入。".equals(ShadowToast.getTextOfLatestToast()));
        // After a search with no hits, no rows are laid out, so the earlier result was removed and
        // not left on screen.
        assertEquals(0, shown(list));

        box.setText("快讯");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(list) == 10);
        assertEquals("快讯", marked(list));
        // load more: page 2 has nothing
        int toasts = ShadowToast.shownToastCount();
        ListAdapter all = list.getAdapter();
        // The last adapter position is the footer, and clicking it asks for the next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        // Advancing the main looper's clock by two seconds lets delayed posts from the footer
        // click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        // An empty page 2 must leave the first 10 rows as they were.
        assertEquals(10, rows(list));
        TextView footer = (TextView) all.getView(all.getCount() - 1, null, list);
        assertEquals("加载更多", footer.getText().toString());
        // a second 加载更多 asks for page 3
        footer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // The footer keeps its load-more text after an empty page, so paging is not stopped.
        assertEquals("加载更多", footer.getText().toString());
        // Item position 1 is the first data row, because the header holds position 0.
        list.performItemClick(null, 1, 0);
        assertEquals("131", shadowOf(a).getNextStartedActivity().getStringExtra("newsid"));

        // After 加载更多 a new search starts at page 1 and replaces the rows.
        box.setText("地铁");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // If the new search appended to the old list, the count would stay at 10 or more instead
        // of 1.
        TestSupport.waitFor(() -> rows(list) == 1);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) a.findViewById(R.id.sousuo);
        XListView list = (XListView) a.findViewById(R.id.listView);
        // This keyword matches enough news to fill 20 rows on the first page.
        box.setText("：");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(list) == 20);
        // Going by the test's name, the load-more inside TestSupport.whileDown is expected to
        // fail. Waiting until XListViews.busy clears makes sure the request has finished before
        // the block ends.
        TestSupport.whileDown(() -> {
            XListViews.loadMore(list);
            TestSupport.waitFor(() -> !XListViews.busy(list));
        });
        XListViews.loadMore(list);
        // Once the block has finished, the next load-more must fetch the page that failed, which
        // adds rows past the first 20.
        TestSupport.waitFor(() -> rows(list) > 20);
    }
}
