/*
 * Tracks the current selection on a diagram canvas and builds the handles that let a user move,
 * resize, rotate, reshape or open the selected shape. A touch goes through pickAt on press, dragTo
 * on move and handleTouch on release. Each of these turns the point back into the selection's
 * unrotated frame before handing it to the current HandleDispatcher, and draw turns the handles
 * forward by the same angle. selectShape and selectMultiple replace the dispatcher with a new one,
 * built from a list of AnchoredShape handles chosen by shape type and by whether the document is
 * modified. A target found under the pointer in pickAt is kept pending and is only selected in
 * handleTouch when the release counts as a tap.
 */
package app.canvas.touch;

import android.app.Dialog;
import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;

import app.boundary.BoundaryBox;
import app.boundary.BoundaryElement;
import app.boundary.SequenceFrame;
import app.boundary.ShapeGeometry;
import app.boundary.SwimlaneContainer;
import app.boundary.SwimlaneFigure;
import app.canvas.ui.ArrowPalette;
import app.canvas.ui.SelectionMenu;
import app.canvas.undo.UndoRedoManager;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.connector.ShapeNode;
import app.connector.SmartShape;
import app.curve.CurveMath;
import app.diagram.interaction.Interactive;
import app.draw.ShapeTextLayout;
import app.editor.drag.HorizontalScrollDragHandler;
import app.editor.drag.MoveDragHandler;
import app.editor.drag.ResizeDragHandler;
import app.editor.drag.ShapeDragHandler;
import app.editor.drag.SnapRotateDragHandler;
import app.editor.drag.VerticalScrollDragHandler;
import app.editor.drag.VerticalSnapDragHandler;
import app.render.Canvas2;
import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.PolylineShape2;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;

