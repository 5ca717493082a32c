/*
 * Base class for activities that need a theme, a loading dialog, JSON handling and the current
 * user id. onCreate applies the black or white style from the stored "theme" preference, then
 * creates the dialog and a Gson instance and reads uid from the local database. onResume reads uid
 * again, so a login or logout made on another screen shows up on return. isAlive is true from
 * onCreate until onDestroy, and the dialog methods do nothing outside that window.
 */
package com.dorrolor.gzrb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.view.LoadingDialog;

public class BaseActivity extends FragmentActivity {

    public Context context;
    public String TAG = "wuli";
    private boolean isAlive = false;
    private LoadingDialog mLoadDialog;
    public Gson gson;
    public String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored 1 picks the black style; 0 (the default when nothing is stored) or any other
        // value picks white.
        int theme=(int) SPUtils.get(this, "theme", 0);
        if (theme==1)
        setTheme(R.style.black);
        else   setTheme(R.style.white);


        context = this;
        isAlive = true;
        mLoadDialog = new LoadingDialog(context, R.style.load_dialog_style);
        gson = new Gson();

        // uid holds the user's id as text, e.g. id 42 becomes "42"; "0" marks that no one is
        // logged in.
        if (DBTools.getDBTools(context).isLogin())
            uid = "" + DBTools.getDBTools(context).GetUser().getId();
        else
            uid = "0";
    }


    public  void  Toast(String toast){
        Toast.makeText(BaseActivity.this,toast,Toast.LENGTH_SHORT).show();
    }


    public void showLoadDialog() {
        if (isAlive && mLoadDialog != null) {
            mLoadDialog.show();
        }
    }



    public void showLoadDialog(String msg) {
        if (isAlive && mLoadDialog != null) {
            mLoadDialog.show(msg);
        }
    }

    public void dismissLoadDialog() {
        if (isAlive && mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DBTools.getDBTools(context).isLogin())
            uid = "" + DBTools.getDBTools(context).GetUser().getId();
        else
            uid = "0";
    }
}
