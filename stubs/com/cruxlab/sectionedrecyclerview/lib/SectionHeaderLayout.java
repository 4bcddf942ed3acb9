// Stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview, minified names): shows the header of the section at the top of the list while that section's items scroll under it.
package com.cruxlab.sectionedrecyclerview.lib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cruxlab.sectionedrecyclerview.lib.a_2.a_3;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SectionHeaderLayout extends FrameLayout {
    private View pinnedView;
    private int pinnedSection = -1;

    public SectionHeaderLayout(Context context) {
        super(context);
    }

    public SectionHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(RecyclerView list, final j manager) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                update(recyclerView, manager);
            }
        });
    }

    void update(RecyclerView list, j manager) {
        View first = list.getChildAt(0);
        int position = first == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(first);
        int section = position == RecyclerView.NO_POSITION ? -1 : manager.sectionAt(position);
        boolean show = section >= 0 && manager.c(section).showHeader && manager.c(section).pinned
                && (position != manager.start(section) || first.getTop() < 0);
        if (show && section != pinnedSection) {
            if (pinnedView != null)
                removeView(pinnedView);
            e s = manager.c(section);
            a_3 holder = s.a(this);
            s.a(holder);
            pinnedView = holder.itemView;
            addView(pinnedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            pinnedSection = section;
        }
        if (pinnedView != null)
            pinnedView.setVisibility(show ? VISIBLE : GONE);
    }
}
