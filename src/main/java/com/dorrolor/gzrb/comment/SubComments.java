package com.dorrolor.gzrb.comment;

import com.dorrolor.gzrb.bean.CommentEntity;

import java.util.List;

/**
 * The nested replies shown as floors under one comment, oldest first.
 */
public class SubComments {
    private final List<CommentEntity.Comment> list;

    public SubComments(List<CommentEntity.Comment> list) {
        this.list = list;
    }

    public List<CommentEntity.Comment> getList() {
        return list;
    }

    public int getSize() {
        return list.size();
    }
}
