/*
 * Records a video through MovieRecorderView while the host forwards press and release touch events
 * to Recording. A press starts recording. next runs either when the recorder reports that it
 * finished on its own, or when the press is released with a time count above 1. next stops the
 * recorder and opens PaiPaiPostActivity with the file path under "video". A shorter press deletes
 * the file and shows a toast saying the recording was too short.
 */
package com.dorrolor.gzrb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.PaiPaiPostActivity;
import com.dorrolor.gzrb.base.BaseFragment;
import com.dorrolor.gzrb.view.MovieRecorderView;

public class CameraVideoFragment extends BaseFragment {

    public MovieRecorderView mRecorderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_camera_video, null);
        mRecorderView = (MovieRecorderView) mview.findViewById(R.id.movieRecorderView);
        return mview;
    }

    public void   Recording(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {

                @Override
                public void onRecordFinish() {
                    next();
                }
            });

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A count of 1 or less is treated as too short, and 2 or more passes. Other actions,
            // such as ACTION_MOVE, match neither branch and are ignored.
            if (mRecorderView.getTimeCount() > 1)
                next();
            else {
                if (mRecorderView.getmRecordFile() != null)
                    mRecorderView.getmRecordFile().delete();
                mRecorderView.stop();
                Toast.makeText(getContext(), "视频录制时间太短", Toast.LENGTH_SHORT).show();
                   }
        }
    }
    public  void  next(){
        mRecorderView.stop();
        Intent intent=new Intent();
        intent.putExtra("video", mRecorderView.getmRecordFile().getAbsolutePath());
        intent.setClass(getContext(), PaiPaiPostActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
