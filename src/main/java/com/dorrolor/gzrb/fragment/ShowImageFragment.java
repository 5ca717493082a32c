/*
 * Shows one image, given by URL, in a zoomable EasePhotoView: newInstance stores the URL under
 * "image_url", and onCreateView reads it back and hands it to ImageLoadUtils.Load.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.view.photoview.EasePhotoView;

public class ShowImageFragment extends BaseFragment {
    private View mView;
    private EasePhotoView photoView;
    public static ShowImageFragment newInstance(String url) {
        ShowImageFragment fragments = new ShowImageFragment();
        Bundle bd = new Bundle();
        bd.putString("image_url", url);
        fragments.setArguments(bd);
        return fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_show_image_layout, container,false);
        photoView = (EasePhotoView) mView.findViewById(R.id.image);
        String url=getArguments().getString("image_url");
        ImageLoadUtils.Load(getContext(),url,photoView);
        return mView;
    }

}
