/*
 * Shows one special topic as a single list. onCreate reads the topic id from the arguments, and
 * onCreateView binds a SpecialAdapter to newsLists. Only when that list is still empty does it
 * call LoadSpecial, which posts the signed request. The response turns each category into a title
 * row carrying just its class name, followed by that category's news, and then the adapter is
 * notified. onItemClick opens the detail screen only for rows whose showtype is set.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.SpecialAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.SpecialEntity;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题：每个分类先是一行分类标题（showtype为空的NewsList），后面是该分类的新闻。
 */
public class SpecialFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    SpecialAdapter adapter;
    /**
     * Outlives the view, so when the view is re-created the loaded rows are reused instead of
     * being requested again.
     */
    List<NewsList> newsLists = new ArrayList<NewsList>();
    String newsid;

    public SpecialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and must hold "newsid". This is the topic id that
        // LoadSpecial both sends and signs.
        newsid = getArguments().getString("newsid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_special, container, false);
        listView = (ListView) mview.findViewById(R.id.listView);
        adapter = new SpecialAdapter(getContext(), newsLists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (newsLists.size() == 0)
            LoadSpecial();
        return mview;
    }

    public void LoadSpecial() {
        showLoadDialog();
        // sign is the MD5 of the id, the current seconds and KEY joined with "$". For example, id
        // 12 gives md5("12$<seconds>$" + KEY).
        OkHttpUtils.post()
                .url(HttpUrl.get_special)
                .params(HttpUrl.params(getContext()))
                .addParams("id", newsid)
                .addParams("sign", HttpUrl.md5(newsid + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i(TAG, "onError :" + request.toString());
                // The loading dialog is closed on both error and response, so it never stays up.
                // Rows already on screen are left untouched on error.
                dismissLoadDialog();
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "专题:" + response);
                dismissLoadDialog();
                try {
                    SpecialEntity fromJson = gson.fromJson(response, SpecialEntity.class);
                    // Only a successful, complete reply replaces the rows; otherwise the previous
                    // list stays. Example: category A with 3 news and B with 2 becomes 7 rows: A
                    // title, 3 news, B title, 2 news.
                    if (fromJson.breturn && fromJson.getObject() != null && fromJson.getObject().getList() != null) {
                        newsLists.clear();
                        for (SpecialEntity.SpecialListList special : fromJson.getObject().getList()) {
                            NewsList title = new NewsList();
                            title.setClazzname(special.getClazzname());
                            newsLists.add(title);
                            if (special.getList() != null)
                                newsLists.addAll(special.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 分类标题行不能点击
        NewsList newsList = newsLists.get(position);
        if (newsList.getShowtype() != null)
            Utils.StartNewsDetail(getContext(), newsList);
    }
}
