/*
 * Toggles a library section when its header is tapped and records the new state in the application
 * data. The saved category list holds collapsed sections: expanding removes the title, collapsing
 * adds it, and the list is saved after each change.
 */
package com.pellevex.view.library;

import android.view.View;

import com.pellevex.view.library.ShapeLibraryFragment.HeaderViewHolder;
import com.pellevex.view.library.ShapeLibraryFragment.ShapeAdapter;

class HeaderClickListener implements View.OnClickListener {

    final HeaderViewHolder headerHolder;
    final ShapeAdapter adapter;
    final String title;

    HeaderClickListener(HeaderViewHolder headerHolder, ShapeAdapter adapter, String title) {
        this.headerHolder = headerHolder;
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // When appData is null the section still toggles, but nothing is recorded or saved.
        if (adapter.isCollapsed()) {
            adapter.toggle();
            if (headerHolder.fragment.appData != null) {
                headerHolder.fragment.appData.removeCategory(title);
                headerHolder.fragment.appData.saveCategoryList();
            }
        } else {
            adapter.toggle();
            if (headerHolder.fragment.appData != null) {
                headerHolder.fragment.appData.addCategory(title);
                headerHolder.fragment.appData.saveCategoryList();
            }
        }
    }
}
