// Stand-in for the sectioned-RecyclerView library (not on Maven Central): container for pinned headers (none pinned here).
package com.cruxlab.sectionedrecyclerview.lib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SectionHeaderLayout extends FrameLayout {

    RecyclerView list;
    j sections;

    public SectionHeaderLayout(Context context) {
        super(context);
    }

    public SectionHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Attaches the list and its sectioned adapter. */
    public void a(RecyclerView list, j sections) {
        this.list = list;
        this.sections = sections;
    }
}
