/*
 * Hosts the diagram canvas on an OpenGL surface and turns finger input into diagram edits. The
 * constructor wires the texture manager, renderer and file store, checks whether to show help and
 * starts a ten-minute auto-save. onResume rebuilds the touch handler and selection manager and
 * loads the diagram in the background, and touch handling needs those objects. onTouchEvent sends
 * each down, move and up to a draw, edit or select handler. The draw and edit handlers recognise
 * the finished stroke and combine it with earlier strokes kept in the diagram's pending list. They
 * create, connect, delete, copy, restyle or split shapes, and most edits go through the shared
 * undo history.
 */
package com.pellevex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.canvas.ui.CanvasTouchHandler;
import app.canvas.ui.Mode;
import app.draw.LinkInfo;
import app.shapes.Corner;
import app.shapes.Intersection;
import app.shapes.OverlapResult;
import app.shapes.ShapeDetector;
import app.shapes.SnapMode;
import app.shapes.StrokePair;
import app.gesture.shape.StrokeDetector;
import app.shape2.ArrowConnector;
import app.shape2.ArrowGridLine;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.ArrowTools;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.ShapeTransforms;
import app.shape2.ShapeType;
import app.boundary.BoundaryBox;
import app.boundary.BoundaryElement;
import app.boundary.SequenceFrame;
import app.boundary.SwimlaneContainer;
import app.boundary.ShapeGeometry;
import app.boundary.SwimlaneFigure;
import app.canvas.touch.ClickTracker;
import app.canvas.touch.SelectionManager;
import app.curve.CurveMath;
import app.core.shape.lookup.TextTargetFinder;
import app.connector.ConnectorStyle;
import app.connector.ElbowConnector;
import app.connector.ConnectorBuilder;
import app.connector.SmartGeometry;
import app.connector.CompositeShape;
import app.connector.PolygonShape;
import app.connector.ShapeNode;
import app.connector.ShapeStyle;
import app.connector.SmartCircle;
import app.connector.SmartShape;
import app.theme.PaintStyle;
import app.theme.ThemeColor;
import app.canvas.undo.ColorAction;
import app.canvas.undo.StateSnapshot;
import app.canvas.undo.SelectionViewState;
import app.canvas.undo.ShapeLayoutHelper;
import app.canvas.undo.UndoRedoManager;
import app.canvas.undo.GroupStateSnapshot;
import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.drive.UploadTask;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureManager;

