/*
 * Logs a user in with a mobile number and password. onClick checks that both fields are non-empty,
 * then Login posts them with the common params and an MD5 sign to the login URL. On a successful
 * reply the local user table is replaced by the returned user and its linked accounts. The
 * register and forgot-password links open the same RegisteredActivity, told apart only by the
 * "title" and "stype" extras.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.bean.UserEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机号码加密码登录，成功后把用户存入数据库。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.ed_mobile)
    EditText ed_mobile;
    @ViewInject(R.id.ed_password)
    EditText ed_password;
    @ViewInject(R.id.tv_login)
    TextView tv_login;
    @ViewInject(R.id.tv_register)
    TextView tv_register;
    @ViewInject(R.id.tv_forget)
    TextView tv_forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        topbar_title.setText("登录");
        iv_back.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login:
                // The empty checks run before any request; whitespace-only input counts as
                // non-empty and is sent.
                if (TextUtils.isEmpty(ed_mobile.getText().toString())) {
                    Toast("手机号码不能为空");
                } else if (TextUtils.isEmpty(ed_password.getText().toString())) {
                    Toast("密码不能为空");
                } else {
                    Login();
                }
                break;
            case R.id.tv_register: {
                Intent intent = new Intent();
                intent.putExtra("title", "注册");
                // Both links open the same screen; only the title and stype differ, "1" here and
                // "2" for forgot password.
                intent.putExtra("stype", "1");
                intent.setClass(this, RegisteredActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_forget: {
                Intent intent = new Intent();
                intent.putExtra("title", "忘记密码");
                intent.putExtra("stype", "2");
                intent.setClass(this, RegisteredActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Reads the fields again at send time, so callers must validate them first, as onClick does.
     */
    public void Login() {
        String mobile = ed_mobile.getText().toString();
        // The load dialog is dismissed in both onError and onResponse, so every path must keep
        // that call.
        showLoadDialog();
        // The sign hashes the mobile, HttpUrl.time() and HttpUrl.KEY joined with "$", in that
        // order; changing the order or the separator changes the hash.
        OkHttpUtils.post()
                .url(HttpUrl.get_login)
                .params(HttpUrl.params(context))
                .addParams("mobile", mobile)
                .addParams("password", ed_password.getText().toString())
                .addParams("sign", HttpUrl.md5(mobile + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure only logs and closes the dialog; the user gets no toast.
                Log.i(TAG, "onError :" + request.toString());
                dismissLoadDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "登录:" + response);
                dismissLoadDialog();
                try {
                    // Parse errors, including a null object in a successful reply, are caught
                    // below and only printed, leaving the screen open.
                    UserEntity fromJson = gson.fromJson(response, UserEntity.class);
                    if (fromJson.breturn) {
                        // 换成新登录的用户，旧用户绑定的第三方帐号一并清除
                        DBTools.getDBTools(context).delUser();
                        DBTools.getDBTools(context).del(User.UserList.class);
                        // The user is saved before its list, and a null list simply saves no
                        // linked accounts.
                        DBTools.getDBTools(context).save(fromJson.getObject());
                        if (fromJson.getObject().getList() != null) {
                            for (User.UserList userList : fromJson.getObject().getList()) {
                                DBTools.getDBTools(context).save(userList);
                            }
                        }
                        Toast("登录成功");
                        finish();
                    } else {
                        // Prefixing "" turns a null errorinfo into the text "null" instead of
                        // failing.
                        Toast("" + fromJson.errorinfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
