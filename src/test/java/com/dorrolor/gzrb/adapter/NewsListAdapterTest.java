package com.dorrolor.gzrb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.NewsList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A row reused for an item with a tag shows that tag; a picture strip reused for an item without pictures shows none. */
@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {

    /** Showtypes of text, ad, single, left and right picture rows, then the picture strip. */
    private static final int[] TYPES = {3, 8, 2, 5, 6, 7};

    /** Per showtype: an item with pictures and no tag, then one with a tag and no pictures. */
    private static List<NewsList> items() {
        String json = "";
        for (int t : TYPES)
            json += ",{showtype:" + t + ",title:'标题',newstype:'1',picList:'a.png,b.png'},{showtype:" + t + ",title:'标题',newstype:'1',tag:'标签" + t + "'}";
        return new Gson().fromJson("[" + json.substring(1) + "]", new TypeToken<List<NewsList>>() {}.getType());
    }

    private static void reusedRowsShowTheirOwnItem(BaseAdapter adapter, FrameLayout parent) {
        for (int k = 0; k < TYPES.length; k++) {
            View row = adapter.getView(2 * k + 1, adapter.getView(2 * k, null, parent), parent);
            if (TYPES[k] == 7) {
                assertNull(((RecyclerView) row.findViewById(R.id.my_recycler_view)).getAdapter());
                continue;
            }
            TextView label = (TextView) row.findViewById(R.id.sectionName);
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals("标签" + TYPES[k], label.getText().toString());
        }
    }

    @Test
    public void newsAndSearchRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reusedRowsShowTheirOwnItem(new NewsListAdapter(activity, items(), true), new FrameLayout(activity));
        reusedRowsShowTheirOwnItem(new NewsListSearchAdapter(activity, items(), true, "标题"), new FrameLayout(activity));
    }
}
