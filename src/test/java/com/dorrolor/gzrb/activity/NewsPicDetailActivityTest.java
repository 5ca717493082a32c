/*
 * Opens a picture set at a given index and checks the pager's starting page, page count, page
 * caption and one-based counter as the page changes.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrolor.gzrb.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsPicDetailActivityTest {

    @Test
    public void pictureSetOpensAtTheTappedPictureWithItsDescriptionAndCounter() throws Exception {
        TestSupport.freshDb();
        TestSupport.startServer();
        // as a tap on the second picture of the set's row sends it
        NewsPicDetailActivity a = Robolectric.buildActivity(NewsPicDetailActivity.class,
                new Intent().putExtra("newsid", "104").putExtra("index", 1)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        TextView count = (TextView) a.findViewById(R.id.count);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this tag finds the fragment for position 1 once it has been created.
        String tag = "android:switcher:" + R.id.viewpager + ":1";
        TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based: index 1 of 3 pictures shows "2/3".
        assertEquals("2/3", count.getText().toString());
        Fragment page = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals("街头的紫荆花。", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString().trim());
        // Changing the page updates the counter through the pager's page-change handling.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }
}
