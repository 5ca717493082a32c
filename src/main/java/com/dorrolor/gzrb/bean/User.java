/*
 * The logged-in user, stored as a row of User_db through xUtils annotations with the server id as
 * primary key and autoGen off. nickname, ext_headpic, sex, wechat, realname, usercardno and mobile
 * have setters, so they can be changed on a stored object. The invite fields are read-only. list
 * has no Column annotation, so it is not part of the User_db row.
 */
package com.dorrolor.gzrb.bean;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户，库中有一行即为已登录
 */
@Table(name = "User_db")
public class User {

    /**
     * autoGen false: the server's id is stored as given, so the id must be set before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "ext_headpic")
    private String ext_headpic;
    // 邀请码及其分享地址
    @Column(name = "regitercode")
    private String regitercode;
    @Column(name = "regitercodeurl")
    private String regitercodeurl;
    @Column(name = "invitecode")
    private String invitecode;
    // "1" 男，"2" 女
    @Column(name = "sex")
    private String sex;
    @Column(name = "wechat")
    private String wechat;
    @Column(name = "realname")
    private String realname;
    @Column(name = "usercardno")
    private String usercardno;
    @Column(name = "mobile")
    private String mobile;
    // 绑定的第三方帐号，单独存 UserList 表
    private List<UserList> list;

    /**
     * Public no-argument constructor, which xUtils needs to create the object when it reads a row.
     */
    public User() {
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExt_headpic() {
        return ext_headpic;
    }

    public void setExt_headpic(String ext_headpic) {
        this.ext_headpic = ext_headpic;
    }

    public String getRegitercode() {
        return regitercode;
    }

    public String getRegitercodeurl() {
        return regitercodeurl;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsercardno() {
        return usercardno;
    }

    public void setUsercardno(String usercardno) {
        this.usercardno = usercardno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Not a column, so a User read back from User_db comes without this list.
     */
    public List<UserList> getList() {
        return list;
    }

    /**
     * 绑定的第三方帐号，pantform 为 "webchat" 即已绑定微信
     */
    @Table(name = "UserList_db")
    public static class UserList {

        /**
         * autoGen is left at xUtils' default of true, so the database numbers these rows.
         */
        @Column(name = "dbid", isId = true)
        private int dbid;
        @Column(name = "pantform")
        private String pantform;
    }
}
