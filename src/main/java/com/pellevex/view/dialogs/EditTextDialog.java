/*
 * Edits a shape's label in a full-screen dialog: the field is filled from the shape, toolbar
 * buttons insert dot-delimited markers at the cursor, and the save button hands the text, changed
 * flag and style to callback. Callers set shape, and usually callback, before showing; with no
 * shape the dialog dismisses itself at once. The soft keyboard is requested on resume and hidden
 * on pause.
 */
package com.pellevex.view.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shapes.StrokePair;

import com.pellevex.android.view.CustomEditText;

import java.util.Objects;

public class EditTextDialog extends DialogFragment {

    CustomEditText editText;
    public EditCallback callback;
    /**
     * Passed through to the callback unchanged by this class.
     */
    public boolean changed = false;
    public Shape shape;
    public StrokePair style;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result_window = inflater.inflate(LayoutRes.editdiag_overlay, container);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a shape there is no label to edit, so the dialog closes and the bare layout is
        // returned with no listeners attached.
        if(shape == null){
            dismiss();
            return result_window;
        }
        // STATE_VISIBLE opens the keyboard with the dialog; ADJUST_NOTHING keeps the layout from
        // resizing under it.
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        editText = ((CustomEditText) result_window.findViewById(ViewIds.editLabel));
        editText.requestFocus();
        editText.setText(shape.getLabel());
        // Puts the cursor at the end so inserted markers land after the existing label, e.g. a
        // 5-character label leaves the cursor at 5.
        if(editText.getText() != null && editText.getText().length() > 0){
            editText.setSelection(editText.getText().length());
        }

        // The back key on the field goes to a confirm listener built with the same root view as
        // the save button.
        editText.setOnBackEvent(new EditLabelConfirmListener(this, result_window));

        result_window.findViewById(ViewIds.saveLabel).setOnClickListener(new SaveLabelListener(this, result_window));

        result_window.findViewById(ViewIds.edit_heading).setOnClickListener(new InsertHeadingListener(this));
        result_window.findViewById(ViewIds.edit_bold).setOnClickListener(new InsertBoldListener(this));
        result_window.findViewById(ViewIds.edit_italic).setOnClickListener(new InsertItalicListener(this));
        result_window.findViewById(ViewIds.edit_underline).setOnClickListener(new InsertUnderlineListener(this));
        result_window.findViewById(ViewIds.edit_aligncenter).setOnClickListener(new InsertAlignCenterListener(this));
        result_window.findViewById(ViewIds.edit_alignleft).setOnClickListener(new InsertAlignLeftListener(this));
        result_window.findViewById(ViewIds.edit_alignright).setOnClickListener(new InsertAlignRightListener(this));
        // Polyline labels get no div button; the align buttons also switch to polyline markers for
        // these shapes.
        if(shape instanceof PolylineShape){
            result_window.findViewById(ViewIds.edit_div).setVisibility(View.GONE);
        }
        else {
            result_window.findViewById(ViewIds.edit_div).setOnClickListener(new InsertDivTagListener(this));
        }
        result_window.findViewById(ViewIds.edit_icon).setOnClickListener(new AttachClickListener(this));

        return result_window;
    }

    @Override
    public void onPause() {
        // Hides only when the window and a focused view exist, since the window token comes from
        // the focused view.
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && getDialog() != null && getDialog().getWindow() != null && getDialog().getCurrentFocus() != null) {
            Objects.requireNonNull(getDialog().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getDialog().getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(editText != null ) {
            // Posting defers the keyboard request to the field's message queue, after the current
            // UI pass.
            editText.post(new ShowKeyboardRunnable(this));
        }
        // Stretches the dialog window to fill the screen, centered.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Opens the icon picker with a listener bound to this dialog and the given field.
     */
    final void showIconDialog(EditText textView){
        IconPickerDialog iconPicker = new IconPickerDialog();
        iconPicker.listener = new InsertTagListener(this, textView);
        iconPicker.show(getActivity().getSupportFragmentManager(), "custom_icon_dialog");
    }

    public interface EditCallback{
        void onEdited(Shape shape, String label, boolean changed, StrokePair style);
    }

}
