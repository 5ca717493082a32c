package com.dorrolor.gzrb;

import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Comments other readers write, posted straight to the stand-in server before a screen opens. */
public final class CommentSeed {

    private CommentSeed() {
    }

    /** Posts a comment (quoteid "" = top level) for user uid; returns the new comment's id. */
    public static int post(String nid, String uid, String value, String quoteid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.get_replay_save).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("nid=" + nid + "&uid=" + uid + "&quoteid=" + quoteid + "&value=" + URLEncoder.encode(value, "UTF-8"))
                    .getBytes("UTF-8"));
        }
        String reply = read(c);
        if (!new JSONObject(reply).getBoolean("breturn")) throw new AssertionError(reply);
        return idOf(nid, value);
    }

    /** The id of the comment on nid with this text, found through get_replay. */
    private static int idOf(String nid, String value) throws Exception {
        CommentEntity all = new Gson().fromJson(read(new URL(HttpUrl.get_replay + "?pagesize=1000&nid=" + nid).openConnection()),
                CommentEntity.class);
        for (CommentEntity.CommentInfo info : all.getObject().getList()) {
            List<CommentEntity.Comment> thread = new ArrayList<>(info.getList());
            thread.add(info.getReplay());
            for (CommentEntity.Comment c : thread) if (value.equals(c.getContent())) return Integer.parseInt("" + c.getId());
        }
        throw new AssertionError("not stored: " + value);
    }

    private static String read(URLConnection c) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
        }
        return body.toString("UTF-8");
    }
}
