/*
 * Runs the diagram editing screen. onCreate gets a drawing document from the application object
 * and wraps it in a DiagramSurfaceView. It then stacks the top menu, the pan/zoom bar and a hidden
 * shape library panel over that view, and wires their buttons to listener objects that call back
 * into this activity. Touches that no child view consumes are passed on to the canvas. Leaving
 * goes through exitToHome: read-only imports get a save-as dialog, and other drawings are saved on
 * a background task before the project list opens. The canvas, undo manager and store are assigned
 * in onCreate, so every other method depends on onCreate having run.
 */
package com.pellevex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.texture.cache.ImageDecoder;
import app.texture.cache.LoadedTexture;
import app.shape2.BaseShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.connector.CompositeShape;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.canvas.undo.HandleAction;
import app.canvas.undo.UndoRedoManager;

import com.pellevex.data.AppSettings;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;
import com.pellevex.view.BottomMenuView;
import com.pellevex.view.CanvasTouchListener;
import com.pellevex.view.ShapeLibraryPanel;
import com.pellevex.view.TopMenuView;
import com.pellevex.view.cloud.CloudManageDialog;
import com.pellevex.view.dialogs.FileSaveDialog;
import com.pellevex.view.dialogs.HelpDialog;
import com.pellevex.view.dialogs.PreferenceDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class DrawingActivity extends FragmentActivity {

    /**
     * Document state for this screen: readOnly decides how exitToHome behaves, modified decides
     * initial menu visibility, and zoom seeds the zoom slider.
     */
    DrawDocument drawSettings;

    ApplicationData appData;
    ShapeLibraryPanel overlayView;
    /**
     * Undo history taken from the application object; copyShape records its changes here.
     */
    UndoRedoManager shapeRecorder;
    DiagramSurfaceView canvasView;
    /**
     * Store obtained from the canvas view; SaveAndExitTask calls save on it from a worker thread.
     */
    DiagramStore shapeFile;

    BottomMenuView panZoomMenu;
    TopMenuView mainMenu;
    public FloatingActionButton deleteButton;
    FloatingActionButton copyButton;
    FloatingActionButton pasteButton;

    CardView trackpad;
    SeekBar zoomSlider;

    CanvasTouchListener dragOverlay;

    public void addMenuView(View view) {
        // Adds the view as an extra layer over the current content, sized to wrap its content;
        // removeMenuView undoes this.
        addContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     *
     * @param ev The motion event being dispatched down the hierarchy.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal view hierarchy gets the event first, so menus and the overlay take priority
        // over the canvas.
        boolean handled = super.dispatchTouchEvent(ev);
        // Only events that no view consumed reach the canvas, for example a drag on empty space
        // between the menus.
        if (!handled) {
            // unhandled event consumed by canvas.
            return canvasView.dispatchTouchEvent(ev);
        }
        return handled;
    }

    /**
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode The integer result code returned by the child activity
     *                   through its setResult().
     * @param data An Intent, which can return result data to the caller
     *               (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 with an OK result is treated as a picked image; every other result
        // skips straight to the cloud handler below.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            Uri imageUri = data.getData();

            try {

                // 1) retrieve the bitmap
                InputStream i = getContentResolver().openInputStream(imageUri);

                Log.i("capture", imageUri.getPath());

                // The first stream is used only to compute decode options aimed at a 1024 by 1024
                // bound; a null result skips the insert.
                BitmapFactory.Options options = ImageDecoder.decodeBounds(i,  1024, 1024);
                if (options != null) {
                    // Opens a second stream on the same URI for the actual pixel decode.
                    Bitmap bitmap = ImageDecoder.decodeBitmap(getContentResolver().openInputStream(imageUri), options);

                    if (bitmap != null) {

                        // 2) add ImageShape
                        canvasView.addImageShape(bitmap);

                        bitmap.recycle();

                        Log.i("capture", bitmap.toString());

                        Toast.makeText(this, "Insert " + imageUri.getLastPathSegment() + " width: " + bitmap.getWidth() + " height: " + bitmap.getHeight(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (FileNotFoundException ioe) {
                ioe.printStackTrace();
            }
        }
        // Every result, including the image result handled above, is also passed to the cloud
        // handler, which receives the request code so it can tell its own results apart.
        appData.dropbox.handleActivityResult(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        if (AppSettings.backMapHome) {
            exitToHome();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in onSaveInstanceState(Bundle).  <b><i>Otherwise
     *     it is null.</i></b>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        appData = (ApplicationData)getApplication();

        appData.dropbox.init(this);

        if (ApplicationData.enabled) {
            ApplicationData.enabled = false;
        }

        // A new drawing object is requested on every creation, including re-creation after a
        // configuration change.
        drawSettings = appData.createDrawing();

        Log.e("DrawingActivity", "start");
        Intent i = getIntent();
        // The launch intent marks read-only imports; the readOnly flag then forces a save-as
        // prompt on exit instead of overwriting.
        if ( i != null) {
            if (i.hasExtra("import-read-only")) {
                Log.d("DrawingActivity", "readonly");
                drawSettings.readOnly = true;
            }
        }

        // Layers added later with addContentView sit above this layout, in call order: canvas, top
        // menu, bottom bar, then the library overlay on top.
        setContentView(LayoutRes.draw_main_overlay);

        canvasView = new DiagramSurfaceView(this, drawSettings);

        // Drops from the shape library land on the canvas through this listener.
        canvasView.setOnDragListener(new DrawDragListener(this));

        dragOverlay = new DrawingTouchListener(this);

        overlayView = new ShapeLibraryPanel(this);
        // Taps on the icon and cloud image pages place their item like a drop does.
        overlayView.iconListener = new IconSelectListener(this);
        overlayView.imageImporter = new ImageSelectCallback(this);

        // Must follow construction of canvasView, because the store comes from it.
        shapeFile = canvasView.getShapeFile();

        // The undo history belongs to the application object, so it is shared with anything else
        // that reads it from there.
        shapeRecorder = appData.getDrawingHistory();

        addContentView(canvasView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mainMenu = new TopMenuView(this);
        panZoomMenu = new BottomMenuView(this);

        addMenuView(mainMenu);

        setupMainMenu(mainMenu);

        addMenuView(panZoomMenu);

        setupPanZoomMenu(panZoomMenu);

        // A drawing already marked modified starts with both menus hidden; otherwise both are
        // shown.
        if (drawSettings.modified) {
            mainMenu.hideButtons();
            panZoomMenu.hide();
        }
        else {
            mainMenu.showButtons();
            panZoomMenu.show();
        }

        canvasView.setCompletionListener(new DrawingCompleteCallback(this));

        addContentView(overlayView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT ));

        // The library panel starts hidden; toggleOverlay switches it on and off.
        overlayView.setVisibility(View.GONE);

        // The secondary menu
        mainMenu.findChild(ViewIds.draw_menu_more_options).setOnClickListener(new DrawMoreMenuListener(this) );

    }

    @Override
    protected void onDestroy() {

        Log.e("DrawingActivity", "DESTROY activity");

        // Stops the canvas scheduler before the framework tears the activity down.
        canvasView.shutdownScheduler();

        super.onDestroy();

    }

    @Override
    protected void onPause() {

        Log.e("DrawingActivity", "pausing activity ");

        super.onPause();

        // The canvas is paused after the framework pause, then any open dialogs are closed.
        canvasView.onPause();

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            // Every DialogFragment is dismissed so none is left showing across the pause; a
            // failure on one is logged and the loop moves on to the next.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {

                    try {
                        DialogFragment dialogFragment = (DialogFragment) fragment;
                        dialogFragment.dismiss();
                    }
                    catch (Exception ex) {
                        Log.e("DrawingActivity",  ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     *
     * @param requestCode The request code passed in
     *     ActivityCompat.requestPermissions(android.app.Activity, String[], int)
     * @param permissions String[]: The requested permissions.
     *     Never null.
     * @param grantResults int[]: The grant results for the corresponding permissions which is
     *     PackageManager#PERMISSION_GRANTED or PackageManager#PERMISSION_DENIED.
     *     Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        canvasView.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        Log.e("DrawingActivity", "before save state clean dialogs");

        super.onSaveInstanceState(outState);
    }


    public void removeMenuView(View view) {
        ViewGroup parent = (ViewGroup)view.getParent();
        // Requires the view to be attached; a view without a parent has nothing to remove it from.
        parent.removeView(view);
    }

    /**
     * Saves the drawing in the background, then opens the project list.
     */
    static class SaveAndExitTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created on the UI thread in onPreExecute and dismissed in onPostExecute; it stays null
         * if the activity was already gone at start.
         */
        ProgressDialog progressDialog = null;
            /**
             * The task holds the activity only weakly, and each step checks for null and skips its
             * work when the activity has been collected.
             */
            private WeakReference<DrawingActivity> activityRef;

            SaveAndExitTask(DrawingActivity context)  {
                activityRef = new WeakReference<>(context);

            }

        @Override
        protected void onPostExecute(Void x) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            super.onPostExecute(x);

            if (activityRef.get() != null) {

                Intent i = new Intent(activityRef.get(), MyProjectManagerActivity.class);
                activityRef.get().startActivity(i);
                activityRef.get().finish();
            }

        }

        @Override
        protected void onPreExecute() {

            if (activityRef.get() != null) {
                progressDialog = ProgressDialog.show(activityRef.get(), "",
                        "Saving and exiting to home");
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (activityRef.get() != null) {

                final DrawingActivity activity = activityRef.get();

                if (activity.shapeFile != null) {
                    // The save runs on the worker thread, so the UI stays responsive while the
                    // progress dialog shows.
                    activity.shapeFile.save();
                }

                // Hands follow-up work back to the UI thread, since views may only be touched
                // there.
                activity.runOnUiThread(new DrawingRunnable(this, activity));
            }

            return null;
        }
    }

    final void exitToHome() {

        // A read-only import is never written back: the user is asked for a new name instead.
        if (drawSettings.readOnly) {
            showSaveAsDialog();
            // The flag is cleared so a second back press takes the normal save-and-exit path.
            drawSettings.readOnly = false;
        }
        else {
            // Save the drawing, then return to the project list.
            new SaveAndExitTask(this).execute();
        }
    }

    public void showCloudManageDialog() {
        CloudManageDialog dialog = new CloudManageDialog();
        dialog.cloudManager = appData.dropbox;
        // The dialog is given the application's cloud manager before showing, so it works on the
        // same account state as the rest of the app.
        dialog.show(getSupportFragmentManager(), "cloud_manage_dialog");
    }

    public void showHelpDialog() {
        HelpDialog dialog = new HelpDialog();
        dialog.show(getSupportFragmentManager(), "help_dialog");
    }

    public void showPreferenceDialog() {

        PreferenceDialog dialog = new PreferenceDialog();

        // Setting changes made in the dialog come back through this listener.
        dialog.listener = new SettingsChangeListener(this);

        dialog.show(getSupportFragmentManager(), "preference_dialog");
    }

    public void showSaveAsDialog() {

        FileSaveDialog dialog = new FileSaveDialog();
        // The save-as dialog starts from the application's current document.
        dialog.setFile(appData.getCurrentDocument());
        dialog.setListener(new SaveAsCallback(this));
        dialog.show(getSupportFragmentManager(), "save_as_dialog");
    }

    /**
     * Shows the current mode on the selection button: "draw" for draw mode, anything else (such
     * as "group") for select mode.
     */
    final void setModeIcon(String mode) {
        FloatingActionButton button = (FloatingActionButton) panZoomMenu.findChild(ViewIds.draw_menu_selection);
        // Only the exact string "draw" selects the draw icon; null or any other value shows the
        // selection icon.
        button.setImageResource("draw".equals(mode) ? DrawableIds.draw : DrawableIds.selection);
    }

    /**
     * Called after every drop from the shape library, placed or not; redraws the canvas so the
     * drop highlight is gone.
     */
    static void onDropFinished(DrawingActivity activity, String id) {
        Log.i("DrawingActivity", "dropped " + id);
        // Redraws even when nothing was placed, so drop feedback does not linger on screen.
        activity.canvasView.requestRender();
    }

    private void setupMainMenu(TopMenuView mainMenu) {

        deleteButton = (FloatingActionButton) mainMenu.findChild(ViewIds.draw_menu_delete);
        // The delete button is stored in a field, so other code can reach it after setup.
        deleteButton.setOnClickListener(new DrawRefreshClickListener(this));

        mainMenu.findChild(ViewIds.draw_menu_projecthome).setOnClickListener(new DrawHomeClickListener(this));

        mainMenu.findChild(ViewIds.draw_menu_undo).setOnClickListener(new UndoClickListener(this));

        mainMenu.findChild(ViewIds.draw_menu_redo).setOnClickListener(new RedoClickListener(this));

        mainMenu.findChild(ViewIds.draw_menu_shape_library).setOnClickListener(new DrawingClickListener(this));

        mainMenu.findChild(ViewIds.draw_menu_palette).setOnClickListener(new DrawingMenuClickListener(this));

        // The lock button's listener also gets the top menu, so it can act on that menu's views.
        mainMenu.findChild(ViewIds.draw_menu_lock).setOnClickListener(new FabClickListener(this, mainMenu));

    }

    /** Zoom tool + Pan tool + CutCopyPaste */
    @SuppressLint("ClickableViewAccessibility")
    void setupPanZoomMenu(BottomMenuView controlBar) {

        // The zoom slider spans 3.75 zoom units starting at 0.25, that is zoom 0.25 to 4.0 over
        // progress 0 to 100.
        float scale = 3.75f;

        // Example: zoom 1.0 gives (1.0 - 0.25) / 3.75 * 100 = 20; zoom 4.0 gives 100. Zoom values
        // outside that range give progress outside 0 to 100.
        int progress = (int)(((drawSettings.zoom - 0.25f)/scale)*100);

        zoomSlider = (SeekBar) controlBar.findChild(ViewIds.pan_zoom_slider);

        zoomSlider.setProgress(progress);

        // The canvas reports changes to this listener, which updates the slider from the canvas
        // side.
        canvasView.selectionListener = new ZoomProgressListener2(this);

        zoomSlider.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));

        // PAN view
        trackpad = (CardView) controlBar.findChild(ViewIds.pan_zoom_trackpad);

        DisplayMetrics metrics = ApplicationData.displayMetrics;

        float bar = (float) metrics.widthPixels;
        // The variable is reused as the trackpad's pan factor: screen width over 80 dp in pixels.
        // For example, 1080 px at density 3 gives 1080 / 240 = 4.5.
        scale = bar / (80f * metrics.density);

        Log.e("DrawingActivity", String.format("trackpad %f %f", drawSettings.dragStartX, scale) );

        trackpad.setOnTouchListener(new PanTouchListener(this, scale));

        // The trackpad is shown or hidden from the stored preference each time this bar is set up.
        if (AppSettings.panZoomTrackpad ) {
            controlBar.showTrackpad();
        }
        else {
            controlBar.hideTrackpad();
        }

        // Cut / Copy / Paste.
        copyButton = (FloatingActionButton)controlBar.findChild(ViewIds.draw_menu_clipboard_copy);
        copyButton.setOnClickListener(new CopyClickListener(this));

        pasteButton = (FloatingActionButton)controlBar.findChild(ViewIds.draw_menu_clipboard_paste);
        pasteButton.setOnClickListener(new PasteClickListener(this) );

        controlBar.findChild(ViewIds.draw_menu_selection).setOnClickListener(new ModeToggleClickListener(this));

    }

    /**
     * Copies the properties of one shape onto another, records the change and attaches it.
     *
     * @param source
     *     shape the properties are read from
     * @param image
     *     shape the properties are written to
     * @param translation
     *     position passed on when attaching
     */
    final void copyShape(Shape source, Shape image, Point2D translation) {

        // Labels starting with ".fa" are kept as they are.
        if (image.getLabel() != null && image.getLabel().startsWith(".fa"))
        {
            // do nothing.
        } else if (source.getLabel() != null) {

            // Only a shape whose label does not start with ".fa" takes the source's label, as a
            // new String, and its font; a null source label leaves the name and font as they were.
            image.setName(new String(source.getLabel()));
            image.setFont(source.getFont());
        }

        image.setStrokeColor(source.getFillColor());
        image.setTextColor(source.getTextColor());
        image.setPaint(source.getStrokeColor());
        image.setStrokeWidth(source.getStrokeWidth() );

        if (source instanceof CompositeShape) {
            // Composite record and attach
            CompositeShape target = (CompositeShape) source;
            // The composite's state is captured before its head is replaced, so undoing the
            // recorded action restores the old head.
            HandleAction action = new HandleAction(target);
            action.capture();
            target.setHead(image);
            shapeRecorder.recordState(action);

            // For a composite, the composite itself is selected, not the new head shape.
            canvasView.getControlManager().selectShape(target, translation, true);

        } else {
            // Record one shape and attach
            shapeRecorder.replaceShape(source, image);

            // For a plain shape, the replacement is selected in place of the source.
            canvasView.getControlManager().selectShape(image, translation, true);
        }
    }

    /**
     * Shows or hides the overlay view.
     *
     * @return true if the overlay was made visible
     */
    public boolean toggleOverlay () {

        // Any open canvas menu is detached on every toggle, whether the panel opens or closes.
        if (this.canvasView.menuView != null) {
            canvasView.menuView.detach();
        }

        if (overlayView != null) {

            // Returns true only when the panel becomes visible; hiding it, or a null panel,
            // returns false.
            if (overlayView.getVisibility() != View.VISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
                return true;
            }
            else {
                overlayView.setVisibility(View.GONE);
            }

        }

        return false;
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public Shape createShape(Bitmap bitmap) {

        LoadedTexture geomap = null;

        BaseShape result = null;

        StyledRenderable styled = null;

        // A null bitmap, or a bitmap for which no texture is produced, makes the method return
        // null.
        if (bitmap != null) {

            geomap = canvasView.textureManager.getTextureFromBitmap(bitmap);

            if (geomap != null ) {

                // A texture whose shape info is "rect" becomes a polygon; any other value becomes
                // a circle. Both are placed at the origin with the texture's width and height.
                if (geomap.info.shape.equals("rect")) {

                    PolygonShape rectangle = new PolygonShape(Point2D.of(0.0f, 0.0f),
                            geomap.info.width,
                            geomap.info.height);

                    styled = rectangle;
                    result = rectangle;

                } else {

                    SmartCircle circle = new SmartCircle(Point2D.of(0.0f, 0.0f),
                            geomap.info.width,
                            geomap.info.height);

                    styled = circle;
                    result = circle;
                }

                // The texture is set through the renderable view of the same object that is
                // returned.
                styled.setTexture(geomap);
            }
        }

        return result;
    }
}
