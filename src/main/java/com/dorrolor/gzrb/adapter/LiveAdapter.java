/*
 * Binds LiveEntity items into one of four row layouts, picked from each item's livetype string,
 * filling time, text, month/day labels, images, play icons and tap handlers. The constructor and
 * DataChanged flatten every item's pictures into the shared pictures list. FindIndex maps a
 * picture url to its place in that list, and PicOnclick sends the whole list plus that index to
 * ImageSetActivity, so the gallery can page across every item's pictures. Onclick starts Mydemo
 * with a video url. getView creates or reuses the holder for the row's type, then setView fills
 * it. Replace data through DataChanged so pictures and list stay in step.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.ImageSetActivity;
import com.dorrolor.gzrb.bean.LiveEntity;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.demo.Mydemo;

public class LiveAdapter extends BaseAdapter {
    private boolean stats = true;
    boolean yue = true;
    long temp = 0;
    List<LiveEntity.ObjectBean.ListBean> list;
    Context context;
    /**
     * Flat list of every item's picture urls in item order; indexes into it are what the gallery
     * receives.
     */
    ArrayList<String> pictures;

    public LiveAdapter(Context context, List<LiveEntity.ObjectBean.ListBean> list) {
        this.list = list;
        this.context = context;
        pictures = new ArrayList<>();
        // Each item's picture string goes through Utils.convertStrToArrayList and is appended. If
        // the first item yields two urls and the second yields one, the second item's url ends up
        // at index 2.
        for (int i = 0; i < list.size(); i++) {
            pictures.addAll(Utils.convertStrToArrayList(this.list.get(i).getPicture()));
        }
    }

    /**
     * getViewTypeCount returns this count, and every value from getItemViewType must lie in 0..3,
     * or ListView's recycling of views by type fails.
     */
    private static final int MESSAGE_TYPE_COUNT = 4;
    private static final int MESSAGE_TYPE_NO_PICTURE = 0;
    private static final int MESSAGE_TYPE_ONE_PICTURE = 1;
    private static final int MESSAGE_TYPE_TWO_PICTURE = 2;
    private static final int MESSAGE_TYPE_FOUR_PICTURE = 3;

    /**
     * Rebuilds pictures from the new list before notifyDataSetChanged, so the indexes FindIndex
     * computes during the next binding match the new data.
     */
    public void DataChanged(List<LiveEntity.ObjectBean.ListBean> list) {
        this.list = list;
        pictures = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            pictures.addAll(Utils.convertStrToArrayList(list.get(i).getPicture()));
        }
        notifyDataSetChanged();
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
        LiveEntity.ObjectBean.ListBean item = list.get(position);
        // livetype "2" maps to 1, "3" to 2, "4" to 3, and any other value, such as "1" or "5", to
        // the no-picture layout 0. getLivetype must not be null, because equals is called on it.
        return (item.getLivetype().equals("2")) ? MESSAGE_TYPE_ONE_PICTURE : (item
                .getLivetype().equals("3")) ? MESSAGE_TYPE_TWO_PICTURE : (item
                .getLivetype().equals("4")) ? MESSAGE_TYPE_FOUR_PICTURE : MESSAGE_TYPE_NO_PICTURE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder matching the row's type is assigned; setView reads only that one, so the
        // other two stay null.
        NoPicHolder noPicHolder = null;
        OnePicHolder onePicHolder = null;
        TwoPicHolder twoPicHolder = null;
        View view = null;
        if (convertView == null) {
            int type = getItemViewType(position);
            switch (type) {
                case MESSAGE_TYPE_NO_PICTURE:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.live_no_picture_type_layout, null);
                    noPicHolder = new NoPicHolder();
                    noPicHolder.time = (TextView) view.findViewById(R.id.tv_time);
                    noPicHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    noPicHolder.time_yue = (TextView) view.findViewById(R.id.tv_time_yue);
                    view.setTag(noPicHolder);
                    break;
                case MESSAGE_TYPE_ONE_PICTURE:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.live_one_picture_type_layout, null);
                    onePicHolder = new OnePicHolder();
                    onePicHolder.time = (TextView) view.findViewById(R.id.tv_time);
                    onePicHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    onePicHolder.pic = (ImageView) view.findViewById(R.id.iv_newsPic);
                    onePicHolder.time_yue = (TextView) view.findViewById(R.id.tv_time_yue);
                    onePicHolder.iv_bofang = (ImageView) view.findViewById(R.id.iv_bofang);
                    ViewGroup.LayoutParams para = onePicHolder.pic.getLayoutParams();
                    // The remainder is dropped before the multiplication. If Utils.getWith gives
                    // 1080 and Utils.px2dip gives 60, then 1020 / 16 is 63, so the height is 630.
                    para.height = (Utils.getWith(context) - Utils.px2dip(context, 180)) / 16 * 10;
                    onePicHolder.pic.setLayoutParams(para);
                    view.setTag(onePicHolder);
                    break;
                case MESSAGE_TYPE_TWO_PICTURE:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.live_two_picture_type_layout, null);
                    twoPicHolder = new TwoPicHolder();
                    twoPicHolder.time = (TextView) view.findViewById(R.id.tv_time);
                    twoPicHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    twoPicHolder.gridView = (GridView) view.findViewById(R.id.gridView1);
                    twoPicHolder.time_yue = (TextView) view.findViewById(R.id.tv_time_yue);
                    view.setTag(twoPicHolder);
                    break;
                // Four-picture rows share the two-picture layout and holder; only the grid's cell
                // count differs.
                case MESSAGE_TYPE_FOUR_PICTURE:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.live_two_picture_type_layout, null);
                    twoPicHolder = new TwoPicHolder();
                    twoPicHolder.time = (TextView) view.findViewById(R.id.tv_time);
                    twoPicHolder.title = (TextView) view.findViewById(R.id.tv_title);
                    twoPicHolder.gridView = (GridView) view.findViewById(R.id.gridView1);
                    twoPicHolder.time_yue = (TextView) view.findViewById(R.id.tv_time_yue);
                    view.setTag(twoPicHolder);
                    break;
            }
        } else {
            // ListView offers a recycled view only for a row of the same view type, so the tag
            // cast below matches the holder created for that type.
            view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case MESSAGE_TYPE_NO_PICTURE:
                    noPicHolder = (NoPicHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_ONE_PICTURE:
                    onePicHolder = (OnePicHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_TWO_PICTURE:
                    twoPicHolder = (TwoPicHolder) view.getTag();
                    break;
                case MESSAGE_TYPE_FOUR_PICTURE:
                    twoPicHolder = (TwoPicHolder) view.getTag();
                    break;

            }
        }
        // Runs on every call, fresh or recycled, so each row is fully rebound with its current
        // item.
        setView(getItemViewType(position), list.get(position), noPicHolder, onePicHolder,
                twoPicHolder);
        return view;
    }

    // 设置View
    public void setView(int type, LiveEntity.ObjectBean.ListBean item, NoPicHolder noPicHolder,
                        OnePicHolder onePicHolder, TwoPicHolder twoPicHolder) {
        // Each case sets visibility and click listeners in both branches, so a recycled row keeps
        // no state from the item it showed before.
        switch (type) {
            case MESSAGE_TYPE_NO_PICTURE:
                noPicHolder.time.setText(Utils.getDateToString3(item.getAddtime()));
                noPicHolder.title.setText(item.getContent());

                // When isYue is true, the month and day labels are shown on two lines, both
                // derived from addtime; otherwise the label is removed from layout.
                if (item.isYue()) {
                    noPicHolder.time_yue.setVisibility(View.VISIBLE);
                    noPicHolder.time_yue.setText(Utils.getDateToString3_yue(item.getAddtime())
                            + "\n" + Utils.getDateToString3_ri(item.getAddtime()));
                } else {
                    noPicHolder.time_yue.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_TYPE_ONE_PICTURE:
                onePicHolder.time.setText(Utils.getDateToString3(item.getAddtime()));
                onePicHolder.title.setText(item.getContent());
                ImageLoadUtils.Load(context, item.getPicture(), onePicHolder.pic);

                if (item.isYue()) {
                    onePicHolder.time_yue.setVisibility(View.VISIBLE);
                    onePicHolder.time_yue.setText(Utils.getDateToString3_yue(item.getAddtime())
                            + "\n" + Utils.getDateToString3_ri(item.getAddtime()));
                } else {
                    onePicHolder.time_yue.setVisibility(View.GONE);
                }
                // A non-empty url shows the play icon, which opens the video, and the picture
                // takes no tap. Otherwise a tap on the picture opens the gallery at this picture's
                // global index.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    onePicHolder.iv_bofang.setVisibility(View.VISIBLE);
                    onePicHolder.iv_bofang.setOnClickListener(new Onclick(item.getUrl()));
                    onePicHolder.pic.setOnClickListener(null);
                } else {
                    onePicHolder.iv_bofang.setVisibility(View.GONE);
                    // The item's whole picture string is looked up, so the gallery opens at that
                    // url's place in pictures, or at 0 if it is absent.
                    onePicHolder.pic.setOnClickListener(new PicOnclick(FindIndex(item
                            .getPicture())));
                }
                break;
            case MESSAGE_TYPE_TWO_PICTURE:
                twoPicHolder.time.setText(Utils.getDateToString3(item.getAddtime()));
                twoPicHolder.title.setText(item.getContent());
                // A new grid adapter is set on each bind, with the item's picture and url strings
                // each split into arrays by Utils.convertStrToArray.
                twoPicHolder.gridView.setAdapter(new GridViewItem(Utils
                        .convertStrToArray(item.getPicture()), Utils
                        .convertStrToArray(item.getUrl())));

                if (item.isYue()) {
                    twoPicHolder.time_yue.setVisibility(View.VISIBLE);
                    twoPicHolder.time_yue.setText(Utils.getDateToString3_yue(item.getAddtime())
                            + "\n" + Utils.getDateToString3_ri(item.getAddtime()));
                } else {
                    twoPicHolder.time_yue.setVisibility(View.GONE);
                }
                break;
            case MESSAGE_TYPE_FOUR_PICTURE:
                twoPicHolder.time.setText(Utils.getDateToString3(item.getAddtime()));
                twoPicHolder.title.setText(item.getContent());
                Log.i("wuli", "leng=" + Utils.convertStrToArray(item.getPicture()).length);
                twoPicHolder.gridView.setAdapter(new GridViewItem(Utils
                        .convertStrToArray(item.getPicture()), Utils
                        .convertStrToArray(item.getUrl())));

                if (item.isYue()) {
                    twoPicHolder.time_yue.setVisibility(View.VISIBLE);
                    twoPicHolder.time_yue.setText(Utils.getDateToString3_yue(item.getAddtime())
                            + "\n" + Utils.getDateToString3_ri(item.getAddtime()));

                } else {
                    twoPicHolder.time_yue.setVisibility(View.GONE);

                }
            default:
                break;
        }
    }

    /**
     * Grid adapter for one item's pictures, with one cell per entry of pic.
     */
    class GridViewItem extends BaseAdapter {
        String[] pic;
        String[] url = null;

        public GridViewItem(String[] pic, String[] url) {
            this.pic = pic;
            this.url = url;

        }

        @Override
        public int getCount() {
            return pic.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView, so no cell is reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_pic, null);
            ImageView iv_newsPic = (ImageView) view.findViewById(R.id.iv_newsPic);
            ImageView bofang = (ImageView) view.findViewById(R.id.bofang);
            ImageLoadUtils.Load(context, pic[position], iv_newsPic);
            // When url[0] is empty, each cell opens the gallery at its own picture. Otherwise each
            // cell shows the play icon bound to url[position], so url then needs at least as many
            // entries as pic.
            if (TextUtils.isEmpty(url[0])) {
                bofang.setVisibility(View.GONE);
                iv_newsPic.setOnClickListener(new PicOnclick(FindIndex(pic[position])));
            } else {
                bofang.setVisibility(View.VISIBLE);
                bofang.setOnClickListener(new Onclick(url[position]));

            }

            return view;
        }
    }

    /**
     * Starts Mydemo with the captured url in the "video" extra, using the adapter's context.
     */
    class Onclick implements View.OnClickListener {
        String video;

        public Onclick(String video) {
            this.video = video;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("video", video);
            intent.setClass(context, Mydemo.class);
            context.startActivity(intent);
        }
    }

    /**
     * Captures a gallery index at bind time. A tap sends the whole pictures list as "imageSources"
     * and the index as "index" to ImageSetActivity.
     */
    class PicOnclick implements View.OnClickListener {
        int index;

        public PicOnclick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, ImageSetActivity.class);
            i.putExtra("imageSources", pictures);
            i.putExtra("index", index);
            context.startActivity(i);
        }

    }

    /**
     * Linear search returning the first equal entry, so duplicate urls resolve to their earliest
     * index. A url not in pictures gives 0, which opens the gallery at the first picture.
     */
    public int FindIndex(String url) {
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).equals(url)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Row views for livetype values outside "2"..."4".
     */
    class NoPicHolder {
        TextView time;
        TextView title;
        TextView time_yue;
    }

    /**
     * iv_bofang is the play icon, shown only when the item has a non-empty url.
     */
    class OnePicHolder {
        TextView time;
        TextView title;
        ImageView pic;
        TextView time_yue;
        ImageView iv_bofang;
    }

    /**
     * Shared by the two- and four-picture layouts.
     */
    class TwoPicHolder {
        TextView time;
        TextView title;
        GridView gridView;
        TextView time_yue;
    }

}
