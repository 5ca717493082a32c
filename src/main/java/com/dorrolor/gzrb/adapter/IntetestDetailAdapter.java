/*
 * Supplies list rows built from a list of InterestEntity.ObjectBean.ListBean items. getCount reads
 * the size of the list given to the constructor, which is stored as is, so the adapter reads
 * whatever that same list holds when asked. getView inflates item_interest_recommend only when
 * ListView offers no recycled row, caches its child views in a Holder kept as the row's tag, and
 * returns the row.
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

import java.util.List;

public class IntetestDetailAdapter extends BaseAdapter {
	public Context context;

	List<InterestEntity.ObjectBean.ListBean> listrecommend;

	public IntetestDetailAdapter(Context context,
			List<InterestEntity.ObjectBean.ListBean> listrecommend){
		this.context = context;
		this.listrecommend = listrecommend;
	}

	@Override
	public int getCount() {
		return listrecommend.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position, not the bean; callers needing the bean
		// must read the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InterestEntity.ObjectBean.ListBean listBean = listrecommend.get(position);
		View view = null;
		Holder hold = null;
		if (convertView == null){
			// Inflating with a null parent drops the layout_* attributes of the layout's root, so
			// the row takes the ListView's default layout parameters.
			view = LayoutInflater.from(context).inflate(R.layout.item_interest_recommend, null);
			hold = new Holder();
			hold.icon = (ImageView) view.findViewById(R.id.iv_icon);
			hold.dingyue = (ImageView) view.findViewById(R.id.dingyue);
			hold.tv_icon_title = (TextView) view.findViewById(R.id.tv_icon_title);
			hold.tv_title = (TextView) view.findViewById(R.id.tv_title);
			hold.tv_context = (TextView) view.findViewById(R.id.tv_context);
			hold.detailpic = (ImageView) view.findViewById(R.id.detailpic);
			view.setTag(hold);
		}else {
			view=convertView;
			hold = (Holder) view.getTag();
		}


		return view;
	}
	/**
	 * Lets a recycled row reach its child views through getTag instead of repeating findViewById
	 * lookups.
	 */
	class Holder {
		ImageView icon;
		ImageView dingyue;
		TextView tv_icon_title;
		TextView tv_title;
		TextView tv_context;
		ImageView detailpic;

	}
}
