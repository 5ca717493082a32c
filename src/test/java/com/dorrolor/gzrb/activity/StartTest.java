/*
 * These Robolectric tests cover the column sync that the splash runs at start-up. On a first
 * start, the columns from the server are stored as subscribed or unsubscribed, and the main screen
 * opens with one tab per subscribed column. On a later start, the stored subscription choices are
 * kept, and columns new to the device are added unsubscribed. The skip button must open the main
 * screen at once.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.fragment.NewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    private static List<String> names(List<Columnitem> columns) {
        // Names are collected in stored order, so comparing the list strings checks both
        // membership and order.
        List<String> names = new ArrayList<>();
        for (Columnitem c : columns) names.add(c.getName());
        return names;
    }

    private static Intent waitForNextScreen(final SplashActivity splash) throws Exception {
        // Only peek is used while waiting, so the started intent stays queued for
        // getNextStartedActivity.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartSyncsColumnsThenOpensTheMainScreenWithTheSubscribedTabs() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final DBTools db = DBTools.getDBTools(splash);
        // The test waits until all seven columns from the server are stored.
        TestSupport.waitFor(() -> db.findColumnAll() != null && db.findColumnAll().size() == 7);
        // orderList and the default-order columns are subscribed, the rest not.
        assertEquals("[头条, 政务, 直播, 兴趣, 公益, 应用]", names(db.findColumnitemAll()).toString());
        assertEquals("[体育]", names(db.findUnColumnitemAll()).toString());

        Intent next = waitForNextScreen(splash);
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // There are six tabs, one for each subscribed column, in the stored order from 头条 to 应用.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("头条", pager.getAdapter().getPageTitle(0));
        assertEquals("应用", pager.getAdapter().getPageTitle(5));
        // The first page's fragment must be a news list.
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof NewsFragment);
    }

    @Test
    public void laterStartKeepsStoredSubscriptionsAndAddsNewColumnsUnsubscribed() throws Exception {
        DBTools db = DBTools.getDBTools(RuntimeEnvironment.getApplication());
        // The last argument of TestSupport.saveColumn marks subscription. Here 头条 is stored
        // unsubscribed (0) and 体育 subscribed (1).
        TestSupport.saveColumn(1, "头条", "新闻", 0);
        TestSupport.saveColumn(7, "体育", "新闻", 1);

        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(() -> db.findColumnAll().size() == 7);
        // Only the stored 体育 stays subscribed. The five columns the device did not have are added
        // unsubscribed, as is the stored 头条, which makes six.
        assertEquals("[体育]", names(db.findColumnitemAll()).toString());
        assertEquals(6, db.findUnColumnitemAll().size());
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tiaoguo).performClick();
        // Idling the looper runs the start posted by the click, without waiting for the sync.
        shadowOf(splash.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
