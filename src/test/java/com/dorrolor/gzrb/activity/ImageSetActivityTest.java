/*
 * Checks that ImageSetActivity pages through the picture URLs passed in "imageSources" and starts
 * at "index". The one-based counter follows the current page.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.gzrb.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import static com.dorrolor.gzrb.http.HttpUrl.HOST;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageSetActivityTest {

    @Test
    public void showsTheGivenPicturesFromTheGivenIndex() {
        // This class has no @Before, so the test resets the database itself; it starts no server.
        TestSupport.freshDb();
        // as an article's image tap sends them
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(HOST + "images/n141_1.png", HOST + "images/n141_2.png"));
        // Index 1 selects the second of the two pictures.
        ImageSetActivity a = Robolectric.buildActivity(ImageSetActivity.class,
                new Intent().putExtra("imageSources", pictures).putExtra("index", 1)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        TextView count = (TextView) a.findViewById(R.id.count);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based: item 1 of 2 reads "2/2".
        assertEquals("2/2", count.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.linearLayout).getVisibility());
        pager.setCurrentItem(0);
        // Turning back to item 0 updates the counter to "1/2" at once, without waiting.
        assertEquals("1/2", count.getText().toString());
    }
}
