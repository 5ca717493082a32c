package com.dorrolor.gzrb.activity;

import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.bean.UserEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.server.StubServer;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Accounts on the stand-in server, made and read over plain HTTP, for tests whose job changes an account. */
final class Accounts {

    static String post(String api, String... kv) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url(HttpUrl.HOST + "api/" + api).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    static UserEntity login(String mobile, String password) throws IOException {
        return new Gson().fromJson(post("get_login", "mobile", mobile, "password", password), UserEntity.class);
    }

    /** Registers mobile with password 123456. */
    static void register(String mobile) throws IOException {
        post("get_sms", "mobile", mobile, "stype", "1");
        post("get_register", "mobile", mobile, "password", "123456", "code", StubServer.lastSmsCode(mobile));
    }

    /** Registers mobile and stores its user, so the app is logged in as it. */
    static User loggedIn(String mobile) throws IOException {
        register(mobile);
        User user = login(mobile, "123456").getObject();
        DBTools.getDBTools(RuntimeEnvironment.getApplication()).save(user);
        return user;
    }
}
