/*
 * Shows a list of app entries in a two-column RecyclerView grid for the Columnitem passed in
 * through newInstance. onCreate reads that item back from the arguments. onCreateView wires up the
 * grid, the span lookup, the divider and the AppAdapter, then calls LoadColumn. LoadColumn posts a
 * signed request and parses the reply with gson. When the reply's breturn flag is set, it replaces
 * objectBeen with the returned entries and pushes them to the adapter; a failed request or an
 * unparsable reply is only logged, so the grid keeps what it already showed.
 */
package com.dorrolor.gzrb.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.AppAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.AppEntity;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.http.HttpUrl;
import com.squareup.okhttp.Request;
import com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class APPFragment extends BaseFragment implements  AdapterView.OnItemClickListener {
    private boolean isFirstIn = false;
    private static final String KEY_BD = "com.dorrolor.item";
    private Bundle arguments;
    Columnitem Columnitem;
    private static final int TIMER_REFRESH_TIME = 300000;
    private long time;
    AppAdapter adapter;
    private static final int REFRESH_ACTION = 10;
    private static final int LOADMORE_ACTION = 11;
    private static final int PAGE_COUNT = 20;
    RecyclerView my_recycler_view;
    List<AppEntity.ObjectBean> objectBeen=new ArrayList<>();
    /**
     * The item is stored as a Serializable under KEY_BD, so it lives in the fragment's arguments,
     * and onCreate reads it back with the same key.
     */
    public static APPFragment newInstance(Columnitem item) {
        APPFragment fragment = new APPFragment();
        Bundle bd = new Bundle();
        bd.putSerializable(KEY_BD, item);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only works for instances made by newInstance: with no arguments set, getArguments
        // returns null and the next line throws a NullPointerException.
        arguments = getArguments();
        Columnitem = (Columnitem) arguments.getSerializable(KEY_BD);
    }
    private int currect_action = REFRESH_ACTION;
    private int PAGE = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_app, null);
        my_recycler_view= (RecyclerView) mview.findViewById(R.id.my_recycler_view);
        adapter=new AppAdapter(getContext());
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),2);
       // The lookup is built from the same adapter and layout manager that are installed below, so
       // it can size each position of the sectioned adapter against the grid's two spans.
       SectionedSpanSizeLookup lookup=new  SectionedSpanSizeLookup(adapter,layoutManager);
        layoutManager.setSpanSizeLookup(lookup);
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setAdapter(adapter);
        // The divider is drawn with a Paint whose colour comes from R.color.line, resolved against
        // the current context.
        Paint paint=new Paint();
        paint.setColor(ContextCompat.getColor(getContext(),R.color.line));
        my_recycler_view.addItemDecoration(  new HorizontalDividerItemDecoration.Builder(getContext()).paint(paint).build());

        // This runs on every view creation, so a recreated view sends a new request, and its new
        // adapter stays empty until that reply arrives.
        LoadColumn();
        return mview;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstIn) {
            return;
        }
    }

    /**
     * More than 300000 ms (five minutes) since time counts as a timeout. On a timeout, time also
     * moves to now, so a second call right after returns false; while time is still 0, the first
     * call returns true.
     */
    private boolean isTimeOut() {
        if (System.currentTimeMillis() - time > TIMER_REFRESH_TIME) {//距上次超过5分钟视为超时
            time = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    /**
     * The sign parameter is the MD5 of HttpUrl.time(), a "$" and HttpUrl.KEY, sent along with the
     * shared parameters from HttpUrl.params.
     */
    public void LoadColumn() {
        OkHttpUtils.post()
                .url(HttpUrl.get_webapp_list)
                .params(HttpUrl.params(getContext()))
                .addParams("sign", HttpUrl.md5(HttpUrl.time() + "$" + HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError :" + request.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "app列表 :" + response);
                        try {
                            // Any exception here, from bad JSON or a null object list passed to
                            // addAll, lands in the catch below and leaves the grid unchanged.
                            AppEntity entity = gson.fromJson(response, AppEntity.class);
                            if (entity.breturn) {
                                // Clearing first makes each successful load replace the contents
                                // of objectBeen rather than append to them, so repeated loads
                                // don't pile up duplicates in that list.
                                objectBeen.clear();
                                objectBeen.addAll(entity.getObject());
                                adapter.addItems(objectBeen);
                                adapter.notifyDataSetChanged();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
