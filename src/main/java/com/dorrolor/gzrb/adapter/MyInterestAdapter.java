/*
 * Binds each entry of the list to a row showing its logo, its name and up to three items from its
 * news list. getView inflates a row once, caches its views in a Holder kept as the view's tag, and
 * on every call rebinds text, images and click listeners from the entry at that position. Tapping
 * a news slot opens that item through Utils.StartNewsDetail. Tapping the gongzhonghao area starts
 * InterestDetailActivit with the whole entry passed as a serializable extra.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.InterestDetailActivit;
import com.dorrolor.gzrb.bean.InterestEntity;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

public class MyInterestAdapter extends BaseAdapter {

    /**
     * Backing list, read directly by getCount and getView, so it must be non-null and indexed by
     * position.
     */
    List<InterestEntity.ObjectBean.ListBean> listrecommend;

    public Context context;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call before
     * using it.
     */
    Holder holder = null;

    public MyInterestAdapter(Context context, List<InterestEntity.ObjectBean.ListBean> listrecommend) {

        this.context = context;
        this.listrecommend = listrecommend;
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
    public View getView(final int position, View view, ViewGroup parent) {

    // Final so that the click listeners created below capture this row's entry as it was when
    // bound.
    final    InterestEntity.ObjectBean.ListBean listBean = listrecommend.get(position);
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_interest_my, null);
            holder = new Holder();

            holder.gongzhonghao = view.findViewById(R.id.gongzhonghao);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.icon1 = (ImageView) view.findViewById(R.id.iv_first);
            holder.icon2 = (ImageView) view.findViewById(R.id.iv_two);
            holder.icon3 = (ImageView) view.findViewById(R.id.iv_three);

            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_first = (TextView) view.findViewById(R.id.tv_first);
            holder.tv_two = (TextView) view.findViewById(R.id.tv_two);
            holder.tv_three = (TextView) view.findViewById(R.id.tv_three);

            holder.news1 = view.findViewById(R.id.news1);
            holder.news2 = view.findViewById(R.id.news2);
            holder.news3 = view.findViewById(R.id.news3);

            // The tag lets a recycled row skip these findViewById lookups on the else branch.
            view.setTag(holder);

        } else {
            holder = (Holder) view.getTag();
        }

        ImageLoadUtils.Loadfang(context, listBean.getLogourl(), holder.icon);
        Utils.LayoutParams23_10(context, holder.icon1);
        holder.tv_name.setText(listBean.getName());


        // getNewsList() must be non-null because size() is called on it. Slot n is filled only
        // when the list has at least n entries; otherwise its text, picture and tap are cleared,
        // since a recycled row still holds another account's news.
        if (listBean.getNewsList().size() != 0) {
            holder.tv_first.setText(listBean.getNewsList().get(0).getTitle());
            // Drawable alpha runs from 0 to 255, so 100 leaves the first title's background about
            // 39 percent opaque; the other two slots don't get this.
            holder.tv_first.getBackground().setAlpha(100);
            ImageLoadUtils.Load(context, listBean.getNewsList().get(0).getPicList(), holder.icon1);
            // Listeners are set again on each bind, so a recycled row never opens the previous
            // entry's news.
            holder.news1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.StartNewsDetail(context, listBean.getNewsList().get(0),"1");
                }
            });
        } else {
            clear(holder.tv_first, holder.icon1, holder.news1);
        }


        if (listBean.getNewsList().size() >= 2) {
            holder.tv_two.setText(listBean.getNewsList().get(1).getTitle());
            ImageLoadUtils.Load(context, listBean.getNewsList().get(1).getPicList(), holder.icon2);
            holder.news2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.StartNewsDetail(context, listBean.getNewsList().get(1),"1");
                }
            });
        } else {
            clear(holder.tv_two, holder.icon2, holder.news2);
        }

        if (listBean.getNewsList().size() >= 3) {
            holder.tv_three.setText(listBean.getNewsList().get(2).getTitle());
            ImageLoadUtils.Load(context, listBean.getNewsList().get(2).getPicList(), holder.icon3);
            holder.news3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.StartNewsDetail(context, listBean.getNewsList().get(2),"1");
                }
            });
        } else {
            clear(holder.tv_three, holder.icon3, holder.news3);
        }

        holder.gongzhonghao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle buil = new Bundle();
                // The entry goes in under the key webchatid, and putSerializable requires ListBean
                // to be Serializable.
                buil.putSerializable("webchatid", listBean);
                intent.putExtras(buil);
                intent.setClass(context, InterestDetailActivit.class);
                context.startActivity(intent);
            }
        });
        return view;
    }


    /**
     * Resets one news slot. Glide.clear cancels any pending load into the picture, so a slow
     * request from an earlier entry cannot land later. The drawable and click listener are then
     * removed, so the empty slot shows nothing and ignores taps.
     */
    private static void clear(TextView title, ImageView picture, View news) {
        title.setText("");
        Glide.clear(picture);
        picture.setImageDrawable(null);
        news.setOnClickListener(null);
    }

    /**
     * Views of one row, looked up once per inflated layout and reused through the view tag.
     */
    class Holder {

        View gongzhonghao;
        ImageView icon, icon1, icon2, icon3;
        TextView tv_name, tv_first, tv_two, tv_three;
        View news1;
        View news2;
        View news3;
    }
}
