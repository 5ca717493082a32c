// Stands in for SectionedRecyclerView 1.x (com.truizlop.sectionedrecyclerview.SectionedSpanSizeLookup): section headers take the whole grid row.
package com.truizlop.sectionedrecyclerview;

import android.support.v7.widget.GridLayoutManager;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SimpleSectionedAdapter<?> adapter;
    private final GridLayoutManager layoutManager;

    /**
     * The lookup takes only a SimpleSectionedAdapter in this stub, where the library's constructor
     * accepts any SectionedRecyclerViewAdapter.
     */
    public SectionedSpanSizeLookup(SimpleSectionedAdapter<?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Section footers get a single span in this stub, unlike the library, which gives footers
        // the whole row as well.
        return adapter.isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
