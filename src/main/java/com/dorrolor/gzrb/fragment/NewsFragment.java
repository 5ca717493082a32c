/*
 * Displays one news column in a pull-to-refresh XListView: onCreate seeds the rows from the
 * DBTools cache, and LoadColumn then requests pages from the server. onRefresh and onLoadMore set
 * PAGE and currect_action, and the shared response callback reads them to decide whether to clear
 * or append newsLists, which rows to cache, and whether to add or update the recommend pager and
 * the grid header. Tapping a row opens a detail screen, or, for newstype "10", a signed URL that
 * needs a logged-in user with a bound WeChat account. Binding runs through authorize, the ShareSDK
 * callbacks and Openid.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.HtmlActivity;
import com.dorrolor.gzrb.activity.InterestDetailActivit;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.activity.PaiPaiPostActivity;
import com.dorrolor.gzrb.adapter.NewsListAdapter;
import com.dorrolor.gzrb.adapter.ZYGridViewAdapter;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.NewsListEntity;
import com.dorrolor.gzrb.bean.User;
import com.dorrolor.gzrb.bean.UserEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.refresh.XListView;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.PageHeader;
import com.mob.tools.utils.UIHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the news list for one column, with optional header views above it. headerCount is the number of
 * header views added here (recommend pager, grid), so the rows between the list's first position
 * and the first news item. onItemClick maps a position to newsLists index position-1-headerCount.
 */
