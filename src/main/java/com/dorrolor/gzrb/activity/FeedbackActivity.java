/*
 * Lets the user type feedback and send it to the server, closing the screen once the server
 * accepts it. The send button only starts the GET request when the text box is non-empty. A reply
 * whose breturn flag is true shows a thank-you toast and finishes the activity. Any other reply
 * shows the server's errorinfo text.
 */
package com.dorrolor.gzrb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity
{
    @ViewInject(R.id.topbar_title)TextView topbar_title;
    @ViewInject(R.id.iv_back)ImageView iv_back;
    @ViewInject(R.id.iv_fasong)TextView iv_fasong;
    @ViewInject(R.id.editText)EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Injection fills the annotated view fields from the layout set just above, so it has to
        // come after setContentView and before any field is used.
        x.view().inject(this);
        topbar_title.setText("意见反馈");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_fasong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty box is blocked; text made only of spaces passes
                // TextUtils.isEmpty and is sent.
                if(TextUtils.isEmpty(editText.getText().toString())){
                    Toast("意见不能为空");
                }else {
                    Send();
                }
            }
        });

    }
    public void Send(){
        // Sends the shared parameters from HttpUrl.params, the typed text as detail and the
        // inherited uid, signed with the md5 of the current time, "$" and KEY.
        OkHttpUtils.get().url(HttpUrl.get_feedback).params(HttpUrl.params(context)).addParams("detail",editText.getText().toString()).addParams("uid",uid)
                .addParams("clent", "2").addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only logged, so the user gets no message and the screen
                // stays open for another try.
                Log.i(TAG, "onError :" + request.toString());
            }

            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                Log.i(TAG, "response :" + response.toString());
                // Logs the raw response, then hands it to the default parsing, which produces the
                // string given to onResponse.
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "反馈 :" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when breturn is missing or not a boolean, so such
                    // replies take the error branch, and a missing errorinfo shows an empty toast.
                    if(jsonObject.optBoolean("breturn")){
                        Toast("提交成功，感谢您的意见。");
                        finish();
                    }else {
                        Toast("" + jsonObject.optString("errorinfo"));
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only printed; the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
