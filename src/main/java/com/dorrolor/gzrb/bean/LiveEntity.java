/*
 * Live-coverage records: object wraps a list of ListBean entries. Each entry has a time, text,
 * nickname, comma-separated video and picture URLs, and a livetype that picks how many pictures it
 * lays out. ListBean has a public no-argument constructor and setters for every field, so client
 * code can build entries or edit them in place. yue is a flag the client sets.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播记录
 */
public class LiveEntity extends RootEntity {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private long addtime;
            private String content;
            private String nickname;
            // 视频地址，逗号分隔
            private String url;
            // 图片地址，逗号分隔
            private String picture;
            // "2" 一图，"3" 两图，"4" 四图，其他无图
            private String livetype;
            // 客户端标记：是否显示日期
            private boolean yue;

            /**
             * Lets code create an entry and fill it through the setters without any response to
             * parse.
             */
            public ListBean() {
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            /**
             * Returns the raw comma-separated string; callers split it themselves.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public String getLivetype() {
                return livetype;
            }

            public void setLivetype(String livetype) {
                this.livetype = livetype;
            }

            /**
             * False unless setYue(true) was called, since a boolean field defaults to false.
             */
            public boolean isYue() {
                return yue;
            }

            public void setYue(boolean yue) {
                this.yue = yue;
            }
        }
    }
}
