/*
 * Extends RootEntity's status fields with one NewsListObject payload, which groups three lists of
 * NewsList items and one list of InterestEntity.ObjectBean.ListBean entries; every accessor only
 * reads or writes its own field.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

public class NewsListEntity extends RootEntity
{
    /**
     * Null until setObject is called, so callers must check it before reaching any of the lists.
     */
    private NewsListObject object;

    public NewsListObject getObject()
    {
        return object;
    }

    public void setObject(NewsListObject object)
    {
        this.object = object;
    }

    public static class NewsListObject implements Serializable
    {
        private List<NewsList> list;
        private List<NewsList> newsList;
        private List<NewsList> recommendList;
        /**
         * Reuses InterestEntity's nested ListBean type, so a change to that class's fields changes
         * what this list carries and how it serializes.
         */
        private List<InterestEntity.ObjectBean.ListBean> webchatvoList;

        public List<InterestEntity.ObjectBean.ListBean> getWebchatvoList() {
            return webchatvoList;
        }

        public void setWebchatvoList(List<InterestEntity.ObjectBean.ListBean> webchatvoList) {
            this.webchatvoList = webchatvoList;
        }

        public List<NewsList> getRecommendList()
        {
            return recommendList;
        }

        public void setRecommendList(List<NewsList> recommendList)
        {
            this.recommendList = recommendList;
        }

        public List<NewsList> getList()
        {
            return list;
        }

        public void setList(List<NewsList> list)
        {
            this.list = list;
        }

        public List<NewsList> getNewsList()
        {
            return newsList;
        }

        public void setNewsList(List<NewsList> newsList)
        {
            this.newsList = newsList;
        }

    }
}
