/*
 * Presents one radio button per cloud provider and lets the user pick one. onCreateView builds the
 * buttons from options and checks the one whose type equals selected. CloudOptionCommitListener
 * later maps the checked button back to its provider and calls listener, while
 * CloudOptionCancelListener only closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;

import java.util.ArrayList;

public class CloudOptionDialog extends DialogFragment {

    /**
     * Read once, in onCreateView; a null list leaves the radio group empty.
     */
    public ArrayList<CloudProvider> options;
    public OptionSelectionListener listener;
    public CloudManager.ProviderType selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle b) {
        View v = inflater.inflate(LayoutRes.cloud_option_overlay, vg);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        RadioGroup radio = (RadioGroup) v.findViewById(ViewIds.radioCloudType);
        if (options != null) {
            int i=0;
            for (CloudProvider provider : options) {
                RadioButton button = new RadioButton(getActivity());
                // The id is the list position, which the commit listener uses as an index: the
                // third provider gets id 2.
                button.setId(i);
                button.setText(provider.getName());
                // The button whose provider type equals selected starts checked; with no match
                // nothing is checked, and commit then reports nothing.
                if (provider.getType()==selected) {
                    button.setChecked(true);
                }
                radio.addView(button);
                i++;
            }
        }

        v.findViewById(ViewIds.cloudOptionCommit).setOnClickListener(new CloudOptionCommitListener(this, radio));
        v.findViewById(ViewIds.cloudOptionCancel).setOnClickListener(new CloudOptionCancelListener(this));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Wraps the window to its content and centres it each time the dialog resumes.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public interface OptionSelectionListener {
        void onOptionSelected(CloudProvider provider);
    }
}
