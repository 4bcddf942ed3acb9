// Stand-in for the sectioned-RecyclerView library (not on Maven Central): one section (header + items).
package com.cruxlab.sectionedrecyclerview.lib;

import android.view.ViewGroup;

import com.cruxlab.sectionedrecyclerview.lib.a_2.a_3;
import com.cruxlab.sectionedrecyclerview.lib.a_2.b_2;

public abstract class e<IVH extends b_2, HVH extends a_3> {

    final boolean headerVisible;
    final boolean pinned;
    j owner;
    short itemType;

    public e(boolean headerVisible, boolean pinned) {
        this.headerVisible = headerVisible;
        this.pinned = pinned;
    }

    /** Number of items in the section. */
    public abstract int a();

    public abstract IVH a(ViewGroup parent, short itemType);

    public abstract void a(IVH holder, int position);

    public abstract HVH a(ViewGroup parent);

    public abstract void a(HVH holder);

    /** Tells the owning adapter that this section's items changed. */
    public void b() {
        if (owner != null) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
