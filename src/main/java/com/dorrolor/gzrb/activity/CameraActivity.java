/*
 * Hosts a camera screen whose ViewPager pages and CommonTabLayout tabs mirror each other: picking
 * a tab moves the pager, and a page change moves the tab and swaps the visible controls and the
 * active camera fragment. By default there is a video page and a photo page and it opens on photo;
 * with the First extra only the photo page exists. Shutter taps go to the photo fragment and
 * touches on the record button go to the video fragment. An image picked from the gallery is
 * passed as a file path to PaiPaiPostActivity.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.adapter.CameraPagerAdapter;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.bean.TabEntity;
import com.dorrolor.gzrb.fragment.CameraPhotoFragment;
import com.dorrolor.gzrb.fragment.CameraVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CameraActivity extends BaseActivity {
    @ViewInject(R.id.tl_5)
    CommonTabLayout tl_5;

    CameraPagerAdapter adapter;


    @ViewInject(R.id.mViewPager)
    private ViewPager mViewPager;
    /**
     * Page order must match tab order, video at 0 and photo at 1 when both exist, because tab and
     * pager positions are passed to each other unchanged.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @ViewInject(R.id.shadowbottom)
    View shadowbottom;
    @ViewInject(R.id.shadowtop)
    View shadowtop;
    @ViewInject(R.id.gallery)
    ImageView gallery;
    @ViewInject(R.id.photograph)
    ImageView photograph;
    @ViewInject(R.id.videograph)
    ImageView videograph;

    CameraVideoFragment videoFragment;
    CameraPhotoFragment photoFragment;
    private String[] mTitles = {"视频", "拍照"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    boolean First=false;//为true时只显示拍照页，不显示相册按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_camera);
        x.view ().inject (this);
        First=getIntent().getBooleanExtra("First",false);

        videoFragment = new CameraVideoFragment ();
        photoFragment = new CameraPhotoFragment ();
        // Both tabs are built from mTitles in array order, and tab 1 is selected so the screen
        // opens on the photo tab.
        if (!First){
            fragments.add (videoFragment);
            for (int i = 0; i < mTitles.length; i++) {
                mTabEntities.add (new TabEntity (mTitles[i]));
            }
            tl_5.setTabData (mTabEntities);
            tl_5.setCurrentTab(1);
        }else {
            mTabEntities.add (new TabEntity (mTitles[1]));
            tl_5.setTabData (mTabEntities);
            gallery.setVisibility(View.GONE);
        }


        fragments.add (photoFragment);
        adapter = new CameraPagerAdapter (getSupportFragmentManager (), fragments);
        mViewPager.setAdapter (adapter);
        // With two pages this selects the photo page; with one page ViewPager clamps index 1 down
        // to page 0.
        mViewPager.setCurrentItem (1);
        tl_5.setOnTabSelectListener (new OnTabSelectListener () {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem (position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener (new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tl_5.setCurrentTab (position);
                // Position 0 is the video page. Each branch stops the other fragment's camera
                // before starting its own, so the two are never running at the same time.
                if (position == 0) {
                    shadowbottom.setVisibility (View.VISIBLE);
                    shadowtop.setVisibility (View.VISIBLE);
                    gallery.setVisibility (View.GONE);
                    photograph.setVisibility (View.GONE);
                    videograph.setVisibility (View.VISIBLE);
                    photoFragment.mContainer.stop();
                    videoFragment.mRecorderView.LoadVideo ();
                } else {
                    shadowbottom.setVisibility (View.GONE);
                    shadowtop.setVisibility (View.GONE);
                    gallery.setVisibility (View.VISIBLE);
                    photograph.setVisibility (View.VISIBLE);
                    videograph.setVisibility (View.GONE);
                    videoFragment.mRecorderView.stop ();
                    photoFragment.mContainer.open();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Returning true consumes each touch event, so the press, any moves and the release all
        // reach Recording.
        videograph.setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                videoFragment.Recording (event);
                return true;
            }
        });
        photograph.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                photograph.setClickable (true);
                photoFragment.photo(First);
            }
        });
        gallery.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 0 is the value onActivityResult checks to recognise this pick.
                startActivityForResult(intent, 0);
            }
        });
    }

    private String pathImage;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: a cancelled pick leaves data null, and the resulting
        // exception is caught, so the activity stays open.
        if(requestCode==0){
            //照片的原始资源地址
            try {
                 Uri originalUri = data.getData();

                String[] proj = { MediaStore.Images.Media.DATA };
                // An empty cursor makes moveToFirst return false, getString then throws, and the
                // catch keeps the camera screen open.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                //图片路径所在的列
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头
                cursor.moveToFirst();
                //最后根据索引值获取图片路径
                pathImage= cursor.getString(column_index);
                Intent intent=new Intent();
                intent.putExtra("file",pathImage);
                intent.setClass(this,PaiPaiPostActivity.class);
                // The camera screen finishes once the post screen has the path, so Back from the
                // post screen does not return here.
                startActivity(intent);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
