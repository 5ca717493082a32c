// Data of the stand-in for the app's API server: the records it keeps in memory, loaded from stubs/server/seed.json.
package com.dorrolor.gzrb.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    /** Field kept by the server only, never sent in a reply. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface In {
    }

    /** Stored URLs start with this; replies replace it with the address the client used. */
    static final String HOST = "{host}";

    static class Column {
        int id;
        String name = "";
        String aliasname = "";
        int isdefaultorder;
        @In boolean ordered;
    }

    static class News {
        int id;
        String title = "";
        String newstype = "1";
        Integer showtype;
        String clazzname = "";
        String picList = "";
        String picurl = "";
        String tag = "";
        long edittime;
        String linkurl = "";
        String detail = "";
        String summary = "";
        String origin = "";
        int praise;
        int livetype;
        String ext_shareurl = "";
        String ext_sharepic = "";
        @In int sectionid;
        @In int webchatid;
        @In boolean recommend;
        @In boolean withad;
        @In List<Roll> rollList = new ArrayList<>();
        @In List<Special> special = new ArrayList<>();
    }

    static class Roll {
        String picurl = "";
        String description = "";
    }

    static class Special {
        String clazzname = "";
        List<Integer> ids = new ArrayList<>();
    }

    static class Account {
        int id;
        String name = "";
        String logourl = "";
        String detailpic = "";
        String webchatcode = "";
        String detail = "";
        int sectionid;
    }

    static class Bind {
        int id;
        String pantform = "";
        String openid = "";
        String nickname = "";
        String picurl = "";
    }

    static class User {
        int id;
        String mobile = "";
        String nickname = "";
        String ext_headpic = "";
        String regitercode = "";
        String regitercodeurl = "";
        String invitecode = "";
        String sex = "1";
        String wechat = "";
        String realname = "";
        String usercardno = "";
        List<Bind> list = new ArrayList<>();
        @In String password = "";
        @In Set<Integer> subs = new LinkedHashSet<>();
        @In Set<Integer> praised = new LinkedHashSet<>();
        @In List<Integer> collected = new ArrayList<>();
        @In long replyRead;
        @In long sysRead;
    }

    static class Comment {
        int id;
        int newsid;
        int uid;
        String username = "";
        String content = "";
        int quoteid;
        int praisecount;
        long addtime;
        long edittime;
        int isauthorreplay;
    }

    static class Live {
        @In int newsid;
        long addtime;
        String content = "";
        String nickname = "";
        String url = "";
        String picture = "";
        String livetype = "1";
    }

    static class Post {
        int id;
        @In int uid;
        String content = "";
        String picurl = "";
        String videourl = "";
        long addtime;
        @In String gongyi = "";
    }

    static class SysMsg {
        int id;
        String title = "";
        String content = "";
        long addtime;
    }

    static class Feedback {
        int uid;
        String detail;
        String clent;
        long addtime;
    }

    static class Page {
        String title = "";
        String body = "";
    }

    List<Column> columns = new ArrayList<>();
    List<News> news = new ArrayList<>();
    JsonElement detailAdvertise;
    List<Account> accounts = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Live> live = new ArrayList<>();
    JsonElement apps, epaper, advertisement, hotwords;
    JsonObject update;
    List<SysMsg> sysmsgs = new ArrayList<>();
    Map<String, String> files = new HashMap<>();
    Map<String, Page> pages = new HashMap<>();
    List<Post> posts = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    Map<String, byte[]> blobs = new HashMap<>();
    Map<String, String> smsCodes = new HashMap<>();
    Map<String, String> lastSms = new HashMap<>();
    int lastId = 10000;

    static Store load(Path seed) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        for (News n : s.news) {
            if (n.ext_shareurl.isEmpty()) n.ext_shareurl = HOST + "/share/" + n.id + ".html";
            if (n.ext_sharepic.isEmpty()) n.ext_sharepic = n.picurl;
        }
        for (Comment c : s.comments) if (c.edittime == 0) c.edittime = c.addtime;
        for (User u : s.users) if (u.regitercodeurl.isEmpty()) u.regitercodeurl = HOST + "/html/invite.html?code=" + u.regitercode;
        for (Map.Entry<String, String> e : s.files.entrySet()) s.blobs.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
        return s;
    }

    int nextId() {
        return ++lastId;
    }

    News news(int id) {
        for (News n : news) if (n.id == id) return n;
        return null;
    }

    User user(String id) {
        for (User u : users) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    Account account(int id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }
}
