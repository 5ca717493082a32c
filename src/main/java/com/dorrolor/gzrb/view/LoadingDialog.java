/*
 * Loading dialog with no title bar that tapping outside does not close. Both constructors run the
 * same setup, which inflates the layout and shows "加载中..." until show(String) replaces the
 * message.
 */
package com.dorrolor.gzrb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrolor.gzrb.R;

public class LoadingDialog extends Dialog{
    private TextView msg;
    public LoadingDialog(Context context)
    {
        super(context);
        setCanceledOnTouchOutside(false);
        initDialog(context);
    }
    public LoadingDialog(Context context, int theme)
    {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        initDialog(context);
    }
    /**
     * requestWindowFeature has to come before setContentView, or Android throws once the content
     * is set.
     */
    private void initDialog(Context ctx){
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading_layout, null);
        msg = (TextView) view.findViewById(R.id.tv_msg);
        msg.setText("加载中...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }
    /**
     * The new text stays in place, so later calls to plain show() reuse it.
     */
    public void show(String msgText){
        msg.setText(msgText);
        show();
    }
}
