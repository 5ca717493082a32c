/*
 * Supplies rows for a list of interest entries, inflating one item_interest_my layout per
 * position. The row count is taken from the list passed in.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.InterestEntity;

import java.util.List;

public class InterestMyCommentAdapter extends BaseAdapter {
    public Context context;
   /**
    * The caller's list, kept by reference; getCount reads its size on each call.
    */
   List<InterestEntity.ObjectBean.ListBean> listrecommend ;
    public InterestMyCommentAdapter(Context context, List<InterestEntity.ObjectBean.ListBean> listrecommend){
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
        InterestEntity.ObjectBean.ListBean Bean = listrecommend.get(position);
        // convertView is ignored, so each call inflates a new row. The icon, picture and name
        // views are looked up in that row, and the row is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_my, null);
        //头像
        ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
        ImageView iv_first=(ImageView)view.findViewById(R.id.iv_first);
        ImageView iv_two=(ImageView)view.findViewById(R.id.iv_two);
        ImageView iv_three=(ImageView)view.findViewById(R.id.iv_three);
        //名字
        TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
        TextView tv_first=(TextView)view.findViewById(R.id.tv_first);
        TextView tv_two=(TextView)view.findViewById(R.id.tv_two);
        TextView tv_three=(TextView) view.findViewById(R.id.tv_three);


        return view;
    }

}
