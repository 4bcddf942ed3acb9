package com.pellevex.view.library;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets header items span the whole grid row; every other item takes a single span.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final ShapeLibraryFragment fragment;
    private final GridLayoutManager manager;

    GridSpanSizeLookup(ShapeLibraryFragment fragment, GridLayoutManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    /**
     * isHeader must use the same positions as the adapter, or the rows are laid out out of line.
     */
    @Override
    public int getSpanSize(int position) {
        int result;
        if (this.fragment.sectionAdapter.isHeader(position)) {
            // Example: with 4 spans a header takes all 4, so the items after it start on a new
            // row.
            result = this.manager.getSpanCount();
        } else {
            result = 1;
        }
        return result;
    }
}
