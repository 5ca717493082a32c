/*
 * Feeds a ViewPager of headline pages, each a news picture with a title and an optional tag, which
 * opens the news detail when tapped. instantiateItem builds a page through getView and adds it to
 * the container, and destroyItem removes it. POSITION_NONE makes every page rebuild on a data
 * change. mDatas is the caller's list and is read by position each time a page is built or
 * clicked.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

public class HeadPagerAdapter extends PagerAdapter {
    protected List<NewsList> mDatas;
    Context context;

    public HeadPagerAdapter(Context context, List<NewsList> datas) {
        mDatas = datas;
        this.context=context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is always null from here, so every page inflates a fresh layout and the
        // pager never reaches the tag branch in getView.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CBViewHolderCreator holder;
        if( convertView==null ){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_headpager,null);
            holder=new CBViewHolderCreator();
            holder.title=(TextView) convertView.findViewById(R.id.tv_title);
            holder.newsPic=(ImageView)convertView.findViewById(R.id.iv_newsPic);
            holder.sectionName=(TextView)convertView.findViewById(R.id.sectionName);
            holder.lin_bg=convertView.findViewById(R.id.lin_bg);
            convertView.setTag(holder);
        }else{
            holder=(CBViewHolderCreator)convertView.getTag();
        }
        // An alpha of 100 out of 255 leaves the title strip's background about 39% opaque.
        holder.lin_bg.getBackground().setAlpha(100);//0~255透明度值
        ViewGroup.LayoutParams para = holder.newsPic.getLayoutParams();
        // The height is three quarters of the width from Utils.getWith, divided first. A width of
        // 1080 gives 1080/4*3 = 810, and 1081 also gives 810 because integer division drops the
        // remainder.
        para.height =(Utils.getWith(context)/4*3);
        holder.newsPic.setLayoutParams(para);

        if(mDatas != null ) {
            ImageLoadUtils.Load(context, mDatas.get(position).getPicurl(), holder.newsPic);
        }
        holder.title.setText(mDatas.get(position).getTitle());
        // An empty or null tag hides the section label. The label is never set visible again,
        // which holds because pages are not reused.
        if (TextUtils.isEmpty(mDatas.get(position).getTag())) {
            holder.sectionName.setVisibility(View.GONE);
        }else {
            holder.sectionName.setText(mDatas.get(position).getTag());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.StartNewsDetail(context,mDatas.get(position));
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged build every page again from the new list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    class CBViewHolderCreator {
        TextView title,sectionName;
        ImageView newsPic;
        View lin_bg;
    }
}
