/*
 * Routes drag events on the drawing screen to the activity's dragOverlay. Drag start and move
 * forward their coordinates as touch down and touch move, and a drop builds a shape from the clip
 * data and hands it to onShapePlaced. The clip description label, compared without regard to case,
 * picks the kind of drop ("shape", "icon" or "cloud"), and the text of the first clip item carries
 * its id. A cloud drop places nothing directly; it starts a DownloadTask whose listener is a
 * DropTask holding this listener, the provider, the file and the event. Every event returns true.
 */
package com.pellevex.activity;

import android.view.DragEvent;
import android.view.View;

import app.cloud.CloudFile;
import app.cloud.CloudProvider;
import app.cloud.DownloadTask;
import app.cloud.drive.EncodedCloudItem;
import app.connector.PolygonShape;
import app.connector.ShapeStyle;
import app.connector.SmartCircle;
import app.font.FontSpec;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.texture.cache.LoadedTexture;
import app.theme.ThemeColor;
import app.core.util.ColorUtils;

import com.pellevex.data.ApplicationData;

class DrawDragListener implements View.OnDragListener {
    final DrawingActivity activity;
    DrawDragListener(DrawingActivity activity){
        this.activity = activity;
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                activity.dragOverlay.onTouchDown(event.getX(), event.getY());
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                activity.dragOverlay.onTouchMove(event.getX(), event.getY());
                break;
            case DragEvent.ACTION_DROP:
                // A drop without clip data is accepted but places nothing.
                if(event.getClipData() == null){
                    return true;
                }
                String type = event.getClipData().getDescription().getLabel().toString();
                String id = event.getClipData().getItemAt(0).getText().toString();
                if(type.equalsIgnoreCase("shape")){
                    // Shape


                    // shape is not customized texture
                    ShapeStyle style1 = ApplicationData.controller.shapesById.get(id);
                    // Ids found in the controller's shapesById are styled shapes; a miss falls
                    // through to the canvas texture manager.
                    if(style1!=null) {
                        Shape customShape = style1.decoration.copy();
                        // On a dark background the stroke takes defaultFillColor and the paint
                        // takes defaultStrokeColor. On a light background fillColor and
                        // strokeColor are used in the same order.
                        if(ColorUtils.isDark(ThemeColor.background)){
                            customShape.setStrokeColor(style1.defaultFillColor);
                            customShape.setPaint(style1.defaultStrokeColor);

                        }else {
                            customShape.setStrokeColor(style1.fillColor);
                            customShape.setPaint(style1.strokeColor);

                        }
                        activity.dragOverlay.onShapePlaced(id, customShape, event.getX(), event.getY());
                    }else{
                        // customized texture
                        LoadedTexture tex = activity.canvasView.textureManager.getTexture(id);
                        // An id that matches neither a style nor a loaded texture places nothing.
                        if(tex!=null) {
                            StyledRenderable newShape = null;
                            // A texture whose info.shape is "rect" becomes a PolygonShape of width
                            // by height; any other shape value becomes a SmartCircle of the same
                            // size.
                            if (tex.info.shape.equals("rect"))
                                newShape = new PolygonShape(new Point2D(0, 0), tex.info.width, tex.info.height);
                            else
                                newShape = new SmartCircle(new Point2D(0, 0), tex.info.width, tex.info.height);
                            newShape.setTexture(tex);
                            activity.dragOverlay.onShapePlaced(id, (Shape)newShape, event.getX(), event.getY());
                        }
                    }
                }else if(type.equalsIgnoreCase("icon")){

                    // The icon id has the form "size,code", so "55,abc" gives size 55 and name
                    // ".abc.". A non-numeric size throws NumberFormatException, and a missing
                    // comma throws at params[1]; neither is caught here.
                    String[] params = id.split(",");
                    int size = Integer.parseInt(params[0]);
                    String code = "." + params[1] + ".";

                    // Body width by font size: below 40 gives 60, above 70 gives 140, and 40 to 70
                    // keeps 100. For example, 30 gives 60, 55 gives 100 and 80 gives 140.
                    float width = 100;
                    if(size<40){
                        width = 60;
                    } else if(size>70){
                        width = 140;
                    }
                    // icon body
                    PolygonShape body  = new PolygonShape(Point2D.of(0, 0), width, width);
                    body.setClosed(true);
                    body.setName(code);
                    body.setFont(new FontSpec());
                    body.getFont().size = size;

                    // The dotted code serves as both the shape's name and the id passed to
                    // onShapePlaced.
                    activity.dragOverlay.onShapePlaced(code, body, event.getX(), event.getY() );
                }else if(type.equalsIgnoreCase("cloud")){
                    String uri = id;
                    CloudFile cloudFile = EncodedCloudItem.parse(uri);
                    CloudProvider provider = activity.appData.dropbox.getCurrentProvider();
                    // The download starts only when the uri parses and a connected provider
                    // exists; otherwise the drop is ignored without notice.
                    if(cloudFile!=null && provider!=null && provider.isConnected()) {
                        DownloadTask task = new DownloadTask(activity, cloudFile);
                        task.listener = new DropTask(this, provider, cloudFile,event);
                        task.execute();
                    }



                }

                break;
            default:
                break;
        }
        return true;
    }

}
