/*
 * On a click of the row's option view, passes the item to the adapter's click listener if one is
 * set. The item is read from the list at click time using the bound position.
 */
package com.pellevex.view.filelist;

import android.view.View;

class OptionClickHandler implements View.OnClickListener {
	final FileListAdapter adapter;
	final int position;
	
	OptionClickHandler(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View view) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClick(adapter.items.get(position));
		}
	}
};
