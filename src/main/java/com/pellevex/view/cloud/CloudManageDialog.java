/*
 * Builds the cloud settings dialog. Two text fields edit the CloudManager's export and image
 * folder names through watchers, and four radio buttons with tappable labels pick the one provider
 * type the manager uses. Four switches show and change each provider's connection. cloudManager
 * must be assigned before the view is created, because onCreateView reads it without a check. The
 * helper listener classes hold a reference back to this dialog and use its radio fields, showToast
 * and clearSelection.
 */
package com.pellevex.view.cloud;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.Toast;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.cloud.CloudManager;
import app.cloud.CloudManager.ProviderType;
import app.cloud.CloudProvider;

public class CloudManageDialog extends DialogFragment {

	/**
	 * Set by the caller before showing; the folder names, provider choice and switch states are
	 * all read from it.
	 */
	public CloudManager cloudManager;
	
	/**
	 * Package-private so the select listeners can check one after clearSelection; these stay null
	 * until onCreateView runs.
	 */
	RadioButton dropboxRadio;
	RadioButton boxRadio;
	RadioButton gDriveRadio;
	RadioButton oneDriveRadio;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View inflateLayout = inflater.inflate(LayoutRes.cloud_management_overlay, container);
		
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Toolbar toolbar = (Toolbar) inflateLayout.findViewById(ViewIds.manage_cloud_toolbar);
		toolbar.setNavigationIcon(DrawableIds.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new CloudCancelClickListener(this));
		

		TextInputEditText exportFolder = (TextInputEditText) inflateLayout.findViewById(ViewIds.cloudExportFolderName);
		exportFolder.setText(cloudManager.exportFolder);
		exportFolder.addTextChangedListener(new ExportFolderWatcher(this, exportFolder));
		
		TextInputEditText imageFolder = (TextInputEditText) inflateLayout.findViewById(ViewIds.cloudImageFolderName);
		imageFolder.setText(cloudManager.imageFolder);
		imageFolder.addTextChangedListener(new ImageFolderWatcher(this, imageFolder));
		
		// Read once and compared with equals against each constant, so a null or any other value
		// leaves all four radios unchecked.
		ProviderType cloudProviderType = cloudManager.getCloudDrive();
		dropboxRadio = (RadioButton) inflateLayout.findViewById(ViewIds.cm_selectDropboxRadio);
		if (ProviderType.DROPBOX.equals(cloudProviderType)) {
			dropboxRadio.setChecked(true);
		} else {
			dropboxRadio.setChecked(false);
		}
        dropboxRadio.setOnClickListener(new DropboxSelectClickListener(this));
        
		// Each label gets its own listener; the GDRIVE and ONEDRIVE label listeners clear all
		// radios, check their own and store the choice, just as a radio click does.
		inflateLayout.findViewById(ViewIds.cm_selectDropboxText).setOnClickListener(new DropboxSyncClickListener(this));
    	        
		boxRadio = (RadioButton) inflateLayout.findViewById(ViewIds.cm_selectBoxRadio);
		if (ProviderType.BOX.equals(cloudProviderType)) {
			boxRadio.setChecked(true);
		} else {
			boxRadio.setChecked(false);
		}
        boxRadio.setOnClickListener(new BoxSelectClickListener(this));
        
   		inflateLayout.findViewById(ViewIds.cm_selectBoxText).setOnClickListener(new BoxSyncClickListener(this));
    	
		oneDriveRadio = (RadioButton) inflateLayout.findViewById(ViewIds.cm_selectOneDriveRadio);
		if (ProviderType.ONEDRIVE.equals(cloudProviderType)) {
			oneDriveRadio.setChecked(true);
		} else {
			oneDriveRadio.setChecked(false);
		}
        oneDriveRadio.setOnClickListener(new OneDriveSelectClickListener(this));
        
		inflateLayout.findViewById(ViewIds.cm_selectOneDriveText).setOnClickListener(new OneDriveSyncClickListener(this));
    	
		gDriveRadio = (RadioButton) inflateLayout.findViewById(ViewIds.cm_selectGDriveRadio);
		if (ProviderType.GDRIVE.equals(cloudProviderType)) {
			gDriveRadio.setChecked(true);
		} else {
			gDriveRadio.setChecked(false);
		}
        gDriveRadio.setOnClickListener(new GDriveSelectClickListener(this));
        
		inflateLayout.findViewById(ViewIds.cm_selectGDriveText).setOnClickListener(new GDriveSyncClickListener(this));

    	// Each switch starts from the provider's current isConnected state. It gets a listener
    	// holding this dialog, the provider and the switch, so a later sign-in result can update
    	// that same switch.
    	SwitchCompat dropboxToggle = (SwitchCompat) inflateLayout.findViewById(ViewIds.cm_selectDropboxActivate);
    	final CloudProvider dropboxProvider = cloudManager.getProvider(ProviderType.DROPBOX);
    	if (dropboxProvider.isConnected())
    		dropboxToggle.setChecked(true);
    	else 
    		dropboxToggle.setChecked(false);
    	
    	// DropboxConnectToggleListener either logs out or starts sign-in, leaving
    	// DropboxAuthCallback to set the switch once the result comes back.
    	dropboxToggle.setOnClickListener(new DropboxConnectToggleListener(this, 
    			dropboxProvider, 
    			dropboxToggle));
    	
    	SwitchCompat boxToggle = (SwitchCompat) inflateLayout.findViewById(ViewIds.cm_selectBoxActivate);
    	final CloudProvider boxProvider = cloudManager.getProvider(ProviderType.BOX);
    	if (boxProvider.isConnected())
    		boxToggle.setChecked(true);
    	else 
    		boxToggle.setChecked(false);
    	
    	boxToggle.setOnClickListener(new ConnectToggleListener(this, 
    			boxProvider, 
    			boxToggle));
    	
    	SwitchCompat OneDriveToggle = (SwitchCompat) inflateLayout.findViewById(ViewIds.cm_selectOneDriveActivate);
    	final CloudProvider oneDriveProvider = cloudManager.getProvider(ProviderType.ONEDRIVE);
    	if (oneDriveProvider.isConnected())
    		OneDriveToggle.setChecked(true);
    	else 
    		OneDriveToggle.setChecked(false);
    	
    	OneDriveToggle.setOnClickListener(new BackupToggleListener(this, 
    			oneDriveProvider, 
    			OneDriveToggle));
    	
    	SwitchCompat gDriveToggle = (SwitchCompat) inflateLayout.findViewById(ViewIds.cm_selectGDriveActivate);
    	final CloudProvider gDriveProvider = cloudManager.getProvider(ProviderType.GDRIVE);
    	if (gDriveProvider.isConnected())
    		gDriveToggle.setChecked(true);
    	else 
    		gDriveToggle.setChecked(false);
    	
    	gDriveToggle.setOnClickListener(new ServiceToggleListener(this, 
    			gDriveProvider, 
    			gDriveToggle));
		
        return inflateLayout;
		
	}

    /**
     * Ignores a null message and does nothing once the dialog is no longer attached to an
     * activity; the auth error runnables route their messages through here.
     */
    final void showToast(String message) {
    	if (message == null)
    		return;
    	
    	if (getActivity() != null)
    		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
	
    /**
     * Clear all cloud selections
     */
    final void clearSelection() {
		// The select listeners call clearSelection before checking one radio, so exactly one of
		// the four ends up checked; it needs onCreateView to have assigned the fields.
		dropboxRadio.setChecked(false);
        boxRadio.setChecked(false);
        gDriveRadio.setChecked(false);
        oneDriveRadio.setChecked(false);
    }

}
