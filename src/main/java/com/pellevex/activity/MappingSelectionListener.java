package com.pellevex.activity;

import app.shape2.Point2D;

import app.canvas.touch.SelectionManager2;

// open text editor over the selected item
class MappingSelectionListener implements SelectionManager2.CancelCallback {

    final MappingActivity activity;
    MappingSelectionListener(MappingActivity activity){
        this.activity = activity;

    }
    /**
     * When the selection is cancelled, opens the text editor over the selected item. The editor's
     * left edge is half the item's width left of the centre.
     */
    @Override
    public void onCancel() {
        if(activity.editor.getSelected()!=null){
            activity.selectedItem = activity.editor.getSelected();
            Point2D center = activity.editor.getSelected().getCenter();
            float x = center.x - activity.selectedItem.getWidth() /2;
            float y = center.y;

            Point2D gLoc = activity.mindMap.toScreen(x,y);

            // Canvas coordinates are cut down to ints for the editor placement.
            activity.showTextEditor((int) gLoc.x,(int) gLoc.y,(int)activity.selectedItem.getWidth(), true);
        }
    }
}
