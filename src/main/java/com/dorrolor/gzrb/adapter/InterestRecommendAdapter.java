/*
 * Lists recommended public accounts, each row showing the account's name and logo, its first news
 * item and a subscribe button. getView caches views in a Holder, binds them from the entry at its
 * position and sets three tap targets. The news preview opens the first news item, the account
 * area opens InterestDetailActivit with the entry, and the subscribe button toggles the
 * subscription. A subscribe tap checks login, stores the user id in the shared uid field and calls
 * Load. Load's reply updates the entry's issubscriped flag and, if the button still shows that
 * entry, the button icon.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.InterestDetailActivit;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class InterestRecommendAdapter extends BaseAdapter {
    public Context context;
   /**
    * Held by reference and changed in place: Load writes issubscriped back into these entries.
    */
   List<InterestEntity.ObjectBean.ListBean> listrecommend ;
    /**
     * Set by onclick just before Load reads it, so it holds the id of whoever tapped last.
     */
    String uid;
    public InterestRecommendAdapter(Context context, List<InterestEntity.ObjectBean.ListBean> listrecommend){
        this.context=context;
        this.listrecommend=listrecommend;
    }
    @Override
    public int getCount() {
        return listrecommend.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Declared final so that the tap listeners created below can capture this row's entry.
        final InterestEntity.ObjectBean.ListBean listBean=listrecommend.get(position);
        if( convertView==null ){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_interest_recommend,null);
            holder=new Holder();
            //头像
            holder.icon=(ImageView)convertView.findViewById(R.id.iv_icon);
            // 订阅
            holder.dingyue=(ImageView)convertView.findViewById(R.id.dingyue);
            //名字
            holder.tv_icon_title=(TextView)convertView.findViewById(R.id.tv_icon_title);
            //新闻标题
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            //新闻文字
            holder.tv_context=(TextView) convertView.findViewById(R.id.tv_context);
            //新闻图片
            holder.detailpic=(ImageView) convertView.findViewById(R.id.detailpic);
            holder.news=convertView.findViewById(R.id.news);
            holder.view_gzh=convertView.findViewById(R.id.view_gzh);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        holder.tv_icon_title.setText(listBean.getName());

        // With no news, titles are cleared and the picture hidden because a recycled row still
        // holds the previous row's values; icon and subscribe button are bound for every row.
        if(listBean.getNewsList().size()==0){
            holder.tv_title.setText("");
            holder.tv_context.setText("");
            holder.detailpic.setVisibility(View.GONE);
            // An empty listener replaces one left by a previous entry, so tapping an empty preview
            // opens nothing.
            holder.news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else {
            //新闻标题
            holder.tv_title.setText(""+listBean.getNewsList().get(0).getTitle());
            //新闻文字
            holder.tv_context.setText(Html.fromHtml(listBean.getNewsList().get(0).getDetail()));
            holder.icon.setVisibility(View.VISIBLE);
            holder.detailpic.setVisibility(View.VISIBLE);
            // Only the first news item is previewed and opened, and Utils.StartNewsDetail gets the
            // extra "1" argument here.
            holder.news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.StartNewsDetail(context, listBean.getNewsList().get(0),"1");
                }
            });
            // The picture comes from the entry's detailpic, not from the news item. The ""+ turns
            // a null into the text "null" rather than passing null.
            ImageLoadUtils.Load(context,""+listBean.getDetailpic(), holder.detailpic);
        }
        // The logo loads through Loadfang for every row, whether or not the row has news.
        ImageLoadUtils.Loadfang(context, listBean.getLogourl(), holder.icon);
        //订阅
        if(listBean.getIssubscriped()==1){
            holder.dingyue.setImageResource(R.mipmap.yidingyue);
        }else {
            holder.dingyue.setImageResource(R.mipmap.dingyue);
        }
        // Rebound on every getView so a recycled row toggles the entry at its current
        // position; the tag names the entry the button shows now.
        holder.dingyue.setOnClickListener(new onclick(position,holder.dingyue));
        holder.dingyue.setTag(listBean);
        holder.view_gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle buil =new Bundle();
                // The whole entry goes to InterestDetailActivit as a Serializable extra under the
                // key webchatid.
                buil.putSerializable("webchatid",listBean);
                intent.putExtras(buil);
                intent.setClass(context, InterestDetailActivit.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    public class onclick implements View.OnClickListener{
        int position;
        ImageView view;
        public onclick(int position,ImageView view){
            this.position=position;
            this.view=view;
        }
        @Override
        public void onClick(View v) {
            // Without login, no request is sent: uid becomes "0" and LoginActivity opens instead.
            if(DBTools.getDBTools(context).isLogin()){
                uid=""+DBTools.getDBTools(context).GetUser().getId();
                Load(position,view);
            }else {
                uid="0";
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }
    /**
     * 订阅公众号
     * @param position
     * @param view
     */
    public void Load(final  int position, final ImageView view){
        // Sends the state wanted after the tap: an entry with issubscriped 0 sends "1", and any
        // other value sends "0". The sign is an MD5 of the current time, "$" and HttpUrl.KEY, and
        // uid must already have been set by onclick.
        OkHttpUtils.post()
                .url(HttpUrl.get_userwebchat_mysubscribe_save)
                .params(HttpUrl.params(context))
                .addParams("uid",uid)
                .addParams("webchatid",""+listrecommend.get(position).getId())
                .addParams("issubscriped",listrecommend.get(position).getIssubscriped()==0?"1":"0")
                .addParams("sign",HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
                Log.i("wuli","订阅公众号 :"+response);
                try {
                    JSONObject object=new JSONObject(response);
                    // optBoolean treats a missing or non-boolean breturn as false, so such a reply
                    // shows the errorinfo toast; text that cannot be parsed goes to the catch
                    // instead.
                    if(object.optBoolean("breturn")){
                        // The stored state flips, so the next click sends the opposite request; the
                        // icon flips too unless its row was reused for another entry meanwhile.
                        if(listrecommend.get(position).getIssubscriped()==0){
                            if(view.getTag()==listrecommend.get(position)) view.setImageResource(R.mipmap.yidingyue);//yidingyue 订阅后
                            listrecommend.get(position).setIssubscriped(1);
                        }else {
                            if(view.getTag()==listrecommend.get(position)) view.setImageResource(R.mipmap.dingyue);
                            listrecommend.get(position).setIssubscriped(0);
                        }
                    }else {
                        // When the server refuses, the flag and the icon stay as they were.
                        Toast.makeText(context,object.optString("errorinfo"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Cached per inflated row through setTag on the row view, separate from the tag on the
     * subscribe button.
     */
    class Holder{
        ImageView icon;
        TextView tv_icon_title;
        ImageView dingyue;
        TextView tv_title;
        TextView tv_context;
        ImageView detailpic;
        View news;
        View view_gzh;
    }
}
