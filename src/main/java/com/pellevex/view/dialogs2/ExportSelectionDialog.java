/*
 * Shows the export destination choices and gives each button a listener that holds this dialog.
 * Those listeners read activityRef, which the caller sets and which may be null or cleared, to ask
 * the MappingActivity for email export or for sharing to one cloud provider, and then dismiss the
 * dialog.
 */
package com.pellevex.view.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.pellevex.activity.MappingActivity;

import java.lang.ref.WeakReference;

/**
 * Lets the user choose where the mind map is exported to.
 */
public class ExportSelectionDialog extends android.support.v4.app.DialogFragment
{
    /**
     * Weak, so the dialog does not keep the activity alive; each listener checks both the field
     * and its referent before use.
     */
    public WeakReference<MappingActivity> activityRef;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View loadingView = inflater.inflate(LayoutRes.export_selection_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        loadingView.findViewById(ViewIds.exportToEmail).setOnClickListener(new EmailExportListener(this));
        loadingView.findViewById(ViewIds.exportToDropbox).setOnClickListener(new DropboxExportListener(this));
        loadingView.findViewById(ViewIds.exportToBox).setOnClickListener(new BoxExportListener(this));
        loadingView.findViewById(ViewIds.exportToGDrive).setOnClickListener(new GDriveExportListener(this));
        loadingView.findViewById(ViewIds.exportToOneDrive).setOnClickListener(new OneDriveExportListener(this));


        return loadingView;
    }
}
