/*
 * Adapts a list of NewsList rows into one of seven row layouts, picked per row from its showtype
 * value, for an AdapterView that recycles rows. getView inflates a layout and its holder on first
 * use and stores the holder as the view's tag, or takes the tag back from a recycled view, then
 * hands the one matching holder to setView to fill. Rows mapped to the gallery type host a
 * horizontal RecyclerView driven by the inner GalleryAdapter, which loads one image per entry of
 * the row's picList and opens the news detail with the tapped index. The context and the list
 * given to the constructor are shared by every bind.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class SpecialAdapter extends BaseAdapter {
	/**
	 * Read by index on every getCount, getItemViewType and getView call; the adapter keeps the
	 * caller's list reference rather than taking a copy, so the caller owns it.
	 */
	private List<NewsList> list;
	Context context;
	/**
	 * The view type constants must stay contiguous from 0 to 6, because BaseAdapter requires every
	 * value from getItemViewType to fall in the range 0 to getViewTypeCount() - 1, and
	 * MESSAGE_TYPE_COUNT is 7.
	 */
	private static final int MESSAGE_TYPE_Right_PICTURE = 0;
	private static final int MESSAGE_TYPE_TEXT = 1;
	private static final int MESSAGE_TYPE_RecyclerView_PICTURE = 2;
	private static final int MESSAGE_TYPE_GuangGao= 3;
	private static final int MESSAGE_TYPE_Single_PICTURE= 4;
	private static final int MESSAGE_TYPE_Left_PICTURE= 5;
	private static final int MESSAGE_TYPE_TITLE= 6;
	private static final int MESSAGE_TYPE_COUNT = 7;
	public SpecialAdapter(Context context, List<NewsList> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the row's NewsList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 返回所有的布局数
	 */
	@Override
	public int getViewTypeCount() {
		return MESSAGE_TYPE_COUNT;

	}

	/**
	 * 根据showtype返回当前的布局类型，showtype为空时为栏目标题
	 */
	@Override
	public int getItemViewType(int position) {
		// Example traces: a showtype of 6 gives 0, 7 or 4 give 2, 8 gives 3, 5 gives 5, 2 gives 4.
		// Any other non-null value, such as 1 or 3, falls through to TEXT, and a null showtype
		// gives TITLE.
		NewsList newsList = list.get(position);
		if (newsList.getShowtype() != null) {
			// Comparing the boxed showtype with an int literal unboxes it. This is why the null
			// check above must come first.
			if (newsList.getShowtype() == 6) {
				return MESSAGE_TYPE_Right_PICTURE;
			}  else if (newsList.getShowtype() == 7 || newsList.getShowtype() == 4) {
				return MESSAGE_TYPE_RecyclerView_PICTURE;
			}else if(newsList.getShowtype()==8){//广告
				return MESSAGE_TYPE_GuangGao;
			}else if (newsList.getShowtype() == 5) {
				return MESSAGE_TYPE_Left_PICTURE;
			}else if (newsList.getShowtype() == 2) {
				return MESSAGE_TYPE_Single_PICTURE;//单图模式
			}
			return MESSAGE_TYPE_TEXT;
		}
		return MESSAGE_TYPE_TITLE;
	}

	/**
	 * 得到每个item的view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's view type is assigned below. The other six stay
		// null, and setView reads only the one its own type check selects.
		PictureHolder pictureHolder = null;
		TextHolder textHolder = null;
		RecyclerViewHolder  recyclerViewHolder = null;
		GuangGaoHolder guangGaoHolder = null;
		SingleHolder singleHolder = null;
		LeftPictureHolder leftPictureHolder = null;
		TitleHolder titleHolder = null;
		final NewsList newsList = list.get(position);

		// On first use, inflate the layout for this type and look up its child views once. Storing
		// the holder as the tag lets later binds skip findViewById.
		if (convertView == null) {
			int type = getItemViewType(position);
			switch (type) {
				case MESSAGE_TYPE_Right_PICTURE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_right_picture_type_layout, null);
					pictureHolder = new PictureHolder();
					pictureHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					pictureHolder.newsPic = (ImageView) convertView
							.findViewById(R.id.iv_newsPic);
					pictureHolder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					pictureHolder.sectionName = (TextView) convertView
							.findViewById(R.id.sectionName);
					pictureHolder.bofang = (ImageView) convertView.findViewById(R.id.bofang);
					convertView.setTag(pictureHolder);
					break;
				case MESSAGE_TYPE_TEXT:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_text_type_layout, null);
					textHolder = new TextHolder();
					textHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					textHolder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					textHolder.sectionName = (TextView) convertView
							.findViewById(R.id.sectionName);
					convertView.setTag(textHolder);
					break;
				case MESSAGE_TYPE_RecyclerView_PICTURE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_recyclerview_type_layout, null);
					recyclerViewHolder = new RecyclerViewHolder();
					recyclerViewHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					recyclerViewHolder.RecyclerView = (RecyclerView) convertView
							.findViewById(R.id.my_recycler_view);
					recyclerViewHolder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(recyclerViewHolder);
					break;
				case MESSAGE_TYPE_GuangGao:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_guanggao_type_layout, null);
					guangGaoHolder = new GuangGaoHolder();
					guangGaoHolder.ImageView = (ImageView) convertView
							.findViewById(R.id.imageView);
					guangGaoHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					guangGaoHolder.sectionName = (TextView) convertView
							.findViewById(R.id.sectionName);
					convertView.setTag(guangGaoHolder);
					break;
				case MESSAGE_TYPE_Single_PICTURE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_single_picture_type_layout, null);
					singleHolder = new SingleHolder();
					singleHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					singleHolder.newsPic = (ImageView) convertView
							.findViewById(R.id.iv_newsPic);
					// Adjusts the picture's layout through Utils right after lookup, so this runs
					// once per inflated view, not on every bind.
					Utils.LayoutParams16_10(context, singleHolder.newsPic);
					singleHolder.sectionName = (TextView) convertView
							.findViewById(R.id.sectionName);
					singleHolder.lin_bg = convertView
							.findViewById(R.id.lin_bg);

					convertView.setTag(singleHolder);
					break;
				case MESSAGE_TYPE_Left_PICTURE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_left_picture_type_layout, null);
					leftPictureHolder = new LeftPictureHolder();
					leftPictureHolder.title = (TextView) convertView
							.findViewById(R.id.tv_title);
					leftPictureHolder.newsPic = (ImageView) convertView
							.findViewById(R.id.iv_newsPic);
					leftPictureHolder.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					leftPictureHolder.sectionName = (TextView) convertView
							.findViewById(R.id.sectionName);
					convertView.setTag(leftPictureHolder);
					break;
				case MESSAGE_TYPE_TITLE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_item, null);
					titleHolder = new TitleHolder();
					titleHolder.Column = (TextView)convertView.findViewById(R.id.textTitle);
					convertView.setTag(titleHolder);
					break;
			}

		} else {
			// A recycled convertView is only handed back for the same view type. The cast
			// therefore matches the holder stored when that view was inflated for this type.
			int type = getItemViewType(position);
			switch (type) {
				case MESSAGE_TYPE_Right_PICTURE:
					pictureHolder = (PictureHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_TEXT:
					textHolder = (TextHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_RecyclerView_PICTURE:
					recyclerViewHolder = (RecyclerViewHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_GuangGao:
					guangGaoHolder = (GuangGaoHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_Single_PICTURE:
					singleHolder = (SingleHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_Left_PICTURE:
					leftPictureHolder = (LeftPictureHolder) convertView.getTag();
					break;
				case MESSAGE_TYPE_TITLE:
					titleHolder = (TitleHolder) convertView.getTag();
					break;
			}
		}
		// Binding is shared by both branches. setView recomputes the type from the position, so it
		// must agree with the type used above.
		setView(position,newsList, pictureHolder,textHolder,recyclerViewHolder,guangGaoHolder,singleHolder,leftPictureHolder,titleHolder);
		return convertView;
	}

	public void setView(int position,NewsList newsList, PictureHolder pictureHolder,TextHolder textHolder,RecyclerViewHolder  recyclerViewHolder,GuangGaoHolder guangGaoHolder,SingleHolder singleHolder,LeftPictureHolder leftPictureHolder,TitleHolder  titleHolder) {
		// Each case fills every field it shows. A recycled row may still hold the previous row's
		// text, image or visibility.
		int type = getItemViewType(position);
		switch (type) {
			case MESSAGE_TYPE_Right_PICTURE:
				setPictureView(newsList, pictureHolder);
				break;
			case MESSAGE_TYPE_TEXT:
				textHolder.title.setText(newsList.getTitle());
				// Concatenating with an empty string turns any edittime into a String before
				// formatting. A null edittime becomes the text "null".
				textHolder.tv_time.setText(Utils.getStandardDate(""+newsList.getEdittime()));
				// TextUtils.isEmpty treats null and "" alike, so the tag label is hidden in both
				// cases. The else branch sets VISIBLE again because a recycled row may have been
				// hidden earlier.
				if (TextUtils.isEmpty(newsList.getTag())) {
					textHolder.sectionName.setVisibility(View.GONE);
				} else {
					textHolder.sectionName.setText(newsList.getTag());
					textHolder.sectionName.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_TYPE_RecyclerView_PICTURE:
				setRecyclerView(newsList, recyclerViewHolder);
				break;
			case MESSAGE_TYPE_GuangGao:
				ImageLoadUtils.Loadsmall(context,newsList.getPicList(), guangGaoHolder.ImageView);
				guangGaoHolder.title.setText(newsList.getTitle());
				if (TextUtils.isEmpty(newsList.getTag())) {
					guangGaoHolder.sectionName.setVisibility(View.GONE);
				} else {
					guangGaoHolder.sectionName.setText(newsList.getTag());
					guangGaoHolder.sectionName.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_TYPE_Single_PICTURE:
				// Sets the overlay background's alpha to 100 out of 255 on every bind, before the
				// title and picture are filled.
				singleHolder.lin_bg.getBackground().setAlpha(100);
				singleHolder.title.setText(newsList.getTitle());
				ImageLoadUtils.Load(context,newsList.getPicList(), singleHolder.newsPic);
				if (TextUtils.isEmpty(newsList.getTag())) {
					singleHolder.sectionName.setVisibility(View.GONE);
				} else {
					singleHolder.sectionName.setText(newsList.getTag());
					singleHolder.sectionName.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_TYPE_Left_PICTURE:
				leftPictureHolder.title.setText(newsList.getTitle());
				ImageLoadUtils.Load(context,newsList.getPicList(), leftPictureHolder.newsPic);
				leftPictureHolder.tv_time.setText(Utils.getStandardDate(""+newsList.getEdittime()));
				if (TextUtils.isEmpty(newsList.getTag())) {
					leftPictureHolder.sectionName.setVisibility(View.GONE);
				} else {
					leftPictureHolder.sectionName.setText(newsList.getTag());
					leftPictureHolder.sectionName.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_TYPE_TITLE:
				// Section title rows show only the column name from getClazzname; no picture or
				// time is bound.
				titleHolder.Column.setText(newsList.getClazzname());
				break;
		}

	}
	public void setPictureView(NewsList newsList, PictureHolder pictureHolder){
		pictureHolder.title.setText(newsList.getTitle());
		ImageLoadUtils.Load(context,newsList.getPicList(), pictureHolder.newsPic);
		pictureHolder.tv_time.setText(Utils.getStandardDate(""+newsList.getEdittime()));
		if (TextUtils.isEmpty(newsList.getTag())) {
			pictureHolder.sectionName.setVisibility(View.GONE);
		} else {
			pictureHolder.sectionName.setText(newsList.getTag());
			pictureHolder.sectionName.setVisibility(View.VISIBLE);
		}
		// The play icon appears only when newstype equals "3", and is explicitly hidden otherwise
		// so recycled rows don't keep it.
		if(newsList.getNewstype().equals("3")){
			pictureHolder.bofang.setVisibility(View.VISIBLE);
		}else pictureHolder.bofang.setVisibility(View.GONE);
	}
	public void setRecyclerView(NewsList newsList, RecyclerViewHolder recyclerViewHolder ) {
		recyclerViewHolder.title.setText(newsList.getTitle());
		recyclerViewHolder.tv_time.setText(Utils.getStandardDate(""+newsList.getEdittime()));
		// A new horizontal LinearLayoutManager is attached on every bind, so the nested list
		// always scrolls sideways whichever row it showed before.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerViewHolder.RecyclerView.setLayoutManager(linearLayoutManager);
		// With a null or empty picList, the adapter is cleared so a recycled row doesn't keep
		// showing the previous row's gallery.
		if (!TextUtils.isEmpty(newsList.getPicList())) {
			// The picture string is turned into an array by Utils, and a new GalleryAdapter over
			// that array replaces any previous one.
			recyclerViewHolder.RecyclerView.setAdapter(new GalleryAdapter(context, Utils.convertStrToArray(newsList.getPicList()),newsList));
			} else {
				recyclerViewHolder.RecyclerView.setAdapter(null);
			}
	}
	/**
	 * Shows one image cell per string in mDatas. It keeps the owning NewsList so a tap can open
	 * that item's detail at the tapped image index.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private String[] mDatas;
		NewsList NewsList;

		public GalleryAdapter(Context context, String[] datats, NewsList NewsList) {
			mInflater = LayoutInflater.from(context);
			mDatas = datats;
			this.NewsList=NewsList;
		}

		@Override
		public int getItemCount() {
			// One cell per picture entry; an empty array yields an empty gallery.
			return mDatas.length;
		}
		/**
		 * 创建ViewHolder
		 */
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflates with the parent but attachToRoot false, so the item's own layout parameters
			// apply while RecyclerView does the attaching.
			View view = mInflater.inflate(R.layout.recycleview_gallery_item, viewGroup, false);
			// The cell root is made non-clickable; taps are handled by the listener set on the
			// image in onBindViewHolder.
			view.setClickable(false);
			return new ViewHolder(view);
		}

		/**
		 * 设置值
		 */
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			ImageLoadUtils.Load(context,mDatas[position], viewHolder.mImg);
			// The listener is set again on every bind, capturing this bind's position. A reused
			// cell therefore reports its current index to StartNewsDetail, not an older one.
			viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.StartNewsDetail(context, NewsList,position);
				}
			});
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mImg;
			public ViewHolder(View itemView) {
				super(itemView);
				// Looked up once per created ViewHolder and reused across every rebind of that
				// cell.
				mImg = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
			}
		}
	}
	/**
	 * Holder for the right-picture layout, filled once in getView and read by setPictureView.
	 * bofang is the play icon toggled by newstype.
	 */
	class PictureHolder {
		TextView title; // 标题
		ImageView newsPic; // 图片
		TextView tv_time; // 时间
		TextView sectionName; // 链接、或者广告
		ImageView bofang; // 播放按钮
		View line;
	}
	/**
	 * Holder for text-only rows; title, tv_time and sectionName are looked up in getView.
	 */
	class TextHolder {
		TextView title; // 标题
		TextView content; // 内容
		TextView tv_time; // 时间
		TextView sectionName; // 链接、或者广告
		View line;
	}
	/**
	 * Holder for the GuangGao layout, whose ImageView is loaded through ImageLoadUtils.Loadsmall
	 * rather than Load.
	 */
	class GuangGaoHolder {
		TextView title; // 标题
		TextView sectionName; // 链接、或者广告
		ImageView ImageView;
		View line;
	}
	/**
	 * Holder for gallery rows. The RecyclerView field receives a fresh layout manager and adapter
	 * on each bind.
	 */
	class RecyclerViewHolder {
		TextView title; // 标题
		RecyclerView RecyclerView;
		TextView tv_time; // 时间
		View line;
	}
	/**
	 * Holder for the single-picture layout. lin_bg is the view whose background alpha is set on
	 * each bind.
	 */
	class SingleHolder {
		TextView title; // 标题
		ImageView newsPic; // 图片
		TextView sectionName; // 链接、或者广告
		View lin_bg;
	}
	/**
	 * Holder for the left-picture layout, bound with title, picture, formatted time and optional
	 * tag.
	 */
	class LeftPictureHolder {
		TextView title; // 标题
		TextView tv_time; // 时间
		TextView sectionName; // 链接、或者广告
		ImageView newsPic; // 图片
		View line;
	}
	/**
	 * Holder for section title rows, used when showtype is null; Column shows the item's
	 * clazzname.
	 */
	class TitleHolder {
		TextView Column ;
	}

}
