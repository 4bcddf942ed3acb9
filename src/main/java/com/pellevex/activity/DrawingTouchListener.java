package com.pellevex.activity;

import android.support.v7.app.AlertDialog;

import app.boundary.BoundaryElement;
import app.shape2.ArrowGridLine;
import app.connector.SmartShape;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.theme.ThemeColor;

import com.pellevex.view.CanvasTouchListener;

/**
 * Listeners for drawing(main) operation.
 */
class DrawingTouchListener implements CanvasTouchListener {

    /**
     * Hover highlighting and drop placement for the drawing canvas. onTouchMove converts the
     * pointer to document coordinates, finds the first image that contains it, and shows a
     * selection-coloured box as the renderer's watermark. onShapePlaced moves a dropped shape onto
     * the board and then records it, selects it, or replaces the hovered shape, sometimes after
     * asking. selectedShape is shared with ReplaceYesClickListener and ReplaceNoClickListener,
     * which clear it once the dialog is answered. Only positions left of overlayView.leftEdge
     * count as being on the board.
     */
    final DrawingActivity activity;
    /**
     * The shape under the pointer, or null. It is compared by reference, so the highlight box is
     * rebuilt only when the hovered shape changes.
     */
    Shape selectedShape;
    DrawingTouchListener(DrawingActivity activity){
        this.activity = activity;
        selectedShape = null;
    }
    @Override
    public void onTouchMove(float xPos, float yPos) {
        // Past the board edge the highlight and hover state are cleared, but no render is
        // requested.
        if(xPos>activity.overlayView.leftEdge){
            activity.canvasView.getmRenderer().setWatermark(null);
            selectedShape = null;
            return;
        }
        Point2D pos = activity.drawSettings.toDocument(xPos,yPos);
        // show shape's bounding box if currently selecting
        boolean selected = false;
        // Images are tested in getImages order, and the first one containing the point wins.
        for(SmartShape shape : activity.drawSettings.getImages()) {
            if(shape.contains(pos)){
                // to avoid calling too many time
                if(selectedShape == null || selectedShape!= shape) {

                    selectedShape = shape;
                    // The box is built from getWidth() and getHeight() as its two size values,
                    // which the replace check below also tests.
                    BoxShape2 box = new BoxShape2(shape.getCenter(), shape.getWidth(), shape.getHeight());
                    box.setRotation(6);
                    box.setPaint(ThemeColor.selected);

                    activity.canvasView.getmRenderer().setWatermark(box);
                    activity.canvasView.requestRender();
                }
                selected = true;
                break;
            }
        }
        // When nothing is hovered, each move clears the highlight and requests a render.
        if(!selected) {
            activity.canvasView.getmRenderer().setWatermark(null);
            selectedShape = null;
            activity.canvasView.requestRender();
        }
    }

    @Override
    public void onTouchDown(float xPos, float yPos) {

    }

    @Override
    public void onShapePlaced(String id, Shape customShape, float xPos, float yPos) {
        // Drops at or beyond leftEdge skip placement but still reach onDropFinished below.
        if(xPos<activity.overlayView.leftEdge) {   // Shape is dropped on board
            // adjust shape position to canvas
            Point2D pos = activity.drawSettings.toDocument(xPos, yPos);
            // snap to grid if needed
            ArrowGridLine.snapCenteredTo(pos, customShape);

            // Moves the shape by the gap between its centre and the snapped point. For example,
            // centre (10,20) and point (110,70) give move(100,50).
            Point2D customCenter = customShape.getCenter();
            customShape.move(pos.x - customCenter.x, pos.y - customCenter.y);

            // Boundary elements are recorded and selected at once, without any replace logic.
            if(customShape instanceof BoundaryElement){

                activity.shapeRecorder.addShape(customShape);
                activity.canvasView.getControlManager().selectShape(customShape, pos, true);

            }else {

                if(selectedShape!=null) { // If the placed shape is overlap a selected shape
                    // The dialog appears only when the hovered shape is over 200 in both sizes.
                    // For example, 250×300 asks, while 250×150 is replaced at once.
                    if (selectedShape.getHeight()>200&&selectedShape.getWidth()>200) {
                        // show alert dialog to ask for replace

                        new AlertDialog.Builder(activity)
                                .setTitle("Replace Shape?")
                                .setPositiveButton("YES", new ReplaceYesClickListener(this, customShape, pos))
                                .setNegativeButton("NO", new ReplaceNoClickListener(this, customShape))
                                .show();
                    } else {


                        // The same call the YES button makes, done without asking.
                        activity.copyShape(selectedShape, customShape, pos);
                        activity.canvasView.getmRenderer().setWatermark(null);
                        selectedShape = null;
                    }
                }else{

                    // record the newly placed shape
                    activity.shapeRecorder.addShape(customShape);

                }
            }
            // Renders after every on-board drop; the dialog path renders again when it is
            // answered.
            activity.canvasView.requestRender();
        }

        // Runs for every drop, on or off the board, and before any replace dialog is answered.
        DrawingActivity.onDropFinished(activity, id);
    }
}