public class NewsFragment extends BaseFragment  implements PlatformActionListener, Handler.Callback ,AdapterView.OnItemClickListener, XListView.IXListViewListener {
  /**
   * Bundle key under which newInstance stores the Columnitem and onCreate reads it back.
   */
  private  static  final String KEY_BD= "com.dorrolor.item";
    Columnitem Columnitem;
    PageHeader HeadPager;
    NewsListAdapter NewsListAdapter;
    View gview;
    GridView gridView;
    ImageView qiuzhu;
    ZYGridViewAdapter ZYGridViewAdapter;
    private boolean isFirstIn = false;
    private Bundle arguments;
    /**
     * Message codes posted to UIHandler by the ShareSDK callbacks and turned into toasts by
     * handleMessage; within this class only CANCEL, ERROR and COMPLETE are posted.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    XListView listView;
    /**
     * currect_action holds one of these two values; the LoadColumn callback reads it to decide
     * whether to replace or append rows, and onError reads it to decide whether to roll PAGE back.
     */
    private  static  final int REFRESH_ACTION=10;
    private  static  final int LOADMORE_ACTION=11;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000, compared against the elapsed time in
     * isTimeOut.
     */
    private static final int TIMER_REFRESH_TIME = 5 * 60 * 1000;
    /**
     * Sent as pagesize on every request, so each page asks for 20 rows.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Backing list shared with NewsListAdapter; it is changed in place and the adapter is
     * notified, so replacing the reference would leave the adapter showing the old list.
     */
    List<NewsList> newsLists = new ArrayList<NewsList>();
    /**
     * Rows for the PageHeader pager, filled from the server's recommend list or, for the "头条"
     * column, from the cache.
     */
    List<NewsList> recommendList = new ArrayList<NewsList>();
    int headerCount=0;
    /**
     * Starts true and is set false once LoadColumn adds the grid header, so later pages of the
     * "政务" column do not add a second one.
     */
    boolean zhengyao=true;
    User user;
    /**
     * Items of the grid header; grid item clicks index into it directly by grid position.
     */
    private List<InterestEntity.ObjectBean.ListBean> webchatList=new ArrayList<InterestEntity.ObjectBean.ListBean>();
    private Handler handler;
    /**
     * Last time isTimeOut returned true; it starts at 0, so the first call returns true.
     */
    private long time;
    private int currect_action=REFRESH_ACTION;
    /**
     * 1-based page number sent to the server; load-more increments it before the request and a
     * failed request decrements it again.
     */
    private int PAGE=1;
    /**
     * The column travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back under KEY_BD.
     */
    public static NewsFragment newInstance(Columnitem Columnitem) {
        NewsFragment fragments = new NewsFragment();
        Bundle bd = new Bundle();
        bd.putSerializable(KEY_BD, Columnitem);
        fragments.setArguments(bd);
        return fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached rows for this column are read by column name before the view exists, so the list
        // shows them until the first successful refresh clears and replaces them.
        arguments=getArguments();
        showLoadDialog();
        Columnitem = (Columnitem) arguments.getSerializable(KEY_BD);
        List<NewsList> list = new ArrayList<NewsList>();
        list.addAll(DBTools.getDBTools(getContext()).findNewsList(Columnitem.getName()));
        if(list.size()!=0){
            newsLists.addAll(list);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          // The adapter wraps newsLists itself, so later changes need only notifyDataSetChanged.
          NewsListAdapter = new NewsListAdapter(getContext(),newsLists, false);
        // Reset because this new list gets its headers again below and in LoadColumn, and each one
        // it gets must be counted for onItemClick's position mapping.
        headerCount=0;
        gview = LayoutInflater.from(getContext()).inflate(R.layout.zhengyao_gridview, null);
        gridView = (GridView) gview.findViewById(R.id.gridView1);
        // Grid clicks open InterestDetailActivit with the tapped webchatList entry; the grid's own
        // positions need no header offset.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("webchatid", webchatList.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(getContext(), InterestDetailActivit.class);
                    getContext().startActivity(intent);

            }
        });
        mview = inflater.inflate(R.layout.fragment_newslist, null);
        qiuzhu = (ImageView) mview.findViewById(R.id.qiuzhu);
        listView = (XListView) mview.findViewById(R.id.listView);
        listView.setRefreshTime("从未刷新");
        listView.setXListViewListener(this);
        listView.setAdapter(NewsListAdapter);
        listView.setOnItemClickListener(this);
        // Pager header reuses recommend rows already held; otherwise, for the "头条" column only, it
        // falls back to the recommend rows cached under findNewsList() with no argument.
        if(recommendList.size()!=0){
            headerCount++;
            HeadPager = new PageHeader(getContext(), getChildFragmentManager(), recommendList);
            listView.addHeaderView(HeadPager);
        }else if( DBTools.getDBTools(getContext()).findNewsList().size() != 0 && Columnitem.getName().equals("头条")){
                recommendList.addAll(DBTools.getDBTools(getContext()).findNewsList());
                headerCount++;
                HeadPager = new PageHeader(getContext(), getChildFragmentManager(), recommendList);
                listView.addHeaderView(HeadPager);
        }
        // On view recreation, the grid header is added again when webchatList still holds items
        // from an earlier response.
        if(webchatList.size()!=0){
            headerCount++;
            ZYGridViewAdapter = new ZYGridViewAdapter(getContext(),webchatList);
            gridView.setAdapter(ZYGridViewAdapter);
            listView.addHeaderView(gview);
        }
        // The post button is shown only for the column whose alias is "公益", though its click
        // listener is set in every column.
        if(Columnitem.getAliasname().equals("公益")){
            qiuzhu.setVisibility(View.VISIBLE);
        }
        // Opens PaiPaiPostActivity with the extra gongyi set to true.
        qiuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("gongyi", true);
                intent.setClass(getActivity(), PaiPaiPostActivity.class);
                startActivity(intent);
            }
        });
        // The first page is requested on every view creation and replaces the rows, so a
        // recreated view after load-more does not append its last page again.
        PAGE=1;
        currect_action=REFRESH_ACTION;
        LoadColumn();
        return mview;
    }




    @Override
    public void onRefresh() {
        // Waits 2000 ms on a new Handler, then restarts from page 1 in refresh mode, so the
        // callback clears the old rows before adding the new ones.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PAGE=1;
                currect_action=REFRESH_ACTION;
                LoadColumn();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // PAGE is raised before the request, and onError lowers it again, so a retry asks
                // for the same page; for example, 3 becomes 4, and a network error brings it back
                // to 3.
                PAGE=PAGE+1;
                currect_action=LOADMORE_ACTION;
                LoadColumn();
            }
        }, 2000);

    }

    /**
     * Ends both the refresh and load-more indicators whichever one was active, then stamps the
     * current time as the last refresh time.
     */
    public void ListViewStop() {
        listView.stopLoadMore();
        listView.stopRefresh();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        listView.setRefreshTime(formatter.format(curDate));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and position newsLists.size()+1+headerCount fall outside the news rows and are
        // ignored.
        if(position != 0 &&  newsLists.size()+1+headerCount != position){
        // Type "10" rows need a login; an empty findUserList is treated as no WeChat binding and
        // starts authorization.
        if(newsLists.get(position-1-headerCount).getNewstype().equals("10")){
            List<User.UserList> userList=new ArrayList<User.UserList>();
            userList.addAll(DBTools.getDBTools(getContext()).findUserList());
            if(DBTools.getDBTools(getContext()).isLogin()){
                // The first stored User is taken as the current account; Openid later reads this
                // field for uid.
                user = DBTools.getDBTools(getContext()).findAll(User.class).get(0);
                if(userList.size()==0){
                    Toast("帐号未绑定微信，请先绑定");
                    authorize(new Wechat(getContext()));
                }else {
                    // Example: a linkurl of L, id 7 and time T give
                    // L?userid=7&times=T&sign=md5("7$T$"+KEY). gettime() is called once, so times
                    // and the sign carry the same T.
                    String times=HttpUrl.gettime();
                    String hongbao=newsLists.get(position-1-headerCount).getLinkurl()+"?userid="+user.getId()+
                            "&times="+times
                            +"&sign="+ HttpUrl.md5(user.getId()+"$"+ times+"$"+HttpUrl.KEY);
                    Log.i("wuli",hongbao);
                    Intent intent=new Intent();
                    intent.putExtra("url",hongbao);
                    intent.setClass(getContext(), HtmlActivity.class);
                    getContext().startActivity(intent);
                }
            }else {
                getContext().startActivity(new Intent(getContext(),LoginActivity.class));
            }
        }else {
            // Any other type goes to Utils.StartNewsDetail with the same header-adjusted index.
            Utils.StartNewsDetail(getContext(),newsLists.get(position - 1-headerCount));
        }
        }
    }


    /** 授权 */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            plat.getDb().getUserId();
        }
        // This fragment receives the outcome: showUser(null) ends in onComplete, onError or
        // onCancel, each acting only on ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * Sends the WeChat openid, nickname, sex and picture with the logged-in user's id; it needs
     * user to have been set in onItemClick before authorize ran. On success the stored user is
     * replaced with the returned one and its list, so findUserList is no longer empty on the next
     * tap.
     */
    public void Openid(String openid, String nickname, String sex, String picurl) {
        OkHttpUtils.get().url(HttpUrl.get_user_openid).params(HttpUrl.params(getContext()))
                .addParams("openid", openid).addParams("vtype", "webchat")
                .addParams("nickname", nickname)
                .addParams("sex", sex).addParams("picurl", picurl)
                .addParams("uid", user.getId() + "").addParams("ostype", "2").build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "微信绑定 :" + response);
                try {
                    // A response that fails to parse is caught below and only printed, with no
                    // toast.
                    UserEntity userEntity = gson.fromJson(response, UserEntity.class);
                    if (userEntity.breturn) {
                        DBTools.getDBTools(getContext()).delUser();
                        DBTools.getDBTools(getContext()).save(userEntity.getObject());
                        DBTools.getDBTools(getContext()).save(userEntity.getObject().getList());
                        Toast("绑定微信成功，请重新进入");
                    }else {
                        Toast(userEntity.errorinfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // For the profile action, posts the completion toast to the UI thread and forwards the
        // platform's user id, name and icon to Openid, with an empty sex; the platform account is
        // removed after every completion whatever the action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, NewsFragment.this);
            PlatformDb platDB = platform.getDb();
            Openid(platDB.getUserId(), platDB.getUserName(), "", platDB.getUserIcon());
        }
        platform.removeAccount();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            // Posts the error toast only for the profile action, but the stack trace is printed
            // for every action.
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, NewsFragment.this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.i("wuli","onComplete");
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, NewsFragment.this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs through UIHandler and only shows one toast per code; it returns false for every
        // message.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast("用户信息已存在，正在跳转登录操作…");
            }
            break;
            case MSG_LOGIN:
            {
                Toast("帐号登录中");
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast("授权操作已取消");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast("授权操作遇到错误，请阅读Logcat输出");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast("授权成功，正在跳转登录操作…");
            }
            break;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstIn) {
        }
    }

    /**
     * Returns true when more than 300000 ms have passed since time and then resets time, so two
     * calls in a row give true, then false.
     */
    private boolean isTimeOut() {
        boolean result = false;
        if (System.currentTimeMillis() - time > TIMER_REFRESH_TIME) {
            result=true;
            time = System.currentTimeMillis();
        }
                    return result;
    }

    /**
     * Requests one page of the column. The sign is md5(sectionId+"$"+HttpUrl.time()+"$"+KEY).
     */
    public void LoadColumn() {
        // Sends sectionid, page and pagesize with a fresh sign; one callback serves refresh and
        // load-more and tells them apart through currect_action.
        OkHttpUtils.get().url(HttpUrl.get_sectionid).params(HttpUrl.params(getContext()))
                .addParams("sectionid", Columnitem.getId() + "")
                .addParams("page", ""+PAGE)
                .addParams("pagesize", "" + PAGE_COUNT)
                .addParams("sign", HttpUrl.md5(Columnitem.getId() + "$" + HttpUrl.time() + "$" + HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast("网络错误，请重试");
                // Rolls back the load-more increment so PAGE again names the last page received.
                if(currect_action==LOADMORE_ACTION) PAGE--;
                ListViewStop();
                dismissLoadDialog();
            }
            @Override
            public String parseNetworkResponse(Response response) throws IOException {
                Log.i(TAG,"log:"+response);
                return super.parseNetworkResponse(response);
            }
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "新闻列表 :" + response);
                try {
                    NewsListEntity newsListEntity = gson.fromJson(response, NewsListEntity.class);
                    if (newsListEntity.breturn) {
                        // Refresh drops the old rows and recommend rows before adding the page;
                        // load-more keeps them and appends.
                        if(currect_action==REFRESH_ACTION){
                            newsLists.clear();
                            recommendList.clear();
                        }
                        // Each row is tagged with the column name before saveOrUpdate, which is
                        // the name findNewsList reads back in onCreate.
                        for (int i = 0; i < newsListEntity.getObject().getNewsList().size(); i++) {
                              newsListEntity.getObject().getNewsList().get(i).setSectionname(Columnitem.getName());
                            DBTools.getDBTools(getContext()).saveOrUpdate(newsListEntity.getObject().getNewsList().get(i));
                        }
                        // An empty page clears this column's cached rows only.
                        if(newsListEntity.getObject().getNewsList().size()==0){
                            DBTools.getDBTools(getContext()).delNewsList(Columnitem.getName());
                        }
                        newsLists.addAll(newsListEntity.getObject().getNewsList());
                        // Recommend rows are taken only when none are held, which happens after a
                        // refresh or on the first load; for "头条" they are also cached under the
                        // section name "头条1".
                        if(recommendList.size()==0){
                            recommendList.addAll(newsListEntity.getObject().getRecommendList());
                            if(Columnitem.getName().equals("头条")){
                                for (int i = 0; i < newsListEntity.getObject().getRecommendList().size(); i++) {
                                    newsListEntity.getObject().getRecommendList().get(i).setSectionname("头条1");
                                    DBTools.getDBTools(getContext()).saveOrUpdate(newsListEntity.getObject().getRecommendList().get(i));
                                }
                            }
                        }
                        // The pager header is added once, raising headerCount; later responses
                        // update it with their recommend rows, or with a copy of the held rows
                        // when the response brings none.
                        if(newsListEntity.getObject().getRecommendList().size()!=0){
                            if(HeadPager==null){
                                headerCount++;
                                HeadPager = new PageHeader(getContext(), getChildFragmentManager(), recommendList);
                                listView.addHeaderView(HeadPager);
                            }else {
                                HeadPager.notifyDataSetChanged(newsListEntity.getObject().getRecommendList());
                            }
                        }else if(HeadPager!=null){
                            HeadPager.notifyDataSetChanged(new ArrayList<NewsList>(recommendList));
                        }
                        // The grid header is added at most once per fragment instance, only for
                        // the "政务" column and only when the response carries webchat items.
                        if(zhengyao&&newsListEntity.getObject().getWebchatvoList().size()!=0&&Columnitem.getName().equals("政务")){
                            headerCount++;
                            zhengyao=false;
                            webchatList.clear();
                            webchatList.addAll(newsListEntity.getObject().getWebchatvoList());
                            ZYGridViewAdapter = new ZYGridViewAdapter(getContext(),webchatList);
                            gridView.setAdapter(ZYGridViewAdapter);
                            listView.addHeaderView(gview);
                        }

                        NewsListAdapter.notifyDataSetChanged();
                    }
                    // Indicators stop and the dialog is dismissed even when breturn is false; in
                    // the catch only the indicators are stopped.
                    ListViewStop();
                    dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    ListViewStop();
                }
            }
        });
    }
}
