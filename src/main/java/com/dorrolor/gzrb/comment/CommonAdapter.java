/*
 * Base adapter for rows that all use one layout. getView gets a ViewHolder that either inflates
 * mItemLayoutId or reuses the holder tagged on a recycled row. It then hands that holder, the
 * whole list and the position to the subclass's convert and returns the holder's row view.
 * getCount and getItem read mDatas directly, so the list must not be null.
 */
package com.dorrolor.gzrb.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Final: every row of one adapter uses the same layout.
     */
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow slots rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // Passes the full list, not the item: convert reads items.get(position) itself and should
        // set every view it uses, since a recycled row still shows the last item's values.
        convert(viewHolder, mDatas, position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, List<T> items, int position);
}
