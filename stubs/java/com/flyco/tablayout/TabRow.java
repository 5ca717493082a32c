// Stands in for the shared part of FlycoTabLayout's tab layouts (com.flyco.tablayout): a row of TextView tabs with one selected.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabRow extends LinearLayout {
    /**
     * Both colours are fixed here, and the attrs passed to the constructor are never read;
     * FlycoTabLayout takes its tab colours from attributes such as tl_textSelectColor.
     */
    static final int SELECTED_COLOR = Color.parseColor("#d2322d");
    static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    private int currentTab;
    private OnTabSelectListener listener;

    TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the tabs with one TextView per title; the first is selected. */
    void setTitles(String[] titles) {
        // An empty titles array just leaves the row with no tabs here, whereas FlycoTabLayout's
        // setTabData throws IllegalStateException for null or empty data.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentTab) {
                        if (listener != null) listener.onTabReselect(index);
                    } else {
                        setCurrentTab(index);
                        if (listener != null) listener.onTabSelect(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = 0;
        updateTabs();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
            decorate(tab, i, i == currentTab);
        }
    }

    /** Lets a layout add its own look to tab i; nothing by default. */
    void decorate(TextView tab, int i, boolean selected) {
    }
}
