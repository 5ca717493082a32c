/*
 * Opens news 105 as a topic page and checks that its list shows each section heading followed by
 * that section's news, and that only news rows open an article. The detail screen must show
 * SpecialFragment with the title "专题" and no font button. Each row view is built straight from the
 * adapter so headings and news can be told apart by which title view they contain.
 */
package com.dorrolor.gzrb.fragment;

import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpecialFragmentTest {

    @Test
    public void topicListsEachSectionUnderItsTitleAndOpensItsNews() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        NewsDetailActivity a = NewsDetailFragmentTest.open("105");
        SpecialFragment f = NewsDetailFragmentTest.content(a, SpecialFragment.class);
        assertEquals("专题", ((TextView) a.findViewById(R.id.topbar_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_font).getVisibility());
        // The list loads asynchronously; six entries means two headings and four news rows.
        TestSupport.waitFor(() -> f.newsLists.size() == 6);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = f.adapter.getView(i, null, f.listView);
            // Only heading rows have textTitle; prefixing "#" lets one string tell headings from
            // news rows.
            rows.add(row.findViewById(R.id.textTitle) != null ? "#" + ((TextView) row.findViewById(R.id.textTitle)).getText()
                    : ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals("[#最新进展, 地铁新线今日开通运营, 老城区改造方案公布, #政务发布, 市政府常务会议召开, 办事指南：居住证办理流程]", rows.toString());

        // Position 3 is the heading "#政务发布" in the list above, so the tap must start nothing.
        f.listView.performItemClick(null, 3, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Position 2 is "老城区改造方案公布", which must open news 106.
        f.listView.performItemClick(null, 2, 0);
        assertEquals("NewsDetailActivity 106", NewsDetailFragmentTest.opened(shadowOf(a).getNextStartedActivity(), "newsid"));
    }
}
