/*
 * Builds the views for nested replies. buildSubFloor inflates one comment_sub_floor row per reply,
 * showing its position number, user, content, time and like count. buildSubHideFloor inflates the
 * same layout in its collapsed form with an expand arrow. Each like label gets an onclick that
 * holds the reply itself; a click checks the login stored in DBTools and either opens
 * LoginActivity or calls dianzan, which posts the like and updates the label on success. Views and
 * listeners take their Context from the parent passed in.
 */
package com.dorrolor.gzrb.comment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

import org.json.JSONObject;

public class SubFloorFactory {

    /**
     * pos is zero-based but shown one-based: pos 0 is labelled "1".
     */
    public View buildSubFloor(CommentEntity.Comment cmt, ViewGroup parent, int pos) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no root, so every call makes a fresh standalone view. The layout holds
        // both a shown and a hidden section, and this method leaves only the shown one visible.
        View view = inflater.inflate(R.layout.comment_sub_floor, null);
        RelativeLayout show = (RelativeLayout) view
                .findViewById(R.id.show_sub_floor_content);
        RelativeLayout hide = (RelativeLayout) view
                .findViewById(R.id.hide_sub_floor_content);
        show.setVisibility(View.VISIBLE);
        hide.setVisibility(View.GONE);

        TextView floorLikes = (TextView) view.findViewById(R.id.sub_floor_num);
        TextView username = (TextView) view.findViewById(R.id.sub_floor_username);
        TextView content = (TextView) view.findViewById(R.id.sub_floor_content);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView Num = (TextView) view.findViewById(R.id.num);
        Num.setText(""+(pos+1));
        // Only author replies get the ceeeeee background; the view is newly inflated on each call,
        // so other replies keep whatever the layout sets and need no reset.
        if(cmt.getIsauthorreplay()==1){
            show.setBackgroundColor(ContextCompat.getColor(parent.getContext(),R.color.ceeeeee));
        }

        // The like count; the position number goes in Num.
        floorLikes.setText(cmt.getPraisecount()+"  ");
        floorLikes.setOnClickListener(new onclick(parent.getContext(),cmt,floorLikes));

        username.setText(cmt.getUsername());

        content.setText(cmt.getContent());
        tv_time.setText(Utils.getStandardDate(""+cmt.getAddtime()));

        return view;
    }
    /**
     * Listener bound to one reply object rather than a position, so dianzan takes nid, rid and the
     * praise count straight from it.
     */
    public class onclick implements View.OnClickListener{
        Context context;
        CommentEntity.Comment  cmt;
        TextView view;
        String uid ;
        public onclick(Context context,CommentEntity.Comment  cmt,TextView view) {
           this.cmt = cmt;
            this.view = view;
            this.context =context;
        }

        @Override
        public void onClick(View v) {

            // Logged in means DBTools holds a User row, and its id becomes uid; without one,
            // LoginActivity starts and nothing is posted.
            if(DBTools.getDBTools(context).isLogin()){
                uid= ""+DBTools.getDBTools(context).GetUser().getId();
                dianzan(uid,cmt,view,context);
            }else{
                uid ="0";
                context.startActivity(new Intent(context, LoginActivity.class));
            }

        }
    }

    /**
     * Sends the same request as the main-floor like: HttpUrl.get_replaypraise with the common
     * HttpUrl.params(context), plus this reply's nid and rid, uid, praisestatus "0", and a sign of
     * md5(HttpUrl.time() + "$" + HttpUrl.KEY).
     */
    public  void dianzan(String uid,final CommentEntity.Comment cmt, final TextView view, final Context context) {
        OkHttpUtils.post()
                .url(HttpUrl.get_replaypraise)
                .params(HttpUrl.params(context))
                .addParams("nid",""+cmt.getNewsid())
                .addParams("rid",""+cmt.getId())
                .addParams("uid",uid)
                .addParams("praisestatus","0")
                .addParams("sign", HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(context,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(final String response) {
                        Log.i("wuli", "评论点赞:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("breturn")){
                                // On success the label becomes the reply's stored count plus one,
                                // e.g. 3 becomes "4  "; cmt itself is left unchanged.
                                view.setText(cmt.getPraisecount()+1+"  ");
                                Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context,jsonObject.optString("errorinfo"),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                            // Unparseable JSON or a missing breturn ends here, with only a printed
                            // trace.
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Collapsed variant: the shown section is GONE, the hidden one is visible with an expand arrow
     * left of hide_text, and hide_pb is hidden.
     */
    public View buildSubHideFloor(CommentEntity.Comment cmt, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.comment_sub_floor, null);
        RelativeLayout show = (RelativeLayout) view
                .findViewById(R.id.show_sub_floor_content);
        RelativeLayout hide = (RelativeLayout) view
                .findViewById(R.id.hide_sub_floor_content);
        show.setVisibility(View.GONE);
        hide.setVisibility(View.VISIBLE);

        TextView tv = (TextView) view.findViewById(R.id.hide_text);
        tv.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.biz_tie_comment_expand_arrow, 0, 0, 0);
        view.findViewById(R.id.hide_pb).setVisibility(View.GONE);
        return view;
    }


}
