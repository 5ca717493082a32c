/*
 * Drives a phone-number sign-up screen that also serves as a password reset screen when it is
 * launched with the forgot-password title. sms() requests a verification code, which smsReceiver
 * and handler can fill in automatically from an incoming SMS. sms_check() verifies the code, and
 * its success reveals the completion section. tv_wancheng then validates the form and calls
 * Registered() or Reset(). Every request sends the common params from HttpUrl.params plus an MD5
 * sign built from "$"-joined fields, the timestamp and the key, and a failed server result is
 * shown by toasting the errorinfo field.
 */
package com.dorrolor.gzrb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.topbar_title)
    TextView topbar_title;
    @ViewInject(R.id.ed_telephone)
    EditText ed_telephone;
    @ViewInject(R.id.ed_yanzhenma)
    EditText ed_yanzhenma;
    @ViewInject(R.id.ed_mima)
    EditText ed_mima;
    @ViewInject(R.id.ed_queren_mima)
    EditText ed_queren_mima;
    @ViewInject(R.id.ed_yaoqingma)
    EditText ed_yaoqingma;
    @ViewInject(R.id.iv_yanzhenma)
    ImageView iv_yanzhenma;
    @ViewInject(R.id.tv_wancheng)
    TextView tv_wancheng;
    @ViewInject(R.id.yaoqingma)
    ImageView yaoqingma;
    @ViewInject(R.id.tv_next)
    TextView tv_next;
    @ViewInject(R.id.iv_xieyi)
    ImageView iv_xieyi;
    @ViewInject(R.id.next)
    View next;
    @ViewInject(R.id.xieyi)
    View xieyi;
    @ViewInject(R.id.view_yaoqingma)
    View view_yaoqingma;
    @ViewInject(R.id.wancheng)
    View wancheng;
    @ViewInject(R.id.tv_xieyi)
    TextView tv_xieyi;
    /**
     * Starts false, so the agreement counts as accepted until the first tap on iv_xieyi. While it
     * is true, registration is refused with a prompt to accept the agreement. Reset mode never
     * reads it.
     */
    boolean xieyiUnchecked = false;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
     * this activity.
     */
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        x.view().inject(this);
        // Overwrites the default "1" declared on the field. The value is sent unchanged by both
        // sms() and sms_check().
        stype = getIntent().getStringExtra("stype");
        topbar_title.setText(getIntent().getStringExtra("title"));
        // In forgot-password mode the agreement row and the invite-code row are hidden, and the
        // password hints ask for a new password. The same title check in onClick later sends
        // submission to Reset().
        if (getIntent().getStringExtra("title").equals("忘记密码")) {
            xieyi.setVisibility(View.GONE);
            view_yaoqingma.setVisibility(View.GONE);
            tv_wancheng.setText("完成");
            ed_mima.setHint("设置新密码");
            ed_queren_mima.setHint("确认新密码");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("已阅读并同意《广州live》用户使用协议");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.yellow));
        // Start index 6 skips the six leading characters of the prompt, so the colouring begins at
        // the opening book-title mark and runs to the end, covering the agreement name.
        builder.setSpan(yellowSpan, 6, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xieyi.setText(builder);
        // setFlags replaces all existing paint flags, which is why anti-aliasing is switched on
        // again on the next line.
        tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xieyi.getPaint().setAntiAlias(true);//抗锯齿

        // This handler is created on the main thread, so the code found by the receiver is written
        // into ed_yanzhenma through the UI message queue. The message's what value is not
        // inspected, and strContent carries the code from the receiver to the handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ed_yanzhenma.setText(strContent);
            }
        };
        // 短信广播接收
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 设置优先级最大
        filter2.setPriority(Integer.MAX_VALUE);
        // 初始化消息广播
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 剥去短信pdu格式
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object od : objs) {
                    byte[] pdus = (byte[]) od;
                    // 生成短信对象
                    SmsMessage sms = SmsMessage.createFromPdu(pdus);
                    // 短信内容
                    String message = sms.getMessageBody();
                    Log.d("logo", "message received");
                    // 短信号码
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // 从短信内容中提取验证码
                    if (!TextUtils.isEmpty(from)) {
                        String code = Utils.patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            // 如果满足规则将短信内容显示在编辑框上
                            strContent = code;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        };

        // 注册广播接收
        registerReceiver(smsReceiver, filter2);

        iv_back.setOnClickListener(this);
        iv_yanzhenma.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
        yaoqingma.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_xieyi.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would keep running
        // after the activity is gone.
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner screen hands back its result through a static field. Clearing the field
        // after use stops the same invite code from being applied again on every resume.
        if (!TextUtils.isEmpty(ScannerActivity.QRCode)) {
            ed_yaoqingma.setText(ScannerActivity.QRCode);
            ScannerActivity.QRCode = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.yaoqingma:
                startActivity(new Intent(this, ScannerActivity.class));
                break;
            case R.id.iv_yanzhenma:
                // Only checks that the phone field is non-empty before asking for a code; the
                // number's format is left to the server.
                if (TextUtils.isEmpty(ed_telephone.getText().toString())) {
                    Toast("手机号码不能为空");
                } else sms();
                break;
            case R.id.iv_xieyi:
                // When the flag is set, shows zhuce and clears the flag; otherwise shows weizhuce
                // and sets the flag.
                if (xieyiUnchecked)
                    iv_xieyi.setImageResource(R.mipmap.zhuce);
                else
                    iv_xieyi.setImageResource(R.mipmap.weizhuce);
                xieyiUnchecked = !xieyiUnchecked;
                break;
            case R.id.tv_wancheng:
                if (TextUtils.isEmpty(ed_telephone.getText().toString())) {
                    Toast("手机号码不能为空");
                } else if (TextUtils.isEmpty(ed_yanzhenma.getText().toString())) {
                    Toast("验证码不能为空");
                } else if (!ed_mima.getText().toString().equals(ed_queren_mima.getText().toString())) {
                    Toast("密码输入不一致");
                } else {
                    // Reset mode skips the agreement check entirely. In sign-up mode the agreement
                    // flag is checked last, after every field check has passed.
                    if (getIntent().getStringExtra("title").equals("忘记密码"))
                        Reset();
                    else if (xieyiUnchecked)
                        Toast("请阅读并同意用户协议");
                    else
                        Registered();
                }
                break;
            case R.id.tv_next:
                sms_check();
                break;
            case R.id.tv_xieyi:
                // A stored theme of 1 opens the night version of the agreement page. Any other
                // value, including the default 0 when nothing is stored, opens the normal page.
                int theme = (int) SPUtils.get(this, "theme", 0);
                if (theme == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("url", HttpUrl.HOST + "html/agree_night.html");
                    intent.putExtra("title", "用户协议");
                    intent.setClass(this, HtmlActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", HttpUrl.HOST + "html/agree.html");
                    intent.putExtra("title", "用户协议");
                    intent.setClass(this, HtmlActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Posts the phone, new password and code to the reset endpoint. The sign hashes mobile,
     * timestamp and key joined by "$", so for phone P the hashed string is P$time$KEY. On breturn
     * true it clears the stored user with dropUer and closes the screen so the user logs in again;
     * otherwise it toasts errorinfo. JSON parse failures are only printed.
     */
    public void Reset() {
        OkHttpUtils.post()//
                .url(HttpUrl.get_reset)//
                .params(HttpUrl.params(context))//
                .addParams("mobile", ed_telephone.getText().toString())
                .addParams("password", ed_mima.getText().toString())
                .addParams("code", ed_yanzhenma.getText().toString())
                .addParams("sign", HttpUrl.md5(ed_telephone.getText().toString() + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        Toast("网络错误，请重试");

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "修改:" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optBoolean("breturn")) {
                                Toast("修改成功，请登录");
                                DBTools.getDBTools(context).dropUer();
                                finish();
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same request shape as Reset() plus invitecode, which may be empty. The sign also includes
     * the code, hashing mobile, code, timestamp and key joined by "$". On success it toasts,
     * clears the stored user and finishes.
     */
    public void Registered() {
        OkHttpUtils.post()//
                .url(HttpUrl.get_register)//
                .params(HttpUrl.params(context))//
                .addParams("mobile", ed_telephone.getText().toString())
                .addParams("password", ed_mima.getText().toString())
                .addParams("code", ed_yanzhenma.getText().toString())
                .addParams("invitecode", ed_yaoqingma.getText().toString())
                .addParams("sign", HttpUrl.md5(ed_telephone.getText().toString() + "$" + ed_yanzhenma.getText().toString() + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        Toast("网络错误，请重试");

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "注册:" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optBoolean("breturn")) {
                                Toast("注册成功，请登录");
                                DBTools.getDBTools(context).dropUer();
                                finish();
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Default SMS purpose, replaced in onCreate by the stype extra.
     */
    String stype = "1";

    /**
     * Requests a verification code for the entered phone, with a sign over mobile, timestamp and
     * key. The result is reported only by a toast; the code itself arrives by SMS and may be
     * filled in by smsReceiver.
     */
    public void sms() {

        OkHttpUtils.post()//
                .url(HttpUrl.get_sms)//
                .params(HttpUrl.params(context))//
                .addParams("mobile", ed_telephone.getText().toString())
                .addParams("stype", stype)
                .addParams("sign", HttpUrl.md5(ed_telephone.getText().toString() + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        Toast("网络错误，请重试");

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "短信:" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optBoolean("breturn")) {
                                Toast("发送验证码发送成功");
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Verifies the entered code with a GET request whose sign covers only timestamp and key. On
     * breturn true it hides the next button and its container and shows the wancheng section,
     * which is how the form moves on to password entry. On failure the current step stays visible
     * and errorinfo is toasted.
     */
    public void sms_check() {
        OkHttpUtils.get()//
                .url(HttpUrl.get_sms_check)//
                .params(HttpUrl.params(context))//
                .addParams("mobile", ed_telephone.getText().toString())
                .addParams("stype", stype)
                .addParams("code", ed_yanzhenma.getText().toString())
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                        Toast("网络错误，请重试");

                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws IOException {
                        Log.i(TAG, "短信判断:" + response);
                        return super.parseNetworkResponse(response);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "短信判断:" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optBoolean("breturn")) {
                                tv_next.setVisibility(View.GONE);
                                next.setVisibility(View.GONE);
                                wancheng.setVisibility(View.VISIBLE);
                            } else {
                                Toast("" + obj.optString("errorinfo"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Set up in onCreate and used by smsReceiver to hand the extracted code to the UI.
     */
    private Handler handler;
    /**
     * Holds the last code extracted by smsReceiver; handler reads it when filling ed_yanzhenma.
     */
    private String strContent;
}
