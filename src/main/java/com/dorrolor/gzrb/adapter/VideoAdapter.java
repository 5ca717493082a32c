/*
 * Binds posts to RecyclerView cards that show content and time, plus a media area when the post
 * has a picture or a video. A picture is loaded into the card. A video adds a play mark and makes
 * the media area open Mydemo with the "video" extra.
 */
package com.dorrolor.gzrb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.bean.PaiPaiEntity;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

import java.util.List;

import tv.danmaku.ijk.media.demo.Mydemo;

/**
 * The user's own posts: text, time and the photo, or a play mark that opens the video.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private Context context;
    private List<PaiPaiEntity.ObjectBean.ListBean> list;

    public VideoAdapter(Context context, List<PaiPaiEntity.ObjectBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PaiPaiEntity.ObjectBean.ListBean bean = list.get(position);
        holder.content.setText(bean.getContent());
        holder.time.setText(Utils.getDateToString(bean.getAddtime()));
        boolean video = !TextUtils.isEmpty(bean.getVideourl());
        boolean photo = !TextUtils.isEmpty(bean.getPicurl());
        // The media area is hidden only when both URLs are empty; a video without a picture shows
        // the play mark over an empty image.
        holder.media.setVisibility(video || photo ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the image must be cleared or the previous post's picture would
        // still show.
        if (photo) ImageLoadUtils.Load(context, bean.getPicurl(), holder.picture);
        else holder.picture.setImageDrawable(null);
        if (video) {
            holder.play.setVisibility(View.VISIBLE);
            // bean is final, so the listener opens the URL of the item bound now, not of a later
            // position.
            holder.media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Mydemo.class);
                    intent.putExtra("video", bean.getVideourl());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.play.setVisibility(View.GONE);
            // A recycled holder may still carry a video listener, so the listener is removed and
            // clicking disabled for items without video.
            holder.media.setOnClickListener(null);
            holder.media.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the card's views once per holder, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, time;
        View media;
        ImageView picture, play;

        ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
            media = view.findViewById(R.id.media);
            picture = (ImageView) view.findViewById(R.id.iv_picture);
            play = (ImageView) view.findViewById(R.id.iv_play);
        }
    }
}
