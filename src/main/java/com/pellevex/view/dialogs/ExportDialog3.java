/*
 * Builds an export dialog for a diagram: link state with an external service, a name field seeded
 * from the file label, a size choice and the document's dimensions, with commit and cancel wired
 * to listeners. fileRef, document, linked and linkLabel must be set before the view is created; a
 * cleared file reference or a null document shows a toast and dismisses.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.boundary.BoundaryBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExportDialog3 extends DialogFragment {
    public ExportListener listener;
    public BoundaryBox document;

    /**
     * Held weakly, so the store can be collected; a cleared reference is treated as an empty file.
     */
    public WeakReference<DiagramStore> fileRef;
    public ExportCallback exportCallback;
    public boolean linked = false;
    public String linkLabel;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        DiagramStore file = fileRef.get();
        if(file == null) {
            // Show Message File is empty
            Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT).show();
            // Execution continues after dismiss; the null check below skips the name field for
            // this case.
            dismiss();
        }

        View result_window = inflater.inflate(LayoutRes.export_dropbox_overlay, container);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button linkButton = (Button) result_window.findViewById(ViewIds.dropbox_auth_button);
        Button cBtn = (android.widget.Button) result_window.findViewById(ViewIds.exportCommit);
        LinearLayout linkDisplay = (LinearLayout) result_window.findViewById(ViewIds.dropbox_logged_in_display);
        // The link listener gets the button and both views it toggles, so linking can update them
        // in place.
        linkButton.setOnClickListener(new LinkButtonListener(this, linkButton, linkDisplay, cBtn));
        // Commit and the logged-in display show only when linked, e.g. linked=false with label L
        // reads "Link with L" and hides both.
        if(linked) {
            linkButton.setText("Unlink from " + linkLabel);
            linkDisplay.setVisibility(View.VISIBLE);
            cBtn.setVisibility(View.VISIBLE);
        }
        else{
            linkButton.setText("Link with " + linkLabel);
            linkDisplay.setVisibility(View.GONE);
            cBtn.setVisibility(View.GONE);
        }

        result_window.findViewById(ViewIds.exportWarningText).setVisibility(View.GONE);

        EditText editText = (EditText) result_window.findViewById(ViewIds.exportName);
        if(file != null) {
            // strip the diagram file extension
            String filename = file.getDocument().label.replaceAll("\\.(de|dex)$", "");
            editText.setText(filename);
        }

        // Order fixes spinner positions: 0 is Max, 1 Screen, 2 is 80% and 3 is 60%.
        List<String> spinnerArray =  new ArrayList<String>();
        spinnerArray.add("Max");
        spinnerArray.add("Screen");
        spinnerArray.add("80%");
        spinnerArray.add("60%");
        Spinner sizeSpinner = (Spinner)result_window.findViewById(ViewIds.exportSizeSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(adapter);

        // Shows the document size, e.g. "Width:800 Height:600".
        if(this.document != null) {

            ((TextView) result_window.findViewById(ViewIds.exportInfoText)).setText(
                    "Width:" + this.document.getWidth() +
                            " Height:" + this.document.getHeight()
            );
        }
        else{
            // Show Message File is empty
            Toast.makeText(getActivity(), "File is empty!", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        // Listeners are attached even when dismiss was requested above.
        result_window.findViewById(ViewIds.exportCommit).setOnClickListener(new ExportClickListener(this, result_window));
        result_window.findViewById(ViewIds.exportCancel).setOnClickListener(new CancelClickListener(this));
        return result_window;
    }

    public interface ExportCallback{
        /**
         * Receives the share settings produced by an export.
         */
        void onExported(ShareSettings settings);
    }

    /**
     * Lets the host start linking and report whether a link exists.
     */
    public interface ExportListener{
        void onLinkClick();
        boolean isLinked();
    }

}
