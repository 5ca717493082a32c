// Stands in for SectionedRecyclerView 1.x (com.truizlop.sectionedrecyclerview.SimpleSectionedAdapter): sections, each a title row then its items.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SimpleSectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_ITEM = -2;

    protected abstract String getSectionHeaderTitle(int section);

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) count += 1 + getItemCountForSection(s);
        return count;
    }

    /** {section, index within the section}; the index is -1 for the section's header row. */
    private int[] locate(int position) {
        // Walks the sections again on every call, so counts are read live; SectionedRecyclerView
        // instead caches this row mapping and rebuilds it only when the adapter is notified of a
        // data change.
        for (int s = 0; s < getSectionCount(); s++) {
            int size = 1 + getItemCountForSection(s);
            if (position < size) return new int[]{s, position - 1};
            position -= size;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? TYPE_SECTION_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_SECTION_HEADER ? onCreateSectionHeaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            ((HeaderViewHolder) holder).render(getSectionHeaderTitle(at[0]));
        } else {
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
