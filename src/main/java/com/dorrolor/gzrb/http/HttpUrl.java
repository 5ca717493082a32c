/*
 * Holds the server addresses and the helpers every request is built from. Each endpoint constant
 * is HOST plus an "api/..." path, fixed when the class loads. Callers combine params or
 * requestParams with md5 and time to form a signed request. HOST and LIVE_WS can be overridden
 * through the system properties gzrb.server and gzrb.live, which are read once at class
 * initialisation, so any override must be set before the class is first used.
 */
package com.dorrolor.gzrb.http;

import android.content.Context;

import org.xutils.http.RequestParams;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口地址、签名和公共参数
 */
public class HttpUrl {

    /**
     * Must end with "/" because every endpoint below appends "api/..." directly to it.
     */
    public static final String HOST = System.getProperty("gzrb.server", "http://127.0.0.1:8089/");

    // 直播推送，后接 newsid
    public static final String LIVE_WS = System.getProperty("gzrb.live", "ws://127.0.0.1:8090/websocket/live?businessid=");

    // 签名密钥
    public static final String KEY = "news-reader-sign-key";

    /**
     * Every endpoint follows this pattern, so moving the server only means changing HOST. For
     * example, get_special becomes HOST + "api/get_special".
     */
    public static final String get_advertisement = HOST + "api/get_advertisement";
    public static final String get_collection = HOST + "api/get_collection";
    public static final String get_collection_list = HOST + "api/get_collection_list";
    public static final String get_column = HOST + "api/get_column";
    public static final String get_epaperinfo = HOST + "api/get_epaperinfo";
    public static final String get_feedback = HOST + "api/get_feedback";
    public static final String get_hot_word = HOST + "api/get_hot_word";
    public static final String get_living_record_list = HOST + "api/get_living_record_list";
    public static final String get_login = HOST + "api/get_login";
    public static final String get_message_system_list = HOST + "api/get_message_system_list";
    public static final String get_my_comment = HOST + "api/get_my_comment";
    public static final String get_new_search = HOST + "api/get_new_search";
    public static final String get_news_collection_check = HOST + "api/get_news_collection_check";
    public static final String get_news_getdetail_id = HOST + "api/get_news_getdetail_id";
    public static final String get_news_post_mylist = HOST + "api/get_news_post_mylist";
    public static final String get_news_post_save = HOST + "api/get_news_post_save";
    public static final String get_news_praise_check = HOST + "api/get_news_praise_check";
    public static final String get_praise = HOST + "api/get_praise";
    public static final String get_register = HOST + "api/get_register";
    public static final String get_replay = HOST + "api/get_replay";
    public static final String get_replay_list = HOST + "api/get_replay_list";
    public static final String get_replay_save = HOST + "api/get_replay_save";
    public static final String get_replaypraise = HOST + "api/get_replaypraise";
    public static final String get_reset = HOST + "api/get_reset";
    public static final String get_sectionid = HOST + "api/get_sectionid";
    public static final String get_sms = HOST + "api/get_sms";
    public static final String get_sms_check = HOST + "api/get_sms_check";
    public static final String get_sns = HOST + "api/get_sns";
    public static final String get_special = HOST + "api/get_special";
    public static final String get_updata = HOST + "api/get_updata";
    public static final String get_upload_head_pic = HOST + "api/get_upload_head_pic";
    public static final String get_upload_headpic = HOST + "api/get_upload_headpic";
    public static final String get_user_openid = HOST + "api/get_user_openid";
    public static final String get_user_update = HOST + "api/get_user_update";
    public static final String get_user_updatemore = HOST + "api/get_user_updatemore";
    public static final String get_userwebchat_mysubscribe = HOST + "api/get_userwebchat_mysubscribe";
    public static final String get_userwebchat_mysubscribe_save = HOST + "api/get_userwebchat_mysubscribe_save";
    public static final String get_userwebchat_news_detail = HOST + "api/get_userwebchat_news_detail";
    public static final String get_userwebchat_news_list = HOST + "api/get_userwebchat_news_list";
    public static final String get_userwebchat_recommend = HOST + "api/get_userwebchat_recommend";
    public static final String get_webapp_list = HOST + "api/get_webapp_list";

    /**
     * 小写十六进制 MD5（UTF-8）
     */
    public static String md5(String text) {
        try {
            // Can fail only if MD5 or UTF-8 is unavailable; the catch wraps that in an unchecked
            // exception, so callers need no checked handling.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 before formatting, so byte -1 prints
                // "ff" and byte 10 prints "0a". The 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 当前时间，秒
     */
    public static String time() {
        // Integer division drops the milliseconds, e.g. 1234567 ms gives "1234". This is the value
        // used for "times" and inside signatures.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 当前时间，毫秒
     */
    public static String gettime() {
        // Same clock as time() but without the division, so the value is 1000 times larger and
        // cannot stand in for it.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 公共参数，每次返回新的 Map（调用方会往里加参数）
     */
    public static Map<String, String> params(Context context) {
        // A fresh map on each call keeps the parameters one request adds (id, sign, ...) out of
        // every other request.
        Map<String, String> map = new HashMap<>();
        map.put("platform", "2");
        map.put("times", time());
        return map;
    }

    /**
     * Gives the same two common values as params, but as xUtils body parameters bound to the given
     * url, for requests sent through xUtils rather than OkHttpUtils.
     */
    public static RequestParams requestParams(Context context, String url) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("platform", "2");
        params.addBodyParameter("times", time());
        return params;
    }
}