import com.pellevex.data.AppSettings;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;
import com.pellevex.data.Permissions;
import com.pellevex.view.LayoutStub;
import com.pellevex.view.LayoutStubB;
import com.pellevex.view.LayoutStubC;
import com.pellevex.view.StyleOverlayView;
import com.pellevex.view.dialogs.EditTextDialog;
import com.pellevex.view.dialogs.ExportDialog;
import com.pellevex.view.dialogs.ExportDialog2;
import com.pellevex.view.dialogs.ExportDialog3;
import com.pellevex.view.dialogs.HelpDialog;
import com.pellevex.view.dialogs.ThemeDialog2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DiagramSurfaceView extends GLSurfaceView {
    /**
     * Message code for RenderHandler: a message with this what value only requests a frame, and
     * any other value also makes the renderer refresh its shapes first.
     */
    private static final int RENDER_CATEGORY = 1;
    /**
     * Host activity, used for its fragment manager, its UI thread and for attaching the style menu
     * overlay.
     */
    DrawingActivity activity;
    /**
     * Application object taken from the activity's application context; it supplies the sync
     * manager, the undo history, stored preferences and the cloud providers reached through its
     * dropbox field.
     */
    ApplicationData appData;
    /**
     * Built in initEditor on every resume, not in the constructor, so touch, pause and delete
     * handling depend on onResume having run first.
     */
    SelectionManager controlManager;
    /**
     * Document being edited; it holds the shape collections, the current stroke, the pending
     * recognised strokes, zoom and pan, and the active draw mode and styles.
     */
    DrawDocument diagram;
    /**
     * Shape inspector dialog, rebuilt in initEditor, shown when an InspectZ stroke is recognised
     * and dismissed in onPause.
     */
    Dialog inspectDialog;
    /**
     * Spinner created once in the constructor; onPause dismisses it if it is still showing.
     */
    final ProgressDialog loadingDialog;

    /**
     * Dismissed in onPause when it is non-null and showing.
     */
    ProgressDialog progressDialog;
    /**
     * Receives every down, move and up before this view's own handlers; rebuilt with the screen
     * size on each resume.
     */
    public CanvasTouchHandler gestureHandler;

    /**
     * Renderer set once in the constructor; it also draws the selection overlay handed to it in
     * initEditor.
     */
    final MapRenderer renderer;

    /**
     * Non-null exactly while the style menu is attached, and toggleMenu uses that null check as
     * its on/off state.
     */
    public StyleOverlayView menuView;
    CompletionListener completionListener;
    /**
     * Copied into each new gesture handler in initEditor, so a listener set after onResume only
     * takes effect on the next resume.
     */
    public CanvasTouchHandler.OnDeselectListener selectionListener;
    /**
     * 40 by 40 hit box placed at a first tap in draw mode; a second press inside it starts the
     * quick double tap that opens a text editor in handleDrawUp.
     */
    private BoxShape2 pendingShape;
    /**
     * Recognition mode passed to every StrokeDetector built by the edit and draw up handlers.
     */
    private SnapMode recognitionMode = SnapMode.SMART;
    private LayoutStubC fillPicker = null;
    private LayoutStubB strokePicker = null;
    private LayoutStub fontPicker = null;
    private boolean wasDragging = false;
    /**
     * Set when a draw-mode press lands inside pendingShape; handleDrawUp clears it after each use,
     * whether or not a text shape results.
     */
    private boolean longPressPending = false;
    /**
     * Time of the first tap that created pendingShape; it is not reset by the second press, so the
     * 800 ms window in handleDrawUp counts from the first tap.
     */
    private long pressStartTime = 0;
    /**
     * Document position of the second press; the finger must lift near it for the text shortcut to
     * fire.
     */
    private Point2D pressPoint = null;


    /**
     * Export settings read by EmailHandler when its message arrives: a non-null body starts an
     * email intent and a non-null format starts an upload of the attachment.
     */
    ShareSettings exportData = new ShareSettings();
    /**
     * Store that writes the diagram to its document file; onPause calls save on it when the
     * history shows unsaved revisions.
     */
    DiagramStore shapeFile;

    public DiagramStore getShapeFile() {
        return shapeFile;
    }

    /**
     * Shared by the renderer and the undo history so both resolve textures through the same cache.
     */
    public TextureManager textureManager = null;

    public SelectionManager getControlManager() {
        return controlManager;
    }

    final ReentrantLock renderLock = new ReentrantLock();
    /**
     * Single-thread scheduler that runs AutoSaveTask until shutdownScheduler is called.
     */
    private ScheduledExecutorService autoSaveExecutor;
    public MapRenderer getmRenderer(){
        return renderer;
    }
    /**
     * Undo and redo history taken from the application, so it outlives this view; shape additions,
     * removals, style and text changes are recorded through it.
     */
    UndoRedoManager commandHistory;

    public DiagramSurfaceView(DrawingActivity activity, DrawDocument diagram) {

        // The activity is passed to GLSurfaceView as its Context and is also kept for fragment and
        // UI-thread access.
        super(activity);
        this.activity = activity;

        this.appData = (ApplicationData) this.activity.getApplicationContext();
        this.diagram = diagram;
        // GLSurfaceView needs the OpenGL ES version set before setRenderer, which is why this
        // comes ahead of the renderer setup below.
        setEGLContextClientVersion(2);
        {
            // The texture manager is fully configured before the renderer is constructed with it,
            // and the history is pointed at the same instance so restored shapes find their
            // textures.
            textureManager = new TextureManager();
            textureManager.setLibrary(appData.getSyncManager());
            textureManager.setCache(new TextureCache(appData));
            commandHistory = appData.getDrawingHistory();
            commandHistory.setTextureManager(textureManager);
        }
        renderer = new MapRenderer(appData, textureManager);
        renderer.setProject(this.diagram);
        // Groups are cleared each time a surface is built for this document.
        this.diagram.getGroups().clear();

        // After setRenderer, RENDERMODE_WHEN_DIRTY draws frames only on requestRender, so every
        // path that changes the diagram must call requestRender or post to RenderHandler.
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        requestRender();
        // The store gets the renderer's GL surface and is bound to both the application's current
        // document and the model, so save writes this diagram to that document's file.
        shapeFile = new DiagramStore(super.getContext(), renderer.getGlSurface());
        shapeFile.defaultName = "diagram";
        shapeFile.setDocument(appData.getCurrentDocument());
        shapeFile.setModel(this.diagram);

        loadingDialog = createProgressDialog("Loading and optimizing diagram data ...");
        WeakReference<DiagramSurfaceView> ref = new WeakReference<DiagramSurfaceView>(this);
        Log.e("Surface View", "new surface");

        // Sets a static flag on the application class for all code that reads it.
        ApplicationData.sandboxed = true;
        // The stored "help_version" preference decides whether help is shown: if absent, or lower
        // than the running versionCode, the current code is stored and the help dialog opens. For
        // example, a stored "12" with versionCode 13 is rewritten to "13" and help appears; a
        // stored "13" shows nothing.
        String app_ver_str = appData.getStringPreference("help_version");
        Log.i("MyGLSurfaceView", "version code: " + ApplicationData.versionCode);
        if (app_ver_str != null){
            int app_ver = Integer.parseInt(app_ver_str);
            if (app_ver < ApplicationData.versionCode) {
                appData.setStringPreference("help_version", String.valueOf(ApplicationData.versionCode));
                showHelpDialog();
            }
            Log.i("MyGLSurfaceView", "version str: " + app_ver_str);

        }
        else{
            appData.setStringPreference("help_version", String.valueOf(ApplicationData.versionCode));
            showHelpDialog();
        }


        // Set up auto-save scheduler
        autoSaveExecutor = Executors.newScheduledThreadPool(1);
        // The first auto-save runs one minute after construction, then every ten minutes at a
        // fixed rate on the scheduler's thread, independent of pause and resume.
        autoSaveExecutor.scheduleAtFixedRate(new AutoSaveTask(this), 1, 10, TimeUnit.MINUTES);

    }

    /**
     * shutdown stops future auto-saves but lets a run already in progress finish; the executor is
     * kept, so a second call only repeats the log and shutdown.
     */
    public void shutdownScheduler() {
        if (autoSaveExecutor != null) {
            Log.e("MyGLSurfaceView", "shutdown schedule");
            autoSaveExecutor.shutdown();
        }
    }

    public void createThumbnail(){
        // Thumbnail size comes from the bounds of all items including groups; an empty diagram
        // falls back to a 256 by 256 box at the origin.
        BaseShape shape = (BoundaryBox) ShapeGeometry.boundsWithGroups(diagram.getAllItems());
        if (shape == null)
            shape = new BoundaryBox(new Point2D(0, 0), 256, 256);
        // A local settings object, separate from the exportData field, so a thumbnail export does
        // not change what EmailHandler will send.
        ShareSettings exportData = new ShareSettings();
        String path = shapeFile.getDocument().file.getPath();
        // The thumbnail is written next to the document file with "_thumb.png" appended to its
        // path.
        exportData.attachment = new File(path + "_thumb.png");
        exportData.pageWidth = (int) shape.getCenter().x;
        exportData.pageHeight = (int) shape.getCenter().y;
        exportData.compressed = false;
        // The scale maps the drawing width, capped at 2024, onto 256 pixels. A width of 1000 gives
        // 0.256, so padding and columns both become (int)(256 / 0.256) = 1000; a width of 4000 is
        // capped and gives about 0.1265, making them about 2024.
        exportData.scale = 256f / (shape.getWidth() > 2024 ? 2024 : shape.getWidth());
        exportData.padding = (int) ((float) 256 / exportData.scale);
        exportData.columns = (int) ((float) 256 / exportData.scale);
        Log.i("create thumbnail", "create thumbnail before exit " + exportData.attachment.getPath());
        // The render is queued onto the GL thread with a latch and the caller waits here until it
        // is counted down. The wait cannot end when called on the GL thread itself, because the
        // queued task would never get to run there.
        CountDownLatch latch = new CountDownLatch(1);
        queueEvent(new OffscreenRenderTask(this, exportData, latch));
        try
        {
            // An interrupt while waiting prints the trace and returns without a thumbnail
            // guarantee.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause()
    {
        if (shapeFile != null) {
            // Saving happens only when the history shows unsaved revisions; the counter is reset
            // to zero before save so a later pause does not save again unless new edits arrive.
            if (commandHistory.getRevision() > 0) {
                commandHistory.setRevision(0);
                shapeFile.save();

            }
        }

        // Open dialogs are dismissed on pause so none stays attached to a window that is going
        // into the background.
        if (inspectDialog != null && inspectDialog.isShowing()) {
            inspectDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The selection is cleared and a redraw is queued before super.onPause(), which pauses the
        // GL thread.
        controlManager.clearSelection();
        queueEvent(new RedrawRunnable(this));
        super.onPause();
    }



    @Override
    public void onResume() {
        // super.onResume() restarts the GL thread first, then initEditor rebuilds the editing
        // objects that touch handling relies on.
        super.onResume();
        Log.e("Surface View", "resume surface");

        initEditor();
        // Disconnects the cloud helper held by the application on every resume.
        appData.dropbox.disconnectDropbox();
    }
    private void initEditor(){
        long start = System.currentTimeMillis();
        {
            DisplayMetrics metrics = ApplicationData.displayMetrics;
            int widthPixels = metrics.widthPixels;
            // The screen size in pixels is stored as the drag start; addImageShape later halves it
            // to place new images near the middle of the view.
            diagram.dragStartX = widthPixels;
            int heightPixels = metrics.heightPixels;
            diagram.dragStartY = heightPixels;
            gestureHandler = new CanvasTouchHandler(diagram, widthPixels, heightPixels);
            gestureHandler.deselectListener = selectionListener;
            RenderHandler redraw = new RenderHandler(this);
            // The selection manager is recreated on each resume and wired in this order: document,
            // handles, redraw handler and change listener. The history then gets it so undo and
            // redo can update the selection, and the renderer draws it as an overlay.
            controlManager = new SelectionManager(commandHistory, renderer.getGlSurface(), this);
            controlManager.setContext(super.getContext());
            controlManager.setDocument(diagram);
            controlManager.createHandles();
            controlManager.setHandler(redraw);
            controlManager.setListener(new ShapeChangeListener(this));
            commandHistory.setSelectionManager(controlManager);
            renderer.setOverlay(controlManager);

            Log.d("MyGLSurfaceView", String.format("timer - before read file %d", (System.currentTimeMillis() - start)));

            // Inspector dialog without a title, closed by an outside touch or its cancel button;
            // the selection manager keeps a reference to it.
            inspectDialog = new Dialog(super.getContext());
            inspectDialog.setCanceledOnTouchOutside(true);
            inspectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inspectDialog.setContentView(LayoutRes.inspect_overlay);
            inspectDialog.setOnShowListener(new ShapeInspectorShowListener(this));
            inspectDialog.findViewById(ViewIds.inspectCancel).setOnClickListener(new DismissDialogListener(this));
            controlManager.setDialog(inspectDialog);



            Log.d("MyGLSurfaceView", String.format("timer - initialize %d", (System.currentTimeMillis() - start)));
            WeakReference<DiagramSurfaceView> ref = new WeakReference<DiagramSurfaceView>(this);


            // The loading spinner is posted to the UI thread, then the diagram is read on a new
            // single-thread executor so file loading does not block this thread.
            activity.runOnUiThread(new ShowProgressRunnable(this));

            ExecutorService threadPool = Executors.newSingleThreadExecutor();
            threadPool.execute(new LoadDiagramRunnable(this, ref));
            Log.d("MyGLSurfaceView", String.format("timer - read file %d", (System.currentTimeMillis() - start)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Three or more fingers cancel everything: pending strokes and selection are dropped and
        // the event is consumed without reaching the handlers.
        if (e.getPointerCount() > 2) {

            diagram.clearPending();
            controlManager.clearSelection();
            return true;
        }
        // getAction() is compared without masking, so secondary-finger down and up events, which
        // carry ACTION_POINTER_* codes, match no case and only cause a redraw below.
        switch (e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // The gesture handler always sees the event first. When the diagram's modified
                // flag is set, only the select handlers run; otherwise EDIT mode uses the edit
                // handlers and any other mode the draw handlers.
                gestureHandler.onTouchDown(e);
                if (!diagram.modified) {
                    if (diagram.drawMode.equals(Mode.EDIT)) {
                        handleEditDown(e);
                    } else {
                        handleDrawDown(e);
                    }
                } else {
                    handleSelectDown(e);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // When the gesture handler reports true for a move, pending strokes are dropped
                // before the move reaches the edit or draw handler.
                boolean draw = gestureHandler.onTouchMove(e);
                if (!diagram.modified) {
                    if (draw) {
                        diagram.clearPending();
                    }
                    if (!diagram.modified) {
                        if (diagram.drawMode.equals(Mode.EDIT)) {
                            handleEditMove(e);
                        } else {
                            handleDrawMove(e);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                gestureHandler.onTouchUp(e);
                if (!diagram.modified) {
                    if (diagram.drawMode.equals(Mode.EDIT)) {
                        handleEditUp(e);
                    } else {
                        handleDrawUp(e);
                    }
                } else {
                    handleSelectUp(e);
                }
                break;
        }
        // The surface renders only on request, so every touch event ends by asking for a frame.
        requestRender();
        return true;
    }
    /**
     * List adapter showing one row per LinkInfo with its URL as the label and a button that opens
     * the file or link.
     */
    public class UrlLinkAdapter extends ArrayAdapter<LinkInfo> {

        final DiagramSurfaceView view = DiagramSurfaceView.this;
        /**
         * The constructor replaces this empty list with the caller's list, so the adapter shares,
         * rather than copies, the list it was given.
         */
        private ArrayList<LinkInfo> items = new ArrayList<LinkInfo>();
        private final Context context;

        public UrlLinkAdapter(Context context, ArrayList<LinkInfo> items) {
            super(context, LayoutRes.urllink_list, items);
            this.context = context;
            this.items = items;
        }

        class ViewHolder {
            public TextView nameView;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when none is offered, and its label
            // view is cached in a ViewHolder tag so later binds skip findViewById.
            View rowView = convertView;
            // reuse views
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the row root's layout parameters are not
                // taken from the list.
                rowView = inflater.inflate(LayoutRes.urllink_list, null);
                // configure view holder
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) rowView.findViewById(ViewIds.urlLinkName);
                rowView.setTag(viewHolder);
            }

            // fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            // The button listener is set again on every bind because a recycled row may have shown
            // a different position before.
            LinkInfo linkInfo = items.get(position);
            holder.nameView.setText(linkInfo.url);
            rowView.findViewById(ViewIds.urlLinkButton).setOnClickListener(new FileOrLinkClickListener(this, linkInfo));
            return rowView;
        }
    }


    private ProgressDialog createProgressDialog(String message) {
        // The dialog is a spinner that an outside touch cannot dismiss; the caller decides when to
        // show and dismiss it.
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(String.format(message));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    private void handleDrawDown(MotionEvent e) {

        // Screen coordinates are turned into document coordinates before any hit test, so all
        // later tests use document units.
        Point2D point = diagram.toDocument(e.getX(), e.getY());
        // A true result from pickAt means the selection manager took the press, and the text-tap
        // state is cleared.
        boolean doublTap = controlManager.pickAt(point, true);

        if (!doublTap) {
            // Tap state machine: with no box, or a press outside the current box, a fresh 40 by 40
            // box is placed and the timer restarts. A press inside the box marks a possible quick
            // second tap and leaves the timer running from the first tap. For example, a second
            // press at 300 ms and a lift at 650 ms passes the 800 ms check in handleDrawUp; a lift
            // at 900 ms does not.
            if (pendingShape == null) {
                pendingShape = new BoxShape2(Point2D.copyOf(point), 40.0F, 40.0F);
                pressStartTime = System.currentTimeMillis();
            } else if (pendingShape.contains(point)) {
                longPressPending = true;
                pressPoint = Point2D.copyOf(point);
            }
            else {
                pendingShape = new BoxShape2(Point2D.copyOf(point), 40.0F, 40.0F);
                pressStartTime = System.currentTimeMillis();
            }

        }
        else{
            pendingShape = null;
            longPressPending = false;
            pressStartTime = 0;
        }

        // A new stroke starts on every draw-mode press, even one the selection manager took, in
        // the current brush colour.
        PolylineShape item = new PolylineShape();
        item.setStrokeColor(ThemeColor.brushColor);
        item.addPoint(point);
        diagram.setCurrentStroke(item);
    }


    private void handleEditDown(MotionEvent e) {
        Point2D point = diagram.toDocument(e.getX(), e.getY());
        boolean doublTap = false;

        // In edit mode a hit from pickAt only clears pending strokes; the stroke below is still
        // started.
        doublTap = controlManager.pickAt(point, false);
        if (doublTap) {
            diagram.clearPending();
        }

        if (!doublTap) {
            // A press on an image that is not already selected selects that image alone and
            // returns before any stroke starts, so the press cannot begin a lasso.
            for (Shape image : diagram.iterateImages()) {
                if (image.contains(point)) {
                    if (controlManager.getSelectedShapes() == null || (controlManager.getSelectedShapes() != null && !controlManager.getSelectedShapes().contains(image))) {
                        ArrayList<Shape> selectedShape = new ArrayList<Shape>();
                        selectedShape.add(image);
                        controlManager.selectMultiple(selectedShape, point);
                        diagram.clearPending();
                        return;
                    }
                }
            }
        }

        // The stroke is drawn in the selection colour because in edit mode it is read as a lasso
        // or selection gesture on lift.
        PolylineShape item = new PolylineShape();
        item.setStrokeColor(ThemeColor.selected);
        item.addPoint(point);
        diagram.setCurrentStroke(item);
    }

    private void handleSelectDown(MotionEvent e) {
        Point2D point = diagram.toDocument(e.getX(), e.getY());

        // A press that hits nothing clears the selection; a hit leaves whatever pickAt selected.
        if (!controlManager.pickAt(point, true)) {
            controlManager.clearSelection();
            return;
        }
    }


    public void showTextEditDialog(Shape shape, boolean changed, StrokePair style){

        // The dialog edits the given shape; changed and style are passed through to it, and
        // TextEditListener receives the result.
        EditTextDialog dialog = new EditTextDialog();
        dialog.shape = shape;
        dialog.changed = changed;
        dialog.style = style;
        dialog.callback = new TextEditListener(this);
        dialog.show(activity.getSupportFragmentManager(), "edittext_dialog");
    }



    private void handleEditMove(MotionEvent e) {

        Point2D point = diagram.toDocument(e.getX(), e.getY());
        // dragTo returns true when the selection manager uses the move to drag a handle or shape;
        // then no point is added to the stroke.
        if (controlManager.dragTo(point)) { return; }

        PolylineShape item = diagram.getCurrentStroke();
        if (item != null)
            item.addPoint(point.getX(), point.getY());

    }

    public void handleDrawMove(MotionEvent e) {

        Point2D point = diagram.toDocument(e.getX(), e.getY());
        // Same rule as in edit mode: a consumed drag adds no ink; otherwise the point extends the
        // current stroke if one exists.
        if (controlManager.dragTo(point)) { return; }

        PolylineShape item = diagram.getCurrentStroke();
        if (item != null)
            item.addPoint(point.getX(), point.getY());

    }

    private void handleEditUp(MotionEvent e) {

        // Dividing by zoom turns screen-sized tolerances into document units; at zoom 2 the factor
        // is 0.5, so a 40-pixel tolerance covers 20 document units.
        float currentZoom = 1 / diagram.zoom;
        Point2D point = diagram.toDocument(e.getX(), e.getY());

        if (wasDragging) { wasDragging = false; }

        // When the selection manager handles the lift, the gesture ends here and pending strokes
        // are discarded.
        if (controlManager.handleTouch(point)) {
            diagram.clearPending();
            return;
        }


        // Strokes of fewer than four points are ignored here, leaving selection and pending
        // strokes untouched.
        PolylineShape currentStroke = diagram.getCurrentStroke();
        // check for gesture cues
        if (currentStroke != null && currentStroke.getPoints().size() >= 4) {
            // A recognised closed figure with at least three corners is a lasso: shapes and images
            // count when the lasso's corner bounding area is larger than theirs and their centre
            // lies inside the corner polygon. For example, a 300 by 200 lasso (60000) takes a 100
            // by 100 shape whose centre is inside, but not a 400 by 200 image. Texts and lines
            // need only a centre inside the raw stroke.
            StrokeDetector detector = new StrokeDetector(currentStroke, recognitionMode, currentZoom);
            app.shapes.Shape ink = detector.getShape();

            if (ink != null && ink.corners != null && ink.corners.size() >= 3) {

                ArrayList<Shape> contained = new ArrayList<Shape>();
                ArrayList<Point2D> vertices = new ArrayList<Point2D>();

                for (Corner corner : ink.corners) {
                    vertices.add(corner.point);
                }
                float[] bounds = GeometryUtils.boundsSize(vertices);
                float guestureArea = bounds[0] * bounds[1];

                for (Shape metaShape : diagram.getShapes()) {
                    if (guestureArea > metaShape.getWidth() * metaShape.getHeight() && GeometryUtils.isInside(((BaseShape) metaShape).getCenter(), vertices)) {
                        contained.add(metaShape);
                    }
                }
                for (Shape metaShape : diagram.getImages()) {
                    if (guestureArea > metaShape.getWidth() * metaShape.getHeight() && GeometryUtils.isInside(((BaseShape) metaShape).getCenter(), vertices)) {
                        contained.add(metaShape);
                    }
                }
                for (Shape metaShape : diagram.getTexts()) {
                    if (GeometryUtils.isInside(((BaseShape) metaShape).getCenter(), currentStroke.getPoints())) {
                        contained.add(metaShape);
                    }
                }
                for (Shape metaShape : diagram.getLines()) {
                    if (GeometryUtils.isInside(((BaseShape) metaShape).getCenter(), currentStroke.getPoints())) {
                        contained.add(metaShape);
                    }
                }

                // The lasso result replaces the selection, even when nothing was enclosed.
                controlManager.selectMultiple(contained, point);

                diagram.clearPending();

            }
            else if (ink != null && ink.bounds == app.shapes.Shape.StrokeKind.Line) {
                // Test orthogonality and spacing anyway
                if (controlManager.getSelectedShapes() != null && controlManager.getSelectedShapes().size() > 0) {

                    // With shapes selected, a straight vertical or horizontal line whose midpoint
                    // lies in the active shape and whose length exceeds half that shape's height
                    // or width spreads the selected shapes along that axis. For example, with an
                    // active shape 120 high, a vertical line of 70 qualifies because 70 is more
                    // than 60.
                    PolylineShape poly = (PolylineShape) ink.drawable;
                    if (poly != null && poly.getPoints() != null && poly.getPoints().size() > 1) {
                        Point2D start = poly.getPoints().get(0);
                        Point2D end = poly.getPoints().get(poly.getPoints().size() - 1);
                        GeometryUtils.LineOrientation orient = GeometryUtils.orientation(start, end);

                        if (orient == GeometryUtils.LineOrientation.Vertical || orient == GeometryUtils.LineOrientation.Horizontal) {

                            Point2D center = GeometryUtils.midpoint(start, end);
                            float length = GeometryUtils.distance(start, end);
                            Shape space = controlManager.getActiveShape();
                            if (space != null) {
                                if (space.contains(center)) {
                                    if (orient == GeometryUtils.LineOrientation.Vertical && length > space.getHeight() / 2 ||
                                            orient == GeometryUtils.LineOrientation.Horizontal && length > space.getWidth() / 2) {
                                        ShapeLayoutHelper.distributeShapes(controlManager.getSelectedShapes(), orient, commandHistory);
                                        // After a distribution, both the drawn strokes and the
                                        // pending list are cleared so the line cannot take part in
                                        // a later combination.
                                        diagram.getStrokes().clear();
                                        diagram.getPendingEvents().clear();
                                        return;
                                    }
                                }
                            }


                        }
                    }
                }
                // Any other recognised line is kept as pending so the two-stroke check below can
                // pair it with the previous one.
                diagram.getPendingEvents().add(ink);

            } else {
                // Anything other than a lasso or a line, including an unrecognised stroke,
                // discards strokes and pending and ends the gesture.
                diagram.getStrokes().clear();
                diagram.getPendingEvents().clear();

                return;
            }

            // With a selection and at least two pending strokes, the last two are tested as a
            // pair: a cross deletes the selection, and a plus copies it towards the crossing
            // point.
            if (controlManager.getSelectedShapes() != null && controlManager.getSelectedShapes().size() > 0 && diagram.getPendingEvents().size() >= 2) {

                int size = diagram.getPendingEvents().size();
                app.shapes.Shape[] strokes = new app.shapes.Shape[size];
                diagram.getPendingEvents().toArray(strokes);

                PolylineShape stroke = (PolylineShape) strokes[size - 1].drawable;
                PolylineShape stroke2 = (PolylineShape) strokes[size - 2].drawable;

                Intersection crossing = ShapeDetector.detectIntersection(new PolylineShape[]{stroke, stroke2}, currentZoom);

                if (crossing.type == Intersection.IntersectionType.CROSS) {
                    commandHistory.removeShapes(controlManager.getSelectedShapes());
                    controlManager.clearSelection();
                    diagram.clearPending();
                } else if (crossing.type == Intersection.IntersectionType.PLUS) {
                    // The offset runs from the selected shape's centre to the crossing and is
                    // snapped to the grid. Positive values round up and negative values round
                    // towards zero because Java's % keeps the dividend's sign: with a grid of 20,
                    // dx 33 becomes 33 + 20 - 13 = 40, and dx -33 becomes -33 - (-13) = -20.
                    float dx = crossing.point.getX() - controlManager.getSelected().getCenter().getX();
                    float dy = crossing.point.getY() - controlManager.getSelected().getCenter().getY();
                    if (dx % ArrowGridLine.snapGridSize != 0)
                        dx += (dx > 0 ? ArrowGridLine.snapGridSize : 0) - dx % ArrowGridLine.snapGridSize;
                    if (dy % ArrowGridLine.snapGridSize != 0)
                        dy += (dy > 0 ? ArrowGridLine.snapGridSize : 0) - dy % ArrowGridLine.snapGridSize;
                    // The shapes returned by translateAll are added to the history and become the
                    // new selection.
                    ArrayList<Shape> transformed = ShapeTransforms.translateAll(controlManager.getSelectedShapes(), dx, dy);
                    commandHistory.addShapes(transformed);
                    controlManager.selectMultiple(transformed, point);
                    diagram.clearPending();
                }
            }
        }
    }

    private void handleSelectUp(MotionEvent e) {
        Point2D point = diagram.toDocument(e.getX(), e.getY());
        // In select state every lift is passed to the selection manager and nothing else is done.
        controlManager.handleTouch(point);

    }

    public void handleDrawUp(MotionEvent e) {
        // Converts screen tolerances to document units as in handleEditUp; pending strokes are
        // read from the diagram and compared with the new one.
        float currentZoom = 1 / diagram.zoom;
        if (wasDragging) { wasDragging = false; }
        Point2D point = diagram.toDocument(e.getX(), e.getY());
        boolean handled;
        // A lift the selection manager handles cancels the text-tap state; the handled flag is
        // kept so pending strokes are cleared at the end if nothing returns first.
        if (controlManager.handleTouch(point)) {
            longPressPending = false;
            pendingShape = null;
            handled = true;
        } else {
            handled = false;
        }
        // The smallest screen side sets the reach of the connector check in the text shortcut
        // below.
        float screenSize = ApplicationData.smallestScreenSide;
        // a quick second tap on the first one places a text shape
        if (!handled && longPressPending && pressPoint != null) {
            // The text shortcut needs the lift within 800 ms of the first tap and within 40 screen
            // pixels of the second press on each axis; at zoom 2 that is 20 document units.
            if (System.currentTimeMillis() - pressStartTime < 800L) {
                float tolerance = currentZoom * 40.0F;
                if (Math.abs(point.x - pressPoint.x) < tolerance && Math.abs(point.y - pressPoint.y) < tolerance) {
                    Point2D textPoint = Point2D.copyOf(point);
                    // The text position is snapped in place and a copy of the "template_text"
                    // style's decoration is moved to it.
                    ArrowGridLine.snapPointToGrid(textPoint);
                    int size = diagram.getPendingEvents().size();
                    Shape textShape = ApplicationData.controller.shapesById.get("template_text").decoration.copy();
                    textShape.move(textPoint.x, textPoint.y);
                    StrokePair pair;
                    boolean existingTarget = false;
                    // If the last pending stroke leads to an existing shape at the text point,
                    // that shape is edited instead of a new text. The stroke before it, if there
                    // is one, is then checked as a possible connector line.
                    if (size > 0) {
                        app.shapes.Shape[] strokes = new app.shapes.Shape[size];
                        diagram.getPendingEvents().toArray(strokes);
                        app.shapes.Shape lastStroke = strokes[size - 1];
                        Shape target = TextTargetFinder.find(lastStroke, textPoint);
                        if (target != null) {
                            existingTarget = true;
                            if (size > 1) {
                                lastStroke = strokes[size - 2];
                                textShape = target;
                            } else {
                                textShape = target;
                                lastStroke = null;
                            }
                        }
                        // A StrokePair is passed only when the stroke is a polyline that starts
                        // inside the hovered SmartShape and ends within reach of the lift. Reach
                        // is 0.2 of the smallest screen side in document units: a 1080-pixel side
                        // gives 216, which is 108 at zoom 2.
                        if (lastStroke != null) {
                            Shape drawable = lastStroke.drawable;
                            if (drawable instanceof PolylineShape) {
                                PolylineShape line = (PolylineShape) drawable;
                                Point2D start = line.getPoints().get(0);
                                Point2D end = line.getPoints().get(line.getPoints().size() - 1);
                                float radius = screenSize * 0.2F;
                                Shape source = controlManager.hoverShape;
                                if (source != null && source instanceof SmartShape && source.contains(start)) {
                                    float reach = radius * currentZoom;
                                    if (end.isWithin(point, reach, reach)) {
                                        pair = new StrokePair((SmartShape) controlManager.hoverShape, (SmartShape) textShape, lastStroke);
                                    } else {
                                        pair = null;
                                    }
                                } else {
                                    pair = null;
                                }
                            } else {
                                pair = null;
                            }
                        } else {
                            pair = null;
                        }
                    } else {
                        pair = null;
                    }
                    // For a new text, paint and text are cleared before the editor opens, so it
                    // starts empty.
                    if (!existingTarget) {
                        textShape.setPaint(null);
                        textShape.setName(null);
                    }
                    // After the editor is shown, pending strokes and tap state are cleared and the
                    // lift ends, so the tap is not also recognised as a stroke.
                    showTextEditDialog(textShape, true, pair);
                    diagram.clearPending();
                    longPressPending = false;
                    pendingShape = null;
                    return;
                }
            }
            // A second tap that was too slow or moved too far resets the tap state and falls
            // through to ordinary stroke recognition.
            longPressPending = false;
            pendingShape = null;
        }
        // A stroke of two or more points is recognised; the labelled block lets the line branches
        // jump straight to the pending-combination stage below.
        PolylineShape currentStroke = diagram.getCurrentStroke();
        if (currentStroke != null && currentStroke.getPoints().size() >= 2) {
            app.shapes.Shape ink = new StrokeDetector(currentStroke, recognitionMode, currentZoom).getShape();
            recognized: {
                if (ink != null) {
                    app.shapes.Shape.StrokeKind kind = ink.bounds;
                    // A closed figure on a hovered box or circle that both starts and ends inside
                    // it makes a connector from the shape to itself; if the builder returns null,
                    // the stroke is handled as an ordinary figure.
                    if (kind == app.shapes.Shape.StrokeKind.Shape) {
                        Shape last = controlManager.hoverShape;
                        // a closed stroke starting and ending on the same shape makes a self connector
                        if (last != null && (last instanceof PolygonShape || last instanceof SmartCircle)
                                && controlManager.hoverShape.contains(currentStroke.getPoints().get(0))
                                && controlManager.hoverShape.contains(currentStroke.getPoints().get(currentStroke.getPoints().size() - 1))) {
                            Shape loopShape = controlManager.hoverShape;
                            ElbowConnector connector = ConnectorBuilder.connect((SmartShape) loopShape, (SmartShape) loopShape, ink);
                            if (connector != null) {
                                commandHistory.addShape(connector);
                                diagram.clearPending();
                                controlManager.hoverShape = null;
                                return;
                            }
                        }
                        // A polygon may enclose existing items: it turns them into a group, a
                        // sequence frame or an activation bar. Its size is snapped and its centre
                        // placed on the grid before any test.
                        if (ink.drawable instanceof PolygonShape) {
                            ArrayList<Shape> contained = new ArrayList<Shape>();
                            ArrayList<Point2D> vertices = new ArrayList<Point2D>();
                            for (Corner corner : ink.corners) {
                                vertices.add(corner.point);
                            }
                            float[] bounds = GeometryUtils.boundsSize(vertices);
                            float area = bounds[0] * bounds[1];
                            float width = ArrowGridLine.snapValueY(bounds[0], 1);
                            float height = ArrowGridLine.snapValueY(bounds[1], 1);
                            Point2D center = GeometryUtils.boundsCenter(vertices);
                            ArrowGridLine.snapCenterToGrid(center, width, height);
                            // Lines are enclosed only when the polygon's bounding box is wider and
                            // taller than the line and the line's centre is inside the corner
                            // outline.
                            for (Shape item : diagram.getLines()) {
                                if (bounds[0] > item.getWidth() && bounds[1] > item.getHeight() && GeometryUtils.isInside(((BaseShape) item).getCenter(), vertices)) {
                                    contained.add(item);
                                }
                            }
                            // laneCount counts composite images that are enclosed, and also those
                            // whose header column the box crosses vertically; more than one turns
                            // the result into a sequence frame.
                            int laneCount = 0;
                            for (Shape item : diagram.getImages()) {
                                if (area > item.getWidth() * item.getHeight() && GeometryUtils.isInside(((BaseShape) item).getCenter(), vertices)) {
                                    contained.add(item);
                                    if (item instanceof CompositeShape) {
                                        laneCount++;
                                    }
                                }
                                if (item instanceof CompositeShape) {
                                    CompositeShape lifeline = (CompositeShape) item;
                                    // The header is the composite's head. Its vertical extent and
                                    // a band 45 units either side of its centre decide whether the
                                    // box sits on the lifeline.
                                    BaseShape header = (BaseShape) lifeline.getHead();
                                    float centerY = center.y;
                                    float halfHeight = height / 2.0F;
                                    float top = centerY - halfHeight;
                                    float bottom = centerY + halfHeight;
                                    float centerX = center.x;
                                    float halfWidth = width / 2.0F;
                                    float left = centerX - halfWidth;
                                    float right = centerX + halfWidth;
                                    float headerTop = header.getCenter().y - header.getHeight() / 2.0F;
                                    float headerBottom = header.getCenter().y + header.getHeight() / 2.0F;
                                    float headerLeft = header.getCenter().x - 45.0F;
                                    float headerRight = header.getCenter().x + 45.0F;
                                    // a box drawn on a lifeline becomes an activation bar
                                    if (top > headerTop && bottom < headerBottom && left > headerLeft && right < headerRight) {
                                        // The bar is 20 wide, centred on the header's x at the
                                        // box's centre y and as tall as the box. For example, with
                                        // a header at x 300, a box from 270 to 320 fits inside 255
                                        // to 345 and gives a bar at x 300. The state is captured
                                        // before attach so undo can remove the bar.
                                        Point2D barCenter = new Point2D(header.getCenter().x, center.y);
                                        ShapeNode bar = new ShapeNode(barCenter, 20.0F, height);
                                        bar.parent = lifeline;
                                        SelectionViewState action = new SelectionViewState(bar);
                                        action.capture();
                                        bar.attach();
                                        commandHistory.recordState(action);
                                        controlManager.selectShape(lifeline, bar.getCenter(), false);
                                        diagram.clearPending();
                                        return;
                                    }
                                    // A box that reaches above the header by no more than the
                                    // lifeline's height, ends above the header bottom and
                                    // straddles the header's x counts as crossing that lane.
                                    if (top > headerTop - lifeline.getHeight() && bottom < headerBottom && left < header.getCenter().x && right > header.getCenter().x) {
                                        laneCount++;
                                    }
                                }
                            }
                            for (Shape item : diagram.getShapes()) {
                                if (area > item.getWidth() * item.getHeight() && GeometryUtils.isInside(((BaseShape) item).getCenter(), vertices)) {
                                    contained.add(item);
                                }
                            }
                            // The group wraps the enclosed items; with nothing enclosed no group
                            // is made and the polygon is handled as a plain shape below.
                            Shape group = ShapeGeometry.bounds(contained);
                            // Two or more lanes turn the group into a SequenceFrame sized to the
                            // stroke, replacing the wrapped group.
                            if (laneCount > 1) {
                                group = new SequenceFrame(center, width, height);
                            }
                            if (group != null) {
                                // Shapes are fitted to the stroke's alignment unless free drawing
                                // is on and standard size is off.
                                if (AppSettings.pendingStandardizeSize || !AppSettings.freeDraw) {
                                    // The group is moved to the stroke's recognised origin,
                                    // padding and margin before it is added and selected.
                                    ShapeLayoutHelper.moveToPoint(group, ink.origin, ink.padding, ink.margin);
                                }
                                commandHistory.addShape(group);
                                controlManager.selectShape(group, group.getCenter(), true);
                                diagram.clearPending();
                                return;
                            }
                        }
                        // A recognised figure that made no group is added as a new shape and
                        // selected, after the same alignment rule as groups.
                        Shape drawn = ink.drawable;
                        if (AppSettings.pendingStandardizeSize || !AppSettings.freeDraw) {
                            ShapeLayoutHelper.moveToPoint(drawn, ink.origin, ink.padding, ink.margin);
                        }
                        commandHistory.addShape(drawn);
                        controlManager.selectShape(ink.drawable, ink.drawable.getCenter(), true);
                        // a shape drawn at the end of the previous line connects to the last touched shape
                        if (controlManager.hoverShape != null && !diagram.getPendingEvents().isEmpty()) {
                            // The latest pending stroke must be a polyline; if not, pending is
                            // cleared and the gesture ends without a connector.
                            int size = diagram.getPendingEvents().size();
                            app.shapes.Shape[] strokes = new app.shapes.Shape[size];
                            app.shapes.Shape previous = diagram.getPendingEvents().toArray(strokes)[size - 1];
                            Shape previousDrawable = previous.drawable;
                            if (!(previousDrawable instanceof PolylineShape)) {
                                diagram.clearPending();
                                return;
                            }
                            PolylineShape line = (PolylineShape) previousDrawable;
                            Point2D start = line.getPoints().get(0);
                            Point2D end = line.getPoints().get(line.getPoints().size() - 1);
                            // The new shape's corner outline lets a line end that misses the
                            // shape's own hit test still count when it lies inside the drawn
                            // figure.
                            ArrayList<Point2D> outline = new ArrayList<Point2D>(ink.corners.size());
                            for (Corner corner : ink.corners) {
                                outline.add(corner.point);
                            }
                            if (ink.drawable instanceof SmartShape && SmartGeometry.startArrowHit((SmartShape) controlManager.hoverShape, previous, currentZoom)
                                    && (ink.drawable.contains(end) || GeometryUtils.isInside(end, outline))) {
                                // A bent connector joins the hovered shape to the new one when the
                                // earlier line starts on the hovered shape and ends on the new
                                // one.
                                ElbowConnector connector = ConnectorBuilder.connectBent((SmartShape) controlManager.hoverShape, (SmartShape) ink.drawable, previous, true);
                                if (connector != null) {
                                    commandHistory.addShape(connector);
                                    controlManager.hoverShape = null;
                                }
                            }
                        }
                        // Shape creation always ends the gesture with pending strokes cleared,
                        // whether or not a connector was made.
                        diagram.clearPending();
                        return;
                    }
                    if (kind == app.shapes.Shape.StrokeKind.Color) {
                        // The shape under the last touch, if any, is the fallback target for the
                        // colour stroke.
                        ClickTracker hover = controlManager.hoverInfo;
                        Shape hovered;
                        if (hover != null) {
                            hovered = hover.shape;
                        } else {
                            hovered = null;
                        }
                        if (controlManager.getSelected() != null) {
                            // The reach is the larger of 300 and half the smallest screen side: a
                            // 1080-pixel side gives 540, which is 540 document units at zoom 1 and
                            // 270 at zoom 2.
                            float radius = 300.0F;
                            float screen = ApplicationData.smallestScreenSide;
                            if (300.0F < screen / 2.0F) {
                                radius = screen / 2.0F;
                            }
                            // A selected boundary element takes the colour wherever the stroke was
                            // drawn; any other selected shape needs the stroke origin within reach
                            // of its centre, and otherwise the hovered shape is coloured.
                            if (controlManager.getSelected() instanceof BoundaryElement) {
                                applyStyle(controlManager.getSelected(), diagram.strokeColor);
                            } else if (GeometryUtils.distance(ink.origin, controlManager.getSelected().getCenter()) < radius * currentZoom) {
                                applyStyle(controlManager.getSelected(), diagram.strokeColor);
                            } else if (hovered != null) {
                                applyStyle(hovered, diagram.strokeColor);
                            }
                        } else if (hovered != null) {
                            applyStyle(hovered, diagram.strokeColor);
                        }
                        diagram.clearPending();
                        return;
                    }
                    if (kind == app.shapes.Shape.StrokeKind.Arrow) {
                        Log.e("Detected", "arrow");
                        // An arrow-head stroke first looks back through pending strokes; the last
                        // one that is closed or a line becomes the shaft and is used if it is
                        // wider than 50 screen units in document terms.
                        if (diagram.getPendingEvents().size() >= 1) {
                            app.shapes.Shape shaft = null;
                            for (app.shapes.Shape pendingStroke : diagram.getPendingEvents()) {
                                if (!pendingStroke.closed && pendingStroke.bounds != app.shapes.Shape.StrokeKind.Line) {
                                    continue;
                                }
                                shaft = pendingStroke;
                            }
                            // the arrow head turns the previous line into an arrow
                            if (shaft != null && shaft.width > 50.0F * currentZoom) {
                                // The arrow points are the shaft's start, two Bezier control
                                // points for a closed shaft, then its end. The endpoint objects
                                // are snapped in place, so the pending stroke's own points move
                                // too.
                                ArrayList points = new ArrayList<>();
                                PolylineShape shaftLine = (PolylineShape) shaft.drawable;
                                Point2D start = shaftLine.getPoints().get(0);
                                Point2D end = shaftLine.getPoints().get(shaftLine.getPoints().size() - 1);
                                ArrowGridLine.snapPointToGrid(start);
                                ArrowGridLine.snapPointToGrid(end);
                                points.add(start);
                                if (shaft.closed) {
                                    Point2D controlStart = shaft.end;
                                    Point2D controlEnd = shaft.control;
                                    ArrayList controls = CurveMath.bezierFromPoints(start, controlStart, controlEnd, end);
                                    points.add(controls.get(1));
                                    points.add(controls.get(2));
                                    Log.i("Line Stroke Curve",
                                            String.format("curve %s %s %s %s", start.toString(), controlStart.toString(),
                                            controlEnd.toString(), end.toString()));
                                }
                                points.add(end);
                                ArrowShape arrow = new ArrowShape(points);
                                arrow.setClosed(shaft.closed);
                                ConnectorStyle heads = new ConnectorStyle();
                                // If the head stroke hits an end of the new arrow, nearly straight
                                // arrows are straightened. For example, start (100, 0) and end
                                // (105, 200): 5 / 200 = 0.025 < 0.1, so start.x becomes 105 and
                                // the arrow is vertical.
                                if (arrow.hitTestArrow(ink, currentZoom, heads)) {
                                    float length = GeometryUtils.distance(start, end);
                                    if (Math.abs(start.x - end.x) / length < 0.1) {
                                        start.x = end.x;
                                        arrow.refresh();
                                    }
                                    if (Math.abs(start.y - end.y) / length < 0.1) {
                                        start.y = end.y;
                                        arrow.refresh();
                                    }
                                    // The head type found by the hit test sets the arrow's end
                                    // style before it is added; pending strokes are then cleared.
                                    arrow.setArrowType(heads.end, heads.shape);
                                    commandHistory.addShape(arrow);
                                    diagram.clearPending();
                                    return;
                                }
                            }
                        }
                        // An arrow that made no shaft arrow is kept pending and tried as a
                        // connector: from the hovered shape to the first image its end hits, or
                        // between two distinct shapes found by findArrowTargets.
                        diagram.getPendingEvents().add(ink);
                        Point2D tail = ((PolylineShape) ink.drawable).getPoints().get(0);
                        Shape source = controlManager.hoverShape;
                        if (source != null && SmartGeometry.startArrowHit((SmartShape) source, ink, currentZoom)) {
                            for (SmartShape target : diagram.iterateImages()) {
                                if (SmartGeometry.endArrowHit(target, ink, currentZoom)) {
                                    ElbowConnector connector = ConnectorBuilder.connect((SmartShape) controlManager.hoverShape, target, ink);
                                    if (connector != null) {
                                        commandHistory.addShape(connector);
                                        controlManager.hoverShape = null;
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                        } else {
                            Pair pair = SmartGeometry.findArrowTargets(ink, diagram.iterateImages(), currentZoom);
                            SmartShape first;
                            SmartShape second;
                            if (pair != null) {
                                first = (SmartShape) pair.first;
                                second = (SmartShape) pair.second;
                            } else {
                                second = null;
                                first = null;
                            }
                            if (first != null && second != null && first != second) {
                                ElbowConnector connector = ConnectorBuilder.connect(first, second, ink);
                                if (connector != null) {
                                    commandHistory.addShape(connector);
                                    controlManager.hoverShape = null;
                                    diagram.clearPending();
                                    return;
                                }
                            }
                        }
                        // Next, the stroke may restyle an existing arrow head, tested in order on
                        // the selected connector, the selected arrow, every line and every
                        // connector in the texts collection; the first hit is reshaped through the
                        // history.
                        ConnectorStyle heads = new ConnectorStyle();
                        if (controlManager.getSelected() instanceof ElbowConnector) {
                            ElbowConnector connector = (ElbowConnector) controlManager.getSelected();
                            if (connector.hitTestArrow(ink, currentZoom, heads)) {
                                commandHistory.reshapeConnector(connector, heads);
                                diagram.clearPending();
                                return;
                            }
                        }
                        if (controlManager.getSelected() instanceof ArrowShape) {
                            ArrowShape arrow = (ArrowShape) controlManager.getSelected();
                            if (arrow.hitTestArrow(ink, currentZoom, heads)) {
                                commandHistory.reshapeConnector(arrow, heads);
                                diagram.clearPending();
                                return;
                            }
                        }
                        for (ArrowConnector line : diagram.getLines()) {
                            if (line.hitTestArrow(ink, currentZoom, heads)) {
                                commandHistory.reshapeConnector(line, heads);
                                diagram.clearPending();
                                return;
                            }
                        }
                        for (ElbowConnector connector : diagram.getTexts()) {
                            if (connector.hitTestArrow(ink, currentZoom, heads)) {
                                commandHistory.reshapeConnector(connector, heads);
                                diagram.clearPending();
                                return;
                            }
                        }
                        Shape touched = controlManager.hoverShape;
                        // A cornered stroke starting on a hovered SMARTBOX, longer than 40 screen
                        // units in document terms, with start and corner both inside the box,
                        // passes that box to addShape and ends the gesture.
                        if (touched != null && touched.getType().equals(ShapeType.SMARTBOX) && ink.width > 40.0F * currentZoom) {
                            PolygonShape box = (PolygonShape) controlManager.hoverShape;
                            PolylineShape arrowLine = (PolylineShape) ink.drawable;
                            Point2D start = arrowLine.getPoints().get(0);
                            Point2D end = arrowLine.getPoints().get(arrowLine.getPoints().size() - 1);
                            Point2D corner = ink.corners.get(1).point;
                            if (GeometryUtils.isCorner(start, corner, end) && controlManager.hoverShape.contains(start) && controlManager.hoverShape.contains(corner)) {
                                commandHistory.addShape(box);
                                controlManager.hoverShape = null;
                                diagram.clearPending();
                                return;
                            }
                        }
                    } else {
                        // An InspectZ stroke opens the inspector for the current selection and
                        // discards the stroke.
                        if (kind == app.shapes.Shape.StrokeKind.InspectZ) {
                            inspectDialog.show();
                            diagram.clearPending();
                            return;
                        }
                        // A double-elbow stroke stays pending so it can pair with a later line
                        // into a swimlane, and is also tried as a connector the same way as an
                        // arrow.
                        if (kind == app.shapes.Shape.StrokeKind.DoubleElbow) {
                            diagram.getPendingEvents().add(ink);
                            Point2D start = ((PolylineShape) ink.drawable).getPoints().get(0);
                            Shape source = controlManager.hoverShape;
                            if (source != null && SmartGeometry.startArrowHit((SmartShape) source, ink, currentZoom)) {
                                for (SmartShape target : diagram.iterateImages()) {
                                    if (SmartGeometry.endArrowHit(target, ink, currentZoom)) {
                                        ElbowConnector connector = ConnectorBuilder.connect((SmartShape) controlManager.hoverShape, target, ink);
                                        if (connector != null) {
                                            commandHistory.addShape(connector);
                                            diagram.clearPending();
                                            controlManager.hoverShape = null;
                                            return;
                                        }
                                    }
                                }
                            } else {
                                Pair pair = SmartGeometry.findArrowTargets(ink, diagram.iterateImages(), currentZoom);
                                SmartShape first;
                                SmartShape second;
                                if (pair != null) {
                                    first = (SmartShape) pair.first;
                                    second = (SmartShape) pair.second;
                                } else {
                                    second = null;
                                    first = null;
                                }
                                if (first != null && second != null) {
                                    ElbowConnector connector = ConnectorBuilder.connect(first, second, ink);
                                    if (connector != null) {
                                        commandHistory.addShape(connector);
                                        controlManager.hoverShape = null;
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                        } else if (kind == app.shapes.Shape.StrokeKind.Stair) {
                            diagram.getPendingEvents().add(ink);
                            Point2D start = ((PolylineShape) ink.drawable).getPoints().get(0);
                            Shape source = controlManager.hoverShape;
                            if (source != null && SmartGeometry.startArrowHit((SmartShape) source, ink, currentZoom)) {
                                for (SmartShape target : diagram.iterateImages()) {
                                    if (SmartGeometry.endArrowHit(target, ink, currentZoom)) {
                                        ElbowConnector connector = ConnectorBuilder.connect((SmartShape) controlManager.hoverShape, target, ink);
                                        if (connector != null) {
                                            commandHistory.addShape(connector);
                                            diagram.clearPending();
                                            controlManager.hoverShape = null;
                                            return;
                                        }
                                    }
                                }
                            } else {
                                Pair pair = SmartGeometry.findArrowTargets(ink, diagram.iterateImages(), currentZoom);
                                SmartShape first;
                                SmartShape second;
                                if (pair != null) {
                                    first = (SmartShape) pair.first;
                                    second = (SmartShape) pair.second;
                                } else {
                                    second = null;
                                    first = null;
                                }
                                if (first != null && second != null) {
                                    ElbowConnector connector = ConnectorBuilder.connect(first, second, ink);
                                    if (connector != null) {
                                        commandHistory.addShape(connector);
                                        controlManager.hoverShape = null;
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                        } else if (kind == app.shapes.Shape.StrokeKind.Line) {
                            // A line is kept pending for the pair tests below, then tried as a
                            // connector between the hovered shape and a hit image, or between two
                            // distinct targets.
                            diagram.getPendingEvents().add(ink);
                            PolylineShape line = (PolylineShape) ink.drawable;
                            Point2D start = line.getPoints().get(0);
                            Shape source = controlManager.hoverShape;
                            if (source != null && SmartGeometry.startArrowHit((SmartShape) source, ink, currentZoom)) {
                                for (SmartShape target : diagram.iterateImages()) {
                                    if (SmartGeometry.endArrowHit(target, ink, currentZoom)) {
                                        ElbowConnector connector = ConnectorBuilder.connect((SmartShape) controlManager.hoverShape, target, ink);
                                        if (connector != null) {
                                            commandHistory.addShape(connector);
                                            controlManager.hoverShape = null;
                                            diagram.clearPending();
                                            return;
                                        }
                                    }
                                }
                            } else {
                                Pair pair = SmartGeometry.findArrowTargets(ink, diagram.iterateImages(), currentZoom);
                                SmartShape first;
                                SmartShape second;
                                if (pair != null) {
                                    first = (SmartShape) pair.first;
                                    second = (SmartShape) pair.second;
                                } else {
                                    second = null;
                                    first = null;
                                }
                                if (first != null && second != null && first != second) {
                                    ElbowConnector connector = ConnectorBuilder.connect(first, second, ink);
                                    if (connector != null) {
                                        commandHistory.addShape(connector);
                                        controlManager.hoverShape = null;
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                            // a long downward line out of an empty box suggests extending it
                            ClickTracker hover = controlManager.hoverInfo;
                            // A long downward line out of a plain box, whether the last hover info
                            // or the hovered shape, asks the selection manager to extend it. The
                            // box must not be composite, must have no extras and must not contain
                            // the line's end. For example, a box 80 high and a vertical line of
                            // 150 going down qualifies because 150 > 120.
                            Shape hovered;
                            if (hover != null && (hovered = hover.shape) instanceof PolygonShape && hovered.contains(start)) {
                                PolygonShape box = (PolygonShape) controlManager.hoverInfo.shape;
                                Log.e("stroke", "check suggestion ");
                                if (!(box instanceof CompositeShape) && box.extras.size() == 0) {
                                    Point2D lineStart = line.getPoints().get(0);
                                    Point2D lineEnd = line.getPoints().get(line.getPoints().size() - 1);
                                    GeometryUtils.LineOrientation orient = GeometryUtils.orientation(line.getPoints().get(0),
                                            line.getPoints().get(line.getPoints().size() - 1));
                                    double length = GeometryUtils.distance(lineStart, lineEnd);
                                    if (!box.contains(lineEnd)) {
                                        double boxHeight = box.getHeight();
                                        if (length > boxHeight * 1.5 && orient.equals(GeometryUtils.LineOrientation.Vertical) && lineStart.y < lineEnd.y) {
                                            float stretch = GeometryUtils.distance(lineStart, lineEnd);
                                            controlManager.setAngle(box, stretch);
                                        }
                                    }
                                }
                            } else {
                                Shape touched = controlManager.hoverShape;
                                if (touched instanceof PolygonShape && touched != null && touched.contains(start)) {
                                    Shape touchedShape = controlManager.hoverShape;
                                    PolygonShape box = (PolygonShape) touchedShape;
                                    if (!(touchedShape instanceof CompositeShape) && box.extras.size() == 0) {
                                        Point2D lineStart = line.getPoints().get(0);
                                        Point2D lineEnd = line.getPoints().get(line.getPoints().size() - 1);
                                        GeometryUtils.LineOrientation orient = GeometryUtils.orientation(line.getPoints().get(0),
                                                line.getPoints().get(line.getPoints().size() - 1));
                                        double length = GeometryUtils.distance(lineStart, lineEnd);
                                        if (!box.contains(lineEnd)) {
                                            double boxHeight = box.getHeight();
                                            if (length > boxHeight * 1.5 && orient.equals(GeometryUtils.LineOrientation.Vertical) && lineStart.y < lineEnd.y) {
                                                float stretch = GeometryUtils.distance(lineStart, lineEnd);
                                                controlManager.setAngle(box, stretch);
                                            }
                                        }
                                    }
                                }
                            }
                            // a vertical line inside a vertical swimlane adds a divider
                            columnSplit: {
                                // The column split runs only when a vertical swimlane is hovered
                                // or selected, and the hovered one is preferred.
                                if (!(controlManager.getSelected() instanceof SwimlaneFigure)) {
                                    ClickTracker columnHover = controlManager.hoverInfo;
                                    if (columnHover == null || !(columnHover.shape instanceof SwimlaneFigure)) {
                                        break columnSplit;
                                    }
                                }
                                Point2D lineStart = line.getPoints().get(0);
                                Point2D lineEnd = line.getPoints().get(line.getPoints().size() - 1);
                                GeometryUtils.LineOrientation orient = GeometryUtils.orientation(lineStart, lineEnd);
                                ClickTracker columnHover = controlManager.hoverInfo;
                                Shape columnTarget;
                                SwimlaneFigure lane;
                                if (columnHover != null && (columnTarget = columnHover.shape) instanceof SwimlaneFigure) {
                                    lane = (SwimlaneFigure) columnTarget;
                                } else if (controlManager.getSelected() instanceof SwimlaneFigure) {
                                    lane = (SwimlaneFigure) controlManager.getSelected();
                                } else {
                                    lane = null;
                                }
                                if (lane != null) {
                                    double length = GeometryUtils.distance(lineStart, lineEnd);
                                    float startY = lineStart.y;
                                    // The line must go downward, start inside the lane above its
                                    // upper quarter, be vertical and be longer than 0.6 of the
                                    // lane height. For example, with a lane centred at y 400 and
                                    // 400 high, the start must be above 300 and the length over
                                    // 240.
                                    if (startY < lineEnd.y && startY < lane.getCenter().y - lane.getHeight() / 4.0F && lane.contains(lineStart)) {
                                        double laneHeight = lane.getHeight();
                                        if (length > laneHeight * 0.6 && orient.equals(GeometryUtils.LineOrientation.Vertical)) {
                                            // The lane is captured before splitLane and recorded
                                            // only if the split succeeds. Pending is cleared, so
                                            // the combination stage below finds fewer than two
                                            // strokes.
                                            GroupStateSnapshot action = new GroupStateSnapshot(lane);
                                            action.capture();
                                            if (lane.splitLane(lineStart.getX())) {
                                                commandHistory.recordState(action);
                                                controlManager.clearSelection();
                                                controlManager.selectShape(lane, lane.getCenter(), true);
                                                diagram.clearPending();
                                            }
                                        }
                                    }
                                }
                            }
                            // a horizontal line inside a horizontal swimlane adds a divider
                            if (!(controlManager.getSelected() instanceof SwimlaneContainer)) {
                                // Without a horizontal swimlane hovered or selected, recognition
                                // stops here and the pending-combination stage runs.
                                ClickTracker rowHover = controlManager.hoverInfo;
                                if (rowHover == null || !(rowHover.shape instanceof SwimlaneContainer)) {
                                    break recognized;
                                }
                            }
                            Point2D lineStart = line.getPoints().get(0);
                            Point2D lineEnd = line.getPoints().get(line.getPoints().size() - 1);
                            GeometryUtils.LineOrientation orient = GeometryUtils.orientation(lineStart, lineEnd);
                            ClickTracker rowHover = controlManager.hoverInfo;
                            Shape rowTarget;
                            SwimlaneContainer lane;
                            if (rowHover != null && (rowTarget = rowHover.shape) instanceof SwimlaneContainer) {
                                lane = (SwimlaneContainer) rowTarget;
                            } else if (controlManager.getSelected() instanceof SwimlaneContainer) {
                                lane = (SwimlaneContainer) controlManager.getSelected();
                            } else {
                                lane = null;
                            }
                            if (lane != null) {
                                double length = GeometryUtils.distance(lineStart, lineEnd);
                                float startX = lineStart.x;
                                // Mirror of the column split: a rightward horizontal line starting
                                // left of the lane's left quarter, inside the lane and longer than
                                // 0.6 of its width, splits it at the line's y.
                                if (startX < lineEnd.x && startX < lane.getCenter().x - lane.getWidth() / 4.0F && lane.contains(lineStart)) {
                                    double laneWidth = lane.getWidth();
                                    if (length > laneWidth * 0.6 && orient.equals(GeometryUtils.LineOrientation.Horizontal)) {
                                        StateSnapshot action = new StateSnapshot(lane);
                                        action.capture();
                                        if (lane.splitLane(lineStart.getY())) {
                                            commandHistory.recordState(action);
                                            controlManager.clearSelection();
                                            controlManager.selectShape(lane, lane.getCenter(), true);
                                            diagram.clearPending();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // combinations of the last pending strokes
            if (diagram.getPendingEvents().size() >= 2) {
                // Combination stage: the newest pending strokes are read as a sequence, and a
                // break out of strokePairs skips only the swimlane checks, not the three-line text
                // check.
                int size = diagram.getPendingEvents().size();
                app.shapes.Shape[] strokes = new app.shapes.Shape[size];
                diagram.getPendingEvents().toArray(strokes);
                int lastIndex = size - 1;
                app.shapes.Shape.StrokeKind lastKind = strokes[lastIndex].bounds;
                app.shapes.Shape.StrokeKind lineKind = app.shapes.Shape.StrokeKind.Line;
                strokePairs: {
                    // Two lines in a row are tested for how they meet, using the stroke drawables
                    // at the current zoom.
                    if (lastKind == lineKind) {
                        int prevIndex = size - 2;
                        if (strokes[prevIndex].bounds == lineKind) {
                            Intersection crossing = ShapeDetector.detectIntersection(new PolylineShape[]{(PolylineShape) strokes[lastIndex].drawable, (PolylineShape) strokes[prevIndex].drawable}, currentZoom);
                            // A cross over a selection deletes it. An activation bar is detached
                            // with a snapshot for undo; any other shape is removed through the
                            // history.
                            if (crossing.type == Intersection.IntersectionType.CROSS && controlManager.getSelected() != null) {
                                if (controlManager.getSelected() instanceof ShapeNode) {
                                    ShapeNode node = (ShapeNode) controlManager.getSelected();
                                    SelectionViewState action = new SelectionViewState(node);
                                    action.capture();
                                    node.detach();
                                    commandHistory.recordState(action);
                                } else {
                                    commandHistory.removeShape(controlManager.getSelected());
                                }
                                controlManager.clearSelection();
                                controlManager.hoverShape = null;
                                diagram.clearPending();
                                break strokePairs;
                            }
                            // A plus with a selection drops a copy centred on the snapped crossing
                            // point and selects it at the lift point.
                            if (crossing.type == Intersection.IntersectionType.PLUS && controlManager.getSelected() != null) {
                                ArrowGridLine.snapCenteredTo(crossing.point, controlManager.getSelected());
                                Shape copy = ShapeTransforms.translateRelative(controlManager.getSelected(), crossing.point.getX(), crossing.point.getY());
                                if (copy != null) {
                                    commandHistory.addShape(copy);
                                    controlManager.selectShape(copy, point, true);
                                    diagram.clearPending();
                                }
                                break strokePairs;
                            }
                            // Two parallel lines toggle the line style of the first thing they
                            // hit. The order is the selected connector or arrow, another selected
                            // shape, then lines, connectors in the texts collection, images and
                            // shapes.
                            if (crossing.type == Intersection.IntersectionType.PARALLEL) {
                                if (controlManager.getSelected() instanceof ElbowConnector) {
                                    ElbowConnector connector = (ElbowConnector) controlManager.getSelected();
                                    if (connector.containsPoint(crossing)) {
                                        commandHistory.toggleLineStyle(connector);
                                        diagram.clearPending();
                                        return;
                                    }
                                } else if (controlManager.getSelected() instanceof ArrowShape) {
                                    ArrowShape arrow = (ArrowShape) controlManager.getSelected();
                                    if (arrow.containsPoint(crossing)) {
                                        commandHistory.toggleLineStyle(arrow);
                                        diagram.clearPending();
                                        return;
                                    }
                                } else if (controlManager.getSelected() != null && ArrowTools.isHitOnShape(controlManager.getSelected(), crossing)) {
                                    commandHistory.toggleLineStyle(controlManager.getSelected());
                                    diagram.clearPending();
                                    return;
                                }
                                for (ArrowConnector line : diagram.getLines()) {
                                    if (line.containsPoint(crossing)) {
                                        commandHistory.toggleLineStyle((PolylineShape) line);
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                                for (ElbowConnector connector : diagram.getTexts()) {
                                    if (connector.containsPoint(crossing)) {
                                        commandHistory.toggleLineStyle(connector);
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                                for (Shape item : diagram.iterateImages()) {
                                    if (ArrowTools.isHitOnShape(item, crossing)) {
                                        commandHistory.toggleLineStyle(item);
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                                for (Shape item : diagram.getShapes()) {
                                    if (ArrowTools.isHitOnShape(item, crossing)) {
                                        commandHistory.toggleLineStyle(item);
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                            // Two lines that produced no action still skip the swimlane checks
                            // below.
                            break strokePairs;
                        }
                    }
                    // a line across a goal post stroke makes a vertical swimlane
                    if (strokes[lastIndex].bounds == app.shapes.Shape.StrokeKind.Line) {
                        int prevIndex = size - 2;
                        if (strokes[prevIndex].bounds == app.shapes.Shape.StrokeKind.DoubleElbow && strokes[prevIndex].direction == app.shapes.Shape.StrokeDirection.GoalPost) {
                            // A goal-post stroke followed by a two-point horizontal bar makes a
                            // vertical swimlane. The bar must be 0.7 to 1.5 times the post's
                            // width, both quarter points must lie within the post's x span, and it
                            // must start in the post's top half. For example, a post centred at
                            // (200, 300), 100 wide and 200 high, accepts a bar from (140, 250) to
                            // (255, 250): ratio 1.15, quarter points 168.75 and 226.25.
                            PolylineShape bar = (PolylineShape) strokes[lastIndex].drawable;
                            BaseShape post = (PolylineShape) strokes[prevIndex].drawable;
                            if (bar.getPoints().size() == 2) {
                                Point2D barStart = bar.getPoints().get(0);
                                Point2D barEnd = bar.getPoints().get(1);
                                float postLeft = post.getCenter().x - post.getWidth() / 2.0F;
                                float postRight = post.getCenter().x + post.getWidth() / 2.0F;
                                float startX = barStart.x;
                                float endX = barEnd.x;
                                if (GeometryUtils.isBetween(bar.getWidth() / post.getWidth(), 0.7F, 1.5F)
                                        && GeometryUtils.isBetween(startX + (endX - startX) * 0.25F, postLeft, postRight)
                                        && GeometryUtils.isBetween(endX + (startX - endX) * 0.25F, postLeft, postRight)
                                        && GeometryUtils.isBetween(barStart.y, post.getCenter().y - post.getHeight() / 2.0F, post.getCenter().y)
                                        && GeometryUtils.simpleOrientation(barStart, barEnd) == GeometryUtils.LineOrientation.Horizontal) {
                                    Point2D laneCenter = post.getCenter().duplicate();
                                    ArrowGridLine.snapPointToGrid(laneCenter);
                                    // The lane takes the post's snapped centre, and its width and
                                    // height are snapped with a factor of 2.
                                    BaseShape lane = new SwimlaneFigure(laneCenter, ArrowGridLine.snapValueY(post.getWidth(), 2), ArrowGridLine.snapValueY(post.getHeight(), 2));
                                    commandHistory.addShape(lane);
                                    controlManager.selectShape(lane, lane.getCenter(), true);
                                    diagram.clearPending();
                                    return;
                                }
                            }
                            break strokePairs;
                        }
                    }
                    // a line across an open bracket stroke makes a horizontal swimlane
                    if (strokes[lastIndex].bounds == app.shapes.Shape.StrokeKind.Line) {
                        int prevIndex = size - 2;
                        if (strokes[prevIndex].bounds == app.shapes.Shape.StrokeKind.DoubleElbow && strokes[prevIndex].direction == app.shapes.Shape.StrokeDirection.OpenBracket) {
                            // The horizontal counterpart: an open-bracket stroke followed by a
                            // two-point vertical bar that matches the bracket's height, lies
                            // within its y span and starts in its left half becomes a
                            // SwimlaneContainer.
                            PolylineShape bar = (PolylineShape) strokes[lastIndex].drawable;
                            BaseShape bracket = (PolylineShape) strokes[prevIndex].drawable;
                            if (bar.getPoints().size() == 2) {
                                Point2D barStart = bar.getPoints().get(0);
                                Point2D barEnd = bar.getPoints().get(1);
                                float bracketTop = bracket.getCenter().y - bracket.getHeight() / 2.0F;
                                float bracketBottom = bracket.getCenter().y + bracket.getHeight() / 2.0F;
                                float startY = barStart.y;
                                float endY = barEnd.y;
                                if (GeometryUtils.isBetween(bar.getHeight() / bracket.getHeight(), 0.7F, 1.5F)
                                        && GeometryUtils.isBetween((endY - startY) * 0.25F + startY, bracketTop, bracketBottom)
                                        && GeometryUtils.isBetween(endY + (startY - endY) * 0.25F, bracketTop, bracketBottom)
                                        && GeometryUtils.isBetween(barStart.x, bracket.getCenter().x - bracket.getWidth() / 2.0F, bracket.getCenter().x)
                                        && GeometryUtils.simpleOrientation(barStart, barEnd) == GeometryUtils.LineOrientation.Vertical) {
                                    Point2D laneCenter = bracket.getCenter().duplicate();
                                    ArrowGridLine.snapPointToGrid(laneCenter);
                                    BaseShape lane = new SwimlaneContainer(laneCenter, ArrowGridLine.snapValueY(bracket.getWidth(), 2), ArrowGridLine.snapValueY(bracket.getHeight(), 2));
                                    commandHistory.addShape(lane);
                                    controlManager.selectShape(lane, lane.getCenter(), true);
                                    diagram.clearPending();
                                    return;
                                }
                            }
                        }
                    }
                }
                // three short lines become a text placeholder
                if (size >= 3 && AppSettings.pendingStandardizeSize) {
                    // Three consecutive lines in a horizontal sequence, with standardised sizing
                    // on, become placeholder text. They first try the hovered SmartShape, then the
                    // selected one, and set the text ".ipsum." when the lines fit inside.
                    app.shapes.Shape.StrokeKind newestKind = strokes[lastIndex].bounds;
                    app.shapes.Shape.StrokeKind textLineKind = app.shapes.Shape.StrokeKind.Line;
                    if (newestKind == textLineKind) {
                        int prevIndex = size - 2;
                        if (strokes[prevIndex].bounds == textLineKind) {
                            int firstIndex = size - 3;
                            if (strokes[firstIndex].bounds == textLineKind) {
                                app.shapes.Shape thirdLine = strokes[lastIndex];
                                app.shapes.Shape secondLine = strokes[prevIndex];
                                app.shapes.Shape firstLine = strokes[firstIndex];
                                if (ShapeDetector.isHorizontalSequence(thirdLine, secondLine, firstLine)) {
                                    OverlapResult result = new OverlapResult();
                                    ClickTracker hover = controlManager.hoverInfo;
                                    Shape hovered;
                                    boolean nearShape;
                                    if (hover != null && (hovered = hover.shape) != null && hovered instanceof SmartShape) {
                                        if (ShapeDetector.fitsRectangle(hovered, thirdLine, secondLine, firstLine, result)) {
                                            commandHistory.changeText(controlManager.hoverInfo.shape, ".ipsum.");
                                            diagram.clearPending();
                                            return;
                                        }
                                        nearShape = true;
                                    } else {
                                        nearShape = false;
                                    }
                                    if (controlManager.getSelected() != null && controlManager.getSelected() instanceof SmartShape) {
                                        if (ShapeDetector.fitsRectangle(controlManager.getSelected(), thirdLine, secondLine, firstLine, result)) {
                                            commandHistory.changeText(controlManager.getSelected(), ".ipsum.");
                                            diagram.clearPending();
                                            return;
                                        }
                                        nearShape = true;
                                    }
                                    // Away from any SmartShape, a new text shape is sized to 1.2
                                    // times the three strokes' bounds, snapped and centred on
                                    // them. For example, strokes spanning 200 by 60 give 240 by 72
                                    // before snapping.
                                    if (!nearShape) {
                                        PolylineShape thirdStroke = (PolylineShape) thirdLine.drawable;
                                        PolylineShape secondStroke = (PolylineShape) secondLine.drawable;
                                        PolylineShape firstStroke = (PolylineShape) firstLine.drawable;
                                        ArrayList<Point2D> textPoints = new ArrayList<Point2D>();
                                        textPoints.addAll(thirdStroke.getPoints());
                                        textPoints.addAll(secondStroke.getPoints());
                                        textPoints.addAll(firstStroke.getPoints());
                                        Point2D textCenter = GeometryUtils.boundsCenter(textPoints);
                                        float[] bounds = GeometryUtils.boundsSize(textPoints);
                                        float textWidth = bounds[0] * 1.2F;
                                        float textHeight = bounds[1] * 1.2F;
                                        ShapeStyle template = ApplicationData.controller.shapesById.get("template_text");
                                        float snappedWidth = ArrowGridLine.snapValueY(textWidth, 1);
                                        float snappedHeight = ArrowGridLine.snapValueY(textHeight, 1);
                                        ArrowGridLine.snapCenterToGrid(textCenter, snappedWidth, snappedHeight);
                                        Shape text = template.decoration.copy();
                                        text.resize(snappedWidth / text.getWidth(), snappedHeight / text.getHeight());
                                        text.move(textCenter.x - text.getCenter().x, textCenter.y - text.getCenter().y);
                                        text.setName(".ipsum.");
                                        commandHistory.addShape(text);
                                        diagram.clearPending();
                                        return;
                                    }
                                    // Near a shape whose outline the lines did not fit, the free
                                    // area reported by the last fitsRectangle call is used
                                    // instead, and only when it is clear, has positive size and
                                    // has a centre.
                                    if (result.clear && result.width > 0.0F && result.height > 0.0F && result.center != null) {
                                        ShapeStyle template = ApplicationData.controller.shapesById.get("template_text");
                                        result.width = ArrowGridLine.snapValueY(result.width, 1);
                                        result.height = ArrowGridLine.snapValueY(result.height, 1);
                                        ArrowGridLine.snapCenterToGrid(result.center, result.width, result.height);
                                        Shape text = template.decoration.copy();
                                        text.resize(result.width / text.getWidth(), result.height / text.getHeight());
                                        text.move(result.center.x - text.getCenter().x, result.center.y - text.getCenter().y);
                                        text.setName(".ipsum.");
                                        commandHistory.addShape(text);
                                        diagram.clearPending();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no branch returned; a lift that the selection manager handled still
        // drops the pending strokes.
        if (handled) {
            diagram.clearPending();
        }
    }


    public void deleteSelected(){
        // Deletion is refused while the diagram's modified flag is set, and does nothing without a
        // single selected shape.
        if (diagram.modified) { return; }
        if (controlManager.getSelected() == null) {
            return;
        }
        if (controlManager.getSelected() != null) {
            // An activation bar is detached from its lifeline with a captured snapshot so undo can
            // reattach it; other shapes are removed through the history.
            if (controlManager.getSelected() instanceof ShapeNode) {
                ShapeNode node = (ShapeNode) controlManager.getSelected();
                SelectionViewState action = new SelectionViewState(node);
                action.capture();
                node.detach();
                commandHistory.recordState(action);
            } else {
                commandHistory.removeShape(controlManager.getSelected());
            }
        }
        // A multi-shape selection is removed too, then the selection and pending strokes are
        // cleared and a toast confirms.
        if (controlManager.getSelectedShapes() != null) {
            commandHistory.removeShapes(controlManager.getSelectedShapes());
        }

        controlManager.clearSelection();
        Toast toast = Toast.makeText(this.getContext(), "Object deleted!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
        diagram.clearPending();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public DiagramSurfaceView setCompletionListener(CompletionListener listener)
    {
        this.completionListener = listener;
        return this;
    }
    public void showMessage(String message){
        // Posted to the UI thread, so it can be called from loader or worker threads.
        this.activity.runOnUiThread(new ShowToastRunnable(this, message));

    }

    /**
     * Returns true when the style menu is now shown and false when it was just removed.
     */
    public boolean toggleMenu(){
        if (menuView != null) {
            menuView.detach();
            menuView = null;
            return false;
        } else {
            // The menu is built from the active tool's palettes. Stroke, font and fill changes and
            // exit are routed back to this view, and the current selection, if any, is bound so
            // the menu shows its styles.
            StyleOverlayView menu = new StyleOverlayView(activity, diagram.activeTool.getPalettes());
            menu.setOnShapeStrokeChangeListener(new StrokeChangeListener(this));
            menu.setOnShapeFontChangeListener(new FontChangeListener(this));
            menu.setOnShapeFillChangeListener(new FillColorListener(this));
            menu.setOnExitListener(new SelectionClearedListener(this));

            if (controlManager.getSelected() != null)
                menu.bindShape(controlManager.getSelected());
            this.menuView = menu;
            activity.addMenuView(menu);
            return true;
        }
    }

    public void showExportSelectionDialog(){
        // Without storage permission a message is shown instead of the selection export dialog.
        if (Permissions.hasStoragePermission(this.activity)) {
            ExportDialog2 dialog = new ExportDialog2();
            dialog.activityRef = new WeakReference<DiagramSurfaceView>(this);
            dialog.show(activity.getSupportFragmentManager(), "export_selection_dialog");
        }
        else {
            showMessage("External storage permission required for this feature!");
        }
    }

    public void addImageShape(Bitmap image){
        if (image != null) {
            // A null bitmap or a texture the manager cannot build adds nothing.
            LoadedTexture texture = textureManager.getTextureFromBitmap(image);
            if (texture != null) {

                // The drop point is half the screen in document units minus the pan. For example,
                // a 1080-pixel width at zoom 1 with panX 100 gives x = 540 - 100 = 440.
                Point2D at = new Point2D(diagram.dragStartX / (diagram.zoom * 2.0F) - diagram.panX, diagram.dragStartY / (diagram.zoom * 2.0F) - diagram.panY);
                BaseShape shape;
                // The texture's shape info decides the holder: "rect" becomes a textured polygon,
                // anything else a textured circle, both sized to the texture.
                if (texture.info.shape.equals("rect")) {
                    PolygonShape polygon = new PolygonShape(at, texture.info.width, texture.info.height);
                    shape = polygon;
                    polygon.setTexture(texture);
                } else {
                    SmartCircle circle = new SmartCircle(at, texture.info.width, texture.info.height);
                    shape = circle;
                    circle.setTexture(texture);
                }
                // The image is added through the history, selected when a selection manager exists
                // and drawn at once.
                commandHistory.addShape(shape);

                if (controlManager != null) {
                    controlManager.selectShape(shape, at, true);
                }
                requestRender();
            }

        }
    }

    public void showExportDialog(){
        EmailHandler handler = new EmailHandler(this);
        ExportDialog dialog = new ExportDialog();

        // The export covers the bounds of every item and group; an empty diagram or a missing
        // store shows a toast and no dialog.
        BoundaryBox shape = (BoundaryBox) ShapeGeometry.boundsWithGroups(diagram.getAllItems());
        if (shape == null || this.shapeFile == null) {
            Toast toast = Toast.makeText(this.getContext(), "Can't export empty file!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        dialog.document = shape;
        dialog.documentRef = new WeakReference<DiagramStore>(this.shapeFile);
        // Saving from the dialog goes through ExportSaveListener, which gets the EmailHandler so a
        // later message can send or upload the result.
        dialog.listener = new ExportSaveListener(this, handler);
        dialog.show(activity.getSupportFragmentManager(), "export_dialog");
    }

    public void exportToCloud(CloudManager.ProviderType providerType){
        EmailHandler handler = new EmailHandler(this);
        ExportDialog3 dialog = new ExportDialog3();
        BoundaryBox shape = (BoundaryBox) ShapeGeometry.boundsWithGroups(diagram.getAllItems());
        if (shape == null || this.shapeFile == null) {
            Toast toast = Toast.makeText(this.getContext(), "Can't export empty file!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // An unknown provider type ends the call silently.
        CloudProvider provider = appData.dropbox.getProvider(providerType);
        if (provider == null)
            return;

        // The login callback is set before any authentication, so a completed sign-in can react.
        // An unconnected provider starts authentication and returns without showing the dialog.
        provider.setAuthListener(new LoginCallback(this, providerType, provider));
        PanelCallback callback = new PanelCallback(this, provider);

        if (!provider.isConnected()) {
            provider.authenticate();
            return;
        }

        // The dialog gets the diagram bounds, a weak reference to the store, the provider's name
        // and link state, and callbacks for the panel and for finished exports.
        dialog.document = shape;
        dialog.fileRef = new WeakReference<DiagramStore>(this.shapeFile);
        dialog.linked = provider.isConnected();
        dialog.linkLabel = provider.getName();
        dialog.listener = callback;
        dialog.exportCallback = new ExportCallback(this, provider, handler);
        dialog.show(activity.getSupportFragmentManager(), "export_cloud_dialog");
    }

    public void showHelpDialog(){
        HelpDialog dialog = new HelpDialog();
        dialog.show(activity.getSupportFragmentManager(), "help_dialog");
    }

    public void showOptionDialog(){
        ThemeDialog2 dialog = new ThemeDialog2();

        // The dialog starts from the active tool and the grid visibility; ThemeChangeListener
        // receives the choice.
        dialog.themes = diagram.activeTool;
        dialog.gridShown = diagram.visible;
        dialog.commitListener = new ThemeChangeListener(this);
        dialog.show(activity.getSupportFragmentManager(), "option_dialog");
    }

    /**
     * Colours the shape by the diagram's fill style and records one undoable change.
     */
    public void applyStyle(Shape item, ThemeColor color) {
        if (item == null)
            return;

        // The state is captured before any setter runs, so undo restores the previous colours.
        ColorAction action = new ColorAction(item, diagram.fillStyle);
        action.capture();
        // FILL sets the paint; FILL_STROKE sets paint and stroke; STROKE sets the stroke, plus the
        // paint for polylines. TEXT sets only the text colour. TEXT_STROKE sets text and stroke,
        // plus paint for polylines. Each branch except TEXT also clears the locked flag.
        if (PaintStyle.FILL.equals(diagram.fillStyle)) {
            item.setPaint(color);
            item.setLocked(false);
        } else if (PaintStyle.FILL_STROKE.equals(diagram.fillStyle)) {
            item.setPaint(color);
            item.setStrokeColor(color);
            item.setLocked(false);
        } else if (PaintStyle.STROKE.equals(diagram.fillStyle)) {
            if (item instanceof PolylineShape)
                item.setPaint(color);
            item.setStrokeColor(color);
            item.setLocked(false);
        } else if (PaintStyle.TEXT.equals(diagram.fillStyle)) {
            item.setTextColor(color);
            item.setTextChanged(true);
        } else if (PaintStyle.TEXT_STROKE.equals(diagram.fillStyle)) {
            item.setTextColor(color);
            item.setStrokeColor(color);
            if (item instanceof PolylineShape)
                item.setPaint(color);
            item.setTextChanged(true);
            item.setLocked(false);
        }
        // Marked dirty and recorded for every style, including one that matches no branch, in
        // which case the recorded action holds no change.
        item.markDirty(true);
        commandHistory.recordState(action);
    }

    // email callback

    static class EmailHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the view alive; a message that arrives
         * after the view is gone is ignored.
         */
        final WeakReference<DiagramSurfaceView> activityRef;
        EmailHandler(DiagramSurfaceView activity) {
            activityRef = new WeakReference<DiagramSurfaceView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DiagramSurfaceView app = activityRef.get();

            if (app != null) {
                // A non-null body starts an email: the body is used as the recipient list, title
                // as subject and footer as text.
                if (app.exportData.body != null) {
                    Log.e("MyGLSurfaceView", "send email ....");
                    Intent email = new Intent(Intent.ACTION_SEND);
                    String fileName = app.exportData.attachment != null ? app.exportData.attachment.getName() : "";
                    if (fileName.endsWith(".de")) {
                        email.setType("application/de");
                    } else if (fileName.endsWith(".dem")) {
                        email.setType("application/dem");
                    } else {
                        email.setType("image/*");
                    }
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{app.exportData.body});
                    email.putExtra(Intent.EXTRA_SUBJECT, app.exportData.title);
                    email.putExtra(Intent.EXTRA_TEXT, app.exportData.footer);

                    if (app.exportData.attachment != null) {
                        if (android.os.Build.VERSION.SDK_INT >= 24) {

                            Uri attachmentUri = FileProvider.getUriForFile(app.getContext(), app.getContext().getPackageName() + ".provider", app.exportData.attachment);
                            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            email.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                            if (app.exportData.attachment.getName().endsWith(".de")) {
                                email.putExtra(Intent.EXTRA_MIME_TYPES, "application/de");
                            } else if (app.exportData.attachment.getName().endsWith(".dem")) {
                                email.putExtra(Intent.EXTRA_MIME_TYPES, "application/dem");
                            }
                            if (app.exportData.attachment.getName().endsWith(".de")) {
                                email.setType("application/de");
                            } else if (app.exportData.attachment.getName().endsWith(".dem")) {
                                email.setType("application/dem");
                            } else {
                                email.setType("image/*");
                            }

                        }
                        else {
                            // Below API 24 the file is attached as a plain file URI with the same
                            // type rules.
                            email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(app.exportData.attachment));
                            if (app.exportData.attachment.getName().endsWith(".de")) {
                                email.putExtra(Intent.EXTRA_MIME_TYPES, "application/de");
                            } else if (app.exportData.attachment.getName().endsWith(".dem")) {
                                email.putExtra(Intent.EXTRA_MIME_TYPES, "application/dem");
                            }

                            if (app.exportData.attachment.getName().endsWith(".de")) {
                                email.setType("application/de");
                            } else if (app.exportData.attachment.getName().endsWith(".dem")) {
                                email.setType("application/dem");
                            } else {
                                email.setType("image/*");
                            }
                        }
                        Log.e("file export", "" + app.exportData.attachment.length());
                    }
                    // A chooser lets the user pick the mail app.
                    app.getContext().startActivity(Intent.createChooser(email, "Send email..."));
                }
                // A non-null format also uploads the attachment to the provider's export folder
                // once a frame is requested; email and upload can both run for one message.
                if (app.exportData.format != null)
                {
                    app.requestRender();
                    if (app.exportData.attachment != null) {
                        UploadTask upload = new UploadTask(app.getContext(), app.exportData.format, app.exportData.attachment, app.appData.dropbox.exportFolder, new UploadCompleteCallback2(this, app));
                        upload.execute();
                    }
                }
                else {
                    app.requestRender();
                }

            }
        }
    }

    static class RenderHandler extends Handler {
        final WeakReference<DiagramSurfaceView> activityRef;
        RenderHandler(DiagramSurfaceView activity) {
            activityRef = new WeakReference<DiagramSurfaceView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Held weakly like EmailHandler; messages for a view that no longer exists are
            // dropped.
            DiagramSurfaceView app = activityRef.get();
            if (app != null) {
                if (msg.what == RENDER_CATEGORY)
                    app.requestRender();
                else {
                    app.getmRenderer().refreshShapes();
                    app.requestRender();
                }
            }
        }
    }

    /**
     * Single-method callback that callers register through setCompletionListener.
     */
    public interface CompletionListener
    {
        public void onComplete();
    }
}
