/*
 * User submissions response: object wraps a list of ListBean entries with an id, content, photo
 * URL, video URL and addtime. The media URLs may be empty strings rather than null.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的拍拍（用户投稿）
 */
public class PaiPaiEntity extends RootEntity {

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
            private int id;
            private String content;
            // 照片地址，可为空串
            private String picurl;
            // 视频地址，可为空串
            private String videourl;
            private long addtime;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getVideourl() {
                return videourl;
            }

            public long getAddtime() {
                return addtime;
            }
        }
    }
}
