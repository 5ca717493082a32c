/*
 * Unread counts response: object carries the unread quote count and the system message count as
 * ints, which are 0 unless filled.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;

/**
 * 未读消息数
 */
public class MessEntity extends RootEntity {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private int unreadquotecount;
        private int systemmsg;

        public int getUnreadquotecount() {
            return unreadquotecount;
        }

        public int getSystemmsg() {
            return systemmsg;
        }
    }
}
