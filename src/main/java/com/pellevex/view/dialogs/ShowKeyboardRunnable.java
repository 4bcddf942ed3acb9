/*
 * Raises the soft keyboard for the dialog's text field; it dereferences the dialog and the
 * activity, so it has to run while the dialog is attached.
 */
package com.pellevex.view.dialogs;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final EditTextDialog owner;

    ShowKeyboardRunnable(EditTextDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Show the keyboard and pan the window so the edited field stays visible
        owner.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager manager = (InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT asks for the keyboard without marking the request as an explicit user
            // action; a missing input service skips the call.
            manager.showSoftInput(owner.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
