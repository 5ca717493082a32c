/*
 * Renders a mixed news feed as list rows in seven layouts. getItemViewType maps each item's
 * showtype to one of seven type constants. getView inflates the matching layout and caches its
 * views in a per-type holder set as the view tag, then setView fills whichever holder belongs to
 * that type. Because getViewTypeCount reports seven types, the list only hands back a recycled
 * view that was inflated for the same type, which is what lets the tag casts succeed.
 * Multi-picture rows nest a horizontal RecyclerView whose GalleryAdapter loads one image per
 * picture-list entry, and the isline flag controls dividers in the right- and left-picture
 * layouts.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

/**
 * 新闻列表Adapter
 */

public class NewsListAdapter extends BaseAdapter {

    /**
     * Used here for inflation and image loading. Because GalleryAdapter is an inner class, its
     * onBindViewHolder also uses this field.
     */
    Context context;

    /**
     * Feed items, read directly by getCount, getItemViewType and getView, so the list must be
     * non-null.
     */
    private List<NewsList> list;

    /**
     * Type ids must run from 0 to MESSAGE_TYPE_COUNT - 1, because the list uses them as indices
     * into its pools of recycled views; a new type needs a new id and a larger count.
     */
    private static final int MESSAGE_TYPE_Right_PICTURE = 0;//右图
    private static final int MESSAGE_TYPE_TEXT = 1;//文章
    private static final int MESSAGE_TYPE_RecyclerView_PICTURE = 2;//多图横向列表
    private static final int MESSAGE_TYPE_GuangGao = 3; //广告
    private static final int MESSAGE_TYPE_Single_PICTURE = 4;//单张图片
    private static final int MESSAGE_TYPE_Left_PICTURE = 5;//左图
    private static final int MESSAGE_TYPE_TITLE = 6;//栏目标题
    private static final int MESSAGE_TYPE_COUNT = 7;//共7种类型

    /**
     * Set once at construction and read by isline for every right- and left-picture row; the other
     * layouts ignore it.
     */
    boolean isline = false;//是否显示分割线

    public NewsListAdapter(Context context, List<NewsList> list, boolean isline) {

        this.context = context;
        this.list = list;
        this.isline = isline;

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
    public int getViewTypeCount() {
        return MESSAGE_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked cases: showtype 6 gives type 0, 7 or 4 gives 2, 8 gives 3, 5 gives 5, and 2 gives
        // 4. Any other non-null value, such as 1, falls to the text type 1, and null gives the
        // title type 6.
        NewsList newsListInfo = list.get(position);
        int type;
        // getShowtype returns an object, so it is null-checked before the == comparisons, which
        // unbox it.
        if (newsListInfo.getShowtype() != null) {
            if (newsListInfo.getShowtype() == 6) {
                type = MESSAGE_TYPE_Right_PICTURE;
            } else if (newsListInfo.getShowtype() == 7 || newsListInfo.getShowtype() == 4) {
                type = MESSAGE_TYPE_RecyclerView_PICTURE;
            } else if (newsListInfo.getShowtype() == 8) {
                type = MESSAGE_TYPE_GuangGao;
            } else if (newsListInfo.getShowtype() == 5) {
                type = MESSAGE_TYPE_Left_PICTURE;
            } else if (newsListInfo.getShowtype() == 2) {
                type = MESSAGE_TYPE_Single_PICTURE;
            } else {
                type = MESSAGE_TYPE_TEXT;
            }
        } else {
            // 没有showtype的条目作为栏目标题显示
            type = MESSAGE_TYPE_TITLE;
        }
        return type;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        NewsList newsListInfo = list.get(position);

        // Only the holder for this position's type is assigned below; the other six stay null, and
        // setView reads just the one its own type check selects.
        PictureHolder pictureHolder = null;
        TextHolder textHolder = null;
        RecyclerViewHolder recyclerViewHolder = null;
        GuangGaoHolder guangGaoHolder = null;
        SingleHolder singleHolder = null;
        LeftPictureHolder leftPictureHolder = null;
        TitleHolder titleHolder = null;

        // A new row is inflated for its type and gets a fresh holder as its tag; the else branch
        // only recovers the tag that was set here earlier.
        if (view == null) {
            int type = getItemViewType(position);
            switch (type) {
                case MESSAGE_TYPE_Right_PICTURE:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_right_picture_type_layout, null);

                    pictureHolder = new PictureHolder();

                    pictureHolder.title = (TextView) view
                            .findViewById(R.id.tv_title);
                    pictureHolder.newsPic = (ImageView) view
                            .findViewById(R.id.iv_newsPic);
                    pictureHolder.tv_time = (TextView) view
                            .findViewById(R.id.tv_time);
                    pictureHolder.sectionName = (TextView) view
                            .findViewById(R.id.sectionName);
                    pictureHolder.bofang = (ImageView) view
                            .findViewById(R.id.bofang);
                    pictureHolder.line = view.findViewById(R.id.line);

                    view.setTag(pictureHolder);

                    break;
                case MESSAGE_TYPE_TEXT:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_text_type_layout, null);

                    textHolder = new TextHolder();

                    textHolder.title = (TextView) view
                            .findViewById(R.id.tv_title);
                    textHolder.tv_time = (TextView) view
                            .findViewById(R.id.tv_time);
                    textHolder.sectionName = (TextView) view
                            .findViewById(R.id.sectionName);

                    view.setTag(textHolder);
                    break;
                case MESSAGE_TYPE_RecyclerView_PICTURE:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_recyclerview_type_layout, null);

                    recyclerViewHolder = new RecyclerViewHolder();

                    recyclerViewHolder.title = (TextView) view
                            .findViewById(R.id.tv_title);
                    recyclerViewHolder.RecyclerView = (RecyclerView) view
                            .findViewById(R.id.my_recycler_view);
                    recyclerViewHolder.tv_time = (TextView) view
                            .findViewById(R.id.tv_time);

                    view.setTag(recyclerViewHolder);
                    break;

                case MESSAGE_TYPE_GuangGao:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_guanggao_type_layout, null);

