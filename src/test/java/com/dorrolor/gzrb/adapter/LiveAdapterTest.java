/*
 * This Robolectric test checks that LiveAdapter rebinds the picture click when a row is reused. A
 * row for a picture-only item must open a screen when its picture is tapped. After the same row is
 * reused for an item that also has a url, tapping the picture must start nothing.
 */
package com.dorrolor.gzrb.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveAdapterTest {

    @Test
    public void aPictureRowReusedForAVideoOpensNoGalleryFromThePicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson accepts these unquoted names and single-quoted values. Both items have livetype
        // '2', and only the second has a url.
        List<LiveEntity.ObjectBean.ListBean> list = new Gson().fromJson(
                "[{livetype:'2',picture:'a.png'},{livetype:'2',picture:'b.png',url:'v.mp4'}]",
                new TypeToken<List<LiveEntity.ObjectBean.ListBean>>() {}.getType());
        LiveAdapter adapter = new LiveAdapter(activity, list);
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.iv_newsPic).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The first row is passed back as convertView, so the click listener set for item 0 must
        // not survive.
        adapter.getView(1, row, parent).findViewById(R.id.iv_newsPic).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
