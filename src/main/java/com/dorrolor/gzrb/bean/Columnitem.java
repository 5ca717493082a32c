/*
 * Describes one column both as a serializable bean and as an xUtils database row in the table
 * Columnitem_db. Only the five fields marked @Column map to table columns: isSubscription,
 * isdefaultorder, aliasname, id and name. The remaining fields live only in memory and travel with
 * Java serialization. id is the primary key and is not generated on insert, so the value set
 * before saving becomes the row's key, and an item left at the default 0 is keyed 0.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Columnitem_db")
public class Columnitem implements Serializable {

    /**
     * Kept as an int flag in its own column; this class gives no meaning to particular values.
     */
    @Column(name = "isSubscription")
    private int isSubscription;

    public int getIsdefaultorder() {
        return isdefaultorder;
    }

    public void setIsdefaultorder(int isdefaultorder) {
        this.isdefaultorder = isdefaultorder;
    }

    // 排序字段
    @Column(name = "isdefaultorder")
    private int isdefaultorder;

        // 别名字段
    @Column(name = "aliasname")
    private String aliasname;


    public String getAliasname() {
        return aliasname;
    }

    public void setAliasname(String aliasname) {
        this.aliasname = aliasname;
    }

    public int getIsSubscription() {
        return isSubscription;
    }

    public void setIsSubscription(int isSubscription) {
        this.isSubscription = isSubscription;
    }

    private String detial;
    private long edittime;
    /**
     * The id column, keyed by the server's id (not generated locally).
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * These flags are Strings, unlike the int isSubscription and isdefaultorder, so they hold
     * whatever text was supplied rather than a parsed number.
     */
    private String isorder;
    private String istopic;
    private String isreplay;
    private String isshow;
    private String adduser;
    private String edituser;
    private String slock;

    public String getIsorder() {
        return isorder;
    }

    public void setIsorder(String isorder) {
        this.isorder = isorder;
    }

    /**
     * addtime, icount, iorder and groupid are in-memory only, so sorting or counting by them works
     * only on items that were not read back from the table.
     */
    private long addtime;
    private int icount;
    private int iorder;
    private int groupid;
    /**
     * name is one of only two descriptive fields stored in the table, the other being aliasname.
     */
    @Column(name = "name")
    private String name;
    /**
     * parentid, keyword, picurl and seo are not persisted and are lost when an item is reloaded
     * from the database.
     */
    private int parentid;
    private String keyword;
    private String picurl;
    private String seo;


    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getIcount() {
        return icount;
    }

    public void setIcount(int icount) {
        this.icount = icount;
    }

    public int getIorder() {
        return iorder;
    }

    public void setIorder(int iorder) {
        this.iorder = iorder;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getSeo() {
        return seo;
    }

    public void setSeo(String seo) {
        this.seo = seo;
    }

    public String getDetial() {
        return detial;
    }

    public void setDetial(String detial) {
        this.detial = detial;
    }

    public String getIstopic() {
        return istopic;
    }

    public void setIstopic(String istopic) {
        this.istopic = istopic;
    }

    public String getIsreplay() {
        return isreplay;
    }

    public void setIsreplay(String isreplay) {
        this.isreplay = isreplay;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getAdduser() {
        return adduser;
    }

    public void setAdduser(String adduser) {
        this.adduser = adduser;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getSlock() {
        return slock;
    }

    public void setSlock(String slock) {
        this.slock = slock;
    }


}
