/*
 * Opens an app store page for the full version through a chooser, then closes the upgrade dialog.
 */
package com.pellevex.view.cloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class UpgradeButtonClickListener implements View.OnClickListener {
	
	final UpgradeDialog dialog;
	
	UpgradeButtonClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick(View view) {
		// launch the app store to download the full version
		String manufacturer = Build.MANUFACTURER;
        // Devices whose manufacturer matches either of two names, ignoring case, get a web store
        // page; all others get a market: URI for the full package. A null manufacturer takes the
        // second branch.
        if (manufacturer != null && (manufacturer.equalsIgnoreCase("blackberry") || manufacturer.equalsIgnoreCase("rim"))) {
        	// BlackBerry app upgrade
            Uri uri = Uri.parse("http://appworld.blackberry.com/webstore/content/23772872/");
            Intent intent = new Intent (Intent.ACTION_VIEW , uri);
            // FLAG_ACTIVITY_NEW_TASK starts the viewing activity in its own task. getActivity() is
            // not checked, so the dialog must still be attached when the button is clicked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getActivity().startActivity(Intent.createChooser(intent, "Launch app store..."));
            
        } else {
	        String url = "market://details?id=com.pellevex.full";
			Uri uri = Uri.parse(url);
			Intent intent = new Intent (Intent.ACTION_VIEW , uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.getActivity().startActivity(Intent.createChooser(intent, "Launch app store..."));
	
			dialog.dismiss();
        }
        
        dialog.dismiss();		
	}
};
