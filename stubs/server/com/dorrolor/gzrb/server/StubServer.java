// Stand-in for the app's API server (no real one can be had): /api/<name> on HTTP, images, files, pages and the live websocket, state in memory seeded from stubs/server/seed.json; it does not check `sign`.
package com.dorrolor.gzrb.server;

import com.dorrolor.gzrb.server.Store.Account;
import com.dorrolor.gzrb.server.Store.Bind;
import com.dorrolor.gzrb.server.Store.Comment;
import com.dorrolor.gzrb.server.Store.Feedback;
import com.dorrolor.gzrb.server.Store.Live;
import com.dorrolor.gzrb.server.Store.News;
import com.dorrolor.gzrb.server.Store.Post;
import com.dorrolor.gzrb.server.Store.Special;
import com.dorrolor.gzrb.server.Store.SysMsg;
import com.dorrolor.gzrb.server.Store.User;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dorrolor.gzrb.server.Store.HOST;

public class StubServer {
    private static final Object LOCK = new Object();
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Store.In.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> c) {
                    return false;
                }
            }).create();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Random random = new Random();
    private static Store db;
    private static HttpServer http;
    private static LiveSocket ws;
    private static int httpPort, wsPort;
    private static volatile boolean down;

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server: http on port " + httpPort + " (/api/<name>), websocket on port " + wsPort
                + " (/websocket/live?businessid=<newsid>)");
    }

    /** Starts the HTTP and websocket servers once in this process. */
    public static synchronized void start() {
        if (http != null) return;
        System.setProperty("java.awt.headless", "true");
        httpPort = Integer.getInteger("gzrb.port", 8089);
        wsPort = Integer.getInteger("gzrb.wsport", 8090);
        try {
            db = Store.load(Paths.get("stubs/server/seed.json"));
            HttpServer server = HttpServer.create(new InetSocketAddress(httpPort), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-http");
                t.setDaemon(true);
                return t;
            }));
            ws = new LiveSocket(wsPort, httpPort);
            ws.start();
            waitForWebsocket();
            server.start();
            http = server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last SMS code sent to this mobile (any stype), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (LOCK) {
            return db.lastSms.get(mobile);
        }
    }

    /**
     * Stores a live entry for newsid (a seeded news id, else IllegalArgumentException) and pushes it as
     * {addtime, content, nickname, url, picture, livetype} to that businessid's websocket clients; returns how many got it.
     */
    public static int addLive(String newsid, String content, String nickname, String picture, String url, String livetype) {
        Live l = new Live();
        synchronized (LOCK) {
            l.newsid = Integer.parseInt(newsid);
            if (news(l.newsid) == null) throw new IllegalArgumentException("no news " + newsid);
            l.addtime = System.currentTimeMillis();
            l.content = content == null ? "" : content;
            l.nickname = nickname == null || nickname.isEmpty() ? "主持人" : nickname;
            l.picture = picture == null ? "" : picture;
            l.url = url == null ? "" : url;
            l.livetype = livetype == null || livetype.isEmpty() ? "1" : livetype;
            db.live.add(l);
        }
        return ws.push(newsid, OUT.toJson(l));
    }

    /** Number of open websocket clients registered under businessid. */
    public static int liveClients(String businessid) {
        return ws.count(businessid);
    }

    /** The last feedback stored, as "uid clent detail", or null. */
    public static String lastFeedback() {
        synchronized (LOCK) {
            if (db.feedback.isEmpty()) return null;
            Feedback f = db.feedback.get(db.feedback.size() - 1);
            return f.uid + " " + f.clent + " " + f.detail;
        }
    }

    /** Runs action while the server holds back every API reply (they are sent once it returns). */
    public static void whileHeld(Runnable action) {
        synchronized (LOCK) {
            action.run();
        }
    }

    /** While down is true every API request fails with HTTP 503 and no body, as an unreachable server would. */
    public static void setDown(boolean down) {
        StubServer.down = down;
    }

    /** Marks a seeded news as recommended (in its column's pager) or not; returns the previous mark. */
    public static boolean setRecommend(int newsid, boolean recommend) {
        synchronized (LOCK) {
            News n = news(newsid);
            if (n == null) throw new IllegalArgumentException("no news " + newsid);
            boolean was = n.recommend;
            n.recommend = recommend;
            return was;
        }
    }

    private static void waitForWebsocket() throws IOException {
        for (int i = 0; i < 100; i++) {
            if (ws.failure != null) throw new IOException("websocket port " + wsPort, ws.failure);
            try (Socket s = new Socket("127.0.0.1", wsPort)) {
                return;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        throw new IOException("websocket server did not start on port " + wsPort);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + httpPort : host);
            byte[] data;
            if (path.startsWith("/api/") && down) {
                send(ex, 503, "text/plain;charset=UTF-8", "");
            } else if (path.startsWith("/api/")) {
                Object reply;
                int code = 200;
                try {
                    Req q = new Req(ex);
                    synchronized (LOCK) {
                        reply = api(path.substring(5), q);
                    }
                    if (reply == null) {
                        code = 404;
                        reply = msg(false, "没有这个接口");
                    }
                } catch (IllegalArgumentException e) {
                    code = 400;
                    reply = msg(false, "参数错误");
                }
                send(ex, code, "application/json;charset=UTF-8", OUT.toJson(reply).replace(HOST, base));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(8, path.length() - 4)));
            } else if (path.startsWith("/files/") && (data = blob(path.substring(7))) != null) {
                send(ex, 200, mime(path), data);
            } else if (path.startsWith("/html/") && path.endsWith(".html") && page(path.substring(6, path.length() - 5)) != null) {
                send(ex, 200, "text/html;charset=UTF-8", page(path.substring(6, path.length() - 5)).replace(HOST, base));
            } else if (path.startsWith("/share/") && path.endsWith(".html") && share(path.substring(7, path.length() - 5)) != null) {
                send(ex, 200, "text/html;charset=UTF-8", share(path.substring(7, path.length() - 5)).replace(HOST, base));
            } else if (path.equals("/admin/live_add")) {
                Req q = new Req(ex);
                try {
                    int n = addLive(q.get("newsid"), q.get("content"), q.get("nickname"), q.get("picture"), q.get("url"), q.get("livetype"));
                    send(ex, 200, "application/json;charset=UTF-8", OUT.toJson(map("breturn", true, "errorinfo", "", "object", n)));
                } catch (IllegalArgumentException e) {
                    send(ex, 400, "application/json;charset=UTF-8", OUT.toJson(msg(false, "新闻不存在")));
                }
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    /** Request parameters: query string plus a form-urlencoded or multipart body; file parts in files. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
                if (m.find()) multipart(body, m.group(1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                start += 2;
                int next = indexOf(b, delim, start);
                int head = indexOf(b, blank, start);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
                String name = attr(headers, "name"), filename = attr(headers, "filename");
                if (name != null) {
                    if (filename == null) params.put(name, new String(data, StandardCharsets.UTF_8));
                    else if (!filename.isEmpty()) files.put(name, new Part(filename, data));
                }
                pos = next;
            }
        }

        private static String attr(String headers, String key) {
            Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = from; i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }

        String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            String v = get(k);
            return v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private static Object api(String name, Req q) {
        switch (name) {
            case "get_column": return column();
            case "get_sectionid": return section(q);
            case "get_news_getdetail_id":
            case "get_userwebchat_news_detail": return detail(q);
            case "get_special": return special(q);
            case "get_new_search": return search(q);
            case "get_hot_word": return ok(db.hotwords);
            case "get_advertisement": return ok(db.advertisement);
            case "get_epaperinfo": return ok(db.epaper);
            case "get_webapp_list": return ok(db.apps);
            case "get_updata": return updata(q);
            case "get_replay": return ok(map("list", page(threads(q.num("nid", 0)), q)));
            case "get_replay_save": return replaySave(q);
            case "get_replaypraise": return replayPraise(q);
            case "get_my_comment": return myComment(q);
            case "get_replay_list": return replayList(q);
            case "get_praise": return praise(q);
            case "get_news_praise_check": return check(q, false);
            case "get_collection": return collect(q);
            case "get_news_collection_check": return check(q, true);
            case "get_collection_list": return collectionList(q);
            case "get_login": return login(q);
            case "get_sms": return sms(q);
            case "get_sms_check": return smsCheck(q);
            case "get_register": return register(q);
            case "get_reset": return reset(q);
            case "get_user_update": return userUpdate(q);
            case "get_user_updatemore": return userUpdateMore(q);
            case "get_upload_head_pic": return uploadHeadPic(q);
            case "get_upload_headpic": return setHeadPic(q);
            case "get_user_openid": return openid(q);
            case "get_sns": return sns(q);
            case "get_feedback": return feedback(q);
            case "get_message_system_list": return systemMessages(q);
            case "get_userwebchat_mysubscribe": return mySubscribe(q);
            case "get_userwebchat_recommend": return recommend(q);
            case "get_userwebchat_mysubscribe_save": return subscribe(q);
            case "get_userwebchat_news_list": return accountNews(q);
            case "get_living_record_list": return liveRecords(q);
            case "get_news_post_save": return postSave(q);
            case "get_news_post_mylist": return postList(q);
            default: return null;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object object) {
        return map("breturn", true, "errorinfo", "", "object", object);
    }

    private static Map<String, Object> msg(boolean ok, String info) {
        return map("breturn", ok, "errorinfo", info);
    }

    private static <T> List<T> page(List<T> all, Req q) {
        int size = q.num("pagesize", 20), from = (Math.max(q.num("page", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static News news(int id) {
        return db.news(id);
    }

    private static List<News> newestFirst(List<News> list) {
        list.sort(Comparator.comparingLong((News n) -> n.edittime).reversed());
        return list;
    }

    // columns and news

    private static Object column() {
        List<Store.Column> order = new ArrayList<>(), unorder = new ArrayList<>();
        for (Store.Column c : db.columns) (c.ordered ? order : unorder).add(c);
        return ok(map("orderList", order, "unorderlist", unorder));
    }

    private static Object section(Req q) {
        int sid = q.num("sectionid", 0);
        boolean first = q.num("page", 1) <= 1;
        List<News> list = new ArrayList<>(), recommend = new ArrayList<>();
        for (News n : db.news) {
            if (n.sectionid != sid) continue;
            (n.recommend ? recommend : list).add(n);
        }
        List<Object> accounts = new ArrayList<>();
        if (first) for (Account a : db.accounts) if (a.sectionid == sid) accounts.add(account(a, null));
        return ok(map("newsList", page(list, q), "recommendList", first ? recommend : new ArrayList<News>(),
                "webchatvoList", accounts));
    }

    private static Object detail(Req q) {
        News n = news(q.num("id", 0));
        if (n == null) return msg(false, "新闻不存在");
        List<Object> related = new ArrayList<>();
        for (News r : db.news) {
            if (related.size() == 3) break;
            if (r == n || r.showtype == null || r.recommend) continue;
            if (n.sectionid != 0 ? r.sectionid == n.sectionid : r.webchatid == n.webchatid)
                related.add(map("rid", r.id, "rtitle", r.title, "rpicurl", r.picurl, "edittime", r.edittime));
        }
        return ok(map("news", n, "rollList", n.rollList, "list", related, "advertise", n.withad ? db.detailAdvertise : null,
                "replayList", threads(n.id)));
    }

    private static Object special(Req q) {
        News n = news(q.num(q.params.containsKey("newsid") ? "newsid" : "id", 0));
        if (n == null) return msg(false, "专题不存在");
        List<Object> sections = new ArrayList<>();
        for (Special s : n.special) {
            List<News> list = new ArrayList<>();
            for (int id : s.ids) if (news(id) != null) list.add(news(id));
            sections.add(map("clazzname", s.clazzname, "list", list));
        }
        return ok(map("list", sections, "news", n));
    }

    private static Object search(Req q) {
        String key = q.get("keyword");
        List<News> list = new ArrayList<>();
        for (News n : db.news) if (n.showtype != null && n.title.contains(key)) list.add(n);
        return ok(map("list", page(newestFirst(list), q)));
    }

    private static Object updata(Req q) {
        int version = q.num("version", 0);
        boolean newer = db.update.get("androidversion").getAsDouble() > version;
        return map("breturn", true, "success", newer, "errorinfo", newer ? "" : "已经是最新版本", "object", db.update);
    }

    // comments

    private static String username(Comment c) {
        User u = db.user(String.valueOf(c.uid));
        return u != null ? u.nickname : c.username;
    }

    private static Map<String, Object> view(Comment c) {
        News n = news(c.newsid);
        return map("id", c.id, "newsid", c.newsid, "username", username(c), "content", c.content, "title", n == null ? "" : n.title,
                "praisecount", c.praisecount, "addtime", c.addtime, "edittime", c.edittime, "isauthorreplay", c.isauthorreplay,
                "quoteid", c.quoteid);
    }

    /** CommentInfo whose own fields come from head, replay is c and list holds the given comments. */
    private static Map<String, Object> info(Comment head, Comment c, List<Comment> list) {
        User u = db.user(String.valueOf(head.uid));
        List<Object> views = new ArrayList<>();
        for (Comment x : list) views.add(view(x));
        return map("headpic", u == null ? "" : u.ext_headpic, "content", head.content, "username", username(head),
                "addtime", head.addtime, "replay", view(c), "list", views);
    }

    private static Comment root(Comment c) {
        Comment r = c;
        for (int i = 0; i < 100 && r.quoteid != 0 && db.comment(r.quoteid) != null; i++) r = db.comment(r.quoteid);
        return r;
    }

    /** The thread under a top-level comment: every reply whose quote chain leads to it, oldest first. */
    private static List<Comment> replies(Comment top) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : db.comments) if (c != top && root(c) == top) list.add(c);
        list.sort(Comparator.comparingLong(c -> c.addtime));
        return list;
    }

    private static List<Comment> newest(List<Comment> list) {
        list.sort(Comparator.comparingLong((Comment c) -> c.addtime).reversed());
        return list;
    }

    private static List<Object> threads(int newsid) {
        List<Comment> tops = new ArrayList<>();
        for (Comment c : db.comments) if (c.newsid == newsid && root(c) == c) tops.add(c);
        List<Object> out = new ArrayList<>();
        for (Comment c : newest(tops)) out.add(info(c, c, replies(c)));
        return out;
    }

    private static Object replaySave(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        News n = news(q.num("nid", 0));
        if (n == null) return msg(false, "新闻不存在");
        if (q.get("value").isEmpty()) return msg(false, "评论内容不能为空");
        int quote = q.num("quoteid", 0);
        if (quote != 0 && db.comment(quote) == null) return msg(false, "回复的评论不存在");
        Comment c = new Comment();
        c.id = db.nextId();
        c.newsid = n.id;
        c.uid = u.id;
        c.content = q.get("value");
        c.quoteid = quote;
        c.addtime = c.edittime = System.currentTimeMillis();
        db.comments.add(c);
        return msg(true, "评论成功");
    }

    private static Object replayPraise(Req q) {
        Comment c = db.comment(q.num("rid", 0));
        if (c == null) return msg(false, "评论不存在");
        c.praisecount++;
        return msg(true, "点赞成功");
    }

    private static Object myComment(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        List<Comment> mine = new ArrayList<>();
        for (Comment c : db.comments) if (c.uid == u.id) mine.add(c);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(newest(mine), q)) out.add(info(c, c, root(c) == c ? replies(c) : new ArrayList<Comment>()));
        return ok(map("list", out));
    }

    /** Replies others wrote to the user's comments, newest first. */
    private static List<Comment> replyList(User u) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : db.comments) {
            Comment quoted = db.comment(c.quoteid);
            if (quoted != null && quoted.uid == u.id && c.uid != u.id) list.add(c);
        }
        return newest(list);
    }

    /** Each CommentInfo: replay is the reply, its own fields (and list) are the user's comment it answers. */
    private static Object replayList(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        List<Object> out = new ArrayList<>();
        for (Comment c : page(replyList(u), q)) {
            Comment quoted = db.comment(c.quoteid);
            out.add(info(quoted, c, Collections.singletonList(quoted)));
        }
        u.replyRead = System.currentTimeMillis();
        return ok(map("list", out));
    }

    private static Object sns(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        int replies = 0, system = 0;
        for (Comment c : replyList(u)) if (c.addtime > u.replyRead) replies++;
        for (SysMsg m : db.sysmsgs) if (m.addtime > u.sysRead) system++;
        return ok(map("unreadquotecount", replies, "systemmsg", system));
    }

    // likes and collections

    private static Object praise(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        News n = news(q.num("nid", 0));
        if (n == null) return msg(false, "新闻不存在");
        if (!u.praised.add(n.id)) return msg(false, "您已经点过赞了");
        n.praise++;
        return msg(true, "点赞成功");
    }

    private static Object collect(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        News n = news(q.num("nid", 0));
        if (n == null) return msg(false, "新闻不存在");
        if (u.collected.contains(n.id)) return msg(false, "您已经收藏过了");
        u.collected.add(0, n.id);
        return msg(true, "收藏成功");
    }

    private static Object check(Req q, boolean collection) {
        User u = db.user(q.get("uid"));
        int nid = q.num("nid", 0);
        boolean yes = u != null && (collection ? u.collected.contains(nid) : u.praised.contains(nid));
        return ok(yes ? "1" : "0");
    }

    private static Object collectionList(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        List<News> list = new ArrayList<>();
        for (int id : u.collected) if (news(id) != null) list.add(news(id));
        return ok(map("list", page(list, q)));
    }

    // users

    private static Object login(Req q) {
        User u = db.userByMobile(q.get("mobile"));
        if (u == null || !u.password.equals(q.get("password"))) return msg(false, "手机号或密码错误");
        return map("breturn", true, "errorinfo", "登录成功", "object", u);
    }

    private static Object sms(Req q) {
        String mobile = q.get("mobile"), stype = q.get("stype").isEmpty() ? "1" : q.get("stype");
        if (!mobile.matches("1\\d{10}")) return msg(false, "手机号格式不正确");
        if (stype.equals("1") && db.userByMobile(mobile) != null) return msg(false, "该手机号已注册");
        if (stype.equals("2") && db.userByMobile(mobile) == null) return msg(false, "该手机号未注册");
        // No text message is sent here: the four-digit code is only printed to standard output and
        // kept in smsCodes and lastSms, which lastSmsCode reads.
        String code = String.format("%04d", random.nextInt(10000));
        db.smsCodes.put(mobile + "#" + stype, code);
        db.lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": 【新闻客户端】您的验证码是" + code + "，请勿告诉他人。");
        return msg(true, "验证码已发送");
    }

    private static boolean codeOk(String mobile, String stype, String code) {
        return !code.isEmpty() && code.equals(db.smsCodes.get(mobile + "#" + stype));
    }

    private static Object smsCheck(Req q) {
        String stype = q.get("stype").isEmpty() ? "1" : q.get("stype");
        return codeOk(q.get("mobile"), stype, q.get("code")) ? msg(true, "验证成功") : msg(false, "验证码错误");
    }

    private static Object register(Req q) {
        String mobile = q.get("mobile");
        if (db.userByMobile(mobile) != null) return msg(false, "该手机号已注册");
        if (!codeOk(mobile, "1", q.get("code"))) return msg(false, "验证码错误");
        if (q.get("password").isEmpty()) return msg(false, "请输入密码");
        User u = new User();
        u.id = db.nextId();
        u.mobile = mobile;
        u.password = q.get("password");
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.regitercode = String.format("GZ%04d", u.id);
        u.regitercodeurl = HOST + "/html/invite.html?code=" + u.regitercode;
        u.invitecode = q.get("invitecode");
        db.users.add(u);
        db.smsCodes.remove(mobile + "#1");
        return msg(true, "注册成功");
    }

    private static Object reset(Req q) {
        String mobile = q.get("mobile");
        User u = db.userByMobile(mobile);
        if (u == null) return msg(false, "该手机号未注册");
        if (!codeOk(mobile, "2", q.get("code"))) return msg(false, "验证码错误");
        if (q.get("password").isEmpty()) return msg(false, "请输入密码");
        u.password = q.get("password");
        db.smsCodes.remove(mobile + "#2");
        return msg(true, "修改成功");
    }

    private static Object userUpdate(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "用户不存在");
        if (!q.get("nickname").isEmpty()) u.nickname = q.get("nickname");
        if (!q.get("sex").isEmpty()) u.sex = q.get("sex");
        if (!q.get("invitecode").isEmpty()) u.invitecode = q.get("invitecode");
        return msg(true, "修改成功");
    }

    private static Object userUpdateMore(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "用户不存在");
        String mobile = q.get("mobile");
        User other = db.userByMobile(mobile);
        if (other != null && other != u) return msg(false, "该手机号已被使用");
        u.wechat = q.get("wechat");
        u.realname = q.get("realname");
        if (!q.get("usercardno").isEmpty()) u.usercardno = q.get("usercardno");
        if (!mobile.isEmpty()) u.mobile = mobile;
        return msg(true, "修改成功");
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).toLowerCase();
    }

    private static Object uploadHeadPic(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "用户不存在");
        Part f = q.files.get("file");
        if (f == null) return msg(false, "请选择图片");
        String name = "head_" + u.id + "_" + db.nextId() + extension(f.filename);
        db.blobs.put(name, f.data);
        return map("breturn", true, "errorinfo", "", "object", "/files/" + name);
    }

    private static Object setHeadPic(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "用户不存在");
        String path = q.get("file");
        if (!path.startsWith("/files/") || !db.blobs.containsKey(path.substring(7))) return msg(false, "头像文件不存在");
        u.ext_headpic = HOST + path;
        return map("breturn", true, "errorinfo", "", "object", u.ext_headpic);
    }

    private static Object openid(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "用户不存在");
        String openid = q.get("openid"), platform = q.get("vtype").isEmpty() ? "webchat" : q.get("vtype");
        if (openid.isEmpty()) return msg(false, "授权信息不完整");
        for (User other : db.users)
            for (Bind b : other.list)
                if (other != u && b.pantform.equals(platform) && b.openid.equals(openid)) return msg(false, "该微信已绑定其他帐号");
        Bind bind = null;
        for (Bind b : u.list) if (b.pantform.equals(platform)) bind = b;
        if (bind == null) {
            bind = new Bind();
            bind.id = db.nextId();
            bind.pantform = platform;
            u.list.add(bind);
        }
        bind.openid = openid;
        bind.nickname = q.get("nickname");
        bind.picurl = q.get("picurl");
        return map("breturn", true, "errorinfo", "绑定成功", "object", u);
    }

    private static Object feedback(Req q) {
        if (q.get("detail").isEmpty()) return msg(false, "请输入反馈内容");
        Feedback f = new Feedback();
        f.uid = q.num("uid", 0);
        f.detail = q.get("detail");
        f.clent = q.get("clent");
        f.addtime = System.currentTimeMillis();
        db.feedback.add(f);
        return msg(true, "感谢您的反馈");
    }

    private static Object systemMessages(Req q) {
        User u = db.user(q.get("uid"));
        List<SysMsg> list = new ArrayList<>(db.sysmsgs);
        list.sort(Comparator.comparingLong((SysMsg m) -> m.addtime).reversed());
        if (u != null) u.sysRead = System.currentTimeMillis();
        return ok(map("list", page(list, q)));
    }

    // subscriptions

    /** InterestEntity.ObjectBean.ListBean of account a, with issubscriped for u and its newest three news. */
    private static Map<String, Object> account(Account a, User u) {
        List<News> list = new ArrayList<>();
        for (News n : db.news) if (n.webchatid == a.id) list.add(n);
        newestFirst(list);
        String share = HOST + "/share/account" + a.id + ".html";
        return map("id", a.id, "name", a.name, "logourl", a.logourl, "detailpic", a.detailpic, "detail", a.detail,
                "issubscriped", u != null && u.subs.contains(a.id) ? 1 : 0, "webchatcode", a.webchatcode,
                "ext_webchatshareurl", share, "ext_sharepic", a.logourl, "picurl", a.logourl, "linkurl", share,
                "newscount", list.size(), "newsList", new ArrayList<>(list.subList(0, Math.min(3, list.size()))));
    }

    private static Object interest(List<Object> list) {
        return map("breturn", true, "errorinfo", "", "object", map("list", list));
    }

    private static Object mySubscribe(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return map("breturn", false, "errorinfo", "请先登录", "object", map("list", new ArrayList<>()));
        List<Account> mine = new ArrayList<>();
        for (int id : u.subs) if (db.account(id) != null) mine.add(db.account(id));
        List<Object> out = new ArrayList<>();
        for (Account a : page(mine, q)) out.add(account(a, u));
        return interest(out);
    }

    private static Object recommend(Req q) {
        User u = db.user(q.get("uid"));
        List<Account> found = new ArrayList<>();
        for (Account a : db.accounts) if (a.name.contains(q.get("keyword"))) found.add(a);
        List<Object> out = new ArrayList<>();
        for (Account a : page(found, q)) out.add(account(a, u));
        return interest(out);
    }

    private static Object subscribe(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        Account a = db.account(q.num("webchatid", 0));
        if (a == null) return msg(false, "公众号不存在");
        if (q.get("issubscriped").equals("1")) {
            u.subs.add(a.id);
            return msg(true, "订阅成功");
        }
        u.subs.remove(a.id);
        return msg(true, "已取消订阅");
    }

    private static Object accountNews(Req q) {
        int id = q.num("webchatid", 0);
        List<News> list = new ArrayList<>();
        for (News n : db.news) if (id != 0 && n.webchatid == id) list.add(n);
        return ok(map("list", page(newestFirst(list), q)));
    }

    // live, posts

    private static Object liveRecords(Req q) {
        int nid = q.num("newsid", 0);
        List<Live> list = new ArrayList<>();
        for (Live l : db.live) if (l.newsid == nid) list.add(l);
        list.sort(Comparator.comparingLong((Live l) -> l.addtime).reversed());
        return ok(map("list", page(list, q)));
    }

    private static Object postSave(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        Part f = q.files.get("file");
        if (q.get("content").isEmpty() && f == null) return msg(false, "请输入内容");
        Post p = new Post();
        p.id = db.nextId();
        p.uid = u.id;
        p.content = q.get("content");
        p.gongyi = q.get("gongyi");
        p.addtime = System.currentTimeMillis();
        if (f != null) {
            String ext = extension(f.filename), name = "post_" + p.id + ext;
            db.blobs.put(name, f.data);
            if (ext.equals(".mp4") || ext.equals(".3gp")) p.videourl = HOST + "/files/" + name;
            else p.picurl = HOST + "/files/" + name;
        }
        db.posts.add(p);
        return msg(true, "发布成功");
    }

    private static Object postList(Req q) {
        User u = db.user(q.get("uid"));
        if (u == null) return msg(false, "请先登录");
        List<Post> list = new ArrayList<>();
        for (Post p : db.posts) if (p.uid == u.id) list.add(p);
        list.sort(Comparator.comparingLong((Post p) -> p.addtime).reversed());
        return ok(map("list", page(list, q)));
    }

    // ---------------------------------------------------------------- images, files, pages

    private static byte[] image(String name) throws IOException {
        synchronized (images) {
            byte[] b = images.get(name);
            if (b != null) return b;
            int w = 480, h = 300;
            float hue = (name.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.5f, 0.9f), w, h, Color.getHSBColor(hue, 0.8f, 0.45f)));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(255, 255, 255, 90));
            g.fillOval(w / 2 - 70, h / 2 - 70, 140, 140);
            g.fillRect(0, h - 36, w, 36);
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            images.put(name, b = o.toByteArray());
            return b;
        }
    }

    private static byte[] blob(String name) {
        synchronized (LOCK) {
            return db.blobs.get(name);
        }
    }

    private static String html(String title, String body, boolean night) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title><style>body{font-family:sans-serif;padding:12px;line-height:1.6;"
                + (night ? "background:#222;color:#bbb;" : "background:#fff;color:#333;") + "}img{max-width:100%}</style></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** /html/<name>.html from the seed's pages; <name>_night is the same page in dark colours. */
    private static String page(String name) {
        boolean night = name.endsWith("_night");
        Store.Page p = db.pages.get(night ? name.substring(0, name.length() - 6) : name);
        return p == null ? null : html(p.title, p.body, night);
    }

    /** Share pages: /share/<newsid>.html and /share/account<id>.html. */
    private static String share(String name) {
        synchronized (LOCK) {
            if (name.matches("account\\d+")) {
                Account a = db.account(Integer.parseInt(name.substring(7)));
                if (a == null) return null;
                StringBuilder b = new StringBuilder("<p>" + a.detail + "</p><ul>");
                for (News n : db.news) if (n.webchatid == a.id) b.append("<li>").append(n.title).append("</li>");
                return html(a.name, b + "</ul>", false);
            }
            News n = name.matches("\\d+") ? news(Integer.parseInt(name)) : null;
            return n == null ? null : html(n.title, n.detail, false);
        }
    }
}
