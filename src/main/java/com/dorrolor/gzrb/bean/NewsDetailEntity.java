/*
 * Response of the news detail request. object bundles the NewsDetail body, a roll list of PicList
 * images with HTML captions, related news as Relevant items, one AdvertiseEntity and the comments.
 * The nested types are Serializable holders with getters only, so parsing is the sole way their
 * fields get values.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻详情接口的返回：正文、图集、相关新闻、广告和评论
 */
public class NewsDetailEntity extends RootEntity {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private NewsDetail news;
        private List<PicList> rollList;
        /**
         * Despite the generic name, getList returns the related news as Relevant items, not
         * pictures or comments.
         */
        private List<Relevant> list;
        private AdvertiseEntity advertise;
        /**
         * Comments reuse CommentEntity.CommentInfo, so each one here also carries its quoted
         * floors for FloorView.
         */
        private List<CommentEntity.CommentInfo> replayList;

        public NewsDetail getNews() {
            return news;
        }

        public List<PicList> getRollList() {
            return rollList;
        }

        public List<Relevant> getList() {
            return list;
        }

        public AdvertiseEntity getAdvertise() {
            return advertise;
        }

        public List<CommentEntity.CommentInfo> getReplayList() {
            return replayList;
        }
    }

    /**
     * 图集中的一张图
     */
    public static class PicList implements Serializable {
        private String picurl;
        // 图片说明 html
        private String description;

        public String getPicurl() {
            return picurl;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 相关新闻
     */
    public static class Relevant implements Serializable {
        private int rid;
        private String rtitle;
        private String rpicurl;
        private long edittime;

        public int getRid() {
            return rid;
        }

        public String getRtitle() {
            return rtitle;
        }

        public String getRpicurl() {
            return rpicurl;
        }

        public long getEdittime() {
            return edittime;
        }
    }

    /**
     * 详情页广告：type "1" 新闻 id，"2" 网页链接
     */
    public static class AdvertiseEntity implements Serializable {
        /**
         * Compared as a string against "1" or "2", not parsed as a number.
         */
        private String type;
        private String linkurl;
        private String picurl;

        public String getType() {
            return type;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public String getPicurl() {
            return picurl;
        }
    }
}
