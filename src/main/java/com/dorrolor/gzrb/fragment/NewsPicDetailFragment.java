/*
 * Shows one picture of a news gallery with its caption: newInstance puts a PicList in the
 * arguments under "image_url", and onCreateView loads its picurl into a zoomable EasePhotoView and
 * renders its description as HTML over a translucent backing.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.NewsDetailEntity;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.view.photoview.EasePhotoView;

public class NewsPicDetailFragment extends BaseFragment {
    private View mView;
    private TextView tv_title;
    private EasePhotoView photoView;
    NewsDetailEntity.PicList picList;
   View bg;
    public static NewsPicDetailFragment newInstance(NewsDetailEntity.PicList pic) {
        NewsPicDetailFragment fragments = new NewsPicDetailFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("image_url", pic);
        fragments.setArguments(bd);
        return fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_newspic_detail, container,false);
        photoView = (EasePhotoView) mView.findViewById(R.id.image);
        tv_title=(TextView)mView.findViewById(R.id.tv_title);
        bg= mView.findViewById(R.id.bg);
        // Alpha 100 on the 0–255 scale leaves the caption backing about 39% opaque.
        bg.getBackground().setAlpha(100);
        picList=(NewsDetailEntity.PicList) getArguments().getSerializable("image_url");
        ImageLoadUtils.Load(getContext(),picList.getPicurl(),photoView);
        // Html.fromHtml turns the description's markup into styled text instead of showing its
        // tags.
        tv_title.setText(Html.fromHtml(picList.getDescription()));
        return mView;
    }

}
