/*
 * Binds system messages to rows of title, content and formatted time. Each row is inflated once
 * and keeps its three text views in a Holder stored as the view's tag.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.SystemMessageEntity;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

/**
 * System messages: title, content and time per row.
 */
public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list, so getCount and getView read whatever it holds at draw
     * time.
     */
    private List<SystemMessageEntity.ObjectBean.ListBean> list;

    public SystemMessageAdapter(Context context, List<SystemMessageEntity.ObjectBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            // Inflating with a null parent drops the root layout parameters of the item layout.
            view = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
            holder = new Holder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            // A reused row already carries its Holder, which saves three findViewById lookups.
            holder = (Holder) view.getTag();
        }
        SystemMessageEntity.ObjectBean.ListBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        holder.time.setText(Utils.getDateToString(bean.getAddtime()));
        return view;
    }

    /**
     * Caches the row's text views and lives as the row's tag.
     */
    class Holder {
        TextView title, content, time;
    }
}
