// Stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview, minified names): the view holder of a section header.
package com.cruxlab.sectionedrecyclerview.lib.a_2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_3 extends RecyclerView.ViewHolder {
    public a_3(View itemView) {
        super(itemView);
    }
}
