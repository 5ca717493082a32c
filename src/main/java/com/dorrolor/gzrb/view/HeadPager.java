package com.dorrolor.gzrb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.HeadPagerAdapter;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Header holding a ViewPager of news items; the pager is attached by the constructor when the
 * initial list is non-empty, else by the first notifyDataSetChanged.
 */
public class HeadPager extends LinearLayout{
    ViewPager viewpager ;
    Context context;
    List<NewsList> mDatas = new ArrayList<>();
    HeadPagerAdapter HeadPagerAdapter;
    public HeadPager(Context context, List<NewsList> newslist ) {

        super(context);
        this.context = context;
        mDatas.addAll(newslist);
        View v = LayoutInflater.from(context).inflate(R.layout.head_viewpeger, this,false);
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        if(newslist.size()!=0) {
            HeadPagerAdapter = new HeadPagerAdapter(context, mDatas);
            viewpager.setAdapter(HeadPagerAdapter);
            // Height is three quarters of Utils.getWith; integer division runs first, so 1080
            // gives 1080/4*3 = 810.
            addView(v, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.getWith(context) / 4 * 3));
        }

    }

    /**
     * Creates the adapter and attaches the pager here if the constructor got an empty list.
     */
    public void notifyDataSetChanged(List<NewsList> newslist){
        mDatas.clear();
        mDatas.addAll(newslist);
        if(HeadPagerAdapter==null){
            HeadPagerAdapter = new HeadPagerAdapter(context,mDatas);
            viewpager.setAdapter(HeadPagerAdapter);
            addView((View) viewpager.getParent(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.getWith(context) / 4 * 3));
        }else {
            HeadPagerAdapter.notifyDataSetChanged();
        }


    }
}
