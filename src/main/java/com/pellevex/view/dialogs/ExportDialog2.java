/*
 * Export chooser dialog. It wires five buttons: email, plus one button each for the DROPBOX, BOX,
 * GDRIVE and ONEDRIVE providers. Each button's listener calls back into the surface view held in
 * activityRef and then dismisses this dialog.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.pellevex.activity.DiagramSurfaceView;

import java.lang.ref.WeakReference;

public class ExportDialog2 extends DialogFragment {

    /**
     * Held weakly so the dialog does not keep the view alive; every listener skips its call when
     * the reference is null or cleared, but still dismisses.
     */
    public WeakReference<DiagramSurfaceView> activityRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.export_selection_overlay, container);
        getDialog().setCanceledOnTouchOutside(true);
        // Removes the title bar while the view is built, before the fragment's view becomes the
        // dialog's content.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        root.findViewById(ViewIds.exportToEmail).setOnClickListener(new ExportEmailListener(this));

        root.findViewById(ViewIds.exportToDropbox).setOnClickListener(new ExportDropboxListener(this));

        root.findViewById(ViewIds.exportToBox).setOnClickListener(new ExportBoxListener(this));

        root.findViewById(ViewIds.exportToGDrive).setOnClickListener(new ExportGDriveListener(this));

        root.findViewById(ViewIds.exportToOneDrive).setOnClickListener(new ExportOneDriveListener(this));

        return root;
    }
}
