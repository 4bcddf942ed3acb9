/*
 * Relays the overwrite dialog's completion back to the host's activity so its file list is
 * refreshed.
 */
package com.pellevex.activity;

import com.pellevex.view.cloud.OverwriteDialog;

class DialogCallbackListener implements OverwriteDialog.OverwriteListener
{
	final ImportFileListener host;

	DialogCallbackListener(ImportFileListener host)
	{
        this.host = host;
	}
	
	@Override
	public void onDone()
	{
		host.activity.refreshFileList();
	}
}
