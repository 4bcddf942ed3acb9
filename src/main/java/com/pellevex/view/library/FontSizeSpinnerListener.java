/*
 * Copies the size spinner's choice onto the icon adapter so later drags carry it.
 */
package com.pellevex.view.library;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class FontSizeSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FontLibraryFragment fragment;
    private final Spinner spinner;

    FontSizeSpinnerListener(FontLibraryFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int size = 64;
        // Uses the same mapping as taps: small 32, large 96, otherwise 64. Only the adapter field
        // changes; the grid is not redrawn, since cells do not show the size.
        if (this.spinner.getSelectedItem().equals("small")) {
            size = 32;
        } else if (this.spinner.getSelectedItem().equals("large")) {
            size = 96;
        }
        this.fragment.iconAdapter.iconSize = size;
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
}