import com.pellevex.activity.DiagramSurfaceView;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SelectionManager {

    Shape selectedShape;                      // current shape
    /**
     * Filled only for a boundary element (the element plus the shapes found connected to it) and
     * for a multiple selection. It is null otherwise, so callers of getSelectedShapes must expect
     * null. clearSelection unlocks every member before dropping the list.
     */
    ArrayList<Shape> selectedShapes;          // shapes moved together with the selection
    Handler handler;
    Dialog dialog;

    /**
     * Dispatcher over the handle list of the current selection, replaced by each selectShape and
     * selectMultiple call. While it or selectedShape is null, handleTouch and dragTo return false
     * and draw skips the handles.
     */
    HandleDispatcher handles;
    /**
     * Held through a WeakReference, so this manager does not keep the view reachable on its own.
     */
    WeakReference<DiagramSurfaceView> activityRef;

    // mouse hover
    public Shape hoverShape;                  // shape under the pointer
    /**
     * Pending tap target recorded by pickAt. dragTo lets it expire when the pointer moves,
     * handleTouch selects its shape when the release is a tap, and pickAt resets it at each press
     * so an old target is never applied.
     */
    public ClickTracker hoverInfo = null;
    /**
     * Must be set before createHandles and before any selection, because toScreenSize reads its
     * zoom and selectShape reads its modified flag and searches it for connected shapes.
     */
    DrawDocument document;

    /**
     * Stored by setAngle each time the check handle is attached.
     */
    float angle = 0;

    private boolean active = false;
    /**
     * Extra shapes drawn after everything else in draw, keyed by name so a caller can replace or
     * remove one. As a ConcurrentHashMap it allows puts and removes while draw iterates, without a
     * ConcurrentModificationException.
     */
    public ConcurrentHashMap<String, Shape> overlays = new ConcurrentHashMap<String, Shape>();
    /**
     * When checked, the palette and the menu get each press and release before the handles, using
     * the raw unrotated point, and are drawn above the shapes with the unrotated matrix.
     */
    ArrowPalette guideSet= new ArrowPalette();
    SelectionMenu snapSet= new SelectionMenu();

    /**
     * Reusable handles built once in createHandles and reattached to each new selection.
     * selectShape calls zoomTo on each one it reuses, so its size follows the zoom level at that
     * moment.
     */
    private AnchoredShape moveHandle;
    private AnchoredShape scaleHandle;
    private AnchoredShape moveAllHandle;
    private AnchoredShape lineHandle;
    private AnchoredShape startHandle;
    private AnchoredShape endHandle;
    private AnchoredShape endMoveHandle;
    private AnchoredShape checkHandle ;
    private AnchoredShape linkHandle ;
    private Context context;

    private Interactive.DoubleClickListener snapListener;
    private Interactive.ClickListener moveListener;
    private SelectionListener listener;


    /**
     * On-screen size in pixels, turned into document units by toScreenSize so handles keep the
     * same apparent size at any zoom.
     */
    private float handleSize = 32;   // in pixels
    private float moveAllSize = 36;  // in pixels

    /**
     * Undo/redo manager passed to every drag handler as mover or commands, and set as the menu's
     * parent, so handle edits go through it.
     */
    UndoRedoManager model;
    private TextureManager iconSet;

    /**
     * Builds nothing itself. setDocument and then createHandles must follow before the first
     * selection.
     */
    public SelectionManager(UndoRedoManager commands2, TextureManager iconSet2, DiagramSurfaceView activity) {
        this.model = commands2;
        this.iconSet = iconSet2;
        snapSet.setParent(model);
        this.activityRef= new WeakReference<DiagramSurfaceView>(activity);
    }

    /** convert screen pixel size to doc location distance */
    private float toScreenSize(float size) {
        // Divides by the zoom and multiplies by the display density. For example, 32 px at density
        // 1.5 and zoom 2 gives 32 / 2 * 1.5 = 24 document units, and at zoom 0.5 the same 32 px
        // gives 96.
        float dist = size * 1f/document.zoom *ApplicationData.displayMetrics.density;
        return dist;
    }
    /**
     * Handles a release. It first selects the pending tap target if there is one, and then lets
     * the menu, the palette or the handle dispatcher consume the release. Returns true when one of
     * them does.
     */
    public boolean handleTouch(Point2D t) {
        //- check if the pending hover target was tapped
    	if (hoverInfo != null && hoverInfo.isTap(t)) {
    		// Passes singleClick = true, so the new dispatcher's touchDown receives false as its
    		// third argument. The document's pending state and hoverInfo are then cleared, so the
    		// same tap cannot select twice.
    		selectShape(hoverInfo.shape, t, true);
			document.clearPending()  ;
    		hoverInfo= null;
    	}

        // After a tap selection, selectedShape is already set, so the same release continues to
        // the newly built handles.
        if (selectedShape == null || handles == null) return false ;
        Point2D p = t;
        // Rotation is in degrees, the unit Matrix.rotateM takes in draw. A value of 0 skips the
        // transform and uses the point as given.
        float rotation = selectedShape.getRotation();
        if (rotation != 0) {
            // The touch point is turned back by the selection's rotation angle around the shape's
            // center, so hit tests on handles run in the shape's unrotated frame. draw() turns the
            // handles forward by the same angle.
            p = Point2D.rotateAround(selectedShape.getCenter(), -rotation, t);
        }
        // The menu and the palette are tested with the raw point t, not p, because draw paints
        // them with the unrotated matrix.
        if (snapSet.isChecked())
            if (snapSet.releaseTouch(t)) {
                return true;
            }
        if (guideSet.isChecked())
            if (guideSet.containsPoint(t)) {
                return true;
            }

        return handles.touchUp(p);
    }
    /**
     * Returns the shared list itself, which may be null when no boundary element or multiple
     * selection is active.
     */
    public ArrayList<Shape> getSelectedShapes() {
        return selectedShapes;
    }
    /**
     * Reads the dispatcher's selected handle target, so it needs a dispatcher to exist. Calling it
     * before any selection fails on the null handles field.
     */
    public Shape getActiveShape() {
        if (handles.getSelected() != null)
            return handles.getSelected() ;
        else
            return null;
    }
    /**
     * builds the reusable handles.
     */
    public void createHandles() {

        guideSet.buildPalette(model, iconSet) ;
        snapSet.buildMenu(model, iconSet) ;

        snapListener = new OpenSelectedListener(this);

        moveListener = new LongClickListener(this);

        // Computed from the zoom at creation time. selectShape calls zoomTo again with the current
        // value before each reuse.
        float mSize = toScreenSize(handleSize) ;
        // handle at right-top corner.
        PolylineShape2 link = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        link.setTexture(iconSet.getTexture("icon_link"));
        linkHandle = new AnchoredShape(link, AnchoredShape.Anchor.TOPRIGHT);
        linkHandle.setCommitListener(new ShowDialogListener(this));

        PolylineShape2 move = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        move.setTexture(iconSet.getTexture("icon_move"));
        moveHandle = new AnchoredShape(move, AnchoredShape.Anchor.BOTTOMLEFT);
        moveHandle.setDragListener(new LockedDragListener(this));

        PolylineShape2 line = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        line.setTexture(iconSet.getTexture("icon_move"));
        // Anchored to a line. selectShape attaches it to a two-point or closed copy of a
        // connector's points, so dragging it goes through PivotDragListener and double-clicking
        // opens the selection through snapListener.
        lineHandle = new AnchoredShape(line, AnchoredShape.Anchor.LINE);
        lineHandle.setDoubleClickListener(snapListener);
        lineHandle.setDragListener(new PivotDragListener(this));

        PolylineShape2 scale = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        scale.setTexture(iconSet.getTexture("icon_scale"));
        scaleHandle = new AnchoredShape(scale, AnchoredShape.Anchor.BOTTOMRIGHT);
        scaleHandle.setDragListener(new GridSnapDragListener(this));

        // Uses the larger 36 px size so the move-all handle on boundary elements and multiple
        // selections stands out from the 32 px handles.
        float apx = toScreenSize(moveAllSize) ;
        PolylineShape2 moveAll = new BoxShape(new Point2D(0.0F, 0.0F), apx, apx);
        moveAll.setTexture(iconSet.getTexture("icon_move_all"));
        moveAllHandle = new AnchoredShape(moveAll, AnchoredShape.Anchor.TOPLEFT);
        moveAllHandle.setDragListener(new PanDragListener(this));

        // The start and end handles are attached to every ElbowConnector and ArrowShape in an
        // unmodified document. Each carries both a commit listener and a drag listener.
        PolylineShape2 start = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        start.setTexture(iconSet.getTexture("icon_start"));
        startHandle = new AnchoredShape(start, AnchoredShape.Anchor.LINE_START);
        startHandle.setCommitListener(new LockToggleListener(this));
        startHandle.setDragListener(new EndpointDragListener(this));

        PolylineShape2 end = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        end.setTexture(iconSet.getTexture("icon_end"));
        endHandle = new AnchoredShape(end, AnchoredShape.Anchor.LINE_END);
        endHandle.setCommitListener(new ToggleHandler(this));
        endHandle.setDragListener(new DragHandler(this));

        // Fixed at 100 by 60 document units with no toScreenSize conversion, so unlike the other
        // handles it grows and shrinks with the zoom. setAngle places it first in the dispatcher's
        // list.
        BoxShape2 check = new BoxShape2(new Point2D(0.0F, 0.0F), 100.0F, 60.0F) ;
        check.setName(".bc.Sequence?") ;
        check.setTexture(iconSet.getTexture("icon_check"));
        checkHandle = new AnchoredShape(check, AnchoredShape.Anchor.CENTER);
        checkHandle.setCommitListener(new ShapeAddListener(this));

        // Shares the LINE_END anchor with endHandle, but selectShape attaches it to a composite
        // shape's body rather than to a connector.
        PolylineShape2 endMove = new BoxShape(new Point2D(0.0F, 0.0F), mSize, mSize);
        endMove.setTexture(iconSet.getTexture("icon_move"));
        endMoveHandle = new AnchoredShape(endMove, AnchoredShape.Anchor.LINE_END);
        endMoveHandle.setDragListener(new PathDragListener(this));
    }
    /**
     * clear the selected shape, and update the handles
     */
    public void clearSelection() {

        if (selectedShape instanceof ElbowConnector) {
            selectedShape.setLocked(false);
            selectedShape.markDirty(true) ;

        }
        if (selectedShape instanceof ArrowShape) {
            selectedShape.setLocked(false);
            selectedShape.markDirty(true) ;

        }

        // From here on, handleTouch, dragTo and draw skip the old dispatcher, and pickAt skips its
        // handle branch, until a new selection sets both fields again.
        selectedShape = null;

        if (selectedShapes != null ) {
            for (Shape c: selectedShapes){
                c.setLocked(false);
                c.markDirty(true) ;
            }
         }
        selectedShapes= null ;
        if (guideSet.isChecked())
            guideSet.uncheck() ;
        if (snapSet.isChecked())
            snapSet.uncheck() ;

        clearOverlays() ;
        if (listener != null)
            listener.onCleared();
    }

    // selects the candidate if needed and shows the check handle on it
    public void setAngle(PolygonShape candidate, float angle) {

        if (candidate.equals(selectedShape)) {
            this.angle = angle ;

            checkHandle.attach(selectedShape);
            handles.handles.add(0, checkHandle);
        } else  {
            selectShape(candidate, candidate.getCenter(), false);

            this.angle = angle ;

            checkHandle.attach(selectedShape);
            handles.handles.add(0, checkHandle);
        }

    }

    /** preferred method to select shape
     */
     public boolean selectShape(Shape cur, Point2D t, boolean singleClick) {

         //- if clicked on CompositeShape : select the child node
         if (cur instanceof CompositeShape){
             // The child path keeps its own list. The drag handlers built below get a reference to
             // it, so they can reach the sibling handles.
             ArrayList<AnchoredShape> listeners2= new ArrayList<AnchoredShape>() ;

            // The first child containing t wins. If no child contains t, control falls through to
            // the general path below, which selects the composite itself.
            for (ShapeNode n : ((CompositeShape) cur).children){
                if (n.contains(t)){

                    //- create handles
                    clearSelection();
                    selectedShape= n;

                    // The indicator box is sized from getWidth() and getHeight() of the
                    // selection. The same pattern is used for every RELATIVE indicator below.
                    BoxShape cur22 = new BoxShape(new Point2D(0.0F, 0.0F),
                            selectedShape.getWidth(), selectedShape.getHeight());
                    cur22.setStrokeWidth(2.0F);
                    cur22.setPaint(ThemeColor.selected);

                    AnchoredShape shape2 = new AnchoredShape(cur22, AnchoredShape.Anchor.RELATIVE);
                    shape2.setEnabled2(false);
                    shape2.setClickCount(2);
                    shape2.setFollowing(false);


                    PolylineShape2 boxShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize) ) ;
                    boxShape.setTexture(iconSet.getTexture("icon_move"));

                    AnchoredShape drawable = new AnchoredShape(boxShape, AnchoredShape.Anchor.BOTTOMLEFT);
                    // The child's move handle uses a VerticalSnapDragHandler, while the scale
                    // handle below uses a ResizeDragHandler. Both target the child n and record
                    // edits through model.
                    VerticalSnapDragHandler handler= new VerticalSnapDragHandler() ;
                    handler.listeners= listeners2;
                    handler.target= n;
                    handler.commands=  model ;

                    drawable.setDragListener(handler);
                    drawable.attach(n) ;
                    listeners2.add(drawable) ;

                    PolylineShape2 cur1 = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize));
                    cur1.setTexture(iconSet.getTexture("icon_scale"));
                    AnchoredShape scaleHandle2 = new AnchoredShape(cur1, AnchoredShape.Anchor.BOTTOMRIGHT);
                    ResizeDragHandler handler2 = new ResizeDragHandler() ;
                    handler2.listeners= listeners2;
                    handler2.target= n;
                    handler2.commands=  model ;
                    scaleHandle2.setDragListener(handler2);

                    // Both child handles are new objects each time, not the shared moveHandle and
                    // scaleHandle, so the composite's own handles stay free.
                    scaleHandle2.attach(n) ;
                    listeners2.add(scaleHandle2) ;

                    // draw indicator bounding box
                    shape2.attach(selectedShape);
                    listeners2.add(shape2);

                    // The outline shape2 is the dispatcher's touchDown target. hoverShape is set
                    // to the whole composite, while selectedShape holds the child.
                    final HandleDispatcher allHandles= new HandleDispatcher(listeners2) ;
                    allHandles.touchDown(t, shape2, !singleClick) ;
                    handles = allHandles;

                    if (listener != null)
                        listener.onSelected(selectedShape) ;

                    hoverShape = cur;
                    return true;
                }
            }
        }
        // Reselecting the same shape returns false without rebuilding, so the existing handles and
        // their drag state stay in place.
        if (!cur.equals(selectedShape)) {

            clearSelection();
            selectedShape = cur;

            ArrayList<AnchoredShape> listeners= new ArrayList<AnchoredShape>() ;


            AnchoredShape shape2 ;

            // A polyline is locked and serves as its own indicator on the LINE anchor. A boundary
            // element gets a solid BoundaryBox outline, and any other shape gets a plain BoxShape
            // outline sized to the shape.
            if (cur instanceof PolylineShape) {
                (cur).setLocked(true) ;
                shape2 = new AnchoredShape(cur , AnchoredShape.Anchor.LINE );
            } else if (cur instanceof BoundaryElement ) {
                BoundaryBox cur2 = new BoundaryBox(new Point2D(0.0F, 0.0F),
                        selectedShape.getWidth(), selectedShape.getHeight());
                cur2.setStrokeWidth(2.0F);
                cur2.setLineStyle(PolylineShape.LineStyle.SOLID) ;
                shape2= new AnchoredShape(cur2 , AnchoredShape.Anchor.RELATIVE);
                cur2.setPaint(ThemeColor.selected);

            } else {
                BoxShape cur2 = new BoxShape(new Point2D(0.0F, 0.0F),
                        selectedShape.getWidth(), selectedShape.getHeight());
                cur2.setStrokeWidth(2.0F);
                shape2= new AnchoredShape(cur2 , AnchoredShape.Anchor.RELATIVE);
                 cur2.setPaint(ThemeColor.selected);

            }

            shape2.attach(cur);
            shape2.setFollowing(false);
            shape2.setEnabled2(false);

            // Double-click opens the selection only in an unmodified document and not for a
            // SwimlaneFigure, which gets its own header and lane listeners further down. Otherwise
            // any double-click listener is cleared.
            if (!document.modified && !(cur instanceof  SwimlaneFigure)){
                shape2.setDoubleClickListener(snapListener );
            }  else {
                shape2.setDoubleClickListener((Interactive.DoubleClickListener) null) ;
            }

            // In a modified document, connectors and arrows skip these branches and reach the
            // final else, so they get only the outline and, at most, the link handle.
            if (!document.modified && cur instanceof ElbowConnector) {

                ElbowConnector cur3 = (ElbowConnector) cur;
                // With 6 points on an open connector, i runs over 1, 2 and 3. That gives three
                // LINE_EDGE handles, for the segments between points 1-2, 2-3 and 3-4, with the
                // first and last segments left to the start and end handles.
                if (cur3.getPoints().size() > 3 && ! cur3.isClosed()) { // a control handle for each inner segment
                    for (int i = 1; i < cur3.getPoints().size()-2; i++) {
                        MoveDragHandler handler = new MoveDragHandler() ;

                        handler.handleKind= i ;
                        handler.mover= model;
                        handler.target= cur3;
                        handler.listeners= listeners ;

                        PolylineShape2 boxEndShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                        boxEndShape.setTexture(iconSet.getTexture("icon_line_control"));

                        AnchoredShape controlHandle2= new AnchoredShape(boxEndShape, AnchoredShape.Anchor.LINE_EDGE) ;
                        controlHandle2.setIndex(i);

                        controlHandle2.setDragListener(handler);
                        controlHandle2.setDoubleClickListener( snapListener);
                        controlHandle2.attach(cur3);
                        listeners.add(controlHandle2) ;
                    }
                } else if (cur3.isFixed()){
                    // The line handle is attached to a temporary two-point polyline from the first
                    // point to the last, not to the connector itself.
                    ArrayList<Point2D> points2 = new ArrayList<Point2D>();
                    points2.add(cur3.getPoints().get(0));
                    points2.add(cur3.getPoints().get(cur3.getPoints().size() - 1));
                    PolylineShape cur2 = new PolylineShape(points2);

                    lineHandle.zoomTo(toScreenSize(handleSize) ) ;
                    lineHandle.attach(cur2) ;             // end points to move entire item
                    listeners.add(lineHandle) ;
                } else if (cur3.isClosed()) {

                    // A closed 4-point connector gets handles at the one-fourth and three-fourth
                    // positions. Any other closed connector gets the line handle on a closed copy
                    // of all its points.
                    if (cur3.getPoints().size() == 4) { // handles at one fourth and three fourth
                        ShapeDragHandler handler = new ShapeDragHandler() ;
                        handler.handleKind= CurveMath.Quarter.ONE_FOURTH ;
                        handler.mover= model;
                        handler.target= cur3;
                        handler.listeners= listeners ;

                        PolylineShape2 boxEndShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                        boxEndShape.setTexture(iconSet.getTexture("icon_line_control"));
                        AnchoredShape shape3 ;
                        shape3= new AnchoredShape(boxEndShape, AnchoredShape.Anchor.LINE_ONEQUARTER);
                        shape3.setDragListener(handler);
                        shape3.setDoubleClickListener( snapListener);
                        shape3.attach(cur3) ;            // one fourth
                        listeners.add(shape3) ;

                        ShapeDragHandler handler1 = new ShapeDragHandler() ;
                        handler1.handleKind= CurveMath.Quarter.THREE_FOURTH ;
                        handler1.mover= model;
                        handler1.target= cur3;
                        handler1.listeners= listeners ;


                        PolylineShape2 boxEndShape1 = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                        boxEndShape1.setTexture(iconSet.getTexture("icon_line_control"));
                        AnchoredShape controlHandle3= new  AnchoredShape(boxEndShape1, AnchoredShape.Anchor.LINE_THREEQUARTER);      // three fourth

                        controlHandle3.setDragListener(handler1);
                        controlHandle3.setDoubleClickListener( snapListener);
                        controlHandle3.attach(cur3) ;
                        listeners.add(controlHandle3) ;

                    } else {

                        PolylineShape cur2= new PolylineShape(cur3.getPoints()) ;
                        cur2.setClosed(true);
                        lineHandle.zoomTo(toScreenSize(handleSize) ) ;
                        lineHandle.attach(cur2) ;
                        listeners.add(lineHandle) ;
                    }
                }

                // Added for every ElbowConnector that reaches this branch, whatever its point
                // count or closed state.
                startHandle.zoomTo(toScreenSize(handleSize) ) ;
                startHandle.attach(cur3) ;
                endHandle.zoomTo(toScreenSize(handleSize) ) ;
                endHandle.attach(cur3) ;
                listeners.add(startHandle) ;
                listeners.add(endHandle) ;
            } else if (!document.modified && cur instanceof ArrowShape ) {

                // An arrow always gets the line handle on a first-to-last copy, plus start and end
                // handles. Only a closed 4-point arrow also gets quarter handles, and unlike the
                // connector's quarter handles these have no double-click listener.
                ArrowShape cur3 = (ArrowShape) cur;

                ArrayList<Point2D> points2 = new ArrayList<Point2D>();
                points2.add( cur3.getPoints().get(0)) ;
                points2.add( cur3.getPoints().get(cur3.getPoints().size()-1)) ;
                PolylineShape cur2 = new PolylineShape(points2);

                lineHandle.zoomTo(toScreenSize(handleSize) ) ;
                lineHandle.attach(cur2) ;
                listeners.add(lineHandle) ;

                startHandle.zoomTo(toScreenSize(handleSize) ) ;
                startHandle.attach(cur3) ;
                endHandle.zoomTo(toScreenSize(handleSize) ) ;
                endHandle.attach(cur3) ;
                listeners.add(startHandle) ;
                listeners.add(endHandle) ;

                if (cur3.getPoints().size() == 4 && cur3.isClosed() ) { // handles at one fourth and three fourth

                    ShapeDragHandler handler = new ShapeDragHandler() ;
                    handler.handleKind= CurveMath.Quarter.ONE_FOURTH ;
                    handler.mover= model;
                    handler.target= cur3;
                    handler.listeners= listeners ;

                    PolylineShape2 boxEndShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                    boxEndShape.setTexture(iconSet.getTexture("icon_line_control"));

                    AnchoredShape  controlHandle2 =new AnchoredShape( boxEndShape, AnchoredShape.Anchor.LINE_ONEQUARTER);
                    controlHandle2.setDragListener(handler);

                    controlHandle2.attach(cur3) ;
                    listeners.add(controlHandle2) ;

                    ShapeDragHandler handler1 = new ShapeDragHandler() ;
                    handler1.handleKind= CurveMath.Quarter.THREE_FOURTH ;
                    handler1.mover= model;
                    handler1.target= cur3;
                    handler1.listeners= listeners ;

                    PolylineShape2 boxEndShape1 = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                    boxEndShape1.setTexture(iconSet.getTexture("icon_line_control"));

                    AnchoredShape controlHandle3= new  AnchoredShape( boxEndShape1, AnchoredShape.Anchor.LINE_THREEQUARTER);     // three fourth
                    controlHandle3.setDragListener(handler1);

                    controlHandle3.attach(cur3) ;
                    listeners.add(controlHandle3) ;
                }
            }

            else {
                // Every shape reaching this branch is cast to BaseShape. The link handle appears
                // only when the shape's layout lists at least one connector, and it is added even
                // in a modified document.
                ShapeTextLayout layout= ((BaseShape)cur).getLayout() ;
                   if (layout != null && layout.getConnectors() != null && layout.getConnectors().size()>0 ){
                       linkHandle.zoomTo(toScreenSize(handleSize) ) ;
                       linkHandle.attach(cur) ;
                       listeners.add(linkHandle) ;
                   }

                // In a modified document only the outline and a possible link handle remain, so
                // the shape cannot be moved, scaled or rotated from here.
                if (!document.modified){
                    shape2.setClickListener(moveListener);
                    moveHandle.zoomTo(toScreenSize(handleSize) ) ;      // reduce size when zoom out
                    moveHandle.attach(cur) ;            // move
                    scaleHandle.zoomTo(toScreenSize(handleSize) ) ;
                    scaleHandle.attach(cur) ;
                    listeners.add(moveHandle) ;
                    listeners.add(scaleHandle) ;

                    // The rotate handle is new on each selection, anchored at the top with offsetY
                    // 20, and drives a SnapRotateDragHandler on the selected shape.
                    if (selectedShape instanceof SmartShape && ! (selectedShape instanceof  CompositeShape) )   {
                        PolylineShape2 checkHandle1= new BoxShape(new Point2D(0.0F, 0.0F),toScreenSize(handleSize)  , toScreenSize(handleSize));        // rotate handle
                        checkHandle1.setTexture(iconSet.getTexture("icon_rotate"));
                        SnapRotateDragHandler dragListener1 = new SnapRotateDragHandler() ;
                        dragListener1.shape= selectedShape;
                        dragListener1.listeners= listeners;
                        dragListener1.mover= model;

                        AnchoredShape checkHandle2 = new AnchoredShape(checkHandle1 ,AnchoredShape.Anchor.TOP);
                        checkHandle2.offsetY= 20.0F ;
                        checkHandle2.attach(selectedShape);
                        checkHandle2.setEnabled2(true);
                        checkHandle2.setDragListener(dragListener1);
                        listeners.add(checkHandle2) ;


                    }
                    // Reached by a composite only when the touch hit none of its children. The
                    // shared endMoveHandle is then placed on the composite's body.
                    if (selectedShape instanceof CompositeShape) {
                         endMoveHandle.zoomTo(toScreenSize(handleSize)) ;
                        endMoveHandle.attach(((CompositeShape) selectedShape).getBody()) ;
                        listeners.add(endMoveHandle) ;
                    }

                }
            }   // if connector
            // selectedShapes gets the element plus every shape ShapeGeometry finds connected to it
            // in the document, and the move-all handle works on that group.
            if (!document.modified && selectedShape instanceof BoundaryElement ){
                moveAllHandle.zoomTo(toScreenSize(moveAllSize)) ;
                moveAllHandle.attach(selectedShape);
                selectedShapes =new ArrayList<Shape>() ;
                selectedShapes.add(selectedShape);

                selectedShapes.addAll( ShapeGeometry.findConnected(selectedShape, document)) ;
                listeners.add(moveAllHandle) ;

                // Adds an outline over the frame's renderer shape whose double-click runs an
                // EditShapeListener, alongside the frame's own outline.
                if (selectedShape instanceof SequenceFrame){
                    BaseShape head2= ((SequenceFrame) selectedShape).renderer  ;
                    PolylineShape2 cur2= new BoxShape(new Point2D(0.0F, 0.0F), head2.getWidth(), head2.getHeight()) ;
                    cur2.setClosed(true);

                    AnchoredShape shape22 = new AnchoredShape(cur2 , AnchoredShape.Anchor.RELATIVE);
                    EditShapeListener listener2 = new EditShapeListener(this) ;
                    shape22.attach(head2);
                    shape22.setFollowing(false);
                    shape22.setEnabled2(false);
                    shape22.setDoubleClickListener(listener2);
                    listeners.add(shape22);

                }
                // Each divider gets a drag handle at its start driven by a
                // HorizontalScrollDragHandler on the figure. The header and each lane get outlines
                // whose double-click listeners receive that header or lane.
                if (selectedShape instanceof SwimlaneFigure ){
                    SwimlaneFigure figure = (SwimlaneFigure) selectedShape;
                    for (LabeledLine l: figure.getDividers() ){
                        PolylineShape2 boxEndShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                        boxEndShape.setTexture(iconSet.getTexture("icon_end"));

                        AnchoredShape shape22 = new AnchoredShape(boxEndShape, AnchoredShape.Anchor.LINE_START);

                        final HorizontalScrollDragHandler swimlaneDragHandler = new HorizontalScrollDragHandler();
                        swimlaneDragHandler.listeners = listeners;
                        swimlaneDragHandler.horizontalScrollBar = figure;
                        swimlaneDragHandler.commands = model;
                        swimlaneDragHandler.viewport = l;

                        shape22.setDragListener(swimlaneDragHandler);
                        shape22.zoomTo(toScreenSize(handleSize))  ;
                        shape22.attach(l) ;
                        shape22.setEnabled2(true);
                        listeners.add(shape22);
                    }

                    //click on the container header
                    BoxShape2 head= figure.getHeader()  ;
                    BaseShape cur2= new BoxShape(new Point2D(0.0F, 0.0F), head.getWidth(), head.getHeight()) ;
                    cur2.setStrokeWidth(2.0F);

                    AnchoredShape shape22 = new AnchoredShape(cur2 , AnchoredShape.Anchor.RELATIVE);
                    OpenFirstListener swimlaneClickListener = new OpenFirstListener(this, head) ;
                    shape22.attach(head);
                    shape22.setFollowing(false);
                    shape22.setEnabled2(false);
                    shape22.setDoubleClickListener(swimlaneClickListener);
                    listeners.add(shape22);

                    //click on a lane
                    for (BoxShape2 lane: figure.getLanes() ){
                        PolylineShape2 cur21= new BoxShape(new Point2D(0.0F, 0.0F), lane.getWidth(), lane.getHeight()) ;
                        cur21.setClosed(true);
                        AnchoredShape shape221 = new AnchoredShape(cur21 , AnchoredShape.Anchor.RELATIVE);
                        OpenSecondListener listener21 = new OpenSecondListener(this, lane) ;
                        shape221.attach(lane);
                        shape221.setFollowing(false);
                        shape221.setEnabled2(false);
                        shape221.setDoubleClickListener(listener21);
                        listeners.add(shape221);
                    }


                }
                // Same layout as the swimlane figure, but each edge handle uses a
                // VerticalScrollDragHandler, and the title box and lanes get their own listener
                // types.
                if (selectedShape instanceof SwimlaneContainer){
                    SwimlaneContainer container = (SwimlaneContainer) selectedShape;
                    for (LabeledLine l: container.getEdges() ){
                        PolylineShape2 boxEndShape = new BoxShape(new Point2D(0.0F, 0.0F), toScreenSize(handleSize), toScreenSize(handleSize)) ;
                        boxEndShape.setTexture(iconSet.getTexture("icon_end"));

                        AnchoredShape shape22 = new AnchoredShape(boxEndShape, AnchoredShape.Anchor.LINE_START);

                        final VerticalScrollDragHandler swimlaneDragHandler = new VerticalScrollDragHandler();
                        swimlaneDragHandler.listeners = listeners;
                        swimlaneDragHandler.scrollBar= container;
                        swimlaneDragHandler.commands = model;
                        swimlaneDragHandler.viewport = l;

                        shape22.setDragListener(swimlaneDragHandler);
                        shape22.zoomTo(toScreenSize(handleSize))  ;
                        shape22.attach(l) ;
                        shape22.setEnabled2(true);
                        listeners.add(shape22);
                    }

                    //click on the container header
                    BoxShape2 head= container.getTitleBox()  ;
                    BaseShape cur2= new BoxShape(new Point2D(0.0F, 0.0F), head.getWidth(), head.getHeight()) ;
                    cur2.setStrokeWidth(2.0F);

                    AnchoredShape shape22 = new AnchoredShape(cur2 , AnchoredShape.Anchor.RELATIVE);
                    OpenThirdListener swimlaneClickListener = new OpenThirdListener(this, head) ;
                    shape22.attach(head);
                    shape22.setFollowing(false);
                    shape22.setEnabled2(false);
                    shape22.setDoubleClickListener(swimlaneClickListener);
                    listeners.add(shape22);

                    //click on a lane
                    for (BoxShape2 lane: container.getLanes() ){
                        PolylineShape2 cur21= new BoxShape(new Point2D(0.0F, 0.0F), lane.getWidth(), lane.getHeight()) ;
                        cur21.setClosed(true);
                        AnchoredShape shape221 = new AnchoredShape(cur21 , AnchoredShape.Anchor.RELATIVE);
                        OpenFourthListener listener21 = new OpenFourthListener(this, lane) ;
                        shape221.attach(lane);
                        shape221.setFollowing(false);
                        shape221.setEnabled2(false);
                        shape221.setDoubleClickListener(listener21);
                        listeners.add(shape221);
                    }

                }
            }

            // The outline is added last and needs two clicks. Every handle added above comes
            // before it in the list.
            shape2.setClickCount(2);
            listeners.add(shape2) ;

            final HandleDispatcher allHandles= new HandleDispatcher(listeners) ;
            allHandles.touchDown(t, shape2, !singleClick) ;
            handles = allHandles;

            if (listener != null)
                listener.onSelected(selectedShape) ;

            return true;
         }
        return false;
    }
    public Shape getSelected() {
        return selectedShape ;
    }

    /**
     * Selects a group through a new BoxShape that spans the shapes' bounds. This box is not part
     * of the document. If the bounds come back null, the previous selection has already been
     * cleared and false is returned with nothing selected.
     */
    public boolean selectMultiple(ArrayList<Shape> shapes, Point2D t) {

        if (selectedShape != null || selectedShapes != null ) {
            clearSelection();
        }

        Shape matchddR = ShapeGeometry.bounds(shapes)  ;
        if (matchddR == null ) return false;
        selectedShape= new BoxShape(matchddR.getCenter(), matchddR.getWidth(), matchddR.getHeight());
        selectedShape.setPaint(ThemeColor.selected);
        if (shapes != null && shapes.size() >0 && selectedShape != null) {

            // The only handle is the shared move-all handle, attached to the bounding box, so the
            // group can only be moved together.
            moveAllHandle.zoomTo(toScreenSize(moveAllSize) ) ;
            moveAllHandle.attach(selectedShape);

            selectedShapes = new ArrayList<Shape>() ;
            selectedShapes.addAll(shapes) ;
               // Each member is locked and marked dirty here, and clearSelection unlocks them
               // again.
               for (Shape c: shapes){
                   c.setLocked(true);
                   c.markDirty(true) ;
               }

            final ArrayList<AnchoredShape> listeners= new ArrayList<AnchoredShape>() ;
            listeners.add(moveAllHandle) ;
            final HandleDispatcher allHandles= new HandleDispatcher(listeners) ;
            // No touchDown is sent. The dispatcher is just told the box is selected, so a later
            // press has to hit the move-all handle.
            allHandles.setSelected(selectedShape) ;
            handles = allHandles;

            if (listener != null)
                listener.onSelected(selectedShape) ;

            return true;
        }
        return false;
    }

    /** touch down: handles first, then hover targets in the document */
    public boolean pickAt(Point2D t, boolean mouseV) {

        hoverInfo= null ;
		boolean click1 = false;
		// UI layer
		if (selectedShape != null && handles != null) {
		    Point2D location= t;
		    // Uses the same inverse rotation as handleTouch, so hits on handles land in the
		    // shape's unrotated frame.
		    float rotation = selectedShape.getRotation();
		    if (rotation != 0) {
		        Point2D center = selectedShape.getCenter();
		        location = Point2D.rotateAround(center, -rotation, t);
		    }

			if (snapSet.isChecked())
		        if (snapSet.handleTouch(t)){
			    return true;
			}
		    if (guideSet.isChecked())
		        if (guideSet.selectAt(t)){
			    return true;
			}
		    // Layer 1 handles are checked before hover targets, so they win over any shape beneath
		    // them.
		    if ( handles.touchDownAtLayer(location, 1))
				return true;

            // Images are scanned in document order. One found before the selected shape becomes a
            // pending tap target, while reaching the selected shape first only updates hoverShape.
            // Connectors and then links are tried next.
            if (mouseV && selectedShape instanceof SmartShape ) {
                //- select object or link
                for (Shape cur : document.iterateImages()) {
                    if (cur == selectedShape) {
                        if ( cur.contains(t)){
                            hoverShape = cur;  // update current hover
                        }
                        break;                  // only looking before the current
                    } else if ( (cur.contains(t)) && cur != selectedShape  ) {
                            hoverInfo = new ClickTracker(cur, t);
                            hoverShape= cur ;
                            click1 = true;
                            break;
                    }
                }
                if (!click1) {
                    // If the touch is on a connector's end node, hoverShape becomes that node,
                    // with the end node winning over the start. hoverInfo still records the
                    // connector.
                    for (ElbowConnector cur : document.getTexts() ) {
                        if (cur.contains(t)) {
	                        if (cur.getStartNode().contains(t))
    	    			        hoverShape = cur.getStartNode();
	                        if (cur.getEndNode().contains(t))
	            			    hoverShape = cur.getEndNode();

                            hoverInfo = new ClickTracker(cur, t);
                            click1 = true;
                            break;
                        }
                    }
                }
                if (!click1) {
                    for (ArrowConnector cur : document.getLines()) {
                        if (cur.contains(t)) {
                            hoverInfo = new ClickTracker(cur, t);
                            click1 = true;
                            break;
                        }
                    }
                }

            }
            // The connected group of a boundary element is rebuilt at each press, so a move-all
            // drag uses the connections as they are now.
            if (!click1) {
                if (selectedShape instanceof BoundaryElement ) {
                    selectedShapes= new ArrayList<Shape>() ;
                    selectedShapes.add(selectedShape);
                    selectedShapes.addAll( ShapeGeometry.findConnected(selectedShape, document)) ;
                }
                click1 = handles.dispatchTouchDown(location);
            }
		  }
		// With no selection or no hit, the order is: connectors first, then links, then images,
		// then boundary shapes. The first hit only becomes pending, and handleTouch selects it on
		// a tap release.
		if (mouseV && !click1 ) {
		    for (ElbowConnector cur : document.getTexts() ) {        // connector has priority.
		        if (cur.contains(t)) {
			        if (cur.getStartNode().contains(t))
			        	hoverShape = cur.getStartNode();
			        if (cur.getEndNode().contains(t))
				        hoverShape = cur.getEndNode();

                    hoverInfo = new ClickTracker(cur, t);
		            click1= true;
		            break;
		        }
		    }
		    if (!click1) {
		        for (ArrowConnector cur : document.getLines()) {      // link has second priority
		            if (cur.contains(t)) {
                        hoverInfo = new ClickTracker(cur, t);
		                click1 = true;
		                break;
		            }
		        }
		    }
            if (!click1) {
                for (SmartShape cur : document.iterateImages()) {
                	if (cur.contains(t)) {
                        hoverInfo = new ClickTracker(cur, t);
                        hoverShape= cur ;

                        click1= true;
                        break;
                    }
            	}
            }
		    if (!click1) {
                for (BoundaryElement cur : document.getShapes()) {
                    if (cur.contains(t)) {
                        hoverInfo = new ClickTracker(cur, t);
                        click1= true;
                        break;
                     }
                }
            }
        }
		return click1;
    }
    /**
     * Lets a pending tap target expire when the pointer has moved, then sends the point, turned
     * back by the rotation, to the dispatcher. Returns false when nothing is selected.
     */
    public boolean dragTo(Point2D t) {

        if (hoverInfo != null)
            hoverInfo.expireIfMoved(t);

        if (selectedShape == null || handles == null) return false;
        Point2D p= t;
       float rotation = selectedShape.getRotation();
       if (rotation != 0) {
           p = Point2D.rotateAround(selectedShape.getCenter(), -rotation, t);
       }
        return handles.touchMove(p);

    }

    // UI interaction and UI layer.
    public void draw(Canvas2 canvas, float[] pmv) {
        if (selectedShape != null && handles != null) {
            Point2D center;
            float rotation = selectedShape.getRotation();

            float[] pmv2= pmv ;
            if (rotation != 0) {

                // The rotated product goes into a separate array, so pmv stays unchanged for the
                // palette, menu and overlays drawn below.
                pmv2= new float[16];
                for (int i=0; i<16;i++){
                    pmv2[i]=pmv[i] ;
                }

                // rotate the handles around the center of the selected shape
                center = selectedShape.getCenter();
                // Rotates around the center: translate to it, rotate about Z by the rotation
                // angle, then translate back. This matches the inverse rotation applied to
                // touches.
                float[] rotate2 = new float[16];
                Matrix.setIdentityM(rotate2, 0);
                Matrix.translateM(rotate2, 0, center.x, center.y, 0);
                Matrix.rotateM(rotate2, 0, rotation, 0, 0, 1);
                Matrix.translateM(rotate2, 0, -center.x, -center.y, 0);

                // pmv2 = pmv x T(c) x R x T(-c). With center (100,50) and rotation 90, a handle
                // point at (120,50) is drawn at (100,70).
                Matrix.multiplyMM(pmv2,
                        0, pmv, 0, rotate2, 0);
            }

            handles.draw(canvas, pmv2);
        }
        if (guideSet.isChecked() )      // overlay on top of shapes
            guideSet.draw(canvas, pmv);
        if (snapSet.isChecked() )      // overlay on top of shapes
            snapSet.draw(canvas,pmv);
        // Overlays come last, so they are painted over the handles and the palette and menu.
        for (Shape s : overlays.values()) {
                 s.drawWith(canvas, pmv);
        }
    }

    /**
     * Putting a key that already exists replaces the earlier overlay.
     */
    public void addOverlay(String key, Shape src) {
        overlays.put(key, src);
    }
    public void removeOverlay(String key) {
        overlays.remove(key) ;
    }
    public void clearOverlays() {
        overlays.clear();
    }

    //-- callback ------------------------------------------------------
    public void setDocument(DrawDocument document) {
        this.document = document;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }


    //-- interface ------------------------------------------------------
    public interface SelectionListener {
		void onCleared();
		void onSelected(Shape cur);
	}

}
