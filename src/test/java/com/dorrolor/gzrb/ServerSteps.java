package com.dorrolor.gzrb;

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

import java.nio.charset.StandardCharsets;

/** Test set-up straight against the stand-in server (users, their data, served files) and the stored login. */
public final class ServerSteps {
    private static int next;

    private ServerSteps() {
    }

    /** Posts the form kv (name, value, ...) to api/name; returns the reply. */
    public static String post(String name, String... kv) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(HttpUrl.HOST + "api/" + name).post(form.build()).build();
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    public static byte[] bytes(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    public static String page(String url) throws Exception {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    /** The server's login reply (nothing is stored). */
    public static UserEntity login(String mobile, String password) throws Exception {
        return new Gson().fromJson(post("get_login", "mobile", mobile, "password", password), UserEntity.class);
    }

    /** Registers mobile with password 123456. */
    public static void register(String mobile) throws Exception {
        post("get_sms", "mobile", mobile, "stype", "1");
        post("get_register", "mobile", mobile, "code", StubServer.lastSmsCode(mobile), "password", "123456");
    }

    /** Stores the server's user for mobile (password 123456) as a login does; returns it. */
    public static User loggedIn(String mobile) throws Exception {
        return storeUser(login(mobile, "123456").getObject());
    }

    /** Registers mobile and logs it in, so the app is logged in as it. */
    public static User newUser(String mobile) throws Exception {
        register(mobile);
        return loggedIn(mobile);
    }

    /** Registers a new mobile (nothing collected, commented or read yet) and logs it in. */
    public static User newUser() throws Exception {
        return newUser(String.format("137%08d", (System.currentTimeMillis() / 100 + next++) % 100000000));
    }

    /** Stores a user the test makes up (JSON as the server sends it), without the server: the app is logged in as it. */
    public static User storeUser(String json) {
        return storeUser(new Gson().fromJson(json, User.class));
    }

    private static User storeUser(User user) {
        DBTools.getDBTools(RuntimeEnvironment.getApplication()).save(user);
        return user;
    }
}
