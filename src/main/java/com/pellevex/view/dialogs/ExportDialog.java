/*
 * Shows the export form for a diagram. The caller sets documentRef, document and optionally
 * listener before the dialog is shown. onCreateView fills the file name, the size spinner, a
 * remembered email and a size line from those fields. It attaches listeners that show or hide the
 * email row, cancel, or hand the form to ExportCommitClickListener, which builds the
 * ShareSettings. If the weakly held store is gone, the dialog closes with a toast and builds no
 * view.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.boundary.BoundaryBox;

import com.pellevex.data.ApplicationData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExportDialog extends DialogFragment {

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get() returns null once the store has been collected; documentRef itself must be set
        // before showing.
        DiagramStore diagramFile = documentRef.get();

        if (diagramFile == null) {
            Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT).show();
            dismiss();
            return null;
        }

        View view = inflater.inflate(LayoutRes.export_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Application
        ApplicationData data = (ApplicationData) getActivity().getApplicationContext();

        // Set File Name //
        EditText name = (EditText) view.findViewById(ViewIds.exportName);
        view.findViewById(ViewIds.exportWarningText).setVisibility(View.GONE);

        // Only a trailing ".de" or ".dex" is stripped: "plan.dex" becomes "plan", while
        // "plan.de.txt" is left unchanged.
        name.setText(diagramFile.getDocument().label.replaceAll("\\.(de|dex)$", ""));

        // Setup Spinner //
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // These labels must match the strings ExportCommitClickListener compares against; "Max"
        // matches none of its cases and so exports at scale 1.
        spinnerArray.add("Max");
        spinnerArray.add("Screen");
        spinnerArray.add("80%");

        spinnerArray.add("60%");

        Spinner exportSizeSpinner = (Spinner) view.findViewById(ViewIds.exportSizeSpinner);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        exportSizeSpinner.setAdapter(spinnerArrayAdapter);

        // Init Recent Email //
        if (data.getPreferences().getProperty("recent.email") != null) {
            ((EditText) view.findViewById(ViewIds.exportEmail)).setText(data.getPreferences().getProperty("recent.email"));

        }

        // CALCULATE SIZE INFO //
        if (document != null)
            ((TextView) view.findViewById(ViewIds.exportInfoText)).setText("Width:" + document.getWidth() + " Height:" + document.getHeight());
        else {
            // Without bounds there is no size to show, so the dialog is dismissed, yet the view is
            // still built and returned below with its listeners attached.
            Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT).show();
            this.dismiss();
        }


        // TOGGLE SHARING OPTIONS //
        view.findViewById(ViewIds.radioPitchure).setOnClickListener((new HideEmailRowClickListener(this, view)));



        view.findViewById(ViewIds.radioEmail).setOnClickListener((new ShowEmailRowClickListener(this, view)));



        // setup dialog buttons
        view.findViewById(ViewIds.exportCommit).setOnClickListener(new ExportCommitClickListener(this, view));

        // Cancel Button
        view.findViewById(ViewIds.exportCancel).setOnClickListener(new ExportCancelClickListener(this));

        return view;
    }

    /**
     * Held weakly, so the dialog does not by itself keep the store from being collected;
     * onCreateView checks for a cleared reference.
     */
    public WeakReference<DiagramStore> documentRef;
    /**
     * Bounds used for the size line and for the page dimensions in ExportCommitClickListener.
     */
    public BoundaryBox document;

    /**
     * Optional receiver of the finished settings; when it is null, a commit only closes the
     * dialog.
     */
    public ExportListener listener;
    public static interface ExportListener {
        void onExport(ShareSettings settings);
    }
}
