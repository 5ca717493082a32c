/*
 * Exercises the column table of DBTools against a fresh database. Subscribed and unsubscribed
 * Columnitem rows are read back through separate queries. A later sync that deletes the rows and
 * saves them again under the same ids must replace both names and subscription flags.
 */
package com.dorrolor.gzrb.db;

import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.bean.Columnitem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBToolsTest {

    private DBTools db;

    @Before
    public void setUp() {
        TestSupport.freshDb();
        db = DBTools.getDBTools(RuntimeEnvironment.getApplication());
    }

    /**
     * The type is fixed to 新闻, so tests vary only the id, the name and the subscribed flag, where
     * 1 is read back by findColumnitemAll and 0 by findUnColumnitemAll.
     */
    private static Columnitem column(int id, String name, int subscribed) {
        return TestSupport.column(id, name, "新闻", subscribed);
    }

    @Test
    public void columnStoreKeepsSubscribedAndUnsubscribedApartAndReplacesOnSync() {
        // isColumnitem has the inverted sense: it is true on an empty table and false once rows
        // exist.
        assertTrue("empty table reads as empty", db.isColumnitem());

        db.save(column(1, "头条", 1));
        db.save(column(2, "政务", 1));
        db.save(column(7, "体育", 0));
        assertFalse(db.isColumnitem());
        assertEquals(2, db.findColumnitemAll().size());
        List<Columnitem> unsubscribed = db.findUnColumnitemAll();
        assertEquals(1, unsubscribed.size());
        assertEquals("体育", unsubscribed.get(0).getName());

        // A later sync clears the rows and stores them again with the same server ids.
        db.delColumnitem();
        db.save(column(7, "体育新闻", 1));
        // After the delete, id 7 comes back subscribed and id 1 unsubscribed. findColumnAll counts
        // 2 (ids 7 and 1), showing that the old rows did not survive the delete.
        db.saveOrUpdate(column(1, "头条", 0));
        List<Columnitem> all = db.findColumnAll();
        assertEquals(2, all.size());
        assertEquals("体育新闻", db.findColumnitemAll().get(0).getName());
        assertEquals(1, db.findUnColumnitemAll().get(0).getId());
    }
}
