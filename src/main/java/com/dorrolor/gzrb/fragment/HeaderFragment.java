/*
 * Renders one NewsList entry as a headline page: a picture scaled to a 16:10 box across the screen
 * width, the title, a tag label that is hidden when the tag is empty, and a centered play icon
 * only for newstype "3". The entry arrives through newInstance and is read back in onCreate.
 * Clicking anywhere on the page opens the news detail for it.
 */
package com.dorrolor.gzrb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.utils.ImageLoadUtils;
import com.dorrolor.gzrb.utils.Utils;

public class HeaderFragment extends BaseFragment {
    private NewsList entity;
    private static final String KEY_BD = "com.dorrolor.item";
    View mView;
    public  static  HeaderFragment newInstance(NewsList entity){
          HeaderFragment headerFragment=new HeaderFragment();
        Bundle bd=new Bundle();
        bd.putSerializable(KEY_BD, entity);
        headerFragment.setArguments(bd);
        return headerFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (NewsList) getArguments().getSerializable(KEY_BD);
    }

    public NewsList getEntity() {
        return entity;

    }

    public void setEntity(NewsList entity) {
        this.entity = entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container, nothing is inflated and the fragment has no view.
        if (container==null)
            return null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.item_headpager, container, false);
         init(mView);
        return mView;
    }
    TextView title,sectionName;
    ImageView newsPic,bofang;
    View lin_bg;
    private TextView tv_title;
    private ImageView poster;

    private void init(View view) {
        title = (TextView) view.findViewById(R.id.tv_title);
        newsPic = (ImageView) view.findViewById(R.id.iv_newsPic);
        sectionName = (TextView) view.findViewById(R.id.sectionName);
        lin_bg = view.findViewById(R.id.lin_bg);
        bofang= (ImageView) view.findViewById(R.id.bofang);
        ViewGroup.LayoutParams para;
        para = newsPic.getLayoutParams();
        // 16:10 picture aspect ratio
        para.height = Utils.getWith(getContext())/16*10;
        newsPic.setLayoutParams(para);
        if (entity!=null){
            ImageLoadUtils.Load(getContext(), entity.getPicurl(),newsPic);
        }
        title.setText(entity.getTitle());
        if (TextUtils.isEmpty(entity.getTag()))
            sectionName.setVisibility(View.GONE);
        else
            sectionName.setText(entity.getTag());
        // Fresh params replace whatever the layout set for the play icon, sizing it to its content
        // and centering it in its RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bofang.setLayoutParams(layoutParams);
        if (entity.getNewstype().equals("3")){
            bofang.setVisibility(View.VISIBLE);
        }else   bofang.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the entity field at click time, so a later setEntity call changes
                // which item opens.
                Utils.StartNewsDetail(getContext(),entity);
            }
        });

    }
}
