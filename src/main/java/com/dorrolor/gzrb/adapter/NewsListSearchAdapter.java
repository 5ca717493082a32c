/*
 * Binds a list of NewsList search results to a ListView. Each item gets one of seven row layouts
 * chosen from its showtype, and every title gets the search keyword passed to Utils.ChangColor. On
 * first use getView inflates a layout and keeps a holder in the view's tag; for a recycled view it
 * reads the holder back. It then hands all holder slots to setView, which fills only the slot that
 * matches the row type. Items of showtype 7 or 4 show a horizontal RecyclerView driven by the
 * inner GalleryAdapter, and tapping one of its images opens the news detail with that image's
 * index.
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

public class NewsListSearchAdapter extends BaseAdapter
{
    /**
     * Used for inflating rows, loading images and starting the detail screen from gallery taps.
     */
    Context context;

    /**
     * Row view type ids. The ListView recycler needs every getItemViewType result to lie in 0 to
     * getViewTypeCount()-1, and the ids 0 to 6 with a count of 7 meet that.
     */
    private static final int MESSAGE_TYPE_RecyclerView_PICTURE = 2;
    private static final int MESSAGE_TYPE_GuangGao = 3;
    private static final int MESSAGE_TYPE_Single_PICTURE = 4;//文章列表只有一个大图
    private static final int MESSAGE_TYPE_Left_PICTURE = 5;
    private static final int MESSAGE_TYPE_TITLE = 6;
    private static final int MESSAGE_TYPE_TEXT = 1;
    private static final int MESSAGE_TYPE_Right_PICTURE = 0;
    /**
     * Must stay one greater than the largest type id above, or the ListView's recycler indexes
     * past its scrap lists.
     */
    private static final int MESSAGE_TYPE_COUNT = 7;


    /**
     * Held by reference, so changes made to this list show after the caller notifies the adapter.
     */
    private List<NewsList> list;
    /**
     * Search term that Utils.ChangColor receives together with each row's title.
     */
    String Keyword;

    /**
     * isline decides whether the divider view is shown on right-picture and left-picture rows.
     */
    public NewsListSearchAdapter(Context context, List<NewsList> list,boolean isline,String Keyword)
    {
        this.context = context;
        this.list = list;
        this.isline = isline;
        this.Keyword=Keyword;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    /**
     * 这里默认返回position
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the NewsList, so callers must index the
        // list themselves.
        return position;
    }

    /**
     * 这里默认返回position
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return MESSAGE_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Maps the item's showtype to one of the layout types; items without a showtype are section titles
        NewsList newsList = list.get(position);
        if (newsList.getShowtype() == null)
            return MESSAGE_TYPE_TITLE;
        // Worked mapping: showtype 6 gives 0 (right picture), 7 or 4 gives 2 (gallery), 8 gives 3,
        // 5 gives 5 and 2 gives 4.
        if (newsList.getShowtype() == 6)
            return MESSAGE_TYPE_Right_PICTURE;
        else if (newsList.getShowtype() == 7 || newsList.getShowtype() == 4)
            return MESSAGE_TYPE_RecyclerView_PICTURE;
        else if (newsList.getShowtype() == 8)
            return MESSAGE_TYPE_GuangGao;
        else if (newsList.getShowtype() == 5)
            return MESSAGE_TYPE_Left_PICTURE;
        else if (newsList.getShowtype() == 2)
            return MESSAGE_TYPE_Single_PICTURE;
        // Every other showtype, for example 1 or 3, becomes a plain text row.
        return MESSAGE_TYPE_TEXT;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent)
    {
        NewsList newsList = list.get(position);
        int type;
        // Only the holder that matches the row type is assigned below; the others stay null, and
        // setView reads only the one for the same type.
        PictureHolder pictureHolder = null;
        TextHolder textHolder = null;
        RecyclerViewHolder recyclerViewHolder = null;
        GuangGaoHolder guangGaoHolder = null;
        SingleHolder singleHolder = null;
        LeftPictureHolder leftPictureHolder = null;
        TitleHolder titleHolder = null;

        // No recycled view, so a layout is inflated. With a null parent, the root's layout_
        // attributes from the XML are not applied.
        if (contentView == null)
        {
            type = getItemViewType(position);
            switch (type)
            {
                case MESSAGE_TYPE_Single_PICTURE:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_single_picture_type_layout, null);
                    singleHolder = new SingleHolder();
                    singleHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    singleHolder.newsPic = (ImageView) contentView.findViewById(R.id.iv_newsPic);
                    // The picture is sized only at inflation, so a recycled row keeps the size it
                    // was given when it was first created.
                    Utils.LayoutParams16_10(context,singleHolder.newsPic);
                    singleHolder.sectionName = (TextView) contentView.findViewById(R.id.sectionName);
                    singleHolder.lin_bg = contentView.findViewById(R.id.lin_bg);
                    // The holder rides on the view's tag so that later binds skip the findViewById
                    // lookups.
                    contentView.setTag(singleHolder);
                    break;
                case MESSAGE_TYPE_TITLE:
                    contentView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
                    titleHolder = new TitleHolder();
                    titleHolder.Column = (TextView) contentView.findViewById(R.id.textTitle);
                    contentView.setTag(titleHolder);
                    break;
                case MESSAGE_TYPE_Right_PICTURE:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_right_picture_type_layout, null);
                    pictureHolder = new PictureHolder();
                    pictureHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    pictureHolder.newsPic = (ImageView) contentView.findViewById(R.id.iv_newsPic);
                    pictureHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                    pictureHolder.sectionName = (TextView) contentView.findViewById(R.id.sectionName);
                    pictureHolder.bofang= (ImageView) contentView.findViewById(R.id.bofang);
                    // The divider view that isline() shows or hides.
                    pictureHolder.line=contentView.findViewById(R.id.line);
                    contentView.setTag(pictureHolder);
                    break;
                case MESSAGE_TYPE_TEXT:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_text_type_layout, null);
                    textHolder = new TextHolder();
                    textHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    textHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                    textHolder.sectionName = (TextView) contentView.findViewById(R.id.sectionName);
                    contentView.setTag(textHolder);
                    break;
                case MESSAGE_TYPE_RecyclerView_PICTURE:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_recyclerview_type_layout, null);
                    recyclerViewHolder = new RecyclerViewHolder();
                    recyclerViewHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    recyclerViewHolder.RecyclerView = (RecyclerView) contentView.findViewById(R.id.my_recycler_view);
                    recyclerViewHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                    contentView.setTag(recyclerViewHolder);
                    break;
                case MESSAGE_TYPE_Left_PICTURE:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_left_picture_type_layout, null);
                    leftPictureHolder = new LeftPictureHolder();
                    leftPictureHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    leftPictureHolder.newsPic = (ImageView) contentView.findViewById(R.id.iv_newsPic);
                    leftPictureHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                    leftPictureHolder.sectionName = (TextView) contentView.findViewById(R.id.sectionName);
                    leftPictureHolder.line=contentView.findViewById(R.id.line);
                    contentView.setTag(leftPictureHolder);
                    break;
                case MESSAGE_TYPE_GuangGao:
                    contentView = LayoutInflater.from(context).inflate(R.layout.msg_guanggao_type_layout, null);
                    guangGaoHolder = new GuangGaoHolder();
                    guangGaoHolder.ImageView = (ImageView) contentView.findViewById(R.id.imageView);
                    guangGaoHolder.title = (TextView) contentView.findViewById(R.id.tv_title);
                    guangGaoHolder.sectionName = (TextView) contentView.findViewById(R.id.sectionName);
                    contentView.setTag(guangGaoHolder);
                    break;
            }
        } else
            {
            // Cast safety depends on the ListView handing back only a view made for the same type.
            // That holds because getViewTypeCount and getItemViewType are overridden; without them
            // this cast could throw ClassCastException.
            type = getItemViewType(position);
            switch (type) {
                case MESSAGE_TYPE_Single_PICTURE:
                    singleHolder = (SingleHolder) contentView.getTag();

                    break;
                case MESSAGE_TYPE_TITLE:
                    titleHolder = (TitleHolder) contentView.getTag();
                    break;
                case MESSAGE_TYPE_Right_PICTURE:
                    pictureHolder = (PictureHolder) contentView.getTag();
                    break;
                case MESSAGE_TYPE_TEXT:
                    textHolder = (TextHolder) contentView.getTag();
                    break;
                case MESSAGE_TYPE_Left_PICTURE:
                    leftPictureHolder = (LeftPictureHolder) contentView.getTag();
                    break;
                case MESSAGE_TYPE_RecyclerView_PICTURE:
                    recyclerViewHolder = (RecyclerViewHolder) contentView.getTag();
                    break;
                case MESSAGE_TYPE_GuangGao:
                    guangGaoHolder = (GuangGaoHolder) contentView.getTag();
                    break;
            }
        }
        // The fields are refilled on every call, for fresh and recycled views alike, so no value
        // from a previous item survives.
        setView(position,newsList,pictureHolder,textHolder,recyclerViewHolder,guangGaoHolder,singleHolder,leftPictureHolder,titleHolder
        );


        return contentView;
    }

    /**
     * The default false is always replaced by the constructor argument.
     */
    boolean isline=false;

    /**
     * GONE removes the divider from the layout entirely, so it takes no space, unlike INVISIBLE.
     */
    public void isline(View v){

        if (isline)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);
    }

    public void setView(int position,NewsList newsList, PictureHolder pictureHolder, TextHolder textHolder,
                        RecyclerViewHolder recyclerViewHolder,GuangGaoHolder guangGaoHolder,
                        SingleHolder singleHolder,LeftPictureHolder leftPictureHolder,TitleHolder titleHolder){
        // Recomputed from the same position as in getView, so it selects the same non-null holder
        // that getView prepared.
        int type = getItemViewType(position);
        switch (type)
        {  case MESSAGE_TYPE_Single_PICTURE:
            singleHolder.lin_bg.getBackground().setAlpha(100);
            // Html.fromHtml parses markup in the title, and appending "" flattens the resulting
            // Spanned into a plain String. Tags are removed and entities decoded, so "A&amp;B"
            // reaches ChangColor as "A&B".
            Utils.ChangColor(context,singleHolder.title,Html.fromHtml(newsList.getTitle())+"",Keyword);
            ImageLoadUtils.Load(context, newsList.getPicList(), singleHolder.newsPic);
            // TextUtils.isEmpty is true for both null and "". Both visibility branches are set
            // because a recycled row may still have the previous item's visibility.
            if(TextUtils.isEmpty(newsList.getTag()))
                singleHolder.sectionName.setVisibility(View.GONE);
            else
            {
                singleHolder.sectionName.setText(newsList.getTag());
                singleHolder.sectionName.setVisibility(View.VISIBLE);
            }
            break;
            case MESSAGE_TYPE_TITLE:
                // Section header rows show only the class name; they have no title, picture or
                // time.
                titleHolder.Column.setText(newsList.getClazzname());
                break;
            case MESSAGE_TYPE_Right_PICTURE:
                // Divider visibility is set before the content so a recycled row does not keep an
                // earlier item's setting.
                isline(pictureHolder.line);
                setPictureView(newsList,pictureHolder);
                break;
            case MESSAGE_TYPE_TEXT:
                Utils.ChangColor(context,textHolder.title,Html.fromHtml(newsList.getTitle()) + "",Keyword);
                textHolder.tv_time.setText(Utils.getStandardDate(newsList.getEdittime() + ""));
                if(TextUtils.isEmpty(newsList.getTag()))
                    textHolder.sectionName.setVisibility(View.GONE);
                else
                {
                    textHolder.sectionName.setText(newsList.getTag());
                    textHolder.sectionName.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE_TYPE_Left_PICTURE:
                isline(leftPictureHolder.line);
                Utils.ChangColor(context,leftPictureHolder.title,Html.fromHtml(newsList.getTitle()) + "",Keyword);
                ImageLoadUtils.Load(context, newsList.getPicList(), leftPictureHolder.newsPic);
                leftPictureHolder.tv_time.setText(Utils.getStandardDate(newsList.getEdittime() + ""));
                if(TextUtils.isEmpty(newsList.getTag()))
                    leftPictureHolder.sectionName.setVisibility(View.GONE);
                else
                {
                    leftPictureHolder.sectionName.setText(newsList.getTag());
                    leftPictureHolder.sectionName.setVisibility(View.VISIBLE);
                }
                break;
            case MESSAGE_TYPE_RecyclerView_PICTURE:
                setRecyclerView(newsList,recyclerViewHolder);
                break;
            case MESSAGE_TYPE_GuangGao:
                // Only a null picList gets the placeholder; an empty string still goes to
                // Loadnoll.
                if (newsList.getPicList() == null)
                    guangGaoHolder.ImageView.setImageResource(R.mipmap.morentop);
                else
                    ImageLoadUtils.Loadnoll(context, newsList.getPicList(), guangGaoHolder.ImageView);
                Utils.ChangColor(context,guangGaoHolder.title,Html.fromHtml(newsList.getTitle()) + "",Keyword);
                if(TextUtils.isEmpty(newsList.getTag()))
                    guangGaoHolder.sectionName.setVisibility(View.GONE);
                else
                {
                    guangGaoHolder.sectionName.setText(newsList.getTag());
                    guangGaoHolder.sectionName.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fills a right-picture row with the highlighted title, the picture, the formatted edit time,
     * an optional tag and a play icon.
     */
    public void setPictureView(NewsList newsList,PictureHolder pictureHolder){
        Utils.ChangColor(context,pictureHolder.title,Html.fromHtml(newsList.getTitle()) + "",Keyword);
        ImageLoadUtils.Load(context, newsList.getPicList(), pictureHolder.newsPic);
        pictureHolder.tv_time.setText(Utils.getStandardDate(newsList.getEdittime() + ""));
        if(TextUtils.isEmpty(newsList.getTag()))
            pictureHolder.sectionName.setVisibility(View.GONE);
        else
        {
            pictureHolder.sectionName.setText(newsList.getTag());
            pictureHolder.sectionName.setVisibility(View.VISIBLE);
        }
        // The play icon appears only when newstype is exactly the string "3".
        if(newsList.getNewstype().equals("3"))
            pictureHolder.bofang.setVisibility(View.VISIBLE);
        else
            pictureHolder.bofang.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the horizontal gallery on every bind: a new layout manager and, when there are
     * pictures, a new GalleryAdapter.
     */
    public void setRecyclerView(NewsList newsList,RecyclerViewHolder recyclerViewHolder){

        Utils.ChangColor(context,recyclerViewHolder.title,Html.fromHtml(newsList.getTitle()) + "",Keyword);
        recyclerViewHolder.tv_time.setText(Utils.getStandardDate(newsList.getEdittime() + ""));
        //为mRecyclerView设置适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHolder.RecyclerView.setLayoutManager(linearLayoutManager);

        // picList is split into one string per image by Utils.convertStrToArray. For an empty or
        // null list the adapter is cleared so a recycled row does not show the previous item's
        // images.
        if (!TextUtils.isEmpty(newsList.getPicList()))
            recyclerViewHolder.RecyclerView.setAdapter(new GalleryAdapter(context, Utils.convertStrToArray(newsList.getPicList()),newsList));
        else
            recyclerViewHolder.RecyclerView.setAdapter(null);
    }


    /**
     * Shows one image per entry of the split picList. Each image click opens the owning NewsList
     * at that image's index.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        /**
         * One entry per gallery image; its length is the item count.
         */
        private String[] mDatas;
        private LayoutInflater mInflater;
        /**
         * The news item every image click in this gallery opens.
         */
        NewsList NewsList;

        public GalleryAdapter(Context context, String[] datats,NewsList NewsList) {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            this.NewsList=NewsList;
        }


        @Override
        public int getItemCount() {
            return mDatas.length;
        }

        //创建ViewHolder

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = mInflater.inflate(R.layout.recycleview_gallery_item, viewGroup, false);
            // The item root is made non-clickable; taps are handled by the listener on the image
            // itself.
            view.setClickable(false);
            return new ViewHolder(view);
        }

        //设置值
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            ImageLoadUtils.Load(context, mDatas[position], viewHolder.mImg);

            // A new listener is set on every bind, so a recycled holder opens the item and index
            // it is now showing.
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. It is sent together with the whole NewsList
                    // as the index of the tapped image within this item.
                    Utils.StartNewsDetail(context,NewsList,position);
                }
            });

        }

        /**
         * Caches the image view so binds skip the findViewById lookup.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;

            public ViewHolder(View itemView) {
                super(itemView);
                mImg = (ImageView) itemView.findViewById(R.id.id_index_gallery_item_image);
            }

        }
    }
    /**
     * Holders are plain field bags filled once in getView and reused through the view tag. Each
     * has only the views its layout type needs.
     */
    class SingleHolder{
        View lin_bg;
        TextView title;
        ImageView newsPic;
        TextView sectionName;
    }
    class GuangGaoHolder {
        TextView title;
        ImageView ImageView;
        TextView sectionName;
        View line;
    }

    class RecyclerViewHolder {
        TextView title;
        RecyclerView RecyclerView;
        View line;
        TextView tv_time;
    }

    class LeftPictureHolder {
        TextView title;
        ImageView newsPic;
        TextView tv_time;
        TextView sectionName;
        View line;
    }

    class TitleHolder {
        TextView Column;
    }

    /**
     * bofang is the play icon that setPictureView toggles from newstype; line is the divider
     * toggled by isline().
     */
    class PictureHolder {
        TextView title;
        ImageView newsPic;
        TextView tv_time;
        TextView sectionName;
        ImageView bofang;
        View line;
    }

    class TextHolder {
        TextView title;
        TextView content;
        TextView sectionName;
        TextView tv_time;
        View line;
    }

}
