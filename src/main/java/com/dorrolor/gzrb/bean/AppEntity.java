/*
 * Apps response: object is a list of groups, and each group pairs a Clazz holding the group's name
 * with the apps in it.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 应用列表：每个分类一组应用
 */
public class AppEntity extends RootEntity {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private Clazz clazz;
        /**
         * Apps reuse InterestEntity.ObjectBean.ListBean, the same type the official-accounts grid
         * binds.
         */
        private List<InterestEntity.ObjectBean.ListBean> list;

        public Clazz getClazz() {
            return clazz;
        }

        public List<InterestEntity.ObjectBean.ListBean> getList() {
            return list;
        }
    }

    public static class Clazz implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
