/*
 * Shows InterestEntity list beans as grid cells, each with a logo loaded through
 * ImageLoadUtils.Loadfang and a name. getView inflates item_zygrid when no recycled view is passed
 * and keeps its two child views in a Holder stored as the view's tag. A recycled cell then reads
 * the Holder back and skips findViewById, and both paths end by binding the bean at that position.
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
import com.dorrolor.gzrb.utils.ImageLoadUtils;

import java.util.List;

/**
 * Official accounts in the news list's grid header: logo and name per cell.
 */
public class ZYGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount and getView read the caller's list as it stands at each call.
     */
    private List<InterestEntity.ObjectBean.ListBean> list;

    public ZYGridViewAdapter(Context context, List<InterestEntity.ObjectBean.ListBean> list) {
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
        // The position doubles as the id, so an id follows the slot rather than the item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            // Inflated with a null parent, so the inflater applies no layout params from the item
            // layout's root.
            view = LayoutInflater.from(context).inflate(R.layout.item_zygrid, null);
            holder = new Holder();
            holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        InterestEntity.ObjectBean.ListBean bean = list.get(position);
        // Set on every call, because a recycled cell still shows the previous bean's logo and
        // name.
        ImageLoadUtils.Loadfang(context, bean.getLogourl(), holder.logo);
        holder.name.setText(bean.getName());
        return view;
    }

    class Holder {
        ImageView logo;
        TextView name;
    }
}
