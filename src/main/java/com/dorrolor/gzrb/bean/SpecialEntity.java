/*
 * Extends RootEntity with a SpecialList payload: one NewsList value under news plus a list of
 * SpecialListList groups, each pairing a clazzname string with its own list of NewsList items,
 * giving a two-level grouping.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题实体类
 */
public class SpecialEntity extends RootEntity {

    private SpecialList object;

    public SpecialList getObject() {
        return object;
    }

    public void setObject(SpecialList object) {
        this.object = object;
    }

    /**
     * Each group is independent: nothing checks that clazzname values are unique across the list,
     * so duplicates are kept as given.
     */
    public static class SpecialListList implements Serializable {

        private String clazzname;

        private List<NewsList> list;

        public String getClazzname() {
            return clazzname;
        }

        public void setClazzname(String clazzname) {
            this.clazzname = clazzname;
        }

        public List<NewsList> getList() {
            return list;
        }

        public void setList(List<NewsList> list) {
            this.list = list;
        }


    }

    public static class SpecialList implements Serializable {
        private List<SpecialListList> list;
        private NewsList news;

        public List<SpecialListList> getList() {
            return list;
        }

        public void setList(List<SpecialListList> list) {
            this.list = list;
        }

        public NewsList getNews() {
            return news;
        }

        public void setNews(NewsList news) {
            this.news = news;
        }


    }
}
