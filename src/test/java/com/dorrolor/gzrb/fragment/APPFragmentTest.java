/*
 * Opens the main screen with the 应用 column as its tab and waits for the apps grid to hold section
 * titles and app cells. It then checks how GridLayoutManager spans them and which screen a tap
 * leads to. Titles take two spans and apps one span, so two apps share a row.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.HtmlActivity;
import com.dorrolor.gzrb.activity.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APPFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appsTabShowsSectionsTwoPerRowAndATapOpensTheAppsLink() throws Exception {
        Main2Activity main = TestSupport.mainWithTab(6, "应用", "应用");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // Seven items are expected: the two section titles plus the five apps listed in the
        // comment below.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The RecyclerView is laid out by hand at 1080x1920 so its children exist and have
        // positions to compare.
        list.layout(0, 0, 1080, 1920);
        // 政务服务: 公交查询 社保查询 | 生活服务: 天气 违章查询 电影票
        StringBuilder spans = new StringBuilder();
        for (int i = 0; i < 7; i++) spans.append(((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(i));
        // A span of 2 marks the titles at positions 0 and 3, and 1 marks an app. Apps 4 and 5
        // share a row, so app 6 starts the next one, as the top checks show.
        assertEquals("2112111", spans.toString());
        assertEquals("生活服务", text(list.getChildAt(3), R.id.tv_title));
        assertEquals("违章查询", text(list.getChildAt(5), R.id.tv_name));
        assertEquals(list.getChildAt(4).getTop(), list.getChildAt(5).getTop());
        assertTrue(list.getChildAt(6).getTop() > list.getChildAt(5).getTop());

        // Tapping 违章查询 must start HtmlActivity with its link under /html/ and its name as the
        // title.
        list.getChildAt(5).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/html/app_traffic.html"));
        assertEquals("违章查询", next.getStringExtra("title"));
    }
}
