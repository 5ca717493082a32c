/*
 * Comment list response: object wraps a list of CommentInfo. Each CommentInfo carries the
 * commenter's headpic, username, content and addtime, the comment itself as a Comment in replay,
 * and the quoted floors as a list of Comment. Comment holds one post's ids, author, content,
 * title, praise count, times and author-reply flag.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 */
public class CommentEntity extends RootEntity {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private List<CommentInfo> list;

        public List<CommentInfo> getList() {
            return list;
        }
    }

    /**
     * 一条评论：replay 是评论本身，list 是它引用的楼层
     */
    public static class CommentInfo implements Serializable {
        private String headpic;
        private String content;
        private String username;
        private long addtime;
        /**
         * Same Comment type as the floors in list, so the comment and the floors it quotes carry
         * the same fields.
         */
        private Comment replay;
        /**
         * A list of this type is what SubComments wraps for FloorView to draw as floors.
         */
        private List<Comment> list;

        public String getHeadpic() {
            return headpic;
        }

        public String getContent() {
            return content;
        }

        public String getUsername() {
            return username;
        }

        public long getAddtime() {
            return addtime;
        }

        public Comment getReplay() {
            return replay;
        }

        public List<Comment> getList() {
            return list;
        }
    }

    public static class Comment implements Serializable {
        private int id;
        private int newsid;
        private String username;
        private String content;
        private String title;
        /**
         * The only field of Comment with a setter, so the count can be changed on an object
         * already held, for example after a like.
         */
        private int praisecount;
        private long addtime;
        /**
         * Kept apart from addtime; both are longs read as they came.
         */
        private long edittime;
        // 1 = 作者回复
        private int isauthorreplay;

        public int getId() {
            return id;
        }

        public int getNewsid() {
            return newsid;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public long getAddtime() {
            return addtime;
        }

        public long getEdittime() {
            return edittime;
        }

        public int getIsauthorreplay() {
            return isauthorreplay;
        }
    }
}
