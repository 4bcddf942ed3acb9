/*
 * Applies the color dialog's pending selection to the one theme field chosen by the dialog's
 * target, then notifies the callback and closes the dialog.
 */
package com.pellevex.view.dialogs;

import android.view.View;

import app.theme.Theme2;

class ConfirmColorListener implements View.OnClickListener {
    final CustomColorDialog dialog;

    ConfirmColorListener(CustomColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // The selection is written only when the dialog's theme is a Theme2; any other theme, or
        // none, goes straight to the callback.
        if(dialog.shape != null && dialog.shape instanceof Theme2){
            // update theme
            Theme2 t = (Theme2)dialog.shape;
            if(CustomColorDialog.ColorTarget.GRID.equals(dialog.target)){
                t.gridColor = dialog.selectedColor;
            }
            else if(CustomColorDialog.ColorTarget.BACKGROUND.equals(dialog.target)){
                t.backgroundColor = dialog.selectedColor;
            }
            else if(CustomColorDialog.ColorTarget.FILL.equals(dialog.target)){
                t.shapeFill = dialog.selectedColor;
            }
            else if(CustomColorDialog.ColorTarget.TEXT.equals(dialog.target)){
                t.textColor = dialog.selectedColor;
            }
            else if(CustomColorDialog.ColorTarget.STROKE.equals(dialog.target)){
                t.shapeStroke = dialog.selectedColor;
            }
            else if(CustomColorDialog.ColorTarget.CONNECTOR.equals(dialog.target)){
                t.connectorColor = dialog.selectedColor;
            }
        }

        // The callback runs before dismiss and even when no field was written, e.g. target NONE
        // matches no branch above, leaves the theme unchanged, but still triggers onDone.
        CustomColorDialog.ColorDialogCallback cBack = dialog.callback;
        if(cBack != null){
            cBack.onDone();
        }
        dialog.dismiss();
    }
}
