/*
 * Binds NewsList entries into fragment_live_layout rows: a title, one cover image sized by
 * Utils.LayoutParams16_10, an optional tag label, and a play icon shown only for newstype "3".
 * getView creates or reuses a SingleHolder, then sets every view on each call, so recycled rows
 * carry nothing over from the entry they showed before.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

public class LiveFgAdapter extends BaseAdapter {
    Context context;
    private List<NewsList> list;

    public LiveFgAdapter(Context context, List<NewsList> list) {
        this.context = context;
        this.list = list;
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
        SingleHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_live_layout, null);
            holder = new SingleHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.newsPic = (ImageView) view.findViewById(R.id.iv_newsPic);
            // Sized once when the row is inflated; recycled rows keep these layout parameters.
            Utils.LayoutParams16_10(context, holder.newsPic);
            holder.sectionName = (TextView) view.findViewById(R.id.sectionName);
            holder.lin_bg = view.findViewById(R.id.lin_bg);
            holder.iv_bofang = (ImageView) view.findViewById(R.id.iv_bofang);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SingleHolder) view.getTag();
        }

        NewsList newsList = list.get(position);
        // Drawable alpha runs from 0 to 255, so 100 leaves the background roughly 39% opaque.
        holder.lin_bg.getBackground().setAlpha(100);

        holder.title.setText(newsList.getTitle());
        // For newstype "11", and for "5" with a non-empty picList, picList is split and only its
        // first url is loaded. For other types the whole picList string is loaded as one url.
        // getNewstype must not be null.
        if (newsList.getNewstype().equals("11")
                || (newsList.getNewstype().equals("5") && !TextUtils.isEmpty(newsList.getPicList()))) {
            String[] strings = Utils.convertStrToArray(newsList.getPicList());
            ImageLoadUtils.Load(context, strings[0], holder.newsPic);
        } else {
            ImageLoadUtils.Load(context, newsList.getPicList(), holder.newsPic);
        }

        // An empty or null tag hides the label entirely, so it takes no space in the row.
        if (TextUtils.isEmpty(newsList.getTag())) {
            holder.sectionName.setVisibility(View.GONE);
        } else {
            holder.sectionName.setVisibility(View.VISIBLE);
            holder.sectionName.setText(newsList.getTag());
        }
        if (newsList.getNewstype().equals("3")) {
            holder.iv_bofang.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bofang.setVisibility(View.GONE);
        }

        return view;
    }

    class SingleHolder {
        ImageView newsPic, iv_bofang;
        TextView title;
        TextView sectionName;
        View lin_bg;
    }

}
