/*
 * Binds comment rows for a list. convert takes each CommentInfo, shows its getReplay() comment as
 * the main floor, and hands getList() to a FloorView through addComment, which builds the nested
 * rows with SubFloorFactory. Each like label gets an onclick that keeps the row position. A click
 * checks the login stored in DBTools and either opens LoginActivity or calls dianzan, which posts
 * the like and updates the label on success. dianzan reads the comment from mDatas at click time,
 * using the position captured when the row was bound.
 */
package com.dorrolor.gzrb.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.LoginActivity;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.db.DBTools;
import com.dorrolor.gzrb.http.HttpUrl;
import com.dorrolor.gzrb.utils.Utils;
import com.dorrolor.gzrb.view.RoundImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends CommonAdapter<CommentEntity.CommentInfo>
{

    private Context mContext;

    private SimpleDateFormat simpleDateFormat;

    private LayoutInflater inflater;

    public CommentAdapter(Context context, List<CommentEntity.CommentInfo> mDatas, int itemLayoutId)
    {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // The context must be an Activity, because it is cast here to get a LayoutInflater; any
        // other Context throws ClassCastException.
        inflater = ((Activity)context).getLayoutInflater();
    }

    /**
     * A null or empty list hides the FloorView (GONE), so the row shows no nested block. Otherwise
     * the view is made visible and given the replies wrapped in SubComments, a SubFloorFactory and
     * the bound drawable, and init() runs last, once all of these are set.
     */
    private void addComment(FloorView subFloors,  List<CommentEntity.Comment> list)
    {
       if(list!=null&&list.size()>0){
           subFloors.setVisibility(View.VISIBLE);
           SubComments cmts = new SubComments(list);
           subFloors.setComments(cmts);
           subFloors.setFactory(new SubFloorFactory());
           subFloors.setBoundDrawer(mContext.getResources().getDrawable(
                   R.drawable.bound));
           subFloors.init();
       }else{
           subFloors.setVisibility(View.GONE);
       }
    }


    @Override
    public void convert(com.dorrolor.gzrb.comment.ViewHolder helper, List<CommentEntity.CommentInfo> items, int position)
    {
        // position indexes items. The row's main comment is the CommentInfo's getReplay(), while
        // the avatar URL comes from the CommentInfo itself, with a placeholder shown until Glide
        // loads it.
        CommentEntity.CommentInfo commentInfo = items.get(position);
        CommentEntity.Comment item = commentInfo.getReplay();
        RoundImageView userIcon = helper.getView(R.id.floor_avater);
        Glide.with(mContext).load(commentInfo.getHeadpic()).placeholder(R.mipmap.touxiangmoren).into(userIcon);
        TextView floor_date = helper.getView(R.id.floor_date);
        TextView floor_username = helper.getView(R.id.floor_username);
        TextView floor_content = helper.getView(R.id.floor_content);
        TextView tv_zan = helper.getView(R.id.tv_zan);
        View show = helper.getView(R.id.show);
       View lin = helper.getView(R.id.lin);
        // Author replies (isauthorreplay == 1) get the ceeeeee background and all others white;
        // row views are reused, so both branches must set the color.
        if(item.getIsauthorreplay()==1){
            show.setBackgroundColor(ContextCompat.getColor(mContext,R.color.ceeeeee));
            lin.setVisibility(View.GONE);

        }else{
            show.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            lin.setVisibility(View.GONE);
        }
        FloorView subFloors = helper.getView(R.id.sub_floors);
        // addtime is turned into a string before Utils.getStandardDate formats it.
        floor_date.setText(Utils.getStandardDate(""+item.getAddtime()));
        floor_username.setText(item.getUsername());
        floor_content.setText(item.getContent());
        // The count is followed by two spaces, the same format dianzan writes after a like.
        tv_zan.setText(item.getPraisecount()+"  ");
        tv_zan.setOnClickListener(new onclick(position,tv_zan));
        // Clears any sub-floor views left from the item this reused row showed before, so
        // addComment starts from an empty FloorView.
        subFloors.removeAllViews();

        addComment(subFloors, commentInfo.getList());

    }


    /**
     * Click listener for one like label; it keeps the row position and the label so dianzan can
     * find the comment and rewrite the text.
     */
    public class onclick implements View.OnClickListener{
        int position;
        TextView view;
        String uid ;
        public onclick(int position, TextView tv_zan) {
            this.position =position;
            this.view = tv_zan;
        }

        @Override
        public void onClick(View v) {

            // Only a stored User row counts as logged in, and its id becomes uid; without one,
            // LoginActivity opens and no request is sent.
            if(DBTools.getDBTools(mContext).isLogin()){
                uid= ""+DBTools.getDBTools(mContext).GetUser().getId();
                dianzan(uid,position,view);
            }else{
                uid ="0";
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }

        }
    }

    /**
     * Posts to HttpUrl.get_replaypraise with the common HttpUrl.params(mContext), plus nid and rid
     * from the comment at mDatas[position], uid, praisestatus "0", and a sign made as md5 of
     * HttpUrl.time() + "$" + HttpUrl.KEY. Network errors and server refusals each end in a toast.
     */
    public  void dianzan(String uid,final int position,final TextView view) {
        OkHttpUtils.post()
                .url(HttpUrl.get_replaypraise)
                .params(HttpUrl.params(mContext))
                .addParams("nid",""+mDatas.get(position).getReplay().getNewsid())
                .addParams("rid",""+mDatas.get(position).getReplay().getId())
                .addParams("uid",uid)
                .addParams("praisestatus","0")
                .addParams("sign", HttpUrl.md5(HttpUrl.time()+"$"+HttpUrl.KEY))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(mContext,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(final String response) {
                        Log.i("wuli", "评论点赞:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When breturn is true, the label shows the stored count plus one,
                            // e.g. praisecount 5 gives "6  "; the stored praisecount itself is not
                            // changed.
                            if(jsonObject.getBoolean("breturn")){
                                view.setText(mDatas.get(position).getReplay().getPraisecount()+1+"  ");
                                Toast.makeText(mContext,"点赞成功",Toast.LENGTH_SHORT).show();
                            }else{
                                // optString does not throw when errorinfo is missing, so a refusal
                                // always reaches the toast.
                                Toast.makeText(mContext,jsonObject.optString("errorinfo"),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                            // A response that isn't JSON, or lacks a boolean breturn, lands here:
                            // the trace is printed, and neither a toast nor a label change
                            // happens.
                            e.printStackTrace();
                        }

                    }
                });
    }


}
