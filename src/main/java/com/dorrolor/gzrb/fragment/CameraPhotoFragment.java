/*
 * Captures a still photo through a CameraContainer preview and hands on the saved file's path. Its
 * buttons switch the camera, cycle the flash mode and close the host activity. The host calls
 * photo(first); once the picture is saved, finsh either returns the path to the activity that
 * asked for it or opens PaiPaiPostActivity with it, and in both cases it finishes the host. The
 * awaitingPicture flag lets only one finished picture through per fragment instance.
 */
package com.dorrolor.gzrb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.PaiPaiPostActivity;
import com.dorrolor.gzrb.base.BaseFragment;
import com.renvoria.camera.view.CameraContainer;
import com.renvoria.camera.view.CameraView;

public class CameraPhotoFragment extends BaseFragment  {

    public CameraContainer mContainer;
    private ImageView iv_back;
    private ImageView mSwitchCameraView;
    private ImageView mFlashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.camera, null);
        mContainer = (CameraContainer) mview.findViewById(R.id.container);
        mSwitchCameraView = (ImageView) mview.findViewById(R.id.btn_switch_camera);
        mSwitchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.switchCamera();
            }
        });
        mFlashView = (ImageView) mview.findViewById(R.id.btn_flash_mode);
        mFlashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flash cycles ON → OFF → AUTO → ON, and each branch sets the mode and its
                // matching icon together, so the button always shows the mode in force.
                if (mContainer.getFlashMode() == CameraView.FlashMode.ON)    //Flash opening,close it
                {
                    mContainer.setFlashMode(CameraView.FlashMode.OFF);
                    mFlashView.setImageResource(R.mipmap.lightoff);
                } else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
                    mContainer.setFlashMode(CameraView.FlashMode.AUTO);
                    mFlashView.setImageResource(R.mipmap.light);
                } else   //Flash auto,turn it on
                {
                    mContainer.setFlashMode(CameraView.FlashMode.ON);
                    mFlashView.setImageResource(R.mipmap.lighton);
                }
            }
        });
         iv_back = (ImageView) mview.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the calling activity with the default
                // RESULT_CANCELED.
                getActivity().finish();
            }
        });

        return mview;
    }
    /**
     * The callback captures first and reads it only when the picture is done, where it picks the
     * destination in finsh.
     */
    public void photo(final boolean first){
        mContainer.takePicture(new CameraContainer.TakePictureListener() {
            @Override
            public void onTakePictureEnd(String path) {
                 // Only the first finished picture of this fragment instance is passed on. awaitingPicture is
                 // never set back to true, so later callbacks are dropped.
                 if (awaitingPicture) {
                     finsh(path,first);
                     awaitingPicture=false;
                 }
            }
            @Override
            public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
            }
        });
    }
    /**
     * Both branches put the path under the extra key "file". With first true, the path becomes
     * this activity's OK result. Otherwise it is sent on to PaiPaiPostActivity, and the activity
     * is finished so that back navigation skips the camera.
     */
    public  void finsh(String file,boolean first){
        if (first){
            Intent intent=new Intent();
             intent.putExtra("file",file);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
       }else {
            Intent intent=new Intent();
            intent.putExtra("file",file);
            intent.setClass(getActivity(), PaiPaiPostActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }
    boolean awaitingPicture=true;

}
