// Stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview, minified names): the view holder of an item row.
package com.cruxlab.sectionedrecyclerview.lib.a_2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b_2 extends RecyclerView.ViewHolder {
    public b_2(View itemView) {
        super(itemView);
    }
}