                    guangGaoHolder = new GuangGaoHolder();

                    guangGaoHolder.ImageView = (ImageView) view
                            .findViewById(R.id.imageView);
                    guangGaoHolder.title = (TextView) view
                            .findViewById(R.id.tv_title);
                    guangGaoHolder.sectionName = (TextView) view
                            .findViewById(R.id.sectionName);

                    view.setTag(guangGaoHolder);
                    break;
                case MESSAGE_TYPE_Single_PICTURE:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_single_picture_type_layout, null);

                    singleHolder = new SingleHolder();


                    singleHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    singleHolder.newsPic = (ImageView) view.findViewById(R.id.iv_newsPic);
                    // Sized once at inflation, so a recycled single-picture row keeps this size
                    // without setView redoing it.
                    Utils.LayoutParams16_10(context, singleHolder.newsPic);
                    singleHolder.sectionName = (TextView) view.findViewById(R.id.sectionName);
                    singleHolder.lin_bg = view.findViewById(R.id.lin_bg);

                    view.setTag(singleHolder);

                    break;

                case MESSAGE_TYPE_Left_PICTURE:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.msg_left_picture_type_layout, null);

                    leftPictureHolder = new LeftPictureHolder();

                    leftPictureHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    leftPictureHolder.newsPic = (ImageView) view.findViewById(R.id.iv_newsPic);
                    leftPictureHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    leftPictureHolder.sectionName = (TextView) view.findViewById(R.id.sectionName);
                    leftPictureHolder.line = view.findViewById(R.id.line);

                    view.setTag(leftPictureHolder);

                    break;
                case MESSAGE_TYPE_TITLE:

                    view = LayoutInflater.from(context).inflate(
                            R.layout.group_item, null);
                    titleHolder = new TitleHolder();

                    titleHolder.Column = (TextView) view.findViewById(R.id.textTitle);

                    view.setTag(titleHolder);

                    break;
                default:
                    break;
            }

        } else {

            // The recycled view was inflated for this same type, so its tag holds the matching
            // holder class.
            int type = getItemViewType(position);
            switch (type) {
                case MESSAGE_TYPE_Right_PICTURE:
                    pictureHolder = (PictureHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_TEXT:
                    textHolder = (TextHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_RecyclerView_PICTURE:
                    recyclerViewHolder = (RecyclerViewHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_GuangGao:
                    guangGaoHolder = (GuangGaoHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_Single_PICTURE:
                    singleHolder = (SingleHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_Left_PICTURE:
                    leftPictureHolder = (LeftPictureHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_TITLE:
                    titleHolder = (TitleHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }

        // setView recomputes the type on its own, so it relies on getView having filled the holder
        // for that same type.
        setView(position, newsListInfo, pictureHolder, textHolder, recyclerViewHolder, guangGaoHolder, singleHolder, leftPictureHolder, titleHolder);


        return view;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider takes no space in the row.
     */
    public void isline(View view) {
        if (isline) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    public void setView(int position, NewsList newsListInfo, PictureHolder pictureHolder, TextHolder textHolder, RecyclerViewHolder recyclerViewHolder, GuangGaoHolder guangGaoHolder, SingleHolder singleHolder, LeftPictureHolder leftPictureHolder, TitleHolder titleHolder) {
        // Same type check as in getView, so each case dereferences only the holder that getView
        // assigned.
        switch (getItemViewType(position)) {
            case MESSAGE_TYPE_Right_PICTURE:

                isline(pictureHolder.line);

                setPictureView(newsListInfo, pictureHolder);

                break;
            case MESSAGE_TYPE_TEXT:

                // Titles in this and every other layout pass through Html.fromHtml, so markup and
                // entities in them render as styled text rather than raw tags.
                textHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));
                textHolder.tv_time.setText(Utils.getStandardDate("" + newsListInfo.getEdittime()));

                // A null or empty tag hides the section label. Otherwise the label is both set and
                // made visible, because a recycled row may have it hidden.
                if (TextUtils.isEmpty(newsListInfo.getTag())) {
                    textHolder.sectionName.setVisibility(View.GONE);
                } else {
                    textHolder.sectionName.setText(newsListInfo.getTag());
                    textHolder.sectionName.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE_TYPE_RecyclerView_PICTURE:
                setRecyclerView(newsListInfo, recyclerViewHolder);
                break;
            case MESSAGE_TYPE_GuangGao:

                // Only a null picture list gets the bundled placeholder; an empty string still
                // goes to Loadnoll.
                if (newsListInfo.getPicList() == null) {
                    guangGaoHolder.ImageView.setImageResource(R.mipmap.morentop);
                } else {
                    ImageLoadUtils.Loadnoll(context, newsListInfo.getPicList(), guangGaoHolder.ImageView);
                }

                guangGaoHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));

                if (TextUtils.isEmpty(newsListInfo.getTag())) {
                    guangGaoHolder.sectionName.setVisibility(View.GONE);
                } else {
                    guangGaoHolder.sectionName.setText(newsListInfo.getTag());
                    guangGaoHolder.sectionName.setVisibility(View.VISIBLE);
                }

                break;
            case MESSAGE_TYPE_Single_PICTURE:

                // Drawable alpha runs from 0 to 255, so 100 makes the background about 39 percent
                // opaque; it is reapplied on every bind.
                singleHolder.lin_bg.getBackground().setAlpha(100);

                singleHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));
                ImageLoadUtils.Load(context, newsListInfo.getPicList(), singleHolder.newsPic);

                if (TextUtils.isEmpty(newsListInfo.getTag())) {
                    singleHolder.sectionName.setVisibility(View.GONE);
                } else {
                    singleHolder.sectionName.setText(newsListInfo.getTag());
                    singleHolder.sectionName.setVisibility(View.VISIBLE);
                }

                break;
            case MESSAGE_TYPE_Left_PICTURE:

                isline(leftPictureHolder.line);

                leftPictureHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));
                ImageLoadUtils.Load(context, newsListInfo.getPicList(), leftPictureHolder.newsPic);
                leftPictureHolder.tv_time.setText(Utils.getStandardDate("" + newsListInfo.getEdittime()));

                if (TextUtils.isEmpty(newsListInfo.getTag())) {
                    leftPictureHolder.sectionName.setVisibility(View.GONE);
                } else {
                    leftPictureHolder.sectionName.setText(newsListInfo.getTag());
                    leftPictureHolder.sectionName.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE_TYPE_TITLE:
                // Title rows come from items without a showtype and show only the clazzname text.
                titleHolder.Column.setText(newsListInfo.getClazzname());
                break;
            default:
                break;
        }
    }

    /**
     * Binds a right-picture row; only setView calls it, passing the holder that getView filled for
     * that type.
     */
    public void setPictureView(final NewsList newsListInfo, PictureHolder pictureHolder) {

        pictureHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));

        ImageLoadUtils.Load(context, newsListInfo.getPicList(), pictureHolder.newsPic);

        pictureHolder.tv_time.setText(Utils.getStandardDate("" + newsListInfo.getEdittime()));

        if (TextUtils.isEmpty(newsListInfo.getTag())) {
            pictureHolder.sectionName.setVisibility(View.GONE);
        } else {
            pictureHolder.sectionName.setText(newsListInfo.getTag());
            pictureHolder.sectionName.setVisibility(View.VISIBLE);
        }

        // getNewstype must be non-null here because equals is called on it. Only the value "3"
        // shows the bofang image, and every other value hides it again so a recycled row does not
        // keep it.
        if (newsListInfo.getNewstype().equals("3")) {
            pictureHolder.bofang.setVisibility(View.VISIBLE);
        } else {
            pictureHolder.bofang.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a multi-picture row: the title, the formatted edit time and a horizontal gallery of
     * the item's pictures.
     */
    public void setRecyclerView(final NewsList newsListInfo, RecyclerViewHolder recyclerViewHolder) {

        recyclerViewHolder.title.setText(Html.fromHtml(newsListInfo.getTitle()));
        recyclerViewHolder.tv_time.setText(Utils.getStandardDate("" + newsListInfo.getEdittime()));

        // A fresh horizontal LinearLayoutManager is set on each bind and replaces the one left
        // from the row's previous item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHolder.RecyclerView.setLayoutManager(linearLayoutManager);

        // The gallery adapter is replaced when a picture list is present and removed otherwise.
        // Utils.convertStrToArray yields one string per image to load.
        if (!TextUtils.isEmpty(newsListInfo.getPicList())) {
            recyclerViewHolder.RecyclerView.setAdapter(new GalleryAdapter(context, Utils.convertStrToArray(newsListInfo.getPicList()), newsListInfo));
        } else {
            recyclerViewHolder.RecyclerView.setAdapter(null);
        }
    }

    /**
     * Cached views of the right-picture layout; line is the divider that isline toggles, and
     * bofang is shown or hidden by newstype.
     */
    class PictureHolder {
        View line;
        ImageView newsPic, bofang;
        TextView title, sectionName, tv_time;
    }

    class TextHolder {
        View line;
        TextView title, content, sectionName, tv_time;
    }

    class RecyclerViewHolder {
        View line;
        RecyclerView RecyclerView;
        TextView title, tv_time;

    }

    class GuangGaoHolder {
        View line;
        ImageView ImageView;
        TextView title, sectionName;
    }

    class SingleHolder {

        View lin_bg;

        ImageView newsPic;
        TextView title,sectionName;
    }

    class LeftPictureHolder {


        View line;
        ImageView newsPic;
        TextView title, tv_time, sectionName;
    }

    class TitleHolder {
        TextView Column;
    }

    /**
     * This is an inner class, so context inside it is the outer adapter's field; the constructor's
     * context argument is used only to get the inflater.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        /**
         * One image source per gallery cell, as split by Utils.convertStrToArray; its length is
         * the cell count.
         */
        private String[] mDatas;
        NewsList NewsList;

        public GalleryAdapter(Context context, String[] datats, NewsList NewsListInfo) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            this.NewsList = NewsListInfo;
        }

        @Override
        public int getItemCount() {
            return mDatas.length;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = mInflater.inflate(R.layout.recycleview_gallery_item,
                    viewGroup, false);
            // The cell root is set non-clickable; taps are handled by the listener that
            // onBindViewHolder puts on the image.
            view.setClickable(false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // position is final so that the listener below reports the index of the cell it was
            // bound to.
            ImageLoadUtils.Load(context, mDatas[position], viewHolder.mImg);

            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole news item and the tapped cell's index, so every cell opens
                    // the same item with a different index.
                    Utils.StartNewsDetail(context, NewsList, position);
                }
            });
        }

        /**
         * Holds the one image view of a gallery cell, found once when the cell is created and
         * reused on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;

            public ViewHolder(View view) {
                super(view);
                mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
            }
        }
    }
}
