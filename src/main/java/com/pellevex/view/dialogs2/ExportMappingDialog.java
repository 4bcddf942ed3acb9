/*
 * Builds the mapping export form: a name field prefilled from the current document, a size spinner
 * and a line giving the canvas size. activityRef must be set before the view is created, and
 * mappingCanvas and exportCallback configure the form. Commit goes to MappingCommitListener, which
 * reads the form from the inflated view, adds a share target and passes a ShareSettings to
 * exportCallback. Cancel goes to MappingCancelListener.
 */
package com.pellevex.view.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.boundary.BoundaryBox;
import app.files.core.ShareSettings;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;

import com.pellevex.data.ApplicationData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapping export
 */
public class ExportMappingDialog extends android.support.v4.app.DialogFragment
{


    public interface MappingExportCallback
    {
        public void onExport(ShareSettings shareSettings);
    }




    public BoundaryBox mappingCanvas;
    public WeakReference<DiagramStore> activityRef;
    /**
     * Optional; when null, commit closes the dialog without exporting.
     */
    public MappingExportCallback exportCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // activityRef must be non-null; if its referent has been cleared, a toast is shown, the
        // dialog is dismissed and no view is created.
        DiagramStore dActivity = activityRef.get();
        if(dActivity == null)
        {
            Toast toast = Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT);
            toast.show();
            dismiss();
            return null;
        }


        View loadingView = inflater.inflate(LayoutRes.export_mapping_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ApplicationData context = (ApplicationData)getActivity().getApplicationContext();


        View warningView = loadingView.findViewById(ViewIds.exportWarningText);
        warningView.setVisibility(View.GONE);



        // prefill the export name without the document extension
        EditText nameField = (EditText) loadingView.findViewById(ViewIds.exportName);


        // Drops a trailing .de, .dex or .dem, so "draft.de" is shown as "draft"; the user may edit
        // the result.
        String shortName = dActivity.getDocument().label.replaceAll("\\.(de|dex|dem)$", "");
        nameField.setText(shortName);



        // Same labels as the cloud dialog; MappingCommitListener compares them case-insensitively
        // to pick the scale or the compressed flag.
        List<String> categories = new ArrayList<String>();
        categories.add("Max");
        categories.add("Screen");
        categories.add("80%");
        categories.add("60%");

        Spinner spinner = (Spinner) loadingView.findViewById(ViewIds.exportSizeSpinner);

        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp);

        // A missing canvas dismisses the dialog, yet the view is still returned with its listeners
        // set.
        if(mappingCanvas != null)
        {
            // update canvas information
            TextView infoText = (TextView) loadingView.findViewById(ViewIds.exportInfoText);
            String infoStr = "Width:" + mappingCanvas.getWidth() + " Height:" + mappingCanvas.getHeight();
            infoText.setText(infoStr);
        }

        else
        {
            Toast toast = Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT);
            toast.show();
            dismiss();
        }


        // Passing the root view lets the listener find each form control when clicked.
        View btn = loadingView.findViewById(ViewIds.exportCommit);
        btn.setOnClickListener(new MappingCommitListener(this, loadingView));

        View btn2 = loadingView.findViewById(ViewIds.exportCancel);
        btn2.setOnClickListener(new MappingCancelListener(this));


        return loadingView;
    }
}
