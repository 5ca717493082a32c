/*
 * Extends RootEntity with a list of SearchHot records, each holding boxed Long times and id plus
 * string keyword, slock and status; the class only stores what callers set.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

public class SearchEntity extends RootEntity
{
    private List<SearchHot> object;

    public List<SearchHot> getObject()
    {
        return object;
    }

    public void setObject(List<SearchHot> object)
    {
        this.object = object;
    }

    /**
     * Non-static inner class: each SearchHot keeps a hidden reference to a SearchEntity, must be
     * created through one (entity.new SearchHot()), and Java serialization of a SearchHot also
     * writes that enclosing SearchEntity.
     */
    public class SearchHot implements Serializable
    {
        /**
         * Boxed Long, so null means unset; assigning getAddtime() to a long when it is null throws
         * NullPointerException, and edittime and id behave the same way.
         */
        private Long addtime;
        private Long edittime;
        private Long id;
        private String keyword;
        private String slock;
        private String status;

        public Long getAddtime()
        {
            return addtime;
        }

        public void setAddtime(Long addtime)
        {
            this.addtime = addtime;
        }

        public Long getEdittime()
        {
            return edittime;
        }

        public void setEdittime(Long edittime)
        {
            this.edittime = edittime;
        }

        public Long getId()
        {
            return id;
        }

        public void setId(Long id)
        {
            this.id = id;
        }

        public String getKeyword()
        {
            return keyword;
        }

        public void setKeyword(String keyword)
        {
            this.keyword = keyword;
        }

        public String getSlock()
        {
            return slock;
        }

        public void setSlock(String slock)
        {
            this.slock = slock;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }
    }
}
