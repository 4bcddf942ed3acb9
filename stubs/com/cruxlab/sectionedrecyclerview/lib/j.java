// Stand-in for the sectioned-RecyclerView library (not on Maven Central): flattens sections into one RecyclerView adapter.
package com.cruxlab.sectionedrecyclerview.lib;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cruxlab.sectionedrecyclerview.lib.a_2.a_3;
import com.cruxlab.sectionedrecyclerview.lib.a_2.b_2;

import java.util.ArrayList;

public class j {

    final ArrayList<e> sections = new ArrayList<>();
    final RowAdapter adapter = new RowAdapter();

    /** The adapter to set on the RecyclerView. */
    public RecyclerView.Adapter a() {
        return adapter;
    }

    /** Number of sections. */
    public int b() {
        return sections.size();
    }

    public e c(int index) {
        return sections.get(index);
    }

    /** Adds a section whose items have the given view type. */
    public void a(e section, short itemType) {
        section.owner = this;
        section.itemType = itemType;
        sections.add(section);
        adapter.notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        int[] at = locate(position);
        return at != null && at[1] < 0;
    }

    /** {section, item} for a flat position; item -1 is the section header. */
    int[] locate(int position) {
        int p = position;
        for (int s = 0; s < sections.size(); s++) {
            e section = sections.get(s);
            if (section.headerVisible) {
                if (p == 0) {
                    return new int[]{s, -1};
                }
                p--;
            }
            int n = section.a();
            if (p < n) {
                return new int[]{s, p};
            }
            p -= n;
        }
        return null;
    }

    class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int count = 0;
            for (e section : sections) {
                count += section.a() + (section.headerVisible ? 1 : 0);
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = locate(position);
            return at[0] * 2 + (at[1] < 0 ? 0 : 1);
        }

        @SuppressWarnings("unchecked")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            e section = sections.get(viewType / 2);
            if (viewType % 2 == 0) {
                return section.a(parent);
            }
            return section.a(parent, section.itemType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] at = locate(position);
            e section = sections.get(at[0]);
            if (at[1] < 0) {
                section.a((a_3) holder);
            } else {
                section.a((b_2) holder, at[1]);
            }
        }
    }
}
