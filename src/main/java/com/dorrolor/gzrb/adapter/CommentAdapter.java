/*
 * Binds a list of comment replies to rows showing name, time, text and like count, and lets a
 * logged-in user like a reply. Each row's like icon gets a fresh onclick that holds that row's
 * position and count view. On click, the adapter checks login through DBTools, stores the user id
 * in the shared uid field and posts the like, or it opens LoginActivity instead. The server reply
 * decides whether the shown count goes up or an error toast appears.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
    Context context;
    List<CommentEntity.CommentInfo> list;
    String uid;
    public CommentAdapter(Context context, List<CommentEntity.CommentInfo> list){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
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
        CommentEntity.Comment reply=list.get(position).getReplay();
        // A new row is inflated, and its views cached in a Holder tag, only when convertView is
        // null; otherwise the cached views of the reused row are bound again.
        if( convertView==null ){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_comment,null);
            holder=new Holder();
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_context=(TextView)convertView.findViewById(R.id.tv_context);
            holder.tv_dianzannum=(TextView) convertView.findViewById(R.id.tv_dianzannum);
            holder.dianzan=(ImageView)convertView.findViewById(R.id.dianzan);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        holder.tv_name.setText(reply.getUsername());
        holder.tv_time.setText(Utils.getStandardDate(reply.getAddtime()+""));
        holder.tv_context.setText(reply.getContent());
        holder.tv_dianzannum.setText(reply.getPraisecount()+"");

        // A new listener is set on each bind so that a reused row likes the entry at its current
        // position, not the one it showed before.
        holder.dianzan.setOnClickListener(new onclick(position,holder.tv_dianzannum));
        return convertView;
    }
    public class onclick implements View.OnClickListener{
        int position;
        TextView view;
        public onclick(int position, TextView view){
            this.position=position;
            this.view=view;
        }

        @Override
        public void onClick(View v) {
            // uid is written here just before dianzan reads it. When the user is not logged in,
            // uid is set to "0" and no request is made.
            if(DBTools.getDBTools(context).isLogin()){
                uid=""+DBTools.getDBTools(context).GetUser().getId();
                dianzan(uid,position,view);
            }else {
                uid="0";
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }
    class Holder{
        TextView tv_name;
        ImageView iv_head;
        TextView tv_time;
        TextView tv_context;
        TextView tv_dianzannum;
        ImageView dianzan;

    }
    /**
     * 评论点赞
     * @param uid
     * @param position
     * @param view
     */
    public void dianzan( String uid, final int position, final TextView view){
        // Posts the common parameters from HttpUrl.params plus the reply's news id, reply id and
        // user id. praisestatus is always "0" here, and sign is an MD5 of the current time, a "$"
        // and HttpUrl.KEY.
        OkHttpUtils.post()
                .url(HttpUrl.get_replaypraise)
                .params(HttpUrl.params(context))
                .addParams("nid",""+list.get(position).getReplay().getNewsid())
                .addParams("rid",""+list.get(position).getReplay().getId())
                .addParams("uid",uid)
                .addParams("praisestatus","0")
                .addParams("sign",HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.i("wuli","评论点赞:"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);

                    // getBoolean throws when breturn is missing or not a boolean, which lands in
                    // the catch below with no toast.
                    if(jsonObject.getBoolean("breturn")){
                        // The shown count becomes the stored praisecount plus one, so a stored 4
                        // shows as 5; the stored entry itself is not changed here.
                        view.setText(""+(list.get(position).getReplay().getPraisecount()+1));
                        Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();

                    }else {
                        // optString does not throw when errorinfo is absent, so a refusal always
                        // reaches a toast.
                        Toast.makeText(context,jsonObject.optString("errorinfo"),Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
