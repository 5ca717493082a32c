/*
 * Posts a video through PaiPaiPostActivity, then checks that the user's video list shows it and
 * that tapping it plays the server copy in Mydemo. A few bytes written to the cache folder stand
 * as the clip. Media info is registered with ShadowMediaPlayer for the played URL so the player
 * can prepare it. The RecyclerView is given an explicit layout so it creates its first row, and
 * the player's state is read from its controller and buffering views.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.ServerSteps;
import com.dorrolor.gzrb.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import tv.danmaku.ijk.media.demo.Mydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPaiPaiActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void myVideoPostIsListedAndPlaysInTheVideoScreen() throws Exception {
        // Stores a local user with id 1 so that the post and the listed videos belong to the same
        // user.
        ServerSteps.storeUser("{\"id\":1}");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        PaiPaiPostActivity post = Robolectric.buildActivity(PaiPaiPostActivity.class,
                new Intent().putExtra("video", clip.getPath())).setup().get();
        ((EditText) post.findViewById(R.id.ed_content)).setText("江边夜跑");
        post.findViewById(R.id.tv_send).performClick();
        // Sending uploads the clip with its text; the test waits for the post screen to finish
        // before opening the list.
        TestSupport.waitFor(post::isFinishing);

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.paipai).performClick();
        MyPaiPaiActivity mine = Robolectric.buildActivity(MyPaiPaiActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_vieo_list);
        // The list's adapter is set only after the user's videos arrive, hence the wait.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Laying the list out at a phone-sized frame makes it create its first row, which holds
        // the new post with its play icon shown.
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("江边夜跑", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_play).getVisibility());

        row.findViewById(R.id.media).performClick();
        Intent play = shadowOf(mine).getNextStartedActivity();
        String url = play.getStringExtra("video");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith(".mp4"));
        // ShadowMediaPlayer needs media info for a data source before preparing it: here a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Mydemo demo = Robolectric.buildActivity(Mydemo.class, play).setup().get();
        // Idling the looper runs the queued player callbacks so the playing state can be checked.
        shadowOf(demo.getMainLooper()).idle();
        ViewGroup frame = (ViewGroup) demo.findViewById(R.id.video_view).getParent();
        // The controller is the last child added to the video view's parent; its first child reads
        // 暂停 while playing, and the buffering indicator is hidden.
        ViewGroup controller = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("暂停", ((TextView) controller.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, demo.findViewById(R.id.buffering_indicator).getVisibility());
    }
}
