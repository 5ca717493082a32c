/*
 * Version check response: object holds the download fileurl, a numeric androidversion, the detail
 * text, and main and minor version strings.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;

/**
 * 版本更新信息，success 为 true 表示有新版本
 */
public class UpdateEntity extends RootEntity {

    private Updata object;

    public Updata getObject() {
        return object;
    }

    public static class Updata implements Serializable {
        private String fileurl;
        /**
         * A double, while mainversion and minorversion are strings; each is read as it came.
         */
        private double androidversion;
        private String detail;
        private String mainversion;
        private String minorversion;

        public String getFileurl() {
            return fileurl;
        }

        public double getAndroidversion() {
            return androidversion;
        }

        public String getDetail() {
            return detail;
        }

        public String getMainversion() {
            return mainversion;
        }

        public String getMinorversion() {
            return minorversion;
        }
    }
}
