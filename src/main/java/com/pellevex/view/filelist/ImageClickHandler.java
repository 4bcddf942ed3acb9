/*
 * On a thumbnail click, passes the row's item to the adapter's long-click listener if one is set.
 * The item is read from the list at click time using the bound position.
 */
package com.pellevex.view.filelist;

import android.view.View;

class ImageClickHandler implements View.OnClickListener {
	final FileListAdapter adapter;
	final int position;
	
	ImageClickHandler(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View view) {
		if (adapter.itemLongClickListener != null) {
			adapter.itemLongClickListener.onItemLongClick(adapter.items.get(position));
		}
	}
};
