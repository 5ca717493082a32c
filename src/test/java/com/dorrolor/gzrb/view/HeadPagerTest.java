/*
 * Checks that HeadPager rebuilds its ViewPager pages when given a new news list. news() builds
 * NewsList items from JSON with Gson. shownTitles measures and lays out the pager at 720 px wide
 * so that it creates its page views, then concatenates the title of each page present.
 */
package com.dorrolor.gzrb.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.NewsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeadPagerTest {

    private static List<NewsList> news(String... titles) {
        List<String> items = new ArrayList<>();
        // Each item has only a title and an empty picurl.
        for (String title : titles) items.add("{\"title\":\"" + title + "\",\"picurl\":\"\"}");
        return new Gson().fromJson("[" + String.join(",", items) + "]", new TypeToken<List<NewsList>>() {}.getType());
    }

    private static String shownTitles(HeadPager head) {
        // ViewPager adds its pages while being measured, so without this pass it would have no
        // children to read.
        head.measure(makeMeasureSpec(720, EXACTLY), UNSPECIFIED);
        head.layout(0, 0, 720, head.getMeasuredHeight());
        ViewPager pager = (ViewPager) head.findViewById(R.id.viewpager);
        String titles = "";
        for (int i = 0; i < pager.getChildCount(); i++)
            titles += ((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText();
        return titles;
    }

    @Test
    public void aNewListReplacesThePagesAlreadyBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadPager head = new HeadPager(activity, news("一", "二", "三"));
        activity.setContentView(head);
        // Only "一二": with page 0 current, the pager's default offscreen limit of one keeps page 0
        // and its neighbour, page 1.
        assertEquals("一二", shownTitles(head));
        head.notifyDataSetChanged(news("四", "五", "六"));
        // Pages left over from the first list would still read "一二" here.
        assertEquals("四五", shownTitles(head));
    }
}
