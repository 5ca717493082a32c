/*
 * Pager header whose pages come from a RecommendPagerAdapter over the given titles list, with a
 * row of indicator dots beneath. The constructor inflates the layout and builds one dot per title
 * before attaching the adapter. A page-change listener then moves the highlighted dot.
 * notifyDataSetChanged refills that same list in place, rebuilds the dots and then tells the
 * adapter.
 */
package com.dorrolor.gzrb.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.RecommendPagerAdapter;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PageHeader extends LinearLayout{

    private List<NewsList> titles;
    /**
     * One params object shared by every dot, with 5 px margins on the left and right.
     */
    LinearLayout.LayoutParams lp;
    private FrameLayout view;
    private LinearLayout dots_layout;
    private Context context;

    private ViewPager mViewPager;
    private RecommendPagerAdapter adapter;
    private List<ImageView> dots = new ArrayList<>();

    public PageHeader(Context context , FragmentManager fm , List<NewsList> titles){
        super(context);
        this.titles = titles;
        this.context = context;
        lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 5, 0);
        // The layout is inflated with no parent, so its root layout params are ignored and the
        // addView call below supplies them.
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_message_recommend_layout,null);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dots_layout = (LinearLayout) view.findViewById(R.id.dots_layout);
        addDots();
        adapter = new RecommendPagerAdapter(fm,titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for(ImageView view : dots){
                    view.setImageResource(R.mipmap.dot2);
                }
                // The modulo keeps the index in range if the pager has more pages than dots, e.g.
                // page 7 with 5 dots lights dot 2.
                dots.get(i % dots.size()).setImageResource(R.mipmap.dot1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Height comes from Utils.getWith(context) using integer division, e.g. 1080 / 16 = 67,
        // times 10 gives 670.
        addView(view, new LayoutParams(LayoutParams.FILL_PARENT, Utils.getWith(context)/16*10));
    }

    /**
     * The frame returned here is already a child of this header, so adding it to another parent
     * throws IllegalStateException.
     */
    public FrameLayout createPageHeader(){
        return view;
    }

    /**
     * The list refilled here is the one passed to the adapter's constructor. The dots are rebuilt
     * before the adapter is notified.
     */
    public void notifyDataSetChanged(List<NewsList> newslist){
        titles.clear();
        titles.addAll(newslist);
        addDots();
        adapter.notifyDataSetChanged();
    }

    // Rebuilds one page indicator dot per title and highlights the current page
    private void addDots(){
        dots.clear();
        dots_layout.removeAllViews();
        for(int j=0;j<titles.size();j++){
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(R.mipmap.dot2);
            dots_layout.addView(imageView,lp);
            dots.add(imageView);
        }
        // This guards the modulo below against division by zero when there are no titles.
        if(dots.size()>0){
            // Using the current item keeps the highlight on the shown page after a refresh, e.g.
            // item 4 with 3 dots lights dot 1.
            dots.get(mViewPager.getCurrentItem() % dots.size()).setImageResource(R.mipmap.dot1);
        }

        // A single dot is set to GONE, so it takes no space.
        if(dots.size()==1){
            dots.get(mViewPager.getCurrentItem() % dots.size()).setVisibility(GONE);
        }
    }

}
