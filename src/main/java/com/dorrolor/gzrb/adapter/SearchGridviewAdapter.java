/*
 * Adapts a list of words to grid cells, each one a centred TextView built in code.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.gzrb.R;

import java.util.List;

/**
 * Hot search words, one word per cell.
 */
public class SearchGridviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the count and the cells follow the list's current contents.
     */
    private List<String> words;

    public SearchGridviewAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are always TextViews created here, so the cast holds; only new cells get
        // gravity and a background.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.item_search_gridview_bg);
        }
        textView.setText(words.get(position));
        return textView;
    }
}
