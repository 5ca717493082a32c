/*
 * Tests the NewsFragment tabs of Main2Activity with three saved columns. 头条 has its recommended
 * head pager and mixed row layouts, 政务 has an account grid as its header, and 公益 has the qiuzhu
 * button. The checks cover which screen a tap on each row kind opens, paging and refresh, the
 * cache DBTools keeps while the server is held, a view rebuilt after load-more, failed loads, row
 * reuse, and a head pager emptied by refresh. tab finds a fragment by column name, and headlines
 * waits for page one and the pager.
 */
package com.dorrolor.gzrb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolor.gzrb.*;
import com.dorrolor.gzrb.activity.InterestDetailActivit;
import com.dorrolor.gzrb.activity.Main2Activity;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.server.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import static android.view.View.MeasureSpec.*;
import static com.dorrolor.gzrb.fragment.NewsDetailFragmentTest.opened;
import static com.dorrolor.gzrb.refresh.XListViews.loadMore;
import static com.dorrolor.gzrb.refresh.XListViews.loadingMore;
import static com.dorrolor.gzrb.refresh.XListViews.pullToRefresh;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
        TestSupport.saveColumn(1, "头条", "新闻", 1);
        TestSupport.saveColumn(2, "政务", "新闻", 1);
        TestSupport.saveColumn(5, "公益", "公益", 1);
    }

    private static NewsFragment tab(Main2Activity main, String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof NewsFragment && ((NewsFragment) f).Columnitem.getName().equals(name)) return (NewsFragment) f;
        throw new AssertionError(name);
    }

    private static NewsFragment headlines() throws Exception {
        NewsFragment f = tab(Robolectric.buildActivity(Main2Activity.class).setup().get(), "头条");
        // Waits for both page one and the head pager, since the tests use both.
        TestSupport.waitFor(() -> f.newsLists.size() == 20 && f.HeadPager != null);
        return f;
    }

    private static int pagerCount(NewsFragment f) {
        return ((ViewPager) f.HeadPager.findViewById(R.id.viewpager)).getAdapter().getCount();
    }

    /** Taps news row i where the list has it (after its own header and the fragment's headers). */
    private static Intent tapRow(NewsFragment f, int i) {
        f.listView.performItemClick(null, i + f.listView.getHeaderViewsCount(), 0);
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    private static View row(NewsFragment f, int i, View reused) {
        return f.NewsListAdapter.getView(i, reused, f.listView);
    }

    /** One letter per row for the layout it got: Title, Right/Left/Single picture, Gallery, Ad, else teXt. */
    private static String layouts(NewsFragment f, int rows) {
        // Each id marks one row layout, and the ids are tried in order. The first id found picks
        // the letter at the same index in "TRGASLX", and the trailing 0 ends the search at X. For
        // example, a row with bofang but no textTitle gives R.
        int[] ids = {R.id.textTitle, R.id.bofang, R.id.my_recycler_view, R.id.imageView, R.id.lin_bg, R.id.iv_newsPic, 0};
        String kinds = "";
        for (int i = 0, k = 0; i < rows; i++, k = 0) {
            while (ids[k] != 0 && row(f, i, null).findViewById(ids[k]) == null) k++;
            kinds += "TRGASLX".charAt(k);
        }
        return kinds;
    }

    @Test
    public void headlinesShowCacheFirstPageThroughAndOpenEachKind() throws Exception {
        NewsFragment f = headlines();
        // showtype of 101..109: null, 6, 2, 7, 5, 1, 8, 4, 6
        assertEquals("TRSGLXAGR", layouts(f, 9));

        // Two recommended items fill the head pager, and tapping the first opens news 120.
        assertEquals(2, pagerCount(f));
        f.getChildFragmentManager().getFragments().get(0).getView().performClick();
        assertEquals("120", shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("newsid"));
        // Row 1 is an article and row 3 a gallery. The gallery row opens at picture 0, and a
        // picture in its strip opens at that picture's index.
        assertEquals("NewsDetailActivity 102", opened(tapRow(f, 1), "newsid"));
        Intent gallery = tapRow(f, 3);
        assertEquals("NewsPicDetailActivity 104", opened(gallery, "newsid"));
        assertEquals(0, gallery.getIntExtra("index", -1));
        View strip = row(f, 3, null);
        // The strip is measured and laid out 720 px wide so that its RecyclerView creates children
        // that can be clicked.
        strip.measure(makeMeasureSpec(720, EXACTLY), UNSPECIFIED);
        strip.layout(0, 0, 720, strip.getMeasuredHeight());
        ((RecyclerView) strip.findViewById(R.id.my_recycler_view)).getChildAt(1).findViewById(R.id.id_index_gallery_item_image).performClick();
        assertEquals(1, shadowOf(f.getActivity()).getNextStartedActivity().getIntExtra("index", -1));

        loadMore(f.listView);
        TestSupport.waitFor(() -> f.newsLists.size() == 21);
        // Page 2 adds one row; a refresh then drops back to the 20 rows of page one and keeps the
        // pager's two items.
        assertEquals("旅游快讯：古驿道开放", f.newsLists.get(20).getTitle());
        pullToRefresh(f.listView);
        TestSupport.waitFor(() -> f.newsLists.size() == 20);
        assertEquals(2, pagerCount(f));

        DBTools db = DBTools.getDBTools(f.getContext());
        // The database keeps all 21 rows of this column and the two head items. With the server
        // held, a new main screen shows them from that store.
        assertEquals(21, db.findNewsList("头条").size());
        assertEquals(2, db.findNewsList().size());
        StubServer.whileHeld(() -> {
            NewsFragment cached = tab(Robolectric.buildActivity(Main2Activity.class).setup().get(), "头条");
            assertEquals(21, cached.newsLists.size());
            assertEquals(2, pagerCount(cached));
        });
    }

    @Test
    public void aViewBuiltAgainAfterMoreShowsPageOneOnceAndAFailedLoadEndsTheDialog() throws Exception {
        NewsFragment f = headlines();
        loadMore(f.listView);
        TestSupport.waitFor(() -> f.newsLists.size() == 21);
        ViewPager pager = (ViewPager) f.getActivity().findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        // Switching away and back builds the view again; it must load page one once, leaving 20
        // rows.
        TestSupport.waitFor(() -> f.newsLists.size() != 21);
        assertEquals(20, f.newsLists.size());

        // a failed load-more asks for the same page again
        TestSupport.whileDown(() -> {
            loadMore(f.listView);
            TestSupport.waitFor(() -> !loadingMore(f.listView));
        });
        // The failed load-more leaves the page unchanged, so this call fetches page 2 again and
        // reaches 21.
        loadMore(f.listView);
        TestSupport.waitFor(() -> f.newsLists.size() == 21);

        TestSupport.whileDown(() -> {
            TestSupport.firstTab(Robolectric.buildActivity(Main2Activity.class).setup().get());
            // A new main screen built while requests fail must close every dialog it showed.
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        });
    }

    @Test
    public void governmentGridAndCharityButton() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        NewsFragment gov = tab(main, "政务");
        // The 政务 grid shows two accounts; a tap opens InterestDetailActivit with the account as a
        // serializable extra.
        TestSupport.waitFor(() -> gov.newsLists.size() == 2 && gov.gridView.getAdapter() != null);
        assertEquals(2, gov.gridView.getAdapter().getCount());
        gov.gridView.performItemClick(null, 0, 0);
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(InterestDetailActivit.class.getName(), account.getComponent().getClassName());
        assertEquals("城市发布", ((InterestEntity.ObjectBean.ListBean) account.getSerializableExtra("webchatid")).getName());
        // the grid is this column's only header: the first row opens the first news
        assertEquals("201", tapRow(gov, 0).getStringExtra("newsid"));
        // qiuzhu is hidden on 政务 and shown on 公益, where it opens PaiPaiPostActivity with gongyi
        // set to true.
        assertEquals(View.GONE, gov.qiuzhu.getVisibility());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // idle lets the pager create the page at position 2 before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NewsFragment charity = tab(main, "公益");
        assertEquals(View.VISIBLE, charity.qiuzhu.getVisibility());
        charity.qiuzhu.performClick();
        assertEquals("PaiPaiPostActivity true", opened(shadowOf(main).getNextStartedActivity(), "gongyi"));
    }

    @Test
    public void reusedRowsShowTheirOwnLabelAndPicturesAndAnEmptiedPagerIsNotified() throws Exception {
        NewsFragment f = headlines();
        // Row 5's view is reused for row 9 and row 3's for row 18. Row 9 must still show its
        // section label, and row 18 must keep no gallery adapter.
        assertEquals(View.VISIBLE, row(f, 9, row(f, 5, null)).findViewById(R.id.sectionName).getVisibility());
        assertNull(((RecyclerView) row(f, 18, row(f, 3, null)).findViewById(R.id.my_recycler_view)).getAdapter());

        // Turning off the recommended flag of news 120 and 121 empties the head pager on refresh,
        // and 120 then appears as a plain row at index 9.
        StubServer.setRecommend(120, false);
        StubServer.setRecommend(121, false);
        try {
            pullToRefresh(f.listView);
            TestSupport.waitFor(() -> f.newsLists.size() == 20 && f.newsLists.get(9).getId() == 120);
            assertEquals(0, pagerCount(f));
            // a ViewPager whose adapter changed unannounced throws when it is measured
            f.HeadPager.measure(makeMeasureSpec(720, EXACTLY), UNSPECIFIED);
        } finally {
            // The flags are restored in finally because StubServer state is static and later tests
            // expect both items to be recommended.
            StubServer.setRecommend(120, true);
            StubServer.setRecommend(121, true);
        }
    }
}
