/*
 * Click handler for a row's import button that passes its fixed item to the adapter's listener.
 * The listener is read at click time, so a later setListener takes effect.
 */
package app.files.ui;

import android.view.View;

import app.files.core.FileItem;

class ImportClickListener implements View.OnClickListener
{
	final FileListAdapter adapter;
	final FileItem item;
	
	ImportClickListener(FileListAdapter adapter, FileItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		adapter.listener.onImport(item);
	}
}
