/*
 * Refilters the icon grid as the user types: it keeps the names that contain the typed text and
 * hands them to the adapter.
 */
package com.pellevex.view.library;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.LinkedHashSet;
import java.util.Set;

class FontSearchWatcher implements TextWatcher {
    private final FontLibraryFragment fragment;

    FontSearchWatcher(FontLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A LinkedHashSet keeps the glyph map's order. An empty query matches every name, so
        // clearing the field restores the full grid. Matching is case-sensitive.
        Set<String> filteredResults = new LinkedHashSet<>();
        for (String iconName : this.fragment.iconNames) {
            if (iconName.contains(s)) {
                filteredResults.add(iconName);
            }
        }

        String[] names = new String[filteredResults.size()];
        names = filteredResults.toArray(names);

        this.fragment.iconAdapter.setNames(names);
        this.fragment.iconAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
