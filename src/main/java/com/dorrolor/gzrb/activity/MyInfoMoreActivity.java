/*
 * Edits the additional profile fields (wechat, real name, card number, mobile), showing the stored
 * values as hints. Leaving through the back arrow or the back key posts all four fields. Blank
 * wechat, realname and mobile fields fall back to the stored value, while a blank card number is
 * sent empty. The activity finishes only when the request reports an error or a response. A true
 * "breturn" copies each non-empty typed value into the stored User.
 */
package com.dorrolor.gzrb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyInfoMoreActivity extends BaseActivity{
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.wechat)
    EditText wechat;
    @ViewInject(R.id.realname)
    EditText realname;
    @ViewInject(R.id.usercardno)
    EditText usercardno;
    @ViewInject(R.id.mobile)
    EditText mobile;
    /**
     * Loaded once in onCreate; postinfo uses it both for the blank-field fallbacks and for the
     * saved update.
     */
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_myinfomore);
        x.view().inject(this);
        topbar_title.setText("更多个人资料");
        user = DBTools.getDBTools(context).GetUser();
        wechat.setHint(user.getWechat());
        realname.setHint(user.getRealname());
        if(!TextUtils.isEmpty(user.getUsercardno())){
            usercardno.setHint(user.getUsercardno());
        }else{
            // Placeholder hint shown when no card number is stored.
            usercardno.setHint("(18位身份证号)");
        }
        mobile.setHint(user.getMobile());

        // The back arrow submits instead of finishing; postinfo's callbacks close the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postinfo();
            }
        });
    }

    public void postinfo() {
        // Objects.toString(value, "") sends "" when the stored value is null.
        OkHttpUtils.post().url(HttpUrl.get_user_updatemore).params(HttpUrl.params(context))
                .addParams("uid", uid)
                .addParams("wechat", TextUtils.isEmpty(wechat.getText().toString())?Objects.toString(user.getWechat(), ""): wechat.getText().toString())
                .addParams("realname",TextUtils.isEmpty(realname.getText().toString())?Objects.toString(user.getRealname(), ""): realname.getText().toString())
                .addParams("usercardno", TextUtils.isEmpty(usercardno.getText().toString())?"": usercardno.getText().toString())
                .addParams("mobile", TextUtils.isEmpty(mobile.getText().toString())?Objects.toString(user.getMobile(), ""): mobile.getText().toString())
                .addParams("sign", HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :"+request.toString());
                // Finishing on error too, so a failed request still closes the screen, with
                // nothing saved locally.
                finish();
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "修改信息:"+response);
                try{
                    JSONObject object = new JSONObject(response);
                    if(object.optBoolean("breturn")){
                        Toast("保存成功");
                        // Only fields the user typed into overwrite the stored values; blank ones
                        // keep what was there.
                        if(!TextUtils.isEmpty(wechat.getText())) user.setWechat(wechat.getText().toString());
                        if(!TextUtils.isEmpty(realname.getText())) user.setRealname(realname.getText().toString());
                        if(!TextUtils.isEmpty(usercardno.getText())) user.setUsercardno(usercardno.getText().toString());
                        if(!TextUtils.isEmpty(mobile.getText())) user.setMobile(mobile.getText().toString());
                        DBTools.getDBTools(context).saveOrUpdate(user);
                    }
                }catch (Exception e){

                }
                // Reached after any response, including a false "breturn" or unparsable JSON.
                finish();
            }
        });
    }

    /**
     * Asks whether to save: the positive button posts the fields, the negative one finishes
     * without posting.
     */
    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否保存个人信息?");
        builder.setIcon(R.mipmap.logo);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postinfo();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
            // super is not called, so the key only submits; the activity closes when postinfo's
            // callback finishes it.
            postinfo();
    }
}
