/*
 * Closes the overwrite dialog without touching any file or calling its listener.
 */
package com.pellevex.view.cloud;

import android.view.View;

class OverwriteCancelClickListener implements View.OnClickListener {
	
	final OverwriteDialog dialog;
	
	OverwriteCancelClickListener(OverwriteDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		dialog.dismiss();
	}
};
