/*
 * Binds CommentInfo rows into item_my_comment. Each row shows the entry returned by getReplay
 * (title, content, user name, time) next to the comment's own content, user name and time. The
 * mycomment flag from the constructor hides view2 in every row or shows it in every row. getView
 * reuses the holder stored as the row's tag, then rewrites every text field on each call.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.CommentEntity;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
    Context context;
    List<CommentEntity.CommentInfo> list;
    /**
     * Set from the current position at the start of each getView call, before the holder is
     * fetched.
     */
    CommentEntity.Comment reply;
    boolean mycomment;
    /**
     * holder and reply are fields overwritten on every getView call, so they describe only
     * the row currently being bound.
     */
    Holder holder = null;

    /**
     * mycomment is fixed for the adapter's lifetime; true hides view2 in every row.
     */
    public MyCommentAdapter(Context context, List<CommentEntity.CommentInfo> list, boolean mycomment) {
        this.list = list;
        this.context = context;
        this.mycomment = mycomment;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        reply = list.get(position).getReplay();
        View view ;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
            holder = new Holder();
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_context = (TextView) view.findViewById(R.id.tv_context);
            holder.username = (TextView) view.findViewById(R.id.username);

            holder.tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
            holder.tv_context2 = (TextView) view.findViewById(R.id.tv_context2);
            holder.username2 = (TextView) view.findViewById(R.id.username2);
            holder.tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
            holder.view2 = view.findViewById(R.id.view2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        holder.tv_title.setText(reply.getTitle());
        // Concatenating with "" turns addtime into a String, the form Utils.getStandardDate takes.
        // The reply's time fills both tv_time and tv_time2.
        holder.tv_time.setText(Utils.getStandardDate("" + reply.getAddtime()));
        holder.tv_context.setText(reply.getContent());
        holder.username.setText(reply.getUsername());

        holder.tv_time2.setText(Utils.getStandardDate("" + reply.getAddtime()));
        holder.tv_context2.setText(list.get(position).getContent());//获取评论内容
        holder.username2.setText(list.get(position).getUsername());
        // tv_time3 alone shows the comment's own addtime, not the reply's.
        holder.tv_time3.setText(Utils.getStandardDate("" + list.get(position).getAddtime()));//评论时间
        // Both branches set visibility, so a recycled row never keeps view2's state from another
        // adapter setting.
        if (mycomment) {
            holder.view2.setVisibility(View.GONE);
        } else {
            holder.view2.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Holds the reply's views (title, content, time, user), the comment's views (content2, time2,
     * username2, time3), and view2.
     */
    class Holder {
        TextView tv_title, tv_context, tv_time, username;
        TextView tv_context2;
        TextView tv_time2, username2;
        TextView tv_time3;
        View view2;
    }
}
