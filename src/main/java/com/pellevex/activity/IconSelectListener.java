/*
 * Drops the icon tapped in the library into the drawing as a closed square polygon, named by the
 * icon code and carrying a font of the chosen size, through the activity's drag overlay.
 */
package com.pellevex.activity;

import app.connector.PolygonShape;
import app.font.FontSpec;
import app.shape2.Point2D;

import com.pellevex.view.library.FontLibraryFragment;

/**
 * Places an icon tapped in the icon library in the middle of the screen, built the way
 * DrawDragListener builds a dropped icon.
 */
class IconSelectListener implements FontLibraryFragment.IconSelectionListener {
    final DrawingActivity activity;

    IconSelectListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String code, int size) {
        // Same three width bands as a dropped icon: below 40 gives 60, above 70 gives 140.
        float width = 100;
        if (size < 40) {
            width = 60;
        } else if (size > 70) {
            width = 140;
        }
        // A square whose side is the chosen band width, created at the origin; onShapePlaced
        // receives the position separately.
        PolygonShape body = new PolygonShape(Point2D.of(0, 0), width, width);
        body.setClosed(true);
        body.setName(code);
        body.setFont(new FontSpec());
        body.getFont().size = size;
        // The drop point is half of dragStartX and dragStartY, e.g. 1080 and 1920 give 540 and
        // 960.
        activity.dragOverlay.onShapePlaced(code, body, activity.drawSettings.dragStartX / 2, activity.drawSettings.dragStartY / 2);
    }
}
