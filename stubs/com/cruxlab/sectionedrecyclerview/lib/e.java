// Stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview, minified names): one section: an optional header row (pinned while its items scroll, if asked) followed by its item rows.
package com.cruxlab.sectionedrecyclerview.lib;

import android.view.ViewGroup;

import com.cruxlab.sectionedrecyclerview.lib.a_2.a_3;
import com.cruxlab.sectionedrecyclerview.lib.a_2.b_2;

public abstract class e<IVH extends b_2, HVH extends a_3> {
    final boolean showHeader;
    final boolean pinned;
    j manager;

    public e(boolean showHeader, boolean pinned) {
        this.showHeader = showHeader;
        this.pinned = pinned;
    }

    /** The number of items. */
    public abstract int a();

    public abstract IVH a(ViewGroup parent, short itemType);

    public abstract void a(IVH holder, int position);

    public abstract HVH a(ViewGroup parent);

    public abstract void a(HVH holder);

    /** Tells the list that this section changed. */
    public void b() {
        if (manager != null)
            manager.changed();
    }
}
