/*
 * Login and binding response whose object is a User, the same class stored in User_db.
 */
package com.dorrolor.gzrb.bean;

/**
 * 登录、绑定等接口返回的用户
 */
public class UserEntity extends RootEntity {

    private User object;

    public User getObject() {
        return object;
    }
}
