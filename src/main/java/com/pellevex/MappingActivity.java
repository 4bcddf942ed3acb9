/*
 * Hosts the mind-map editor screen. An OpenGL surface draws the shared map data, and each touch
 * goes first to zoom handling, then to panning, and only when panning does not take it to stroke
 * capture. There, finished strokes become new shapes, connecting lines, new child nodes, or delete
 * and duplicate gestures on the selection. Every edit goes through the shared command history,
 * whose unsaved-change counter drives saving on pause, before export and from a periodic
 * background task. A floating text field over the surface edits shape text, and while it is open
 * selection and controller touches are off. Menus and dialogs for saving, options, export, cloud
 * upload, help and image insertion start here, and their results return through listeners or
 * onActivityResult.
 */
package com.pellevex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.MindMapData;
import com.pellevex.file.FileUtils;
import com.pellevex.file.FileUtils2;
import com.pellevex.file.ImportedFile;
import com.pellevex.file.ProjectFile;
import com.pellevex.file.StorageType;
import com.pellevex.file.cloud.CloudClient;
import com.pellevex.file.cloud.CloudFactory;
import com.pellevex.file.cloud.CloudListener;
import com.pellevex.file.cloud.CloudType;
import com.pellevex.file.cloud.provider.BoxClient;
import com.pellevex.file.cloud.provider.DropboxClient;
import com.pellevex.file.cloud.provider.GoogleDriveClient;
import com.pellevex.layout.TextVerticalAlign;
import com.pellevex.recognition.GestureRecognizer;
import com.pellevex.recognition.GestureResult;
import com.pellevex.recognition.GestureType;
import com.pellevex.recognition.RecognitionMode;
import com.pellevex.recognition.StrokeResult;
import com.pellevex.recognition.StrokeType;
import com.pellevex.recognition.engine.ShapeRecognizer;
import com.pellevex.shape.BaseShape;
import com.pellevex.shape.Grid;
import com.pellevex.shape.ImageHolder;
import com.pellevex.shape.LineStyle;
import com.pellevex.shape.Point;
import com.pellevex.shape.Shape;
import com.pellevex.shape.ShapeCopier;
import com.pellevex.shape.Stroke;
import com.pellevex.shape.bounds.BoundingBox;
import com.pellevex.shape.bounds.Bounds;
import com.pellevex.shape.command.ApplyStyleCommand;
import com.pellevex.shape.command.BackgroundCommand;
import com.pellevex.shape.command.Command;
import com.pellevex.shape.command.CommandHistory;
import com.pellevex.shape.command.CompoundCommand;
import com.pellevex.shape.command.FillColorCommand;
import com.pellevex.shape.command.FontColorCommand;
import com.pellevex.shape.command.FontSizeCommand;
import com.pellevex.shape.command.HistoryListener;
import com.pellevex.shape.command.LineWeightCommand;
import com.pellevex.shape.command.StrokeColorCommand;
import com.pellevex.shape.command.StyleScope;
import com.pellevex.shape.node.BottomLineNode;
import com.pellevex.shape.node.Connection;
import com.pellevex.shape.node.ConnectionFactory;
import com.pellevex.shape.node.ImageEllipseNode;
import com.pellevex.shape.node.ImageRectNode;
import com.pellevex.shape.node.LineHitTest;
import com.pellevex.shape.node.Node;
import com.pellevex.shape.selection.DoubleTapListener;
import com.pellevex.shape.selection.SelectionListener;
import com.pellevex.shape.selection.SelectionManager;
import com.pellevex.shape.style.ShapeColor;
import com.pellevex.text.font.Font;
import com.pellevex.texture.BitmapLoader;
import com.pellevex.texture.ImageLoader;
import com.pellevex.texture.ImageTexture;
import com.pellevex.texture.TextureManager;
import com.pellevex.touch.PanGestureHandler;
import com.pellevex.touch.ShapeViewController;
import com.pellevex.touch.ZoomHandler;
import com.pellevex.touch.ZoomListener;
import com.pellevex.tree.MindMapTree;
import com.pellevex.ui.MapMenuView;
import com.pellevex.ui.OnApplyToChildrenListener;
import com.pellevex.ui.OnExitListener;
import com.pellevex.ui.OnShapeFillChangeListener;
import com.pellevex.ui.OnShapeFontChangeListener;
import com.pellevex.ui.OnShapeStrokeChangeListener;
import com.pellevex.ui.ShapeMenuView;
import com.pellevex.ui.dialog.UpgradeDialog;
import com.pellevex.ui.dialog.common.AttachmentDialog;
import com.pellevex.ui.dialog.common.CloudExportDialog;
import com.pellevex.ui.dialog.common.ExportDialog;
import com.pellevex.ui.dialog.common.ExportSelectionDialog;
import com.pellevex.ui.dialog.common.HelpDialog;
import com.pellevex.ui.dialog.common.OnCloudExportListener;
import com.pellevex.ui.dialog.common.OnExportListener;
import com.pellevex.ui.dialog.common.OnLoginToggleListener;
import com.pellevex.ui.dialog.document.OnOptionChangeListener;
import com.pellevex.ui.dialog.document.OnSaveAsListener;
import com.pellevex.ui.dialog.document.OptionDialog;
import com.pellevex.ui.dialog.document.SaveAsDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MappingActivity extends FragmentActivity {
    /**
     * Rendering surface, set to render only when dirty, so a change shows on screen only after
     * requestRender is called.
     */
    GLSurfaceView glSurfaceView;

    /**
     * Single-thread scheduler that runs the periodic save; it is shut down in onDestroy.
     */
    private ScheduledExecutorService autoSaveExecutor;
    /**
     * Shared undo history taken from the application object. Every save path checks and resets its
     * unsaved-change counter.
     */
    CommandHistory commandHistory;
    MindMapData mindMapData;
    /**
     * Texture store backed by the application-wide cache. The saver, history, selection manager,
     * controller and renderer all use this same instance.
     */
    private TextureManager shapeFileManager;
    SelectionManager selectionManager;
    /**
     * Reads and writes the current project file and performs exports. Save As swaps its project
     * file, and later saves then go to the new file.
     */
    FileUtils2 shapeFileSaver;
    /**
     * Shape whose text the floating editor is editing. It is set before each showTextEditor call
     * and read when the Ok button is pressed.
     */
    Shape currentShape;
    /**
     * Clients for the three cloud services, created in onCreate; exportToCloud picks one of them
     * by platform.
     */
    DropboxClient dropboxClient;
    BoxClient boxClient;
    GoogleDriveClient gdriveClient;
    /**
     * Open shape menu, or null. The selection listener pushes each newly selected shape into it.
     */
    ShapeMenuView shapeMenuView;
    private MapMenuView mapMenuView;
    EditText mapEditText;
    RelativeLayout editorOverlay;

    MapRenderer mapRenderer;
    ProgressDialog progressDialog;
    ShapeViewController shapeViewController;
    private PanGestureHandler panGestureHandler;
    /**
     * Handles pinch zoom against the display size. Its zoomListener is set only while the text
     * editor is open, and that listener moves the editor with its shape.
     */
    ZoomHandler coordinateMapper;
    boolean exportInProgress = false;

    /**
     * Describes the export in progress: file, extension, region, scale and destination. Each
     * export callback replaces it, and the queued render task reads it.
     */
    ImportedFile pendingFileData = new ImportedFile();
    ApplicationData applicationData;
    /**
     * Font given to bottom-line nodes created from a line stroke.
     */
    final static Font TEXT_STYLE_SMALL = new Font(
            "sans", Typeface.NORMAL, 16);
    /**
     * Font given to shapes recognized from a drawn closed stroke.
     */
    final static Font TEXT_STYLE_LARGE = new Font(
            "sans", Typeface.NORMAL, 24);

    /**
     * Builds the editor in a fixed order: texture manager and saver, then history, selection
     * manager, view controller, GL surface and touch handling, text editor, cloud clients, help
     * check and the auto-save timer. The history and selection listeners use selectionManager and
     * shapeViewController, which are assigned further down, so those callbacks must not fire
     * before onCreate finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is the Application object, and this cast requires it to be
        // ApplicationData. That object holds the open map, its history, the texture cache and the
        // preferences.
        applicationData = (ApplicationData) getApplicationContext();

        shapeFileManager = new TextureManager();
        shapeFileManager.setTextureCache(applicationData.getTextureCache());
        shapeFileManager.setImageLoader(new ImageLoader(applicationData));
        mindMapData = applicationData.getMindMapData();
        shapeFileSaver = new FileUtils2(this, shapeFileManager);
        shapeFileSaver.type = "mindmap";
        shapeFileSaver.setMindMapData(mindMapData);
        shapeFileSaver.setProjectFile(applicationData.getCurrentProject().getProjectFile());

        // A map with no items gets createNewFile before editing starts; a map that already has
        // items keeps its project file as set above.
        if (mindMapData.getItems().size() == 0) {
            shapeFileSaver.createNewFile();
        }
        // hide the shapes below collapsed nodes
        for (Node node : mindMapData.getNodes()) {
            // Only nodes whose parent is collapsed are handled, and every shape in such a node's
            // branch, as returned by MindMapTree.getBranchShapes, is made invisible. Root nodes,
            // whose parent is null, are skipped.
            if (node.getParentNode() != null && node.getParentNode().collapsed) {
                for (Shape shape : MindMapTree.getBranchShapes(node)) {
                    shape.setVisible(false);
                }
            }
        }
        commandHistory = applicationData.getCommandHistory();
        commandHistory.setTextureManager(shapeFileManager);
        // Any history change clears the selection, and through the selection listener below this
        // also turns off both tool sets.
        commandHistory.setListener(new HistoryListener() {
            @Override
            public void onHistoryChanged() {
                selectionManager.clearSelection();
            }
        });

        selectionManager = new SelectionManager(commandHistory, shapeFileManager);
        selectionManager.setMindMapData(mindMapData);
        // Keeps the shape menu and the two tool sets in step with the selection. Shape tools turn
        // on for any selection, node tools only when the selected shape is a Node, and clearing
        // turns both off.
        selectionManager.setSelectionListener(new SelectionListener() {
            @Override
            public void onShapeSelected(Shape shape) {
                if (shapeMenuView != null) {
                    shapeMenuView.setShape(shape);
                }
                if (shape instanceof Node) {
                    shapeViewController.nodeTools.setActive(true);
                } else {
                    shapeViewController.nodeTools.setActive(false);
                }
                shapeViewController.shapeTools.setActive(true);
            }

            @Override
            public void onSelectionCleared() {
                shapeViewController.nodeTools.setActive(false);
                shapeViewController.shapeTools.setActive(false);
            }
        });
        // Double tap on a selected shape reopens the text editor for it, anchored at the shape's
        // left edge and vertical centre. For a shape centred at (200, 100) and 120 wide, the
        // anchor is world point (140, 100) before conversion to screen pixels.
        selectionManager.doubleTapListener = new DoubleTapListener() {
            @Override
            public void onDoubleTap() {
                if (selectionManager.getSelected() != null) {

                    currentShape = selectionManager.getSelected();
                    Point pos = selectionManager.getSelected().getCenter();
                    Point screenPos = mindMapData.toScreen(pos.x - (currentShape.getWidth() / 2), pos.y);
                    showTextEditor((int) screenPos.x, (int) screenPos.y, (int) currentShape.getWidth(), true);
                }
            }
        };

        selectionManager.init();

        // The controller holds the activity only through a weak reference, and it shares the
        // history, selection, saver and map data used here.
        shapeViewController = new ShapeViewController();
        shapeViewController.setTextureManager(shapeFileManager);
        shapeViewController.setMindMapData(mindMapData);
        shapeViewController.setFileManager(shapeFileSaver);
        shapeViewController.activityRef = new WeakReference<MappingActivity>(this);
        shapeViewController.setCommandHistory(commandHistory);
        shapeViewController.setSelectionManager(selectionManager);

        panGestureHandler = new PanGestureHandler();
        panGestureHandler.controller = shapeViewController;

        // OpenGL ES 2.0 context. The renderer shares the texture manager, map data, selection and
        // controller with the editor. RENDERMODE_WHEN_DIRTY draws a frame only on request, which
        // is why nearly every handler ends with requestRender.
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setEGLContextClientVersion(2);
        mapRenderer = new MapRenderer(this, shapeFileManager);
        mapRenderer.setMindMapData(mindMapData);
        mapRenderer.setSelectionManager(selectionManager);
        mapRenderer.controller = shapeViewController;
        glSurfaceView.setRenderer(mapRenderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setContentView(glSurfaceView);

        Display display = getWindowManager().getDefaultDisplay();
        // The zoom handler works against the display's width and height in pixels, read once at
        // creation.
        coordinateMapper = new ZoomHandler(mindMapData, display.getWidth(), display.getHeight());
        // Each touch is offered to zoom first, then to pan. Only a touch that panning does not
        // consume reaches shape handling. The listener always returns true, so the surface keeps
        // receiving the rest of each gesture after ACTION_DOWN.
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Three or more fingers clear the selection and refresh the map, but the event
                // still goes on through zoom, pan and shape handling below.
                if (event.getPointerCount() > 2) {
                    mindMapData.refresh();
                    selectionManager.clearSelection();
                }
                handleZoomEvent(event);
                if (handlePanEvent(event)) {
                    mindMapData.refresh();
                } else {
                    // The shape handler's result is not used; it always returns true.
                    if (handleShapeEvent(event)) {

                    }
                }
                glSurfaceView.requestRender();
                return true;
            }
        });

        // The text field and its Ok button are added after setContentView, so they sit above the
        // GL surface.
        setupTextEditor();

        ApplicationData.mapOpen = true;
        glSurfaceView.requestRender();

        // The Dropbox and Box clients initialise right away. The Drive client is initialised only
        // after its GoogleApiClient is built below.
        CloudType platformDropbox = CloudType.DROPBOX;
        dropboxClient = (DropboxClient) CloudFactory.create(platformDropbox, this);
        dropboxClient.init();

        CloudType platformBox = CloudType.BOX;
        boxClient = (BoxClient) CloudFactory.create(platformBox, this);
        boxClient.init();

        CloudType platformGDrive = CloudType.GDRIVE;
        gdriveClient = (GoogleDriveClient) CloudFactory.create(platformGDrive, this);

        GoogleApiClient googleApiClient = null;
        // The Drive API client is built only when Play services reports success, an update
        // required, or disabled. For any other result, apiClient is null when gdriveClient.init()
        // runs.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_DISABLED) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle connectionHint) {
                                    Log.i("gdrive connection", "connection successful");
                                    gdriveClient.completeLogin();
                                }

                                @Override
                                public void onConnectionSuspended(int cause) {
                                    Log.i("gdrive connection", "connection suspended");
                                }
                            }
                    )
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        // A failed connection that has a resolution starts the resolution screen
                        // with request code 300, and a RESULT_OK for that code in onActivityResult
                        // completes the Drive login. Without a resolution, the standard Play
                        // services error dialog is shown. A failure to launch the resolution is
                        // ignored.
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            if (connectionResult.hasResolution()) {
                                try {
                                    connectionResult.startResolutionForResult(MappingActivity.this, 300);
                                } catch (IntentSender.SendIntentException e) {
                                }
                            } else {
                                GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), MappingActivity.this, 0).show();
                            }
                        }
                    })
                    .build();

        }
        gdriveClient.apiClient = googleApiClient;
        gdriveClient.init();

        // The preference holds, as a decimal string, the version code for which help was last
        // shown. Help opens on first run and whenever the app's version code is newer. Stored 5
        // with current 7 stores 7 and shows help; stored 7 with current 7 does nothing.
        String first_entry = applicationData.getPreference("map_help_version");
        Log.i("MyGLSurfaceView", "version code: " + ApplicationData.versionCode);
        if (first_entry != null) {
            int savedVersionCode = Integer.parseInt(first_entry);
            if (savedVersionCode < ApplicationData.versionCode) {
                applicationData.setPreference("map_help_version", String.valueOf(ApplicationData.versionCode));
                //show help dialog
                showHelpDialog();
            }
            Log.i("MyGLSurfaceView", "version str: " + first_entry);
        } else {
            applicationData.setPreference("map_help_version", String.valueOf(ApplicationData.versionCode));
            showHelpDialog();
        }
        this.autoSaveExecutor = Executors.newScheduledThreadPool(1);
        // The first run comes one minute after creation, then one every ten minutes. The task runs
        // on the executor thread, not the UI thread, and reads the shared history and saver from
        // there.
        autoSaveExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (shapeFileSaver != null) {
                    Log.i("MappingActivity", "Auto saving ..." + shapeFileSaver.getProjectFile().name);
                }
                // Saving only happens when there are unsaved changes. The counter is reset before
                // the save, so edits made while it runs are saved on the next run.
                if (shapeFileSaver != null && commandHistory.getUnsavedChangeCount() > 0) {
                    Log.i("MappingActivity", "Auto saving ..." + commandHistory.getUnsavedChangeCount() + "shapeFile " + shapeFileSaver.getProjectFile().name);
                    commandHistory.setUnsavedChangeCount(0);
                    shapeFileSaver.save();
                }
            }
        }, 1, 10, TimeUnit.MINUTES);

    }

    /**
     * Opens the map menu, or closes it if it is already open. The item listeners reach the
     * activity through a weak reference and skip their action once it is gone, but they always
     * close the menu afterwards.
     */
    public void toggleMapMenu() {
        if (mapMenuView != null) {
            mapMenuView.dismiss();
            mapMenuView = null;
        } else {
            final WeakReference<MappingActivity> reference = new WeakReference<MappingActivity>(this);
            final MapMenuView menu = new MapMenuView(this);
            // The upgrade entry and its divider are shown only in the free version.
            if (ApplicationData.freeVersion) {
                menu.findItem(R.id.mapmenu_upgrade).setVisibility(View.VISIBLE);
                menu.findItem(R.id.mapmenu_upgrade_divider).setVisibility(View.VISIBLE);
            } else {
                menu.findItem(R.id.mapmenu_upgrade).setVisibility(View.GONE);
                menu.findItem(R.id.mapmenu_upgrade_divider).setVisibility(View.GONE);
            }
            menu.findItem(R.id.mapmenu_quicksave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reference.get() != null) {
                        // An untitled map goes to the Save As dialog instead of being saved
                        // directly. A titled map saves to its current project file with a short
                        // toast.
                        if (mindMapData.untitled) {
                            (reference.get()).showSaveAsDialog();
                        } else {
                            if (shapeFileSaver != null) {
                                Toast toast = Toast.makeText(MappingActivity.this, "Saving ... ", Toast.LENGTH_SHORT);
                                toast.show();
                                shapeFileSaver.save();
                            }
                        }
                    }
                    hideMapMenu();
                }
            });
            menu.findItem(R.id.mapmenu_option).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reference.get() != null) (reference.get()).showOptionDialog();
                            hideMapMenu();
                        }
                    }
            );
            menu.findItem(R.id.mapmenu_upgrade).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reference.get() != null) (reference.get()).showUpgradeDialog();
                            hideMapMenu();
                        }
                    }
            );
            menu.findItem(R.id.mapmenu_help).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reference.get() != null) (reference.get()).showHelpDialog();
                            if (ApplicationData.tracker != null) {
                                ApplicationData.tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Mind Map")
                                        .setAction("read help")
                                        .setLabel("")
                                        .build());
                            }
                            hideMapMenu();
                        }
                    }
            );
            menu.findItem(R.id.mapmenu_export).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reference.get() != null) (reference.get()).showExportSelectionDialog();
                            hideMapMenu();
                        }
                    }
            );
            // hideMapMenu finds nothing to close here, because mapMenuView is null in this branch.
            // The new menu is then added over the content and kept for the next toggle.
            hideMapMenu();
            addMenuView(menu);
            mapMenuView = menu;
        }
    }

    /**
     * Closes the map menu if shown and clears the reference, so the next toggleMapMenu opens a
     * fresh one.
     */
    public void hideMapMenu() {
        if (mapMenuView != null) {
            mapMenuView.dismiss();
            mapMenuView = null;
        }
    }

    /**
     * Feeds the event to the zoom handler and refreshes the map whenever a step reports a change.
     * A down or move that the handler does not take falls into the next case, so it is also
     * offered as a move and then as an up. The return value is always false, and the touch
     * listener ignores it.
     */
    public boolean handleZoomEvent(MotionEvent event) {
        switch (event.getAction()) {
            // getAction is compared whole. Secondary-pointer down and up actions therefore match
            // none of these cases, while moves with any number of pointers arrive as ACTION_MOVE.
            case MotionEvent.ACTION_DOWN:
                if (coordinateMapper.onTouchDown(event)) {
                    mindMapData.refresh();
                    break;
                }
                // falls through
            case MotionEvent.ACTION_MOVE:
                if (coordinateMapper.onTouchMove(event)) {
                    mindMapData.refresh();
                    break;
                }
                // falls through
            case MotionEvent.ACTION_UP:
                if (coordinateMapper.onTouchUp(event)) mindMapData.refresh();
                break;
        }
        return false;
    }

    /**
     * Passes the event to the pan handler. A true result means the pan handler used the event, and
     * shape handling is then skipped for it.
     */
    public boolean handlePanEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = panGestureHandler.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                result = panGestureHandler.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                result = panGestureHandler.onTouchUp(event);

                break;
        }
        return result;
    }

    /**
     * Turns touches into strokes and then into map edits. Down starts a new stroke at the touch
     * point. Move extends the stroke unless the selection manager is dragging. Up runs recognition
     * and either adds a shape, connects two nodes, grows a new child node from a line, or treats
     * the last two strokes as a delete or duplicate gesture on the selection.
     */
    public boolean handleShapeEvent(MotionEvent event) {
        // All work below is in world coordinates, converted from the touch's screen position
        // through the map's current offset and scale.
        Point point = mindMapData.toWorld(event.getX(), event.getY());
        switch (event.getAction()) {
            // A new stroke is always started, even when the touch also lands on a selectable
            // shape.
            case MotionEvent.ACTION_DOWN:
                if (selectionManager.enabled) {
                    selectionManager.onTouchDown(point, true);
                }
                Stroke stroke = new Stroke();
                stroke.setStrokeColor(ShapeColor.DEFAULT);
                stroke.addPoint(point);
                mindMapData.setCurrentStroke(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that the selection manager uses, such as dragging a shape, is not added
                // to the stroke.
                if (selectionManager.enabled)
                    if (selectionManager.onTouchMove(point)) {
                        break;
                    }
                stroke = mindMapData.getCurrentStroke();
                if (stroke != null) {
                    stroke.appendPoint(point.getX(), point.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // Inverse of the zoom scale, passed to both recognizers. At scale 2 the factor is
                // 0.5; at scale 0.5 it is 2.
                float resizedFactor = 1 / mindMapData.scale;

                if (selectionManager.enabled) {
                    selectionManager.onTouchUp(point);
                }
                stroke = mindMapData.getCurrentStroke();
                // A tap, or any stroke with fewer than two points, is not recognized; only the
                // pending line start is reset below.
                if (stroke == null || stroke.getPoints().size() < 2) {
                } else {
                    StrokeResult strokeResultNew = new ShapeRecognizer(stroke, RecognitionMode.SMART, resizedFactor).recognize();
                    // When recognition gives nothing, break leaves the case without resetting
                    // pendingLineStart.
                    if (strokeResultNew == null) {
                        break;
                    }
                    // Closed shape: it is marked created, added through history and given the
                    // large font. The text editor then opens at its left edge and vertical centre
                    // so it can be labelled at once.
                    if (strokeResultNew.type == StrokeType.Shape) {

                        strokeResultNew.shape.setCreated(true);
                        commandHistory.addShape(strokeResultNew.shape);
                        mindMapData.refresh();

                        currentShape = strokeResultNew.shape;


                        strokeResultNew.shape.setFont(TEXT_STYLE_LARGE);
                        Point pos = new Point(strokeResultNew.shape.getCenter().x - (strokeResultNew.shape.getWidth() / 2), strokeResultNew.shape.getCenter().y);
                        Point screenPos = mindMapData.toScreen(pos.x, pos.y);
                        showTextEditor((int) screenPos.x, (int) screenPos.y, (int) currentShape.getWidth(), true);
                    } else if (strokeResultNew.type == StrokeType.Line || strokeResultNew.type == StrokeType.Arrow
                            || strokeResultNew.type == StrokeType.Stair
                            || strokeResultNew.type == StrokeType.DoubleElbow) {

                        // Line-like strokes. A start node may already be known from the selection
                        // manager's pendingLineStart; otherwise both ends are looked up among the
                        // connectable nodes.
                        Node startNode = null;
                        Node endNode = null;
                        if (selectionManager.pendingLineStart != null)
                            startNode = (Node) selectionManager.pendingLineStart;
                        // Every line result is recorded, including ones that connect nothing, so
                        // it can be one of the last two strokes in the gesture check below.
                        mindMapData.getStrokeResults().add(strokeResultNew);

                        Stroke line = (Stroke) strokeResultNew.shape;

                        boolean needCreateNode = true;
                        if (startNode != null) {
                            // If a start node is known and the line's last point lies inside it,
                            // nothing is connected or created for this line.
                            needCreateNode = !startNode.contains((Point) line.getPoints().get(line.getPoints().size() - 1));
                        }
                        if (needCreateNode) {
                            // The start is the first node touching the line's start and is kept
                            // once found. The end is replaced by each node touching the line's end
                            // until both ends are set, and then the scan stops.
                            for (Node node : mindMapData.getConnectableNodes()) {
                                if (startNode == null && LineHitTest.touchesStart(node, strokeResultNew, 1)) {
                                    startNode = node;
                                }
                                if (LineHitTest.touchesEnd(node, strokeResultNew, 1)) {
                                    endNode = node;
                                }
                                if (startNode != null && endNode != null)
                                    break;
                            }
                            // A line that starts and ends on the same node makes no connection,
                            // and break skips the pending-start reset.
                            if (startNode != null && endNode != null && startNode.equals(endNode)) {
                                break;
                            } else if (startNode != null && endNode != null) {
                                // When a connection is found in this direction, the map is left
                                // unchanged apart from clearing the pending start.
                                if (MindMapTree.findConnection(startNode, endNode, startNode) != null) {    //check for cycle
                                    selectionManager.pendingLineStart = null;
                                    mindMapData.refresh();
                                    break;
                                } else {
                                    // A connection that already leads from the start node to the
                                    // end node is replaced rather than duplicated, and the new one
                                    // keeps its attach type.
                                    Connection existingLine = MindMapTree.findConnection(startNode, startNode, endNode);
                                    // Without an existing connection, the attach type is 2 when
                                    // the end node already has an incoming connection and 1
                                    // otherwise. Type 2 connections are drawn dashed.
                                    int attachType = 0;
                                    if (existingLine != null) {
                                        attachType = existingLine.attachType;
                                    } else {
                                        if (MindMapTree.getIncomingConnections(endNode).size() > 0)
                                            attachType = 2;
                                        else attachType = 1;
                                    }
                                    // create attached line
                                    Connection stroke1 = ConnectionFactory.create(startNode,
                                            endNode, strokeResultNew, attachType);
                                    if (attachType == 2)
                                        stroke1.setLineStyle(LineStyle.DASHED);
                                    if (stroke1 != null) {
                                        // Replacing updates the tree and the history together. If
                                        // the replaced connection was the selected shape, the
                                        // selection is cleared.
                                        if (existingLine != null) {
                                            MindMapTree.replaceConnection(existingLine, stroke1);
                                            commandHistory.replaceConnection(existingLine, stroke1);
                                            if (existingLine.equals(selectionManager.getSelected())) {
                                                selectionManager.clearSelection();
                                            }
                                        } else {
                                            // A new connection is attached to the parent node it
                                            // reports and then added through history.
                                            MindMapTree.attachConnection(stroke1, stroke1.getParentNode());
                                            commandHistory.addShape(stroke1);
                                        }

                                        // Once a connection is made, the case ends without
                                        // creating a node.
                                        selectionManager.pendingLineStart = null;
                                        mindMapData.refresh();
                                        break;
                                    }
                                }
                            }

                            // Reached when a start node is known but no separate end node led to a
                            // connection. A new bottom-line node is made from the named template
                            // and joined to the start node with attach type 1.
                            if (startNode != null) {
                                // The template shape is duplicated, so the mode, text, font and
                                // position set below apply to the copy, not to the stored
                                // template.
                                Shape bottomLine = ApplicationData.templates.byName.get("template_bottomline").shape.duplicate();
                                ((BottomLineNode) bottomLine).setLineMode(2);
                                bottomLine.setText("");
                                bottomLine.setFont(TEXT_STYLE_SMALL);

                                // The last segment's direction picks the side. With last two
                                // points (300, 50) then (320, 52) the line heads right, so a node
                                // 80 wide gets x = touch x + 80; heading left it gets touch x −
                                // 80. The y passed is the touch y minus half the node's height.
                                int statePointCount = line.getPoints().size();
                                Point out = (Point) line.getPoints().get(statePointCount - 1);
                                Point in = (Point) line.getPoints().get(statePointCount - 2);
                                float modifier = bottomLine.getWidth();
                                if (out.x < in.x) {
                                    modifier = -modifier;
                                }
                                bottomLine.setPosition(point.x + modifier, point.y - bottomLine.getHeight() / 2);
                                bottomLine.setCreated(true);

                                // The node is added to history first and then its connection, each
                                // as its own entry. The node is registered in the tree before the
                                // connection is attached to it.
                                commandHistory.addShape(bottomLine);
                                // create command for line
                                Connection stroke1 = ConnectionFactory.create(
                                        startNode, (Node) bottomLine, strokeResultNew, 1);
                                MindMapTree.registerNode((Node) bottomLine);
                                MindMapTree.attachConnection(stroke1, (Node) bottomLine);
                                commandHistory.addShape(stroke1);
                                mindMapData.refresh();
                                currentShape = bottomLine;

                                // The editor anchor is the new node's left edge and bottom.
                                // newShape true lifts the field by its own height, so it sits just
                                // above that line.
                                Point pos = new Point(bottomLine.getCenter().x - (bottomLine.getWidth() / 2), bottomLine.getCenter().y + bottomLine.getHeight() / 2);

                                Point screenPos = mindMapData.toScreen(pos.x, pos.y);

                                showTextEditor((int) screenPos.x, (int) screenPos.y, (int) bottomLine.getWidth(), true);
                            }
                        }
                    } else {
                        // Other results are kept only when they carry a shape, so they can count
                        // toward the two-stroke gesture check.
                        if (strokeResultNew.shape != null) {
                            mindMapData.getStrokeResults().add(strokeResultNew);
                        }
                    }
                    // Gestures need a selection and at least two recorded stroke results. The
                    // latest two, newest first, go to the gesture recognizer with the same zoom
                    // factor.
                    if (selectionManager.getSelected() != null) if (mindMapData.getStrokeResults().size() >= 2) {
                        int count = mindMapData.getStrokeResults().size();
                        StrokeResult[] strokes = new StrokeResult[count];
                        mindMapData.getStrokeResults().toArray(strokes);

                        //handle delete action
                        GestureResult finGes = GestureRecognizer.recognize(new Stroke[]{
                                (Stroke) strokes[count - 1].shape, (Stroke) strokes[count - 2].shape}, resizedFactor);
                        // A cross deletes the selection under the same rules as
                        // deleteSelectedShape, including the skip while text editing.
                        if (finGes.type == GestureType.CROSS) {
                            deleteSelectedShape();
                        }
                        // handle duplicate action
                        else if (finGes.type == GestureType.PLUS) {
                            // A plus copies the selected node and all its descendants, shifted by
                            // the offset from the selection's centre to the gesture location.
                            ArrayList<Shape> shapesList = new ArrayList<Shape>();
                            float copyLocationX = finGes.location.getX() - selectionManager.getSelected().getCenter().getX();
                            float copyLocationY = finGes.location.getY() - selectionManager.getSelected().getCenter().getY();
                            float displacementRatio = Grid.spacing;
                            // Each offset is raised to the next multiple of Grid.spacing. With
                            // spacing 20, an offset of 47 becomes 60. Java's % keeps the sign, so
                            // −47 becomes −20. Exact multiples stay unchanged.
                            if (copyLocationX % displacementRatio != 0) {
                                copyLocationX = copyLocationX + (displacementRatio - (copyLocationX % displacementRatio));
                            }
                            if (copyLocationY % displacementRatio != 0) {
                                copyLocationY = copyLocationY + (displacementRatio - (copyLocationY % displacementRatio));
                            }

                            // Only Node selections are copied; for any other shape the plus
                            // gesture changes nothing.
                            if (selectionManager.getSelected() instanceof Node) {
                                shapesList = MindMapTree.getDescendants((Node) selectionManager.getSelected());
                                shapesList.add(selectionManager.getSelected());
                                shapesList = ShapeCopier.copy(shapesList, copyLocationX, copyLocationY);
                                commandHistory
                                        .addShapes(shapesList);
                                mindMapData.refresh();
                            }
                        }
                    }
                }
                // The pending line start is dropped when the finger lifts, unless an earlier break
                // left the case first.
                selectionManager.pendingLineStart = null;

                break;
        }
        return true;
    }

    /**
     * Deletes the selection, shows a toast at the top, then clears the selection and refreshes. It
     * does nothing while the text editor is open or when nothing is selected.
     */
    public void deleteSelectedShape() {
        if (!mindMapData.textEditing) {
            if (selectionManager.getSelected() != null) {
                // For a node, the node is added to the group MindMapTree.getDeleteGroup returns
                // for it, and the selection manager's selected group is removed with one
                // removeShapes call. Any other shape is removed on its own.
                if (selectionManager.getSelected() instanceof Node) {
                    MindMapTree.getDeleteGroup((Node) selectionManager.getSelected()).add(selectionManager.getSelected());
                    commandHistory.removeShapes(selectionManager.getSelectedGroup());
                } else {
                    commandHistory.removeShape(selectionManager.getSelected());
                }
                Toast toast = Toast.makeText(MappingActivity.this, "object is deleted!",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

                selectionManager.clearSelection();
                mindMapData.refresh();
            }
        }
    }

    /**
     * Builds the floating text field and its Ok button once, from the overlay layout, and leaves
     * both hidden until showTextEditor.
     */
    public void setupTextEditor() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View overlay = inflater.inflate(R.layout.mindmap_edittext_overlay, null);
        // The field is detached from the inflated layout because Android refuses to add a view
        // that already has a parent; addContentView would throw.
        mapEditText = (EditText) overlay.findViewById(R.id.mapEditText);

        ((ViewGroup) mapEditText.getParent()).removeView(mapEditText);

        // With no background and no full-screen extract editor in landscape, typing happens in
        // place over the shape.
        mapEditText.setBackgroundDrawable(null);
        mapEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The default width is 300 px, and showTextEditor only ever widens it. Margins are
        // rewritten on each show, so these zeros only set a starting value.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapEditText.measure(0, 0);
        lp1.topMargin = 0;
        lp1.leftMargin = 0;
        lp1.gravity = Gravity.TOP;
        mapEditText.requestFocus();
        // The size here is in raw pixels. showTextEditor later replaces it with the shape's font
        // size times the zoom scale.
        mapEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        mapEditText.setLayoutParams(lp1);
        addContentView(mapEditText, lp1);

        // Full-screen layer that holds only the Ok button, pinned to the top right.
        editorOverlay = new RelativeLayout(this);
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();

        Button saveButton = (Button) overlay.findViewById(R.id.mapSaveButton);

        ((ViewGroup) saveButton.getParent()).removeView(saveButton);
        // Ok commits the edit. It clears the editing flag, writes the field's text into
        // currentShape, resizes the shape to its text unless it holds an image, and selects it
        // again. It then restores map touches, hides the editor and keyboard, and stops the field
        // following zoom.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mindMapData.textEditing = false;
                if (mapEditText.getText() != null) {
                    currentShape.setText(mapEditText.getText().toString());
                    if (!(currentShape instanceof ImageHolder))
                        currentShape.fitToText();
                    selectionManager.clearSelection();
                    selectionManager.select(currentShape, currentShape.getCenter(), true);
                }
                shapeViewController.setTouchEnabled(true);
                hideTextEditor();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager
                        .hideSoftInputFromWindow(mapEditText.getWindowToken(), 0);
                // Without this, the zoom listener would keep moving and resizing the hidden field
                // after editing ends.
                coordinateMapper.zoomListener = null;
                glSurfaceView.requestRender();
            }

        });
        saveButton.setText("Ok");

        // The overlay fills the parent. The button spans the overlay's full height at its right
        // edge.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams btLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btLP.setMargins(0, 0, 0, 0);

        saveButton.setLayoutParams(btLP);
        saveButton.setPadding(0, 0, 0, 0);
        editorOverlay.addView(saveButton);
        addContentView(editorOverlay, rootLayoutParams);

        // Starting hidden also sets selectionManager.enabled to true, through hideTextEditor.
        hideTextEditor();
    }

    /**
     * Shows the text field over currentShape at screen position (posX, posY) and gives it input.
     * It does nothing when currentShape is null. newShape true puts the field's bottom at posY;
     * false puts its top there. While it is open, selection and controller touches are off and
     * zoom changes move the field with the shape.
     */
    public void showTextEditor(int posX, int posY, int width, boolean newShape) {
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mapEditText.getLayoutParams();
        if (currentShape != null) {
            // The field starts with the shape's text, with the cursor after the last character.
            mapEditText.setText(currentShape.getText());
            if (mapEditText.getText() != null && mapEditText.getText().length() > 0)
                mapEditText.setSelection(mapEditText.getText().length());

            // On-screen width of the shape. A width of 120 at scale 3 gives 360 px, which replaces
            // the field width. A width of 120 at scale 2 gives 240 px, which is not over 300, so
            // the width from an earlier call stays.
            int realLineWidth = (int) (width * mindMapData.scale);

            if (realLineWidth > 300) {
                lp1.width = realLineWidth;
            }
            // Measuring with unspecified size gives the height used to lift the field above posY
            // for a new shape.
            mapEditText.measure(0, 0);
            if (newShape) lp1.topMargin = posY - mapEditText.getMeasuredHeight();
            else lp1.topMargin = posY;
            lp1.leftMargin = posX;

            // The on-screen font tracks zoom. A font of size 24 at scale 1.5 gives 36 px, and the
            // product is truncated to a whole number.
            float fontSize = (int) (mindMapData.scale * currentShape.getFont().size);
            mapEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            mapEditText.setTextColor(currentShape.getTextColor().toArgb());

            // During editing, each zoom change moves the field to the shape's top-left corner in
            // screen space and rescales its text. This anchor differs from the one used when the
            // field first opens.
            coordinateMapper.zoomListener = new ZoomListener() {
                @Override
                public void onZoomChanged(float offsetX, float offsetY, float zoomRatio) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mapEditText.getLayoutParams();
                    float logicalX = currentShape.getCenter().x - currentShape.getWidth() / 2;
                    float logicalY = currentShape.getCenter().y - currentShape.getHeight() / 2;
                    Point screenPos = mindMapData.toScreen(logicalX, logicalY);
                    lp.topMargin = (int) screenPos.y;
                    lp.leftMargin = (int) screenPos.x;

                    int fontSize = ((int) (mindMapData.scale * currentShape.getFont().size));
                    mapEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                    mapEditText.requestLayout();
                }
            };
            editorOverlay.setVisibility(View.VISIBLE);

            mapEditText.setVisibility(View.VISIBLE);
            mapEditText.requestLayout();
            mapEditText.requestFocus();
            // Map touches are off while editing; the Ok button turns them back on.
            shapeViewController.setTouchEnabled(false);

            // textEditing also blocks deleteSelectedShape, and with it the cross gesture, until
            // editing ends.
            mindMapData.textEditing = true;
            selectionManager.enabled = false;

            // SHOW_FORCED opens the soft keyboard without the user tapping the field. The Ok
            // handler hides it again.
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null)
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Hides the field and the button layer and turns selection handling back on. It changes
     * neither textEditing nor the controller's touch state.
     */
    public void hideTextEditor() {
        selectionManager.enabled = true;
        mapEditText.setVisibility(View.GONE);
        editorOverlay.setVisibility(View.GONE);
    }

    /**
     * Adds a menu view at its natural size over the current content.
     */
    public void addMenuView(View view) {
        addContentView(view, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Asks for a folder and name and saves the map there as a new project file. That file then
     * becomes the one used by later quick saves and auto-saves.
     */
    public void showSaveAsDialog() {
        SaveAsDialog dialog = new SaveAsDialog();
        dialog.setCurrentProject(applicationData.getCurrentProject());
        dialog.setOnSaveAsListener(new OnSaveAsListener() {
            @Override
            public void onSaveAs(String folder, String name, String extension) {
                if (name != null) {
                    // The name gets the chosen extension: name plan with extension ext becomes
                    // plan.ext.
                    name = name + "." + extension;
                    // The default folder is looked up with a null path. Any folder other than
                    // general, compared without case, replaces it, and folder must not be null
                    // here.
                    String folderPath = null;
                    File fileFolder = FileUtils.getFolder(folderPath, MappingActivity.this, ApplicationData.storageOption);
                    if (!folder.equalsIgnoreCase("general")) {
                        fileFolder = FileUtils.getFolder(folder, MappingActivity.this, ApplicationData.storageOption);
                    }
                    File targetFile = new File(fileFolder.getAbsolutePath() + File.separator + name);
                    // An existing file is never overwritten; the user is told, and nothing else
                    // changes.
                    if (targetFile.exists()) {
                        Toast toast = Toast.makeText(MappingActivity.this, "file is already existed!",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        try {
                            ProjectFile saveAsFile = new ProjectFile();
                            saveAsFile.file = targetFile;
                            saveAsFile.name = name;
                            // The saver and the application object both switch to the new file
                            // before saving, and the map then stops being marked untitled.
                            shapeFileSaver.setProjectFile(saveAsFile);
                            applicationData.setProjectFile(saveAsFile);
                            shapeFileSaver.save();
                            mindMapData.untitled = false;
                            Toast toast = Toast.makeText(MappingActivity.this, "Save As success!",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 0);
                            toast.show();
                        } catch (Exception e) {
                            // Any failure while building or saving the file is reported to the
                            // user as an invalid file name.
                            e.printStackTrace();
                            Toast toast = Toast.makeText(MappingActivity.this, "Invalid file name!",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "save_as_dialog");
    }

    /**
     * Shows the document options, prefilled with the current theme and the two-dimensional
     * setting.
     */
    public void showOptionDialog() {
        OptionDialog dialog = new OptionDialog();
        dialog.theme = mindMapData.theme;
        dialog.twoDimensional = mindMapData.twoDimensional;
        // Applies the chosen options as one undoable compound. The background snapshot comes
        // first, and theme recolouring, when asked for, is appended as a second command. The
        // two-dimensional flag is set directly and is not part of the compound.
        dialog.listener = new OnOptionChangeListener() {
            @Override
            public void onOptionsChanged(boolean useTwoDimension, String color, boolean saveDefault, boolean resetAllColors) {
                BackgroundCommand previousBGCommand = new BackgroundCommand(mindMapData.theme);
                CompoundCommand compoundCommand = new CompoundCommand();
                // saveState must run before setBackgroundColor, so the command holds the old
                // background for undo.
                previousBGCommand.saveState();
                compoundCommand.commands.add(previousBGCommand);
                if (mindMapData.theme != null) {
                    mindMapData.theme.setBackgroundColor(color);
                    if (saveDefault)
                        mindMapData.theme.saveDefaultBackground(color);
                }

                mindMapData.twoDimensional = useTwoDimension;

                if (resetAllColors) {
                    Log.i("MyGLSurfaceView", "reset all shapes to theme color");
                    // applyThemeColors may return null, and then only the background change is
                    // recorded.
                    Command shapeColorCommand = mindMapData.theme.applyThemeColors(mindMapData);
                    if (shapeColorCommand != null) compoundCommand.commands.add(shapeColorCommand);
                }

                commandHistory.addCommand(compoundCommand);
                // The renderer reloads the theme so the new background shows on the next frame.
                mapRenderer.reloadTheme();
                glSurfaceView.requestRender();
            }
        };

        dialog.show(getSupportFragmentManager(), "option_dialog");

    }

    /**
     * Lets the user choose an export target. The dialog holds the activity only through a weak
     * reference.
     */
    public void showExportSelectionDialog() {
        ExportSelectionDialog exportSelectionDialog = new ExportSelectionDialog();
        exportSelectionDialog.activityRef = new WeakReference<MappingActivity>(this);
        exportSelectionDialog.show(getSupportFragmentManager(), "export_selection_dialog");
    }

    /**
     * Shows the file export dialog for the region holding all shapes. On export, unsaved edits are
     * saved first and the selection is cleared. The file is then written as PNG, as SVG, or
     * through the saver's general export, after which the handler gets message 0.
     */
    public void showExportDialog() {
        // The handler gets message 0 when an export ends. For PNG the message is sent from the GL
        // thread, for the other formats from the calling thread.
        final ExportHandler holder = new ExportHandler(this);

        ExportDialog exportDialog = new ExportDialog();

        BoundingBox shape = (BoundingBox) Bounds.compute(mindMapData.getShapes());

        // No dialog opens when Bounds.compute returns null or there is no saver; a toast is shown
        // instead.
        if (shape != null && shapeFileSaver != null) {
            exportDialog.bounds = shape;
            exportDialog.fileManagerRef = new WeakReference<FileUtils2>(shapeFileSaver);
            exportDialog.exportListener = new OnExportListener() {

                @Override
                public void onExport(ImportedFile importedFile) {
                    if (shapeFileSaver != null && commandHistory.getUnsavedChangeCount() > 0) {
                        shapeFileSaver.save();
                        commandHistory.setUnsavedChangeCount(0);
                    }
                    selectionManager.clearSelection();
                    pendingFileData = importedFile;
                    pendingFileData.storage = importedFile.storage;
                    // PNG is drawn by the renderer, so it runs on the GL thread through
                    // queueEvent. The progress dialog appears only when either side is over 1024
                    // px: 2000 × 800 shows it, 1024 × 1024 does not.
                    if (".png".equalsIgnoreCase(pendingFileData.extension)) {
                        if (pendingFileData.width > 1024 || pendingFileData.height > 1024) {
                            progressDialog = ProgressDialog.show(MappingActivity.this, "", "Processing large PNG - Please wait");
                        }
                        glSurfaceView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // This method will be executed on the OpenGL thread.
                                mapRenderer.renderToFile(pendingFileData, pendingFileData.centerX, pendingFileData.centerY, pendingFileData.width, pendingFileData.height, pendingFileData.drawBackground, pendingFileData.scale, true, ApplicationData.freeVersion);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                holder.sendEmptyMessage(0);
                            }
                        });
                    } else if (".svg".equalsIgnoreCase(pendingFileData.extension)) {
                        // SVG takes the region's top-left corner. Centre (500, 300) with size 400
                        // × 200 gives corner (300, 200).
                        shapeFileSaver.exportSvg(pendingFileData, pendingFileData.width, pendingFileData.height,
                                pendingFileData.centerX - pendingFileData.width / 2, pendingFileData.centerY - pendingFileData.height / 2);
                        holder.sendEmptyMessage(0);
                    } else {
                        // Any other extension goes to the saver's general export.
                        shapeFileSaver.exportFile(pendingFileData);
                        holder.sendEmptyMessage(0);
                    }
                }
            };
            exportDialog.show(getSupportFragmentManager(), "export_dialog");

        } else {
            Toast toast = Toast.makeText(this, "Can't export empty file!",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Exports to the chosen cloud service. If the client is not logged in, its login is started,
     * and a successful login calls this method again, which then shows the export dialog. A failed
     * login shows a toast. Any platform other than BOX or GDRIVE uses the Dropbox client.
     */
    public void exportToCloud(final CloudType platform) {
        final ExportHandler holder = new ExportHandler(this);
        CloudExportDialog dialog = new CloudExportDialog();

        BoundingBox shape = (BoundingBox) Bounds.compute(mindMapData.getShapes());
        if (shape != null && shapeFileSaver != null) {
            dialog.bounds = shape;
            dialog.fileManagerRef = new WeakReference<FileUtils2>(shapeFileSaver);
            final CloudClient client;
            if (platform == CloudType.BOX) {
                client = boxClient;
            } else if (platform == CloudType.GDRIVE) {
                client = gdriveClient;
            } else {
                client = dropboxClient;
            }
            // This branch only logs in. The export dialog opens on the next pass, once the client
            // reports being logged in.
            if (!client.isLoggedIn()) {
                client.setListener(new CloudListener() {
                    @Override
                    public void onLoginSuccess() {
                        exportToCloud(client.getType());
                    }

                    @Override
                    public void onLoginFailed(String errorDescription) {
                        Toast toast = Toast.makeText(MappingActivity.this, "Login to Failed!",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                client.login();
            } else {
                // The dialog shows the account in use and the current login state.
                dialog.accountName = client.getAccountName();
                dialog.loggedIn = client.isLoggedIn();
                // The dialog's login toggle logs a logged-in client out and returns false.
                // Otherwise it starts a login and returns true, and a later successful login
                // reopens this flow for the same platform.
                dialog.loginToggleListener = new OnLoginToggleListener() {
                    @Override
                    public boolean onLoginToggle() {
                        boolean pause = false;
                        if (client.isLoggedIn()) {
                            client.logout();
                        } else {
                            client.login();
                            pause = true;
                            client.setListener(new CloudListener() {
                                @Override
                                public void onLoginSuccess() {
                                    exportToCloud(client.getType());
                                }

                                @Override
                                public void onLoginFailed(String errorDescription) {
                                    Toast toast = Toast.makeText(MappingActivity.this, "Login to Failed!",
                                            Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            });
                        }
                        return pause;
                    }
                };
                // Same steps as the local export, except that the file is marked for upload and
                // its storage is set from the client type: BOX and GDRIVE map to their own storage
                // types, anything else to DROPBOX. The PNG render passes false where the local
                // export passes true.
                dialog.exportListener = new OnCloudExportListener() {

                    @Override
                    public void onExport(ImportedFile f) {
                        if (shapeFileSaver != null && commandHistory.getUnsavedChangeCount() > 0) {
                            shapeFileSaver.save();
                            commandHistory.setUnsavedChangeCount(0);
                        }
                        selectionManager.clearSelection();
                        pendingFileData = f;
                        pendingFileData.cloudUpload = true;
                        StorageType exportPlatform = StorageType.DROPBOX;
                        if (client.getType() == CloudType.BOX) {
                            exportPlatform = StorageType.BOX;
                        } else if (client.getType() == CloudType.GDRIVE) {
                            exportPlatform = StorageType.GDRIVE;
                        }
                        pendingFileData.storage = exportPlatform;
                        if (".png".equalsIgnoreCase(pendingFileData.extension)) {
                            if (pendingFileData.width > 1024 || pendingFileData.height > 1024) {
                                progressDialog = ProgressDialog.show(MappingActivity.this, "", "Processing large PNG - Please wait");
                            }

                            glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    // This method will be executed on the OpenGL thread.
                                    mapRenderer.renderToFile(pendingFileData, pendingFileData.centerX, pendingFileData.centerY, pendingFileData.width, pendingFileData.height, pendingFileData.drawBackground, pendingFileData.scale, false, ApplicationData.freeVersion);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    holder.sendEmptyMessage(0);
                                }
                            });
                        } else if (".svg".equalsIgnoreCase(pendingFileData.extension)) {
                            shapeFileSaver.exportSvg(pendingFileData, pendingFileData.width, pendingFileData.height,
                                    pendingFileData.centerX - pendingFileData.width / 2, pendingFileData.centerY - pendingFileData.height / 2);
                            holder.sendEmptyMessage(0);
                        } else {
                            shapeFileSaver.exportFile(pendingFileData);
                            holder.sendEmptyMessage(0);
                        }
                    }
                };
                dialog.show(getSupportFragmentManager(), "export_cloud_dialog");
            }
        } else {
            Toast toast = Toast.makeText(this, "Can't export empty file!",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Shows the upgrade dialog; the map menu's upgrade item calls this.
     */
    final void showUpgradeDialog() {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.show(getSupportFragmentManager(), "fragment_upgrade_dialog");
    }

    /**
     * Also opened from onCreate on first run or after a version change.
     */
    public void showHelpDialog() {
        HelpDialog dialog = new HelpDialog();
        dialog.show(getSupportFragmentManager(), "help_dialog");
    }

    /**
     * Opens attachments for the selected node. Other selections, or no selection, do nothing.
     */
    public void showAttachmentDialog() {
        if (selectionManager.getSelected() != null && selectionManager.getSelected() instanceof Node) {
            AttachmentDialog dialog = new AttachmentDialog();
            dialog.node = (Node) selectionManager.getSelected();
            dialog.fileManager = shapeFileSaver;
            dialog.commandHistory = commandHistory;
            dialog.show(getSupportFragmentManager(), "attachment_dialog");
        }
    }

    /**
     * Renders a 256-pixel thumbnail of the map next to the project file, at its path plus
     * _thumb.png. The region is a square as wide as the shapes' bounds, capped at 2024 world
     * units, and scaled to span 256 pixels.
     */
    public void createThumbnail() {
        //create a thumbnail for the mindmap
        BoundingBox shape = (BoundingBox) Bounds.compute(mindMapData.getShapes());
        // With no shapes, a 256 × 256 box built at (0, 0) is used instead.
        if (shape == null)
            shape = new BoundingBox(new Point(0, 0), 256, 256);

        final ImportedFile thumbnail = new ImportedFile();
        String path = shapeFileSaver.getProjectFile().file.getPath();
        thumbnail.file = new File(path + "_thumb.png");
        thumbnail.centerX = (int) shape.getCenter().x;
        thumbnail.centerY = (int) shape.getCenter().y;
        thumbnail.drawBackground = false;

        float actualSize = shape.getWidth();
        if (actualSize > 2024)
            actualSize = 2024;
        // Bounds 1000 wide give scale 0.256 and a 1000 × 1000 region. Bounds 3000 wide are capped
        // to 2024, giving scale about 0.126 and a 2024 × 2024 region. Bounds 100 wide give scale
        // 2.56 and a 100 × 100 region. The height of the bounds is not used.
        thumbnail.scale = 256 / actualSize;
        thumbnail.width = (int) (256 / thumbnail.scale);
        thumbnail.height = (int) (256 / thumbnail.scale);
        Log.i("create thumbnail", "create thumbnail before exit " + thumbnail.file.getPath());
        // Drawn on the GL thread without a background, and no completion message is sent.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This method will be executed on the OpenGL thread.
                mapRenderer.renderToFile(thumbnail, thumbnail.centerX, thumbnail.centerY, thumbnail.width, thumbnail.height, thumbnail.drawBackground, thumbnail.scale, false, false);
            }
        });
    }

    /**
     * Every open DialogFragment is dismissed, so no dialog is restored with the activity. This
     * must happen before super.onSaveInstanceState, because fragment transactions committed after
     * state is saved throw.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().getFragments() != null) {
            for (Fragment frag : getSupportFragmentManager().getFragments()) {
                if (frag instanceof DialogFragment)
                    ((DialogFragment) frag).dismiss();
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Saves pending edits, queues the renderer release on the GL thread, then pauses the surface.
     * The release is queued before glSurfaceView.onPause.
     */
    @Override
    protected void onPause() {
        //write to disk if history not empty
        if (shapeFileSaver != null && commandHistory.getUnsavedChangeCount() > 0) {
            // Here the counter is reset after the save, whereas the auto-save task resets it
            // before.
            shapeFileSaver.save();
            commandHistory.setUnsavedChangeCount(0);
        }
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This method will be executed on the OpenGL thread.
                mapRenderer.release();
            }
        });

        glSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        // Finishes a Dropbox login when the user comes back to the activity after the client
        // started authentication.
        if (dropboxClient.authStarted) {
            dropboxClient.completeLogin();
        }
    }

    /**
     * Opens the system image picker. The chosen image returns in onActivityResult under request
     * code 100.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results by request code: 100 is an image picked from the gallery, 200 is the Box
        // authorization, 300 is the Play services connection resolution.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    InputStream is = null;
                    Bitmap bitmap = null;

                    try {
                        is = getContentResolver().openInputStream(imageUri);
                        Log.i("capture", imageUri.getPath());
                        // The first pass reads only the image bounds, with 1024 and 1024 passed as
                        // limits, and returns the decode options. A null result means the image is
                        // not inserted.
                        BitmapFactory.Options options = BitmapLoader.decodeBounds(is, 1024, 1024);
                        // A new stream is opened for the full decode instead of reusing the one
                        // handed to decodeBounds.
                        if (options != null) {
                            is = getContentResolver().openInputStream(imageUri);
                            bitmap = BitmapLoader.decode(is, options);
                            if (bitmap != null) {
                                insertBitmap(bitmap);
                                // The bitmap is recycled right after insertion, so createTexture
                                // must be done with its pixels by then.
                                bitmap.recycle();
                                Log.i("capture", bitmap.toString());
                                Toast.makeText(MappingActivity.this, "Insert " + imageUri.getLastPathSegment()
                                        + " width: " + bitmap.getWidth()
                                        + " height: " + bitmap.getHeight(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case 200:
                Log.e("box", "result code: " + resultCode);
                // A cancelled Box login shows the message passed back in the exception extra, if
                // there is one.
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        String errorMsg = data.getStringExtra("exception");
                        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                if (data != null) {
                    // OAuth data in the result completes the Box login through the client. Missing
                    // data is reported as a failed authorization.
                    BoxAndroidOAuthData oauthData = data.getParcelableExtra("boxAndroidClient_oauth");
                    if (oauthData != null) {
                        onBoxAuthorized(oauthData);
                        break;
                    } else {
                        Toast.makeText(this, "Box authorization failed!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 300:
                // Only RESULT_OK finishes the Drive login; any other result leaves it unfinished.
                if (resultCode == RESULT_OK) {
                    onGDriveLoggedIn();
                }
                break;
        }
    }

    /**
     * Adds a bitmap as a new image node at the centre of the visible screen, selects it and
     * redraws. Null bitmaps, and bitmaps for which no texture is made, are ignored.
     */
    public void insertBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ImageTexture bitmapNode = shapeFileManager.createTexture(bitmap);
            if (bitmapNode != null) {
                // Screen centre in world units. Screen width 1080 at scale 2 with offsetX 100
                // gives 1080 / 4 − 100 = 170; y is found the same way from the height and offsetY.
                Point pos = new Point(mindMapData.screenWidth / (2 * mindMapData.scale) - mindMapData.offsetX,
                        mindMapData.screenHeight / (2 * mindMapData.scale) - mindMapData.offsetY);
                // The node's text is placed below the image.
                bitmapNode.info.verticalAlign = TextVerticalAlign.OUTER_BOTTOM;
                BaseShape newShape;
                // The texture info decides the node type: rect gives a rectangular image node,
                // anything else an elliptical one. Both take the texture's width and height.
                if (bitmapNode.info.shapeType.equals("rect")) {
                    newShape = new ImageRectNode(pos, bitmapNode.info.width, bitmapNode.info.height);
                    ((ImageHolder) newShape).setTexture(bitmapNode);
                } else {
                    newShape = new ImageEllipseNode(pos, bitmapNode.info.width, bitmapNode.info.height);
                    ((ImageHolder) newShape).setTexture(bitmapNode);
                }
                commandHistory.addShape(newShape);
                selectionManager.select(newShape, pos, true);
                glSurfaceView.requestRender();
            }
        }
    }

    /**
     * Gives the Box client the OAuth data from its login screen, then completes the login.
     */
    public void onBoxAuthorized(BoxAndroidOAuthData oauthData) {
        boxClient.setOAuthData(oauthData);
        boxClient.completeLogin();
    }

    public void onGDriveLoggedIn() {
        Log.i("GDrive", "complete gdrive login");
        gdriveClient.completeLogin();
    }

    /**
     * Opens the shape style menu, or closes it if it is open, and returns true only when it opens.
     * Each style change follows one pattern: build the command for the selected shape, saveState
     * to record the old value, change the shape, flag it as changed, push the command to history
     * and redraw. Changes made with nothing selected are ignored.
     */
    public boolean toggleShapeMenu() {
        boolean showMenu = false;
        if (shapeMenuView != null) {
            shapeMenuView.dismiss();
            shapeMenuView = null;
        } else {
            final ShapeMenuView menu = new ShapeMenuView(this, mindMapData.theme.getPalette());

            menu.setOnApplyToChildrenListener(new OnApplyToChildrenListener() {
                @Override
                public void onApplyToChildren() {
                    // Gives every descendant of the selected node its parent's style. One
                    // ApplyStyleCommand over all descendants records the change, so one undo
                    // reverts them all.
                    if (selectionManager.getSelected() != null && selectionManager.getSelected() instanceof Node) {
                        Node parentNode = (Node) selectionManager.getSelected();
                        ArrayList<Shape> children = MindMapTree.getDescendants(parentNode);
                        ApplyStyleCommand colorCommand = new ApplyStyleCommand(children, StyleScope.ALL);
                        colorCommand.saveState();
                        for (Shape node : children) {
                            MindMapTree.applyParentStyle(node, parentNode);
                        }
                        commandHistory.addCommand(colorCommand);
                        glSurfaceView.requestRender();
                    }
                }
            });

            menu.setOnShapeStrokeChangeListener(new OnShapeStrokeChangeListener() {
                @Override
                public void onLineWeightChanged(int lineWeight) {
                    if (selectionManager.getSelected() != null) {
                        BaseShape selectedShape = (BaseShape) selectionManager.getSelected();
                        LineWeightCommand lineSizeCommand = new LineWeightCommand(selectedShape);
                        lineSizeCommand.saveState();
                        selectedShape.setLineWeight(lineWeight);
                        selectedShape.setStyleChanged(true);
                        commandHistory.addCommand(lineSizeCommand);
                        glSurfaceView.requestRender();
                    }
                }

                @Override
                public void onStrokeColorChanged(ShapeColor color) {
                    if (selectionManager.getSelected() != null) {
                        Shape selectedShape = selectionManager.getSelected();
                        // Auto colour is switched off before the command takes its snapshot. For a
                        // Stroke, the fill takes the same colour as the stroke.
                        selectedShape.setAutoColor(false);
                        StrokeColorCommand colorCommand = new StrokeColorCommand(selectedShape);
                        colorCommand.saveState();
                        selectedShape.setStrokeColor(color);
                        if (selectedShape instanceof Stroke)
                            selectedShape.setFillColor(color);
                        selectedShape.setStyleChanged(true);
                        commandHistory.addCommand(colorCommand);
                        glSurfaceView.requestRender();
                    }
                }
            });
            menu.setOnShapeFontChangeListener(new OnShapeFontChangeListener() {
                @Override
                public void onFontSizeChanged(int weight) {
                    if (selectionManager.getSelected() != null) {
                        Shape selectedShape = selectionManager.getSelected();
                        FontSizeCommand fontCommand = new FontSizeCommand(selectedShape);
                        fontCommand.saveState();
                        // The size is written into the shape's Font object itself. Auto-sized
                        // shapes are refitted to the new text size and then selected again.
                        selectedShape.getFont().size = weight;
                        selectedShape.setTextChanged(true);
                        if(selectedShape.isAutoSize())
                        {
                            selectedShape.fitToText();
                            selectionManager.clearSelection();
                            selectionManager.select(selectedShape, selectedShape.getCenter(), true);
                        }
                        commandHistory.addCommand(fontCommand);
                        glSurfaceView.requestRender();
                    }
                }

                @Override
                public void onFontColorChanged(ShapeColor color) {
                    if (selectionManager.getSelected() != null) {
                        Shape selectedShape = selectionManager.getSelected();
                        FontColorCommand fontCommand = new FontColorCommand(selectedShape);
                        fontCommand.saveState();
                        selectedShape.setTextColor(color);
                        selectedShape.setTextChanged(true);
                        commandHistory.addCommand(fontCommand);
                        glSurfaceView.requestRender();
                    }
                }
            });
            menu.setOnShapeFillChangeListener(new OnShapeFillChangeListener() {
                @Override
                public void onFillColorChanged(ShapeColor color) {
                    if (selectionManager.getSelected() != null) {
                        Shape selectedShape = selectionManager.getSelected();
                        FillColorCommand colorCommand = new FillColorCommand(selectedShape);
                        colorCommand.saveState();
                        selectedShape.setFillColor(color);
                        selectedShape.setStyleChanged(true);
                        commandHistory.addCommand(colorCommand);
                        glSurfaceView.requestRender();
                    }
                }
            });
            // Clearing the reference when the menu closes itself lets the next toggle open a new
            // menu instead of dismissing one that is already closed.
            menu.setOnExitListener(new OnExitListener() {
                @Override
                public void onExit() {
                    shapeMenuView = null;
                }
            });
            // The menu starts with the selected shape's values when there is one, and opening it
            // closes the map menu.
            if (selectionManager.getSelected() != null) menu.setShape(selectionManager.getSelected());
            hideMapMenu();
            shapeMenuView = menu;
            addMenuView(shapeMenuView);
            showMenu = true;
        }
        return showMenu;
    }

    /**
     * Stops the auto-save schedule. shutdown lets a save that is already running finish, and no
     * further runs start.
     */
    @Override
    protected void onDestroy() {
        Log.e("MappingActivity", "destroy activity");
        if (autoSaveExecutor != null) autoSaveExecutor.shutdown();
        super.onDestroy();

    }
}
