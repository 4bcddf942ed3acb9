// Stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview, minified names): lays the sections one after another into a single RecyclerView adapter.
package com.cruxlab.sectionedrecyclerview.lib;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cruxlab.sectionedrecyclerview.lib.a_2.a_3;
import com.cruxlab.sectionedrecyclerview.lib.a_2.b_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class j {
    private final List<e> sections = new ArrayList<>();
    private final List<Short> itemTypes = new ArrayList<>();
    private final Adapter adapter = new Adapter();

    public RecyclerView.Adapter a() {
        return adapter;
    }

    /** The number of sections. */
    public int b() {
        return sections.size();
    }

    public e c(int index) {
        return sections.get(index);
    }

    /** Adds a section whose items have the given view type. */
    public void a(e section, short itemType) {
        section.manager = this;
        sections.add(section);
        itemTypes.add(itemType);
        adapter.notifyDataSetChanged();
    }

    void changed() {
        adapter.notifyDataSetChanged();
    }

    /** The row of the section's header, or of its first item when it has no header. */
    int start(int section) {
        int row = 0;
        for (int i = 0; i < section; i++)
            row += rows(i);
        return row;
    }

    private int rows(int section) {
        e s = sections.get(section);
        return (s.showHeader ? 1 : 0) + s.a();
    }

    /** The section a row belongs to, or -1. */
    int sectionAt(int position) {
        for (int i = 0, row = 0; i < sections.size(); row += rows(i), i++)
            if (position < row + rows(i))
                return i;
        return -1;
    }

    public boolean isHeader(int position) {
        int section = sectionAt(position);
        return section >= 0 && sections.get(section).showHeader && start(section) == position;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++)
                count += rows(i);
            return count;
        }

        /** Even types are the header of section type/2, odd ones its items. */
        @Override
        public int getItemViewType(int position) {
            int section = sectionAt(position);
            return 2 * section + (isHeader(position) ? 0 : 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            e section = sections.get(viewType / 2);
            if (viewType % 2 == 0)
                return section.a(parent);
            return section.a(parent, itemTypes.get(viewType / 2));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = sectionAt(position);
            e section = sections.get(index);
            if (isHeader(position))
                section.a((a_3) holder);
            else
                section.a((b_2) holder, position - start(index) - (section.showHeader ? 1 : 0));
        }
    }
}
