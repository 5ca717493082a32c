/*
 * A row of Advertisement_db mapped through xUtils annotations: the ad's name, display seconds,
 * target type with newsid and newstype or a linkurl, and picture URL. The class exposes getters
 * only.
 */
package com.dorrolor.gzrb.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 启动页广告，存库后下次启动时显示
 */
@Table(name = "Advertisement_db")
public class Advertisement {

    /**
     * autoGen is not set, so xUtils' default of true lets the database assign dbid.
     */
    @Column(name = "dbid", isId = true)
    private int dbid;
    @Column(name = "name")
    private String name;
    // 显示秒数，0 按 4 秒
    @Column(name = "showtime")
    private int showtime;
    // "1" 新闻，"2" 网页链接
    @Column(name = "type")
    private String type;
    @Column(name = "newsid")
    private int newsid;
    @Column(name = "newstype")
    private String newstype;
    @Column(name = "linkurl")
    private String linkurl;
    // 广告图片地址
    @Column(name = "picurl")
    private String picurl;

    public String getName() {
        return name;
    }

    public int getShowtime() {
        return showtime;
    }

    public String getType() {
        return type;
    }

    public int getNewsid() {
        return newsid;
    }

    public String getNewstype() {
        return newstype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getPicurl() {
        return picurl;
    }
}
