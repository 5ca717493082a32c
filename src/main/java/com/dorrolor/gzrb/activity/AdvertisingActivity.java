/*
 * Shows an ad image loaded from the file at Utils.GetAdvertisingPath() under a title taken from
 * the launching intent, then moves on to Main2Activity after a fixed delay. Tapping the image
 * cancels that pending move and opens NewsDetailActivity, passing on the newsid and newstype
 * extras it was started with. The handler is cleared in onDestroy so the delayed runnable cannot
 * run once the screen is gone.
 */
package com.dorrolor.gzrb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.base.BaseActivity;
import com.dorrolor.gzrb.utils.Utils;

public class AdvertisingActivity extends BaseActivity {
    ImageView advertising;
    LinearLayout lin_bg;
    TextView tv_title;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising);
        advertising=(ImageView)findViewById(R.id.advertising);
        lin_bg=(LinearLayout)findViewById(R.id.lin_bg);
        // Drawable alpha runs from 0 to 255, so 100 makes the background strip about 40% opaque.
        lin_bg.getBackground ().setAlpha(100);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText (getIntent().getStringExtra("title"));
        // decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
        // then shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(Utils.GetAdvertisingPath ());
        advertising.setImageBitmap (bitmap);
        // After 2000 ms this screen closes and opens Main2Activity, unless the ad was tapped.
        final Runnable next = new Runnable() {
            public void run() {
                finish ();
                startActivity (new Intent(AdvertisingActivity.this,Main2Activity.class));
            }
        };
        handler.postDelayed(next, 2000);
        advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad screen is not finished here, so it stays in the back stack under the
                // detail page.
                handler.removeCallbacks(next);
                Intent intent=new Intent();
                intent.putExtra("newsid",getIntent ().getStringExtra("newsid"));
                intent.putExtra("newstype",getIntent ().getStringExtra("newstype"));
                intent.setClass(context,NewsDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
