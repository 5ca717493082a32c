package com.dorrolor.gzrb.adapter.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.gzrb.R;
import com.dorrolor.gzrb.activity.HtmlActivity;
import com.dorrolor.gzrb.utils.ImageLoadUtils;

/**
 * One app in the apps grid (two columns): icon and name; a tap opens its link in HtmlActivity.
 */
public class AgendaItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView name;
    private View lin;
    private Context context;
    private String title;
    private String linkurl;

    public AgendaItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        lin = itemView.findViewById(R.id.lin);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HtmlActivity.class);
                intent.putExtra("url", linkurl);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
    }

    public void render(Context context, String name, String picurl, String linkurl) {
        this.context = context;
        this.title = name;
        this.linkurl = linkurl;
        this.name.setText(name);
        ImageLoadUtils.Loadfang(context, picurl, icon);
    }

    /** The vertical divider shows right of items in the left column (even position in the section). */
    public void lin(int positionInSection) {
        lin.setVisibility(positionInSection % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
