package com.dorrolor.gzrb;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the comment, like and share tests. */
public final class CommentSteps {
    public static final String LOGIN = "com.dorrolor.gzrb.activity.LoginActivity";

    private CommentSteps() {
    }

    /** Another reader's comment (quoteid "" = top level), posted straight to the stand-in server; returns a top-level one's id. */
    public static int post(String nid, String uid, String value, String quoteid) throws Exception {
        String reply = ServerSteps.post("get_replay_save", "nid", nid, "uid", uid, "quoteid", quoteid, "value", value);
        if (!new JSONObject(reply).getBoolean("breturn")) throw new AssertionError(value);
        String all = ServerSteps.page(HttpUrl.get_replay + "?pagesize=1000&nid=" + nid);
        CommentEntity.CommentInfo top = thread(new Gson().fromJson(all, CommentEntity.class).getObject().getList(), value);
        return top == null ? 0 : top.getReplay().getId();
    }

    /** The thread opened by the comment with this text, or null. */
    public static CommentEntity.CommentInfo thread(List<CommentEntity.CommentInfo> list, String content) {
        for (CommentEntity.CommentInfo info : list) if (content.equals(info.getReplay().getContent())) return info;
        return null;
    }

    public static void login(int id) {
        ServerSteps.storeUser("{\"id\":" + id + ",\"nickname\":\"读者\"}");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text box of the comment popup shown last. */
    public static EditText popupEdit() {
        return (EditText) popup().getContentView().findViewById(R.id.comment_edit);
    }

    /** Types text into the comment popup and taps send. */
    public static void send(String text) {
        popupEdit().setText(text);
        popup().getContentView().findViewById(R.id.post2).performClick();
    }

    public static boolean popupShowing() {
        return popup().isShowing();
    }

    /** The screen a tap started (after the main looper ran), or null. */
    public static Intent next(Activity a) {
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    public static String screen(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }
}
