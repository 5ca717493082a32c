/*
 * Body of one news article: newstype, linkurl, title, summary, HTML detail, origin, picurl, praise
 * count, edit time, and the share URL and picture. Title, summary and ext_shareurl have setters,
 * so they can be replaced on an object already held. The other fields are read-only.
 */
package com.dorrolor.gzrb.bean;

/**
 * 新闻详情
 */
public class NewsDetail {

    private String newstype;
    private String linkurl;
    private String title;
    private String summary;
    // 正文 html
    private String detail;
    private String origin;
    private String picurl;
    private int praise;
    private long edittime;
    private String ext_shareurl;
    private String ext_sharepic;

    /**
     * Public no-argument constructor, so an instance can be made before any field is filled.
     */
    public NewsDetail() {
    }

    public String getNewstype() {
        return newstype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setting the title changes only this object; nothing here sends it back to the server.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPicurl() {
        return picurl;
    }

    public int getPraise() {
        return praise;
    }

    public long getEdittime() {
        return edittime;
    }

    public String getExt_shareurl() {
        return ext_shareurl;
    }

    public void setExt_shareurl(String ext_shareurl) {
        this.ext_shareurl = ext_shareurl;
    }

    public String getExt_sharepic() {
        return ext_sharepic;
    }
}
