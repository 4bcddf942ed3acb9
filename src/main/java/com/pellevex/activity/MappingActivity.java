/*
 * Runs the drawing screen of a mind-map editor. It loads a DrawDocument through a DiagramStore and
 * draws it in a GLSurfaceView with DrawingRenderer. Finger strokes become shapes, connectors, new
 * branches or edit gestures through StrokeDetector and SelectionManager2. Edits go through
 * UndoRedoManager, whose revision count decides whether onPause saves, and a single-thread
 * scheduler also autosaves every ten minutes. A text overlay, an EditText plus an Ok button, edits
 * the label of selectedItem; while it is shown, mindMap.modified is set and the selection editor
 * is disabled. Export dialogs report back through ExportHandler, which reads the shared exportData
 * to send an email or start a cloud upload.
 */
package com.pellevex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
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
import android.widget.SeekBar;
import android.widget.Toast;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.ShareSettings;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.drive.UploadTask;
import app.draw.Anchor;
import app.mindmap.util.MindmapUtil;
import app.shapes.Intersection;
import app.shapes.ShapeDetector;
import app.shapes.SnapMode;
import app.gesture.shape.StrokeDetector;
import app.shapes.Shape.StrokeKind;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.PolylineShape;
import app.shape2.ShapeTransforms;
import app.boundary.BoundaryBox;
import app.boundary.ShapeGeometry;
import app.canvas.undo.UndoRedoManager;
import app.connector.ElbowConnector;
import app.connector.ConnectorBuilder;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.connector.SmartGeometry;
import app.connector.SmartGroup;
import app.connector.SmartShape;
import app.canvas.touch.SelectionManager2;
import app.theme.ThemeColor;
import app.font.FontSpec;
import app.texture.cache.ImageDecoder;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureInfo;
import app.texture.cache.TextureManager;
import app.canvas.ui.CanvasTouchHandler;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.AppSettings;
import com.pellevex.data.DrawDocument;
import com.pellevex.data.Permissions;
import com.pellevex.view.BottomMapMenu;
import com.pellevex.view.PlaceholderOverlay;
import com.pellevex.view.StylePanel;
import com.pellevex.view.TopMapMenu;
import com.pellevex.view.cloud.CloudManageDialog;
import com.pellevex.view.dialogs2.AttachmentDialog;
import com.pellevex.view.dialogs2.ExportCloudDialog;
import com.pellevex.view.dialogs2.ExportMappingDialog;
import com.pellevex.view.dialogs2.ExportSelectionDialog;
import com.pellevex.view.dialogs2.HelpDialog;
import com.pellevex.view.dialogs.FileSaveDialog;
import com.pellevex.view.dialogs.ThemeDialog2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MappingActivity extends FragmentActivity
{
    /**
     * Floating buttons found in the top menu by initializeMainMenu; homeButton is hidden on
     * compact screens.
     */
    public FloatingActionButton noteButton;
    public FloatingActionButton deleteButton;
    public FloatingActionButton homeButton;

    // application data
    ApplicationData app;

    // the data
    DrawDocument mindMap;
    /**
     * History shared with the application; its revision counter tells onPause whether there is
     * anything to save.
     */
    UndoRedoManager undoManager;
    /**
     * Loads and saves mindMap for the current document, and is also handed to the attachment and
     * export dialogs.
     */
    DiagramStore saver;

    // the interaction handling
    SelectionManager2 editor;
    /**
     * Pan and zoom handler built with the display size; handleCanvasTouch feeds it, and it holds
     * the zoom and text-layout listeners installed later.
     */
    CanvasTouchHandler touchHandler;

    // display and view state
    GLSurfaceView glView;
    /**
     * Draws mindMap and the editor's overlay on the GL thread; the view only redraws when
     * requestRender is called.
     */
    DrawingRenderer renderer;

    private PlaceholderOverlay optionsMenu;
    /**
     * Texture manager shared by the store, history, selection editor and renderer, so they all
     * resolve image textures through one object.
     */
    private TextureManager imageLoader;
    EditText editText;
    RelativeLayout overlayLayout;
    CardView trackpad;
    SeekBar zoomSlider;
    ProgressDialog progressDialog;
    /**
     * Single-thread scheduler for the periodic autosave; it is shut down in onDestroy so the task
     * stops with the activity.
     */
    private ScheduledExecutorService scheduler;

    TopMapMenu mainMenu;
    BottomMapMenu panZoomMenu;
    StylePanel shapeStyleMenu;

    /** The shape whose label is edited in the text overlay. */
    Shape selectedItem;

    /**
     * Label font for new branch nodes created from a stroke; largeFont is used for shapes
     * recognized from a drawn outline.
     */
    final static FontSpec smallFont = new FontSpec("sans", Typeface.NORMAL, 16);
    final static FontSpec largeFont = new FontSpec("sans", Typeface.NORMAL, 24);

    /**
     * One settings object reused for every export; ExportHandler reads its target, attachment,
     * title, footer and format when an export message arrives.
     */
    ShareSettings exportData = new ShareSettings();

    /**
     * Shows the save-as dialog for read-only documents, otherwise saves the drawing and returns home.
     */
    final void exitWithSave()
    {
        // A read-only import goes through save-as instead of saving in place; the flag is cleared
        // at once, so the next exit saves normally.
        if (mindMap.readOnly)
        {
            showSaveAsDialog();
            mindMap.readOnly = false;
        }
        else
        {
            // Saving runs off the UI thread; when it finishes, the task opens the project manager
            // and finishes this activity.
            new SaveAndExitTask(MappingActivity.this).execute();
        }
    }

    /**
     * Holds the activity only weakly so a long save does not keep a destroyed activity alive; each
     * step checks the reference before use.
     */
    static class SaveAndExitTask extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog dialog = null;
        private WeakReference<MappingActivity> activityRef;
        SaveAndExitTask(MappingActivity target)
        {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // dialog stays null when the activity was already gone at onPreExecute.
            if (dialog != null)
            {
                dialog.dismiss();
            }
            super.onPostExecute(aVoid);

            // Returns to the project list and closes the editor once the save has completed.
            if (activityRef.get() != null) {
                Intent intent = new Intent(activityRef.get(), MyProjectManagerActivity.class);
                activityRef.get().startActivity(intent);
                activityRef.get().finish();
            }
        }

        @Override
        protected void onPreExecute()
        {
            if (activityRef.get() != null) {
                // Progress dialog shown on the UI thread before the save starts.
                dialog = ProgressDialog.show(activityRef.get(), "", "Saving and exiting to home");
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            if (activityRef.get() != null) {
                MappingActivity instance = activityRef.get();
                // save runs on the AsyncTask worker thread; the follow-up MappingRunnable is
                // posted to the UI thread.
                if (instance.saver != null) {
                    instance.saver.save();
                }

                instance.runOnUiThread(new MappingRunnable(this, instance));
            }
            return null;
        }
    }

    public void addMenuView(View view)
    {
        // Adds a floating panel, such as the style panel, on top of the content view at its
        // natural size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addContentView(view, lp);
    }

    // insert the image picked from the gallery
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataBundle)
    {
        super.onActivityResult(requestCode, resultCode, dataBundle);

        // Request code 100 matches the gallery pick started by loadImage; other results go
        // straight to the cloud manager below.
        if (requestCode == 100 && resultCode == RESULT_OK)
        {
            Uri fileUri = dataBundle.getData();
            try
            {
                InputStream input = getContentResolver().openInputStream(fileUri);
                Log.i("capture", fileUri.getPath());
                // Reads the image bounds against a 1024 by 1024 limit; when this returns null,
                // nothing is inserted.
                BitmapFactory.Options opts = ImageDecoder.decodeBounds(input, 1024, 1024);
                if (opts != null)
                {
                    // A fresh stream is opened for decodeBitmap instead of reusing the one handed
                    // to decodeBounds.
                    InputStream data = getContentResolver().openInputStream(fileUri);
                    Bitmap bmp = ImageDecoder.decodeBitmap(data, opts);
                    if (bmp != null)
                    {
                        insertImage(bmp);

                        // The bitmap is recycled right after insertImage has built a texture from
                        // it; the width and height read afterwards only feed the toast.
                        bmp.recycle();
                        Log.i("capture", bmp.toString());
                        Toast.makeText(this, "Insert " + fileUri.getLastPathSegment() + " width: " + bmp.getWidth() + " height: " + bmp.getHeight(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        // Every activity result, whatever its request code, is also passed to the cloud manager.
        app.dropbox.handleActivityResult(requestCode, dataBundle);
    }

    @Override
    public void onBackPressed()
    {
        // With the backMapHome setting, Back saves and returns to the project manager instead of
        // the default finish.
        if (AppSettings.backMapHome)
        {
            exitWithSave();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The Application object holds the shared state used below: the drawing, current document,
        // history, sync manager and cloud helper.
        app = (ApplicationData) getApplicationContext();

        app.dropbox.init(this);

        // initialize the texture cache
        imageLoader = new TextureManager();
        imageLoader.setLibrary(app.getSyncManager());
        imageLoader.setCache(new TextureCache(app));

        // The model comes from the application and can already contain shapes; saver.load below
        // only runs when it is empty.
        mindMap = app.createDrawing();

        Intent intent = getIntent();
        // The import-read-only extra marks the document read-only, which later routes exitWithSave
        // to the save-as dialog.
        if (intent != null && intent.hasExtra("import-read-only"))
        {
            Log.d("MappingActivity", "readonly");
            mindMap.readOnly = true;
        }

        saver = new DiagramStore(this, imageLoader);
        saver.defaultName = "mindmap";
        saver.setModel(mindMap);
        saver.setDocument(app.getCurrentDocument());

        // Loading only into an empty model keeps any drawables already held in memory.
        if (mindMap.getDrawables().size() == 0)
        {
            saver.load();
        }

        // hide invalid links, if any
        for (SmartShape mindmapNode : mindMap.getImages())
        {
            // Only nodes with a dashed style are checked; every shape in their branch, cross links
            // included, goes through hideInvalidLink.
            if (mindmapNode.getStyle2() != null && mindmapNode.getStyle2().dashed)
            {
                for (Shape descendant : MindmapUtil.collectBranchWithCrossLinks(mindmapNode))
                {
                    MindmapUtil.hideInvalidLink(descendant);
                }
            }
        }

        // initialize the undo manager
        undoManager = app.getDrawingHistory();
        // The history gets the same texture manager and a listener that refreshes this screen
        // after changes.
        undoManager.setTextureManager(imageLoader);
        undoManager.setChangeListener(new MappingRefreshListener(this));

        // initialize the selection manager
        editor = new SelectionManager2(undoManager, imageLoader);
        // The selection editor records its edits in the same history; initHandles runs after the
        // document and listeners are set.
        editor.setDocument(mindMap);
        editor.setSelectionListener(new ShapeLoadListener(this));
        editor.resetCallback = new MappingSelectionListener(this);
        editor.initHandles();

        // initialize the opengl view
        glView = new GLSurfaceView(this);
        // Requests an OpenGL ES 2.0 context, which must happen before setRenderer.
        glView.setEGLContextClientVersion(2);
        renderer = new DrawingRenderer(this, imageLoader);
        renderer.setViewState(mindMap);
        renderer.setOverlay(editor);

        glView.setRenderer(renderer);
        // Frames are drawn only on demand, which is why model changes throughout the class end
        // with glView.requestRender.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        setContentView(LayoutRes.map_main_overlay);

        Display display = getWindowManager().getDefaultDisplay();
        // The touch handler must exist before initializePanZoomMenu, which installs a listener on
        // it.
        touchHandler = new CanvasTouchHandler(mindMap, display.getWidth(), display.getHeight());

        mainMenu = new TopMapMenu(this);

        ViewGroup vg = (ViewGroup) findViewById(ViewIds.map_main_viewgroup);
        vg.addView(glView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        vg.addView(mainMenu);

        panZoomMenu = new BottomMapMenu(this);
        vg.addView(panZoomMenu);

        // Order matters: initializeMainMenu shows or hides panZoomMenu, so the pan and zoom menu
        // must already be assigned; zoomSlider and trackpad are set here too.
        initializePanZoomMenu(panZoomMenu);
        initializeMainMenu(mainMenu);

        // handle the touch event
        glView.setOnTouchListener(new MappingTouchListener2(this));

        // Builds the hidden label editor, which must exist before any stroke can call
        // showTextEditor.
        initEditTextOverlay();

        ApplicationData.sandboxed = true;

        glView.requestRender();

        // show initial help
        app.dropbox.init(this);
        // Help shows on first run and whenever the version code is higher than the stored one;
        // e.g. stored 41 and current 42 shows it once and stores 42.
        String version = app.getStringPreference("map_help_version");
        Log.i("MyGLSurfaceView", "version code: " + ApplicationData.versionCode);
        if (version != null)
        {
            int savedVersion = Integer.parseInt(version);
            if (ApplicationData.versionCode > savedVersion)
            {
                app.setStringPreference("map_help_version", String.valueOf(ApplicationData.versionCode));
                showHelpDialog();
            }
            Log.i("MyGLSurfaceView", "version str: " + version);
        }
        else
        {
            app.setStringPreference("map_help_version", String.valueOf(ApplicationData.versionCode));
            showHelpDialog();
        }

        scheduler = Executors.newScheduledThreadPool(1);

        Runnable saveTask = new MappingAutoSaveRunnable(this);

        // Autosave first runs one minute after start, then every ten minutes on the scheduler
        // thread.
        scheduler.scheduleAtFixedRate(saveTask, 1, 10, TimeUnit.MINUTES);
    }

    @Override
    protected void onDestroy()
    {
        Log.e("MappingActivity", "destroy activity");

        // shutdown cancels further periodic autosave runs.
        if (scheduler != null)
        {
            scheduler.shutdown();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // save the document if there are changes in the history
        if (saver != null && undoManager.getRevision() > 0)
        {
            // A revision above zero means the history changed since the last save; resetting it
            // after saving keeps the next pause from saving the same state again.
            saver.save();
            undoManager.setRevision(0);
        }

        // RefreshMapRunnable runs later on the GL thread, not here, because it goes through
        // queueEvent.
        glView.queueEvent(new RefreshMapRunnable(this));

        glView.onPause();
        super.onPause();

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null)
        {
            // Open dialog fragments are dismissed on pause; a failure for one is logged and the
            // loop continues with the rest.
            for (Fragment fragment : getSupportFragmentManager().getFragments())
            {
                if (fragment instanceof DialogFragment)
                {
                    try
                    {
                        ((DialogFragment) fragment).dismiss();
                    }
                    catch (Exception ex)
                    {
                        Log.e("DrawingActivity", ex.getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        glView.onResume();

        // Re-applies the map's theme only when it is not already the current one.
        if (!mindMap.activeTool.isCurrentTheme(mindMap.projectName))
        {
            mindMap.activeTool.setTheme(mindMap.projectName);
        }

        app.dropbox.disconnectDropbox();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes a touch event to the pan and zoom handler of the canvas.
     */
    public boolean handleCanvasTouch(MotionEvent event)
    {
        // dispatch the touch event
        switch (event.getAction())
        {
            // A down event the handler does not consume falls through to the move case and then
            // the up case; a consumed event clears the pending strokes and stops there.
            case MotionEvent.ACTION_DOWN:
                if (touchHandler.onTouchDown(event))
                {
                    mindMap.clearPending();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (touchHandler.onTouchMove(event))
                {
                    mindMap.clearPending();
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (touchHandler.onTouchUp(event))
                {
                    mindMap.clearPending();
                }
                break;
        }

        // Always reports the event as unconsumed, whatever the handler did.
        return false;
    }

    /***********************************************
     * GUI DISPLAY
     ***********************************************/
    public void hideOptionsMenu()
    {
        if (optionsMenu != null)
        {
            optionsMenu.notImplemented();
            throw null;
        }
    }

    public void hideTextEditor()
    {
        // Re-enables the selection editor that showTextEditor disabled; mindMap.modified is left
        // as it is.
        editor.enabled = true;
        editText.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
    }

    public void initEditTextOverlay()
    {
        Context context = MappingActivity.this;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent only to pick out the edit text and the Ok button; both are
        // then detached and added on their own.
        View mainView = inflater.inflate(LayoutRes.mindmap_edittext_overlay, null);

        editText = (EditText) mainView.findViewById(ViewIds.mapEditText);

        // important: remove the edit text from the inflater container
        ViewGroup parent0 = (ViewGroup) editText.getParent();
        // A view can belong to only one parent, so addContentView below would throw while it is
        // still attached to the inflated layout.
        parent0.removeView(editText);

        editText.setBackgroundDrawable(null);
        // Keeps the keyboard from switching to full-screen extract mode, so the field stays over
        // the canvas.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Starts 300 pixels wide at the top left; showTextEditor later moves it with margins and
        // may widen it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT);
        editText.measure(0, 0);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.gravity = Gravity.TOP;
        editText.requestFocus();
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
        editText.setLayoutParams(lp);

        addContentView(editText, lp);

        // layout holding the okay button
        overlayLayout = new RelativeLayout(context);

        getWindowManager().getDefaultDisplay().getWidth();

        Button okayButton = (Button) mainView.findViewById(ViewIds.mapSaveButton);

        // remove the okay button from inflater container
        ViewGroup parent1 = (ViewGroup) okayButton.getParent();
        parent1.removeView(okayButton);

        okayButton.setOnClickListener(new SearchClickListener(this));
        okayButton.setText("Ok");

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setMargins(0, 0, 0, 0);

        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayout.setMargins(0, 0, 0, 0);
        okayButton.setLayoutParams(buttonLayout);
        okayButton.setPadding(0, 0, 0, 0);
        overlayLayout.addView(okayButton);
        addContentView(overlayLayout, layout);

        // The overlay starts hidden and the editor enabled until a stroke opens the label editor.
        hideTextEditor();
    }

    public void loadImage()
    {
        // The picked image comes back to onActivityResult under request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // pick an image from the gallery
        startActivityForResult(intent, 100);
    }

    public void showAttachmentDialog()
    {
        // Only a selected SmartShape opens the dialog; any other selection, or none, does nothing.
        if (editor.getSelected() != null && editor.getSelected() instanceof SmartShape)
        {
            // show the attachment dialog
            AttachmentDialog dialog = new AttachmentDialog();
            dialog.noteManager = (SmartShape) editor.getSelected();
            // The dialog gets the node, the store as its listener and the history as its revision
            // counter.
            dialog.listener = saver;
            dialog.revisionCounter = undoManager;
            dialog.show(getSupportFragmentManager(), "attachment_dialog");
        }
    }

    /**
     * The dialog works on the application's cloud helper.
     */
    public void showCloudManageDialog()
    {
        CloudManageDialog dialog = new CloudManageDialog();
        dialog.cloudManager = app.dropbox;
        dialog.show(getSupportFragmentManager(), "cloud_manage_dialog");
    }

    /**
     * Static with a weak reference so queued messages do not hold the activity; a message arriving
     * after the activity is gone is dropped.
     */
    static class ExportHandler extends Handler
    {
        final WeakReference<MappingActivity> activityRef;
        ExportHandler(MappingActivity ref)
        {
            activityRef = new WeakReference<>(ref);
        }
        @Override
        public void handleMessage(Message msg)
        {
            MappingActivity instance = activityRef.get();
            if (instance == null)
            {
                return;
            }

            ShareSettings shareData = instance.exportData;
            // Email sends the attachment through a chooser; otherwise a non-null format starts an
            // upload, and with neither the view is only redrawn.
            if (shareData.target == ShareSettings.ShareTarget.EMAIL)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);

                String fileName = instance.exportData.attachment != null ? instance.exportData.attachment.getName() : "";
                if (fileName.endsWith(".dem"))
                {
                    intent.setType("application/dem");
                }
                else
                {
                    intent.setType("image/*");
                }

                intent.putExtra(Intent.EXTRA_SUBJECT, instance.exportData.title);
                intent.putExtra(Intent.EXTRA_TEXT,shareData.footer);
                if (instance.exportData.attachment != null)
                {
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        // app-specific method to obtain a content:// URI for the file
                        Uri contentUri =
                                FileProvider.getUriForFile(
                                        instance,
                                        instance.getPackageName() + ".provider",
                                        instance.exportData.attachment
                                );
                        // grant the receiving app read and write permission on this one file

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    }
                    else
                    {
                        // Older versions accept a plain file URI.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(instance.exportData.attachment));
                    }


                    Log.e("file export", instance.exportData.attachment.length() + "");
                }

                instance.startActivity(Intent.createChooser(intent, "Send email..."));
            }
            else if (shareData.format != null)
            {
                // Redraws, then uploads the attachment in the chosen format to the cloud helper's
                // export folder; UploadCompleteCallback is told when it ends.
                instance.glView.requestRender();
                (new UploadTask(instance, shareData.format, shareData.attachment, instance.app.dropbox.exportFolder, new UploadCompleteCallback(this, instance))).execute();
            }
            else
            {
                instance.glView.requestRender();
            }
        }
    }

    public void showExportToFileDialog()
    {
        ExportHandler exportCallback = new ExportHandler(this);

        ExportMappingDialog dialog = new ExportMappingDialog();
        // Bounds of all items, groups included; null means there is nothing to export.
        BoundaryBox graphicsBox = (BoundaryBox)ShapeGeometry.boundsWithGroups(mindMap.getAllItems());
        if (graphicsBox != null && saver != null)
        {
            dialog.mappingCanvas = graphicsBox;
            dialog.activityRef = new WeakReference<>(saver);
            // The dialog reports back through FileLoadListener, which carries the ExportHandler
            // for the final step.
            dialog.exportCallback = new FileLoadListener(this, exportCallback);
            dialog.show(getSupportFragmentManager(), "export_dialog");
        }
        else
        {
            Toast toast = Toast.makeText(this, "Can't export empty file!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    public void showExportSelectedFileDialog()
    {
        // Selection export needs external storage permission; without it only a toast appears.
        if (Permissions.hasExternalStorage(this))
        {
            ExportSelectionDialog dialog = new ExportSelectionDialog();
            dialog.activityRef = new WeakReference<>(this);

            dialog.show(getSupportFragmentManager(), "export_selection_dialog");
        }
        else
        {
            showToast("External storage permission required for this feature!");
        }
    }

    /**
     * Renders a 256 pixel thumbnail next to the drawing file and waits until it is done.
     */
    public void createThumbnail()
    {
        // An empty drawing gets a default 256 by 256 box at the origin, so a thumbnail is still
        // written.
        BoundaryBox pageBox = (BoundaryBox)ShapeGeometry.boundsWithGroups(mindMap.getAllItems());
        if (pageBox == null)
        {
            pageBox = new BoundaryBox(new Point2D(0, 0), 256, 256);
        }

        ShareSettings settings = new ShareSettings();
        String rootPath = (saver.getDocument().file.getPath());
        // The thumbnail is written next to the document file, with _thumb.png appended to its
        // path.
        settings.attachment = new File(rootPath + "_thumb.png");

        settings.pageWidth = (int) pageBox.getCenter().x;
        settings.pageHeight = (int) pageBox.getCenter().y;
        settings.compressed = false;

        // Scale maps the box width, capped at 2024, onto 256 pixels; e.g. width 1024 gives scale
        // 0.25 and thumbSize 1024, while width 4000 is capped, giving scale about 0.126 and
        // thumbSize 2024.
        float width = pageBox.getWidth();
        if (width > 2024)
        {
            width = 2024;
        }
        settings.scale = 256 / width;
        int thumbSize = (int) (256 / settings.scale);
        settings.padding = thumbSize;
        settings.columns = thumbSize;

        Log.i("create thumbnail", "create thumbnail before exit " + settings.attachment.getPath());
        // The render happens on the GL thread; await blocks the caller until the latch, handed
        // only to SaveDiagramRunnable, is counted down, so calling this on the GL thread itself
        // would never return.
        CountDownLatch barrier = new CountDownLatch(1);
        glView.queueEvent(new SaveDiagramRunnable(this, settings, barrier));
        try
        {
            barrier.await();
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }

    public void showSaveAsDialog()
    {
        // create the save file dialog and show it
        FileSaveDialog dialog = new FileSaveDialog();
        // The dialog starts from the current document and reports the chosen file to
        // SaveAsListener.
        dialog.setFile(app.getCurrentDocument());
        dialog.setListener(new SaveAsListener(this));
        dialog.show(getSupportFragmentManager(), "save_as_dialog");
    }

    public void insertImage(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            DrawDocument document = mindMap;
            // The bitmap is turned into a texture first; when that yields null the call does
            // nothing.
            LoadedTexture tex = imageLoader.getTextureFromBitmap(bitmap);
            if (tex != null)
            {
                // place the image at the center of the visible area
                Point2D dab = new Point2D(document.dragStartX / (2 * document.zoom) - document.panX, document.dragStartY / (2 * document.zoom) - document.panY);
                // The position above is the drag start over twice the zoom, minus the pan; e.g.
                // dragStartX 1000 at zoom 1 with panX 100 gives x 400.
                BaseShape ent;
                TextureInfo opts = tex.info;
                // The texture info is changed in place: its anchor becomes OUTER_BOTTOM, and its
                // shape field picks the geometry, rect for a PolygonShape and anything else for a
                // SmartCircle.
                opts.anchor = Anchor.OUTER_BOTTOM;
                if (opts.shape.equals("rect"))
                {
                    PolygonShape rect = new PolygonShape(dab, opts.width, opts.height);
                    ent = rect;
                    rect.setTexture(tex);
                }
                else
                {
                    // applies textures for circle-ish objects
                    SmartCircle elli = new SmartCircle(dab, opts.width, opts.height);
                    ent = elli;
                    elli.setTexture(tex);
                }
                // Added through the history, then selected at its placement point; requestRender
                // is needed because the view only draws when dirty.
                undoManager.addShape(ent);
                editor.select(ent, dab, true);

                glView.requestRender();
            }
        }
    }

    public boolean showShapeStyleDialog()
    {
        // Works as a toggle: an open panel is detached and false returned, otherwise a new panel
        // is built and shown and true returned.
        if (shapeStyleMenu != null)
        {
            shapeStyleMenu.detach();
            shapeStyleMenu = null;
            return false;
        }

        // initialize the style menu of the selected object
        StylePanel panel = new StylePanel(this, mindMap.activeTool.getPalettes());
        panel.setOnApplyToChildrenListener(new ApplyGroupCallback(this));
        panel.setOnShapeStrokeChangeListener(new ShapeStyleListener(this));
        panel.setOnShapeFontChangeListener(new MappingShapeListener(this));
        panel.setOnShapeFillChangeListener(new MappingColorListener(this));
        panel.setOnExitListener(new MappingDismissListener(this));

        if (editor.getSelected() != null)
        {
            // With nothing selected, the panel is not updated from a shape.
            panel.updateForShape(editor.getSelected());
        }

        hideOptionsMenu();
        shapeStyleMenu = panel;
        addMenuView(panel);
        return true;
    }

    public void showOptionsDialog()
    {
        ThemeDialog2 dialog = new ThemeDialog2();
        // The dialog gets the active theme and the grid visibility and commits through
        // ThemeChangeListener2.
        dialog.themes = mindMap.activeTool;
        dialog.gridShown = mindMap.visible;
        dialog.commitListener = new ThemeChangeListener2(this);
        dialog.show(getSupportFragmentManager(), "option_dialog");
    }

    public void showHelpDialog()
    {
        HelpDialog dialog = new HelpDialog();
        dialog.show(getSupportFragmentManager(), "help_dialog");
    }

    /**
     * Wires up the buttons of the top menu.
     */
    private void initializeMainMenu(final TopMapMenu mainMenu)
    {
        // The more-options listener gets a weak reference to this activity instead of a strong
        // one.
        final WeakReference<MappingActivity> instance = new WeakReference<>(this);
        // note button listener
        noteButton = (FloatingActionButton) mainMenu.findChildView(ViewIds.map_menu_note);

        noteButton.setOnClickListener(new MappingHomeClickListener(this));

        // delete button listener
        deleteButton = (FloatingActionButton) mainMenu.findChildView(ViewIds.map_menu_delete);
        deleteButton.setOnClickListener(new MappingRefreshClickListener(this));

        // undo button listener
        View undoButton = mainMenu.findChildView(ViewIds.map_menu_undo);
        undoButton.setOnClickListener(new MappingUndoClickListener(this));

        // redo button listener
        View redoButton = mainMenu.findChildView(ViewIds.map_menu_redo);
        redoButton.setOnClickListener(new MappingRedoClickListener(this));

        // shape library button listener
        View listButton = mainMenu.findChildView(ViewIds.map_menu_shape_library);
        listButton.setOnClickListener(new MappingPrimaryClickListener(this));

        // palette button listener
        View paletteButton = mainMenu.findChildView(ViewIds.map_menu_palette);
        paletteButton.setOnClickListener(new MappingSecondaryClickListener(this));

        // project home button listener
        homeButton = (FloatingActionButton) mainMenu.findChildView(ViewIds.map_menu_projecthome);
        homeButton.setOnClickListener(new MappingButtonListener(this));

        View lockButton = mainMenu.findChildView(ViewIds.map_menu_lock);
        lockButton.setOnClickListener(new LockToggleListener(this, mainMenu));

        // hide the project home button in small screens
        if (mainMenu.compactScreen)
        {
            homeButton.hide();
        }
        else
        {
            homeButton.show();
        }

        // more options button listener
        View moreOptionButton = mainMenu.findChildView(ViewIds.map_menu_more_options);
        moreOptionButton.setOnClickListener(new MappingMenuListener(this, instance));

        // show or hide the action buttons and the pan/zoom menu by the document state
        if (mindMap.modified)
        {
            // mindMap.modified is set while the text overlay is open, so in that state the action
            // buttons and pan/zoom menu start hidden; this needs panZoomMenu to be assigned
            // already.
            mainMenu.hideActionButtons();
            panZoomMenu.hide();
        }
        else
        {
            mainMenu.showActionButtons();
            panZoomMenu.show();
        }
    }

    /**
     * Deletes the selected shape.
     */
    public void deleteFirstSelected()
    {
        // No deletion while mindMap.modified is set, which showTextEditor does while a label is
        // being edited.
        if (mindMap.modified)
        {
            return;
        }

        if (editor.getSelected() == null)
        {
            return;
        }

        // a node is deleted together with its attached shapes
        if (editor.getSelected() instanceof SmartShape)
        {
            MindmapUtil.collectDescendants((SmartShape) editor.getSelected()).add(editor.getSelected());
            // For a node, all shapes the editor reports as attached are removed together through
            // removeShapes.
            undoManager.removeShapes(editor.getAttachedShapes());
        }
        else
        {
            undoManager.removeShape(editor.getSelected());
        }

        Toast toast = Toast.makeText(this, "object is deleted!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
        // Selection and pending strokes are cleared so no later gesture refers to the removed
        // shape.
        editor.clearSelection();
        mindMap.clearPending();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializePanZoomMenu(final BottomMapMenu panZoomMenu)
    {
        // Maps zoom 0.25 to 4.0 onto slider progress 0 to 100; e.g. zoom 1.0 gives (0.75 / 3.75) *
        // 100 = 20.
        int defaultLevel = (int) ((mindMap.zoom - 0.25f) / 3.75f * 100);

        zoomSlider = (SeekBar) panZoomMenu.findChildView(ViewIds.pan_zoom_slider);
        zoomSlider.setProgress(defaultLevel);

        // pass this to the touch handler to sync if user performed a pinch-zoom action
        touchHandler.deselectListener = new ZoomProgressListener(this);

        // Slider moves go to ZoomSeekListener; the ZoomProgressListener above carries the other
        // direction.
        zoomSlider.setOnSeekBarChangeListener(new ZoomSeekListener(this));

        // zoom controls
        trackpad = (CardView) panZoomMenu.findChildView(ViewIds.pan_zoom_trackpad);

        float density = ApplicationData.displayMetrics.density;
        // Largest trackpad step: screen width over 80 dp; e.g. 1080 px at density 2.625 gives 1080
        // / 210, about 5.1.
        float maxStep = ApplicationData.displayMetrics.widthPixels / (80.0f * density);

        // set the card of the trackpad
        trackpad.setOnTouchListener(new MappingTouchListener(this, maxStep));

        // The AppSettings flag decides whether the trackpad controls start visible.
        if (AppSettings.panZoomTrackpad)
        {
            panZoomMenu.showPanZoomControls();
        }
        else
        {
            panZoomMenu.hidePanZoomControls();
        }
    }

    /**
     * Handles a drawing touch on the canvas: records the stroke and, when the finger is lifted,
     * turns the recognized stroke into a shape, a link or a new branch of the mind map.
     */
    public boolean handleTouch(MotionEvent event)
    {
        PolylineShape stroke;
        app.shapes.Shape shape;

        // All editing works in document coordinates, converted once from the event's screen
        // position.
        Point2D docPoint = mindMap.toDocument(event.getX(), event.getY());

        // dispatch the touch event to the selected tool
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                // do not interact with the editor when it is disabled
                if (editor.enabled)
                {
                    editor.onTouchDown(docPoint, true);
                }

                // start a new free-hand stroke
                stroke = new PolylineShape();
                // A stroke is started on every down, even when the editor also takes the touch,
                // and becomes the document's current stroke.
                stroke.setPaint(ThemeColor.brushColor);
                stroke.addPoint(docPoint);
                mindMap.setCurrentStroke(stroke);
                break;

            // The editor gets first claim on a move; only when it is disabled or does not consume
            // the move does the stroke grow.
            case MotionEvent.ACTION_MOVE:

                // move the handle to match the new position
                if (editor.enabled && editor.onTouchMove(docPoint))
                {
                    // drawable moved by editor
                }
                else
                {
                    // extend the current stroke
                    stroke = mindMap.getCurrentStroke();
                    if (stroke != null)
                    {
                        stroke.addPoint(docPoint.getX(), docPoint.getY());
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                // magnetic factor around the area of touch point
                float magneticRatio = 1.0f / mindMap.zoom;

                // magneticRatio above is 1 / zoom, e.g. 0.5 at zoom 2, and is passed to both the
                // stroke detector and the gesture check.
                if (editor.enabled)
                {
                    editor.onTouchUp(docPoint);
                }

                // pass the last stroke to the shape recognizer
                stroke = mindMap.getCurrentStroke();
                // Strokes with fewer than two points are ignored; this also guarantees the last
                // two points read when a branch is created.
                if (stroke != null && stroke.getPoints().size() >= 2)
                {
                    // SMART snapping yields a recognized shape or null; null ends the handling
                    // early as consumed.
                    shape = new StrokeDetector(stroke, SnapMode.SMART, magneticRatio).getShape();
                    if (shape == null)
                    {
                        return true;
                    }

                    // A closed outline becomes a real shape at once, and its label editor opens at
                    // the shape's left edge, at its vertical center.
                    if (shape.bounds == StrokeKind.Shape)
                    {
                        // select the shape and add it to the history
                        shape.drawable.setSelected(true);
                        undoManager.addShape(shape.drawable);
                        mindMap.clearPending();

                        // open the text editor for the new shape
                        selectedItem = shape.drawable;
                        selectedItem.setFont(largeFont);
                        Point2D drawablePosition = new Point2D(shape.drawable.getCenter().x - shape.drawable.getWidth() / 2.0f, shape.drawable.getCenter().y);
                        Point2D screenPosition = mindMap.toScreen(drawablePosition.x, drawablePosition.y);
                        showTextEditor((int) screenPosition.x, (int) screenPosition.y, (int) selectedItem.getWidth(), true);
                    }
                    else if (shape.bounds != StrokeKind.Line && shape.bounds != StrokeKind.Arrow &&
                            shape.bounds != StrokeKind.Stair && shape.bounds != StrokeKind.DoubleElbow)
                    {
                        // Other kinds that are not line-like are only queued as pending strokes,
                        // where the gesture check below can pair them.
                        if (shape.drawable != null)
                        {
                            mindMap.getPendingEvents().add(shape);
                        }
                    }
                    else
                    {
                        // Line, arrow, stair and double-elbow strokes are treated as connectors
                        // between nodes.
                        SmartShape startNode = null;
                        SmartShape endNode = null;
                        // the stroke may start at the node under the finger
                        if (editor.hovered != null)
                        {
                            // The node the editor reports as hovered is taken as the start.
                            startNode = (SmartShape) editor.hovered;
                        }

                        // Queued as pending too, so a connector stroke can still take part in a
                        // gesture.
                        mindMap.getPendingEvents().add(shape);

                        PolylineShape connector = ((PolylineShape) shape.drawable);

                        // skip the link detection if the stroke ends inside its start node
                        boolean restricted = true;
                        // When the stroke ends inside the node it started on, link and branch
                        // creation are skipped.
                        if (startNode != null)
                        {
                            restricted = !(startNode.contains(connector.getPoints().get(connector.getPoints().size() - 1)));
                        }

                        // find the nodes at the start and at the end of the stroke
                        if (restricted)
                        {
                            // Scans visible nodes: the start comes from the first start-arrow hit
                            // when none is known yet, the end from an end-arrow hit, and the scan
                            // stops once both are set.
                            for (SmartShape o : mindMap.iterateImages())
                            {
                                if (startNode == null && o.isVisible() && SmartGeometry.startArrowHit(o, shape, 1.0f))
                                {
                                    startNode = o;
                                }

                                if (o.isVisible() && SmartGeometry.endArrowHit(o, shape, 1.0f))
                                {
                                    endNode = o;
                                }

                                if (startNode != null && endNode != null)
                                {
                                    break;
                                }
                            }

                            // no self-loops
                            if (startNode != null && endNode != null && startNode.equals(endNode))
                            {
                                // A stroke whose start and end hit the same node adds nothing.
                                return true;
                            }

                            // connect the start node with the end node
                            if (startNode != null && endNode != null)
                            {
                                // If findLink already finds a link for this argument order,
                                // nothing is added; pending strokes and the hovered node are
                                // cleared.
                                if (MindmapUtil.findLink(startNode, endNode, startNode) != null)
                                {
                                    editor.hovered = null;
                                    mindMap.clearPending();
                                    return true;
                                }

                                // A link found with the other argument order is replaced and its
                                // style kept; without one, a link to a node that already has
                                // ancestors gets style 2 and is drawn dashed, otherwise style 1.
                                ElbowConnector crossLink2 = MindmapUtil.findLink(startNode, startNode, endNode);
                                int linkStyle = 1;

                                if (crossLink2 != null)
                                {
                                    linkStyle = crossLink2.style;
                                }
                                else if (MindmapUtil.getAncestors(endNode).size() > 0)
                                {
                                    linkStyle = 2;
                                }

                                // build the link from start node to end node
                                ElbowConnector drawable = ConnectorBuilder.connectOrdered(startNode, endNode, shape, linkStyle);

                                // When connectOrdered returns null, control falls through to the
                                // branch creation below.
                                if (drawable != null)
                                {

                                    if (linkStyle == 2)
                                    {
                                        drawable.setLineStyle(PolylineShape.LineStyle.DASHED);
                                    }

                                    if (crossLink2 != null)
                                    {
                                        // replace the existing link, keeping its attributes
                                        MindmapUtil.copyLinkAttributes(crossLink2, drawable);

                                        // Swapped through the history; if the replaced link was
                                        // the selection, the selection is cleared so the editor
                                        // does not keep it.
                                        undoManager.replaceShape(crossLink2, drawable);

                                        if (crossLink2.equals(editor.getSelected()))
                                        {
                                            editor.clearSelection();
                                        }
                                    }
                                    else
                                    {
                                        // A new link takes its style from its end node before it
                                        // is added.
                                        MindmapUtil.applyNodeStyle(drawable, drawable.getEndNode());
                                        undoManager.addShape(drawable);
                                    }

                                    editor.hovered = null;
                                    mindMap.clearPending();
                                    return true;
                                }
                            }

                            // create a new branch when the user draws from an existing node
                            if (startNode != null)
                            {
                                // A new node is copied from the template_bottomline shape,
                                // switched to mode 2 and given an empty label and the small font.
                                Shape child = ApplicationData.controller.shapesById.get("template_bottomline").decoration.copy();
                                ((SmartGroup) child).setMode(2);
                                child.setName("");
                                child.setFont(smallFont);

                                int pointSize = connector.getPoints().size();
                                Point2D last = connector.getPoints().get(pointSize - 1);
                                Point2D prev = connector.getPoints().get(pointSize - 2);

                                float textWidth = child.getWidth();
                                // The last stroke segment picks the side: moving left puts the
                                // node one text width left of the lift point, otherwise right;
                                // e.g. width 120 at x 500 passes 380 when leftward, 620 otherwise,
                                // with y the lift point minus half the node height.
                                float offset = last.x < prev.x ? -textWidth : textWidth;

                                child.move(docPoint.x + (offset), docPoint.y - child.getHeight() / 2.0f);
                                child.setSelected(true);
                                undoManager.addShape(child);

                                SmartShape childNode = (SmartShape) child;
                                // Linked with style 1, reparented and styled from the new node;
                                // the connector is added after the node.
                                ElbowConnector conn = ConnectorBuilder.connectOrdered(startNode, childNode, shape, 1);
                                MindmapUtil.reparentNode(childNode);
                                MindmapUtil.applyNodeStyle(conn, childNode);
                                undoManager.addShape(conn);

                                mindMap.clearPending();
                                selectedItem = child;

                                // The label editor opens at the node's bottom-left corner on
                                // screen, wrapped so it sits just above that point.
                                Point2D labelLocation = mindMap.toScreen(child.getCenter().x - (child.getWidth() / 2.0f), child.getCenter().y + (child.getHeight() / 2.0f));
                                showTextEditor((int) labelLocation.x, (int) labelLocation.y, (int) child.getWidth(), true);
                            }
                        }
                    }

                    // with a selected object, the last two strokes may form a gesture on it
                    if (editor.getSelected() != null && mindMap.getPendingEvents().size() >= 2)
                    {
                        // Gestures need a selection and at least two pending strokes; only the
                        // last two are compared, as polylines, with the detector's tolerance.
                        int eventSize = mindMap.getPendingEvents().size();
                        app.shapes.Shape[] sprites = new app.shapes.Shape[eventSize];
                        mindMap.getPendingEvents().toArray(sprites);

                        // detects the last two strokes and determine the intersection type
                        app.shapes.Shape drawable1 = sprites[eventSize - 1];
                        app.shapes.Shape drawable2 = sprites[eventSize - 2];
                        Intersection intersection = ShapeDetector.detectIntersection(new PolylineShape[]{(PolylineShape) drawable1.drawable, (PolylineShape) drawable2.drawable}, magneticRatio);
                        Intersection.IntersectionType type = intersection.type;

                        // delete the object if the strokes form a cross
                        if (type == Intersection.IntersectionType.CROSS)
                        {
                            // A cross deletes through deleteFirstSelected, which does nothing
                            // while a label is being edited.
                            deleteFirstSelected();
                        }
                        else if (type == Intersection.IntersectionType.PLUS)
                        {
                            // move the selected node and its branch to the intersection point,
                            // snapped to the grid
                            ArrayList<Shape> bundle = new ArrayList<>();
                            float offsetX = intersection.point.getX() - editor.getSelected().getCenter().getX();
                            float offsetY = intersection.point.getY() - editor.getSelected().getCenter().getY();

                            // The offset is rounded up to the next grid multiple; e.g. with grid
                            // 20, 35 becomes 40 and -35 becomes -20, since Java's remainder keeps
                            // the sign.
                            if ((offsetX % ArrowGridLine.snapGridSize) != 0)
                            {
                                offsetX += (offsetX > 0 ? ArrowGridLine.snapGridSize : 0) - (offsetX % ArrowGridLine.snapGridSize);
                            }

                            if ((offsetY % ArrowGridLine.snapGridSize) != 0)
                            {
                                offsetY += (offsetY > 0 ? ArrowGridLine.snapGridSize : 0) - (offsetY % ArrowGridLine.snapGridSize);
                            }

                            // Only nodes move; for any other selection the computed offset is not
                            // used.
                            if (editor.getSelected() instanceof SmartShape)
                            {
                                // build a list of shapes in the same branch
                                ArrayList<Shape> branch = MindmapUtil.collectBranchEdges((SmartShape) editor.getSelected());
                                branch.add(editor.getSelected());

                                // The node and its branch edges are translated together and the
                                // results recorded through addShapes.
                                bundle = ShapeTransforms.translateAll(branch, offsetX, offsetY);
                                undoManager.addShapes(bundle);
                                mindMap.clearPending();
                            }
                        }
                    }
                }

                // The hovered node is reset after each lift so the next stroke starts without one.
                editor.hovered = null;
                break;
        }

        // Drawing touches are always reported as consumed.
        return true;
    }

    public void showTextEditor(int x, int y, int width, boolean wrap)
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) editText.getLayoutParams();

        // Without a selected item there is no label to edit, so the call does nothing.
        Shape shell = selectedItem;
        if (shell == null)
        {
            return;
        }

        // display the label of the shape in the edit text
        editText.setText(shell.getLabel());

        // move the cursor to the end of the text
        if (editText.getText() != null && editText.getText().length() > 0)
        {
            editText.setSelection(editText.getText().length());
        }

        // The width follows the shape's on-screen width but only grows past 300 pixels; e.g. width
        // 200 at zoom 2 gives 400, while 100 at zoom 2 leaves the current width.
        int scaledWidth = (int) (width * mindMap.zoom);
        if (scaledWidth > 300)
        {
            lp.width = scaledWidth;
        }
        editText.measure(0, 0);

        // With wrap, the editor's top is its measured height above y, so it sits just above that
        // point; otherwise its top is at y.
        if (wrap)
        {
            lp.topMargin = y - editText.getMeasuredHeight();
        }
        else
        {
            lp.topMargin = y;
        }

        lp.leftMargin = x;

        // correct the font to its actual size
        int fontSize = (int) (shell.getFont().size * mindMap.zoom);
        // Text size in pixels is the shape's font size times zoom; e.g. 24 at zoom 1.5 gives 36.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // change the color of the edit text to match the style of the drawable
        editText.setTextColor(shell.getTextColor().toArgb());

        // Installs TextLayoutListener as the touch handler's pan and zoom listener while the
        // editor is shown.
        touchHandler.panZoomListener = new TextLayoutListener(this);

        // show and request focus
        overlayLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.requestLayout();
        editText.requestFocus();

        // While editing, modified blocks deleteFirstSelected and the editor stops taking canvas
        // touches; hideTextEditor turns the editor back on.
        mindMap.modified = true;
        editor.enabled = false;

        // show the soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // SHOW_FORCED opens the keyboard even without the user tapping the field.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void showToast(String message)
    {
        // Posted to the UI thread so the toast can be requested from any thread.
        runOnUiThread(new ToastRunnable2(this, message));
    }

    public void shareToCloud(final CloudManager.ProviderType provider)
    {
        ExportHandler exportCallback = new ExportHandler(this);

        ExportCloudDialog dialog = new ExportCloudDialog();
        BoundaryBox graphicsBox = (BoundaryBox) ShapeGeometry.boundsWithGroups(mindMap.getAllItems());
        if (graphicsBox != null && saver != null)
        {
            dialog.mappingCanvas = graphicsBox;
            dialog.activityRef = new WeakReference<>(saver);

            // An unknown provider type yields null, and then nothing is shown.
            CloudProvider cloudProvider = app.dropbox.getProvider(provider);
            if (cloudProvider != null)
            {
                // A disconnected provider starts authentication instead; LoginCallback2 receives
                // the outcome, and this call shows no dialog.
                if (!cloudProvider.isConnected())
                {
                    // attempt to connect to the provider
                    LoginCallback2 loginCallback = new LoginCallback2(this, cloudProvider);
                    cloudProvider.setAuthListener(loginCallback);
                    cloudProvider.authenticate();
                }
                else
                {
                    dialog.accountLabel = cloudProvider.getName();
                    dialog.linked = cloudProvider.isConnected();
                    dialog.linkState = new ConnectionCheck(this, cloudProvider);
                    // The export result goes through CloudLoadCallback, which also holds the
                    // provider and the ExportHandler.
                    dialog.exportCallback = new CloudLoadCallback(this, cloudProvider, exportCallback);
                    dialog.show(getSupportFragmentManager(), "export_cloud_dialog");
                }
            }
        }
        else
        {
            Toast toast = Toast.makeText(this, "Can't export empty file!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }
}
