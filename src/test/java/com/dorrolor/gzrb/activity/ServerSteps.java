package com.dorrolor.gzrb.activity;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.bean.UserEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.server.StubServer;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.nio.charset.StandardCharsets;

/** Test set-up straight against the stand-in server: users, their data, served files. */
final class ServerSteps {
    private static int next;

    private ServerSteps() {
    }

    static String call(String name, String... kv) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(HttpUrl.HOST + "api/" + name).post(form.build()).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    static byte[] bytes(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    static String page(String url) throws Exception {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    /** Stores the server's user for mobile (password 123456) as a login does; returns its id. */
    static int login(Context context, String mobile) throws Exception {
        String reply = call("get_login", "mobile", mobile, "password", "123456");
        User user = new Gson().fromJson(reply, UserEntity.class).getObject();
        DBTools.getDBTools(context).save(user);
        return user.getId();
    }

    /** Registers a new mobile (nothing collected, commented or read yet) and logs it in; returns its id. */
    static int newUser(Context context) throws Exception {
        String mobile = String.format("137%08d", (System.currentTimeMillis() / 100 + next++) % 100000000);
        call("get_sms", "mobile", mobile, "stype", "1");
        call("get_register", "mobile", mobile, "code", StubServer.lastSmsCode(mobile), "password", "123456");
        return login(context, mobile);
    }

    /** XListView's "加载更多" footer, the last row. */
    static TextView footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }
}
