// Stands in for SectionedRecyclerView 1.x (com.truizlop.sectionedrecyclerview.HeaderViewHolder): a section title row.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;

    public HeaderViewHolder(View itemView, int titleTextViewId) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(titleTextViewId);
    }

    public void render(String title) {
        titleText.setText(title);
    }
}
