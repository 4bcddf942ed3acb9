/*
 * Stores the provider type picked in the cloud option dialog as the current drive, then re-enters
 * the panel's page 3 so its drive check runs again with the new choice.
 */
package com.pellevex.view;

import app.cloud.CloudManager;
import app.cloud.CloudProvider;

import com.pellevex.view.dialogs.CloudOptionDialog;

class CloudServiceChooser implements CloudOptionDialog.OptionSelectionListener
{

	final CloudManager storage;
	final ShapeLibraryPanel panel;

	CloudServiceChooser(ShapeLibraryPanel panel, CloudManager storage)
	{
		this.storage = storage;
		this.panel = panel;
	}

	@Override
	public void onOptionSelected(CloudProvider provider)
	{
		storage.setCloudDrive(provider.getType());

		panel.showFragment(3);
	}
}
