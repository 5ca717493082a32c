/*
 * Digital newspaper response: object is a list of entries, each holding a url string.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 电子报
 */
public class NewspapersEntity extends RootEntity {

    private List<ObjectBean> object;

    public List<ObjectBean> getObject() {
        return object;
    }

    public static class ObjectBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
