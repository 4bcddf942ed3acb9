/*
 * Shows an untitled upgrade offer: the upgrade button opens an app store, and the cancel button or
 * a touch outside simply closes it.
 */
package com.pellevex.view.cloud;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

/**
 * Dialog offering the upgrade to the full version.
 */
public class UpgradeDialog extends DialogFragment {
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(LayoutRes.upgrade_overlay, container);

		// The title bar is removed through the window here, before the inflated view is returned
		// and set as the dialog's content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		
		v.findViewById(ViewIds.upgradeButton).setOnClickListener(new UpgradeButtonClickListener(this));

		v.findViewById(ViewIds.upgradeCancel).setOnClickListener(new UpgradeCancelClickListener(this));

		return v;
	}
}
