/*
 * System messages response: object wraps a list of ListBean entries. Each entry is an int id, a
 * title, content and a long addtime. The entries have getters only, and the list sits one level
 * down, at getObject().getList().
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageEntity extends RootEntity {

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
            private String title;
            private String content;
            private long addtime;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public long getAddtime() {
                return addtime;
            }
        }
    }
}
