/*
 * Follows a gongyi post from the main screen: PaiPaiPostActivity asks CameraActivity for a photo,
 * gets the file path back as a result, sends the post, and the post then appears in
 * MyPaiPaiActivity. A second test checks the send guards, which are login first and then non-empty
 * text. Results between activities are replayed by hand through Robolectric's started-intent and
 * result shadows.
 */
package com.dorrolor.gzrb.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaiPaiPostActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshDb();
        TestSupport.startServer();
    }

    @Test
    public void gongyiPostWithAPhotoTakenForItReachesMyPosts() throws Exception {
        // With this column stored and a user logged in, the main screen shows the qiuzhu entry.
        TestSupport.saveColumn(5, "公益", "公益", 1);
        ServerSteps.storeUser("{\"id\":1}");
        // Registering camera 0 lets CameraActivity open a camera under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.qiuzhu).getVisibility());
        main.findViewById(R.id.qiuzhu).performClick();
        PaiPaiPostActivity post = Robolectric.buildActivity(PaiPaiPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("公益求助", ((TextView) post.findViewById(R.id.topbar_title)).getText().toString());

        post.findViewById(R.id.iv_add).performClick();
        // The photo is requested for a result, and that same intent is used to build
        // CameraActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(post).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, forResult.intent).setup().get();
        // Opened from the post screen, the camera hides its gallery button.
        assertEquals(View.GONE, camera.findViewById(R.id.gallery).getVisibility());
        // No real surface exists, so the surface callback is fired by hand before the shutter is
        // clicked.
        camera.photoFragment.mContainer.surfaceCreated(null);
        camera.findViewById(R.id.photograph).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Robolectric's camera takes empty pictures; a device's are JPEGs.
        TestSupport.savePicture(shadowOf(camera).getResultIntent().getStringExtra("file"));
        // Delivering the camera's result stores the file path in post.file and shows the preview.
        shadowOf(post).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(shadowOf(camera).getResultIntent().getStringExtra("file"), post.file);
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_preview).getVisibility());

        ((EditText) post.findViewById(R.id.ed_content)).setText("路口井盖缺失");
        post.findViewById(R.id.tv_send).performClick();
        // A successful send finishes the screen, so the test waits for that before checking the
        // toast.
        TestSupport.waitFor(post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        MyPaiPaiActivity mine = Robolectric.buildActivity(MyPaiPaiActivity.class).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_vieo_list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Laying out the RecyclerView makes it create the child views read below.
        list.layout(0, 0, 1080, 1920);
        assertEquals("路口井盖缺失", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.media).getVisibility());
        // A photo post shows its media without the play icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_play).getVisibility());
    }

    @Test
    public void sendNeedsALoggedInUserAndSomeText() {
        PaiPaiPostActivity post = Robolectric.buildActivity(PaiPaiPostActivity.class).setup().get();
        ((EditText) post.findViewById(R.id.ed_content)).setText("文字");
        // The login check comes first: with no user, even a post that has text opens
        // LoginActivity.
        post.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        ServerSteps.storeUser("{\"id\":1}");
        ((EditText) post.findViewById(R.id.ed_content)).setText("");
        post.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // With a user but no text, the screen toasts and stays open.
        assertFalse(post.isFinishing());
    }
}
