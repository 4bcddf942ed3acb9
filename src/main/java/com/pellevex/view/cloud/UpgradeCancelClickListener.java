/*
 * Closes the upgrade dialog without launching anything.
 */
package com.pellevex.view.cloud;

import android.view.View;

class UpgradeCancelClickListener implements View.OnClickListener {
	
	final UpgradeDialog dialog;
	
	UpgradeCancelClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		dialog.dismiss();
	}
};
