/*
 * Builds the cloud export form: a link button whose label and neighbouring controls follow the
 * linked flag, a name field prefilled from the current document, a size spinner and a line giving
 * the canvas size. The caller must set activityRef before the view is created, and sets
 * mappingCanvas, linkState, accountLabel and exportCallback to configure the form. The link button
 * goes to DropboxLinkListener. The commit button goes to ExportCommitListener, which reads the
 * form back from the inflated view and hands a ShareSettings to exportCallback, and cancel goes to
 * ExportCancelListener.
 */
package com.pellevex.view.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.boundary.BoundaryBox;
import app.files.core.ShareSettings;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for exporting the current document to a linked cloud account.
 */
public class ExportCloudDialog extends android.support.v4.app.DialogFragment
{


    /**
     * Reports whether the account is linked; DropboxLinkListener asks it on each tap of the link
     * button.
     */
    public interface LinkStatus
    {
        public boolean isLinked();
    }

    /**
     * Receives the ShareSettings built by ExportCommitListener; when left null, commit just closes
     * the dialog.
     */
    public interface ExportCallback
    {
        public void onExport(ShareSettings shareSettings);
    }



    public LinkStatus linkState;
    public WeakReference<DiagramStore> activityRef;
    /**
     * Read once in onCreateView to pick the initial button label and visibility; changing it later
     * does not update a view already shown.
     */
    public boolean linked = false;
    /**
     * Inserted into the link button text, after "Link with " or "Unlink from ".
     */
    public String accountLabel = "Box";
    /**
     * Source of the size line here and, in ExportCommitListener, of the page size and padding
     * values.
     */
    public BoundaryBox mappingCanvas;
    public ExportCallback exportCallback;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // activityRef must be non-null here; if its referent has been cleared, a toast is shown
        // and the dialog closes with no view.
        DiagramStore activity = activityRef.get();
        if(activity == null)
        {
            Toast toast = Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT);
            toast.show();
            dismiss();
            return null;
        }




        View loadingView = inflater.inflate(LayoutRes.export_cloud_overlay, container);

        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        Button linkButton = (Button) loadingView.findViewById(ViewIds.dropbox_auth_button);
        Button commitBtn = (Button) loadingView.findViewById(ViewIds.exportCommit);
        LinearLayout detailsLayout = (LinearLayout)loadingView.findViewById(ViewIds.dropbox_logged_in_display);
        linkButton.setOnClickListener(new DropboxLinkListener(this, linkButton, detailsLayout, commitBtn));

        if(linked)
        {
            linkButton.setText("Unlink from " + accountLabel);
            detailsLayout.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            linkButton.setText("Link with " + accountLabel);
                    detailsLayout.setVisibility(View.GONE);
            commitBtn.setVisibility(View.GONE);
        }

        View warningView = loadingView.findViewById(ViewIds.exportWarningText);
        warningView.setVisibility(View.GONE);



        // prefill the export name without the document extension
        EditText nameField = (EditText) loadingView.findViewById(ViewIds.exportName);


        // Strips one trailing .de, .dex or .dem extension, so "plan.dem" becomes "plan"; other
        // names pass through unchanged.
        String shortName = activity.getDocument().label.replaceAll("\\.(de|dex|dem)$", "");
        nameField.setText(shortName);



        // These labels must match the strings ExportCommitListener compares against; "Max" matches
        // none of them there and keeps a scale of 1.0.
        List<String> categories = new ArrayList<String>();
        categories.add("Max");
        categories.add("Screen");
        categories.add("80%");
        categories.add("60%");

        Spinner spinner = (Spinner) loadingView.findViewById(ViewIds.exportSizeSpinner);

        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adp);

        // Without a canvas the dialog is dismissed, but the buttons below are still wired and the
        // view is still returned.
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


        // The commit listener gets the root view so it can find the spinner, name field and radio
        // buttons at click time.
        View btn = loadingView.findViewById(ViewIds.exportCommit);
        btn.setOnClickListener(new ExportCommitListener(this, loadingView));

        View btn2 = loadingView.findViewById(ViewIds.exportCancel);
        btn2.setOnClickListener(new ExportCancelListener(this));


        return loadingView;
    }
}
