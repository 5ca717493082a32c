/*
 * Fragment version of the activity base. onCreate sets a theme from the stored "theme" preference,
 * builds a loading dialog and a Gson instance, and sets uid to the logged-in user's id or "0".
 * onResume refreshes uid. The dialog helpers act only between onCreate and onDestroy, as tracked
 * by isAlive, and dismissLoadDialog also skips a dialog that is not showing.
 */
package com.dorrolor.gzrb.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.utils.SPUtils;
import com.dorrolor.gzrb.view.LoadingDialog;

public class BaseFragment extends Fragment {


    public View mview;
    private LoadingDialog mLoadDialog;
    public String TAG = "wuli";
    private boolean isAlive = false;
    public Gson gson;
    public String uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = (int) SPUtils.get(getContext(), "theme", 0);

        // The style is applied to getContext(), the host's context, rather than to this fragment;
        // 1 means black and anything else means white.
        if (theme == 1) getContext().setTheme(R.style.black);
        else getContext().setTheme(R.style.white);


        isAlive = true;
        mLoadDialog = new LoadingDialog(getContext(), R.style.load_dialog_style);
        gson = new Gson();
        if (DBTools.getDBTools(getContext()).isLogin())
            uid = "" + DBTools.getDBTools(getContext()).GetUser().getId();
        else
            uid = "0";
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


    public void Toast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading uid again on resume keeps it current after the user logs in or out on another
        // screen and comes back.
        if (DBTools.getDBTools(getContext()).isLogin())
            uid = "" + DBTools.getDBTools(getContext()).GetUser().getId();
        else
            uid = "0";
    }
}
