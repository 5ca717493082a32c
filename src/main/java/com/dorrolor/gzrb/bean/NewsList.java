/*
 * One news-list item. It is Serializable and also a row of NewsList_db through xUtils annotations.
 * The primary key is the item's own id with autoGen off, so the database does not assign it.
 * sectionname groups cached rows by section and has a setter but no getter here. clazzname can be
 * both read and replaced.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新闻列表的一条，也按栏目名缓存到库中
 */
@Table(name = "NewsList_db")
public class NewsList implements Serializable {

    /**
     * With autoGen false the id must be set before saving, because xUtils will not assign one.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    // 缓存所属栏目
    @Column(name = "sectionname")
    private String sectionname;
    @Column(name = "title")
    private String title;
    // "3" 视频，"5" 图集，"10" 红包链接，"11" 直播
    @Column(name = "newstype")
    private String newstype;
    // null 为栏目标题行
    @Column(name = "showtype")
    private Integer showtype;
    @Column(name = "clazzname")
    private String clazzname;
    // 图片地址，逗号分隔
    @Column(name = "picList")
    private String picList;
    @Column(name = "picurl")
    private String picurl;
    @Column(name = "tag")
    private String tag;
    @Column(name = "edittime")
    private long edittime;
    @Column(name = "linkurl")
    private String linkurl;
    @Column(name = "detail")
    private String detail;
    @Column(name = "praise")
    private int praise;
    // 2 访谈
    @Column(name = "livetype")
    private int livetype;

    public int getId() {
        return id;
    }

    /**
     * Set before caching so rows from different sections can share the table.
     */
    public void setSectionname(String sectionname) {
        this.sectionname = sectionname;
    }

    public String getTitle() {
        return title;
    }

    public String getNewstype() {
        return newstype;
    }

    /**
     * Returns null for section title rows, so unboxing the result straight into an int throws
     * NullPointerException.
     */
    public Integer getShowtype() {
        return showtype;
    }

    public String getClazzname() {
        return clazzname;
    }

    public void setClazzname(String clazzname) {
        this.clazzname = clazzname;
    }

    /**
     * The raw comma-separated string; callers split it to get each picture.
     */
    public String getPicList() {
        return picList;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getTag() {
        return tag;
    }

    public long getEdittime() {
        return edittime;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getDetail() {
        return detail;
    }

    public int getPraise() {
        return praise;
    }

    public int getLivetype() {
        return livetype;
    }
}
