/*
 * Drives the reply flow of the comment list in InterviewActivity against the test server. A
 * comment is posted first, and tapping its list item prefills the reply prefix. Sending while
 * logged out leads to the login screen. After login an empty send is refused by a toast, and a
 * real reply ends up in that thread's nested list.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorrolor.gzrb.TestSupport;
import com.dorrolor.gzrb.activity.InterviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dorrolor.gzrb.CommentSteps.LOGIN;
import static com.dorrolor.gzrb.CommentSteps.login;
import static com.dorrolor.gzrb.CommentSteps.popupEdit;
import static com.dorrolor.gzrb.CommentSteps.post;
import static com.dorrolor.gzrb.CommentSteps.screen;
import static com.dorrolor.gzrb.CommentSteps.send;
import static com.dorrolor.gzrb.CommentSteps.thread;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discussion tab of an interview (news 302). */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void tapOnACommentRepliesToIt() throws Exception {
        // The comment to reply to is posted before the screen is built, so the first load already
        // contains it.
        post("302", "2", "请问地铁几点开", "");
        ActivityController<InterviewActivity> controller = Robolectric.buildActivity(InterviewActivity.class,
                new Intent().putExtra("newsid", "302")).setup();
        InterviewActivity activity = controller.get();
        CommentFragment found = null;
        // The CommentFragment is looked up among the activity's fragments; if several match, the
        // last one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof CommentFragment) found = (CommentFragment) f;
        CommentFragment cf = found;
        TestSupport.waitFor(() -> thread(cf.commentInfos, "请问地铁几点开") != null);
        // The list position is the thread's index plus one, to step past the single row that comes
        // before the comments in listView.
        int position = cf.commentInfos.indexOf(thread(cf.commentInfos, "请问地铁几点开")) + 1;
        cf.listView.performItemClick(null, position, position);
        assertEquals("【回复：读者小王】", popupEdit().getText().toString());
        send("【回复：读者小王】几点");
        assertEquals(LOGIN, screen(activity));

        login(1);
        // The login is stored while the screen is open, and a pause/resume comes before the next
        // send so that the send is made in the logged-in state.
        controller.pause().resume();
        send("");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        send("【回复：读者小王】首班车六点");
        TestSupport.waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper is advanced two seconds after the success toast, so work posted with a
        // delay after the send runs before the list is polled for the reply.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> thread(cf.commentInfos, "请问地铁几点开").getList().size() == 1);
        assertEquals("【回复：读者小王】首班车六点", thread(cf.commentInfos, "请问地铁几点开").getList().get(0).getContent());
    }
}
