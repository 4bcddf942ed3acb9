/*
 * Draws the drawing document with OpenGL ES 2 on an Android GL surface and exports it to PNG
 * files. The surface callbacks set up shaders, fonts and textures and size the projection to the
 * surface. Each frame builds a model-view-projection matrix from the document's zoom and pan, then
 * draws the grid and every shape list in a fixed order. saveImage picks the output area, splits
 * large outputs into tiles, renders each one through renderOffscreen into its own framebuffer, and
 * stitches the tiles together. The document and the selection overlay come from the setters and
 * must be set before the GL callbacks run.
 */
package com.pellevex.activity;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Environment;
import android.util.Log;

import app.draw.ShapeTextLayout;
import app.files.core.ShareSettings;
import image.tiles.TileStitcher;
import app.font.FontManager;
import app.render.Canvas2;
import app.render.GlUtil;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.draw.connector.BoundsTest;
import app.diagram.interaction.Interactive;
import app.theme.ThemeColor;
import app.canvas.touch.SelectionManager2;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureLoader;
import app.texture.cache.TextureManager;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DrawingRenderer implements GLSurfaceView.Renderer {
    private Context context;
    private DrawDocument viewState;
    private SelectionManager2 overlay;
    private FontManager fontRenderer;
    private ArrowGridLine scene;
    private TextureLoader textureLoader;
    private TextureManager textureLibrary;
    private Canvas2 graphics;
    /**
     * Scratch matrices shared by onDrawFrame and renderOffscreen. Both overwrite modelMatrix,
     * tempMatrix and mvpMatrix, so the two must not run at the same time.
     */
    float[] projectionMatrix = new float[16];
    float[] viewMatrix = new float[16];
    float[] modelMatrix = new float[16];
    float[] tempMatrix = new float[16];
    float[] mvpMatrix = new float[16];
    boolean clipEnabled = false;
    int renderOffsetX = 0;
    int renderOffsetY = 0;
    float scaleFactor = 1.0f;
    float touchDeltaX = 0.0f;
    float touchDeltaY = 0.0f;
    /**
     * Projection times view with an identity model, set in onSurfaceChanged; it maps surface
     * pixels straight to clip space.
     */
    float[] screenMatrix = new float[16];
    int viewHeight = 0;
    int viewWidth = 0;
    int savedTileCount = 0;
    int savedTileIndex = 0;
    BoxShape2 gridOverlay = new BoxShape2(new Point2D(1024.0f, 1024.0f), 16100.0f, 16000.0f);
    int defaultWidth = 960;
    int defaultHeight = 1600;
    public volatile float panX = 0.0f;
    public volatile float panY = 0.0f;
    public volatile float zoomLevel = 0.0f;
    private BoxShape2 watermark;

    /**
     * Installs the new texture loader in the shared texture manager and takes the font manager
     * from ApplicationData.storage; no GL call is made here.
     */
    public DrawingRenderer(Context context, TextureManager textureLibrary) {
        this.context = context;
        this.textureLoader = new TextureLoader(context);
        this.textureLibrary = textureLibrary;
        this.textureLibrary.setLibrary(this.textureLoader);
        this.graphics = new Canvas2();
        this.fontRenderer = ApplicationData.storage;
    }

    /**
     * Renders the document into a width by height offscreen framebuffer and writes the result to
     * file. The model matrix scales and then translates, so a document point p lands at
     * scale*(p+(x,y)); with x=-300 and scale 1, document x 300 lands at pixel column 0. Shapes,
     * images, texts, lines and then the logo are drawn without culling. Needs a current GL
     * context.
     */
    public void renderOffscreen(File file, float x, float y, int width, int height, float scale, BoxShape2 logo) {
        int[] framebuffers = new int[1];
        int[] depthBuffers = new int[1];
        int[] colorBuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenRenderbuffers(1, depthBuffers, 0);
        GLES20.glGenRenderbuffers(1, colorBuffers, 0);
        float[] projection = new float[16];
        float[] view = new float[16];
        // Top is 0 and bottom is height, so y grows downward in pixels, as on screen.
        Matrix.orthoM(projection, 0, 0.0f, width, height, 0.0f, 0.0f, 10.0f);
        Matrix.setLookAtM(view, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.scaleM(this.modelMatrix, 0, scale, scale, 0.0f);
        this.graphics.setScale(scale);
        Matrix.translateM(this.modelMatrix, 0, x, y, 0.0f);
        Matrix.multiplyMM(this.tempMatrix, 0, view, 0, this.modelMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, projection, 0, this.tempMatrix, 0);
        // graphics.transform and mvpMatrix keep this export transform until the next frame
        // rebuilds them.
        this.graphics.transform = this.mvpMatrix;
        // A color renderbuffer and a depth renderbuffer, each width by height, are attached so the
        // drawing goes off screen instead of into the surface.
        GLES20.glBindFramebuffer(36160, framebuffers[0]);
        GLES20.glBindRenderbuffer(36161, colorBuffers[0]);
        GLES20.glRenderbufferStorage(36161, 36194, width, height);
        GLES20.glFramebufferRenderbuffer(36160, 36064, 36161, colorBuffers[0]);
        GLES20.glBindRenderbuffer(36161, depthBuffers[0]);
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, depthBuffers[0]);
        if (GLES20.glCheckFramebufferStatus(36160) != 36053) {
            Log.e("Renderer", "FRAME NOT READY");
        }
        GLES20.glViewport(0, 0, width, height);
        ThemeColor themeColor = ThemeColor.background;
        GLES20.glClearColor(themeColor.red, themeColor.green, themeColor.blue, themeColor.alpha);
        GLES20.glClear(16640);
        GLES20.glEnable(3024);
        GLES20.glLineWidth(3.0f);
        this.textureLibrary.loadPending();
        Iterator it = this.viewState.getShapes().iterator();
        while (it.hasNext()) {
            ((Shape) it.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it2 = this.viewState.getImages().iterator();
        while (it2.hasNext()) {
            ((Shape) it2.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it3 = this.viewState.getTexts().iterator();
        while (it3.hasNext()) {
            ((Shape) it3.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it4 = this.viewState.getLines().iterator();
        while (it4.hasNext()) {
            ((Shape) it4.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        if (logo != null) {
            logo.drawWith(this.graphics, this.mvpMatrix);
        }
        // The pixels are read back while the offscreen framebuffer is still bound, before it is
        // deleted.
        GlUtil.saveScreenshot(width, height, file);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        GLES20.glDeleteRenderbuffers(1, depthBuffers, 0);
        GLES20.glDeleteRenderbuffers(1, colorBuffers, 0);
        // Rebinding the default framebuffer and the stored surface size sends later frames back to
        // the screen.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        Log.e("Renderer", "end offscreen rendering");
    }

    /**
     * Called from onSurfaceCreated. For every drawable, a styled shape gets its texture reloaded
     * by the id of its current paint. The shape is then marked dirty, its text layout is cleared,
     * and it is drawn once. Each drawable is cast to BaseShape, so any other Shape type throws
     * ClassCastException.
     */
    public synchronized void reloadGraphics() {
        for (Shape shape : this.viewState.getDrawables()) {
            if (shape instanceof StyledRenderable) {
                StyledRenderable styledRenderable = (StyledRenderable) shape;
                LoadedTexture paint = styledRenderable.getPaint();
                if (paint != null) {
                    styledRenderable.setTexture(this.textureLibrary.loadTexture(paint.info.textureId));
                }
            }
            shape.markDirty(true);
            ((BaseShape) shape).setLayout((ShapeTextLayout) null);
            shape.draw(this.graphics);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        ThemeColor themeColor = ThemeColor.background;
        GLES20.glClearColor(themeColor.red, themeColor.green, themeColor.blue, themeColor.alpha);
        GLES20.glClear(16640);
        GLES20.glEnable(3024);
        GLES20.glLineWidth(3.0f);
        // While a selection is active, the canvas keeps its previous scale.
        if (!this.viewState.selectionActive) {
            this.graphics.setScale(this.viewState.zoom);
        }
        // the background grid only needs the pan offset within one grid cell
        Matrix.setIdentityM(this.modelMatrix, 0);
        float[] gridModel = this.modelMatrix;
        Matrix.scaleM(gridModel, 0, this.viewState.zoom, this.viewState.zoom, 0.0f);
        float[] gridTranslated = this.modelMatrix;
        // Java % keeps the sign. With a cell size of 40, a pan of 130 gives 10 and a pan of -130
        // gives -10, so the grid shifts by less than one cell.
        float offsetX = this.viewState.panX % ArrowGridLine.snapGridSize;
        float offsetY = this.viewState.panY % ArrowGridLine.snapGridSize;
        Matrix.translateM(gridTranslated, 0, offsetX, offsetY, 0.0f);
        Matrix.multiplyMM(this.tempMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        float[] gridMatrix = new float[16];
        Matrix.multiplyMM(gridMatrix, 0, this.projectionMatrix, 0, this.tempMatrix, 0);
        this.textureLibrary.loadPending();
        // The scene matrix uses the full pan, unlike the grid matrix above, and is shared by the
        // shapes and the overlay.
        Matrix.setIdentityM(this.modelMatrix, 0);
        float[] sceneModel = this.modelMatrix;
        Matrix.scaleM(sceneModel, 0, this.viewState.zoom, this.viewState.zoom, 0.0f);
        float[] sceneTranslated = this.modelMatrix;
        Matrix.translateM(sceneTranslated, 0, this.viewState.panX, this.viewState.panY, 0.0f);
        Matrix.multiplyMM(this.tempMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.tempMatrix, 0);
        this.graphics.transform = this.mvpMatrix;
        // The grid is drawn only when the document is visible and not modified, and it comes first
        // so that shapes lie on top of it.
        if (!this.viewState.modified && this.viewState.visible) {
            this.scene.drawWith(this.graphics, gridMatrix);
        }
        // Later lists draw over earlier ones: shapes, images, texts, lines, strokes, groups, then
        // the overlay and the selected item.
        Iterator it = this.viewState.getShapes().iterator();
        while (it.hasNext()) {
            ((Shape) it.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it2 = this.viewState.getImages().iterator();
        while (it2.hasNext()) {
            Shape shape = (Shape) it2.next();
            DrawDocument document = this.viewState;
            // Images and texts are skipped unless they overlap the visible area. That area is
            // given by pan, zoom and the surface size, which onSurfaceChanged stores in dragStartX
            // and dragStartY.
            if (BoundsTest.overlaps(document.panX, document.panY, document.zoom, document.dragStartX, document.dragStartY, shape)) {
                shape.drawWith(this.graphics, this.mvpMatrix);
            }
        }
        Iterator it3 = this.viewState.getTexts().iterator();
        while (it3.hasNext()) {
            Shape shape2 = (Shape) it3.next();
            DrawDocument document2 = this.viewState;
            if (BoundsTest.overlaps(document2.panX, document2.panY, document2.zoom, document2.dragStartX, document2.dragStartY, shape2)) {
                shape2.drawWith(this.graphics, this.mvpMatrix);
            }
        }
        Iterator it4 = this.viewState.getLines().iterator();
        while (it4.hasNext()) {
            ((Shape) it4.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it5 = this.viewState.getStrokes().iterator();
        while (it5.hasNext()) {
            ((PolylineShape) it5.next()).drawWith(this.graphics, this.mvpMatrix);
        }
        Iterator it6 = this.viewState.getGroups().iterator();
        while (it6.hasNext()) {
            ((Interactive) it6.next()).getFigure().drawWith(this.graphics, this.mvpMatrix);
        }
        this.overlay.draw(this.graphics, this.mvpMatrix);
        if (this.viewState.getSelectedItem() != null) {
            this.viewState.getSelectedItem().drawWith(this.graphics, this.mvpMatrix);
        }
        // From here on, graphics uses screen pixels instead of document coordinates.
        this.graphics.transform = this.screenMatrix;
        BoxShape2 boxShape2 = this.watermark;
        if (boxShape2 != null) {
            boxShape2.drawWith(this.graphics, this.mvpMatrix);
        }

        // The grid overlay box is given the brush color and stroke width 4 again on every frame.
        this.gridOverlay.setPaint(ThemeColor.brushColor);
        this.gridOverlay.setStrokeWidth(4.0f);
        this.gridOverlay.drawWith(this.graphics, this.mvpMatrix);

        Canvas2.checkGlError("ERROR after render");
    }

    /**
     * Recreates the grid at the new size and rebuilds the projection, view and screen matrices.
     * The view looks from z=1 toward the origin with y up, and the projection flips y so that 0 is
     * the top edge.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        float surfaceWidth = width;
        float surfaceHeight = height;
        this.scene = new ArrowGridLine(surfaceWidth, surfaceHeight, 4.0f);
        this.viewWidth = width;
        this.viewHeight = height;
        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, surfaceWidth, surfaceHeight, 0.0f, 0.0f, 10.0f);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.multiplyMM(this.tempMatrix, 0, this.viewMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMM(this.screenMatrix, 0, this.projectionMatrix, 0, this.tempMatrix, 0);
        GLES20.glViewport(0, 0, width, height);
        // These hold the surface width and height, which BoundsTest reads in onDrawFrame for
        // culling.
        this.viewState.dragStartY = surfaceHeight;
        this.viewState.dragStartX = surfaceWidth;
        Log.e(DrawingRenderer.class.getSimpleName(), "surface changed w:" + width + " h: " + height);
    }

    /**
     * Order matters. Shaders come first. Then the font atlas is enlarged to the largest texture
     * size the GL driver reports and handed to graphics before reloadGraphics redraws shapes. The
     * texture library preload comes last.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        this.graphics.initShaders();
        Canvas2.checkGlError("ERROR after shader initialization");
        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(3379, maxTextureSize, 0);
        this.fontRenderer.enlargeAtlas(maxTextureSize[0]);
        this.graphics.fontManager = this.fontRenderer;
        Canvas2.checkGlError("ERROR after font initialization");
        reloadGraphics();
        Canvas2.checkGlError("ERROR after reloading graphic");
        this.textureLibrary.preloadAll();
        Canvas2.checkGlError("ERROR after texture library initialization");
        Log.e(DrawingRenderer.class.getSimpleName(), "surface created");
    }

    /**
     * Exports the drawing as a PNG to shareSettings.attachment. With useCurrentView, the surface
     * area at the current zoom and pan is exported and scale is replaced by the zoom. Otherwise
     * the areaWidth by areaHeight box around centerX, centerY is exported at scale. The result can
     * go to the gallery through a media scan.
     */
    public void saveImage(ShareSettings shareSettings, int centerX, int centerY, int areaWidth, int areaHeight, boolean useCurrentView, float scale, boolean addToGallery, boolean addLogo) {
        BoxShape2 logo;
        if (addLogo) {
            // extra room below the drawing for the logo
            areaHeight += 50;
            // Moving the center down by half of the 50 keeps the top edge in place. With height
            // 400 and center 300, the top stays at 100 and the bottom moves from 500 to 550.
            centerY += 25;
            // The 200 by 50 logo is placed at x 100 left of the area's right edge and y 25 above
            // the new bottom edge, inside the added strip.
            logo = new BoxShape2(new Point2D(centerX + areaWidth / 2 - 100, areaHeight / 2 + centerY - 25), 200.0f, 50.0f);
            logo.setTexture(this.textureLibrary.getTexture("poweredby_logo"));
            logo.setStrokeColor(ThemeColor.clear);
        } else {
            logo = null;
        }
        float renderScale;
        int offsetX;
        int offsetY;
        int width;
        int height;
        if (useCurrentView) {
            DrawDocument drawDocument = this.viewState;
            renderScale = drawDocument.zoom;
            this.renderOffsetX = 0;
            this.renderOffsetY = 0;
            width = this.viewWidth;
            height = this.viewHeight;
            // The pan is truncated to whole pixels for the export offset.
            offsetX = (int) drawDocument.panX;
            offsetY = (int) drawDocument.panY;
            scale = renderScale;
        } else {
            this.renderOffsetX = 0;
            this.renderOffsetY = 0;
            // Negating the top-left corner makes renderOffscreen put that corner at pixel 0,0.
            // centerX 500 with areaWidth 400 gives left 300 and offsetX -300.
            int left = centerX - areaWidth / 2;
            int top = centerY - areaHeight / 2;
            offsetX = -left;
            offsetY = -top;
            // The output size grows with scale: 400 by 300 at scale 2 gives 800 by 600.
            width = (int) (areaWidth * scale);
            height = (int) (areaHeight * scale);
            renderScale = 1.0f * scale;
        }
        // images larger than 768 pixels are rendered in tiles and stitched together
        int columns;
        if (width > 768) {
            // Width is rounded up to a multiple of columns so every tile has the same integer
            // width. Width 2000 gives 3 columns and remainder 2, so width becomes 2001 and each
            // tile is 667.
            columns = (int) Math.ceil(width / 768.0d);
            int remainder = width % columns;
            width = remainder > 0 ? width + (columns - remainder) : width;
        } else {
            columns = 1;
        }
        int rows;
        if (height > 768) {
            // Height works the same way: 1000 gives 2 rows, no padding and tiles of 500.
            rows = (int) Math.ceil(height / 768.0d);
            int remainder = height % rows;
            height = remainder > 0 ? height + (rows - remainder) : height;
        } else {
            rows = 1;
        }
        if (columns <= 1 && rows <= 1) {
            Log.i("MR.createImageFile", String.format("create single png %d %d %d %d", offsetX, offsetY, width, height));
            // The single image is rendered only if the target file exists after prepareOutputFile.
            prepareOutputFile(shareSettings);
            if (shareSettings.attachment != null && shareSettings.attachment.exists()) {
                renderOffscreen(shareSettings.attachment, offsetX, offsetY, width, height, renderScale, logo);
            }
        } else {
            Log.i("MR.createImageFile", String.format("create multiple png %d %d %d %d", offsetX, offsetY, width, height));
            int tileWidth = width / columns;
            int tileHeight = height / rows;
            float startX = offsetX;
            ArrayList<File> arrayList = new ArrayList<>();
            float tileY = offsetY;
            int tileIndex = 0;
            // Tiles are rendered row by row, left to right, and saved in that order as itemp0.png,
            // itemp1.png and so on in the cache directory. The stitcher receives them in that
            // order along with the column count.
            for (int row = 0; row < rows; row++) {
                float tileX = startX;
                int column = 0;
                while (column < columns) {
                    Log.i("MR.createImageFile", String.format("render temp%d.png %f %f %d %d", tileIndex, tileX, tileY, tileWidth, tileHeight));
                    File file = new File(this.context.getCacheDir(), "itemp" + tileIndex + ".png");
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    renderOffscreen(file, tileX, tileY, tileWidth, tileHeight, renderScale, logo);
                    arrayList.add(file);
                    // One tile is tileWidth output pixels, which is tileWidth/scale document
                    // units; subtracting that brings the next strip to pixel 0. With tileWidth 667
                    // and scale 2, each step is 333.5 units. In the current-view case, scale holds
                    // the zoom.
                    tileX -= tileWidth * 1 / scale;
                    column++;
                    tileIndex++;
                }
                // Each new row starts again at startX and moves down by tileHeight/scale.
                tileY -= tileHeight * 1 / scale;
            }
            prepareOutputFile(shareSettings);
            // Stitching runs only when the output file exists and at least one tile was rendered.
            if (shareSettings.attachment != null && shareSettings.attachment.exists() && arrayList.size() > 0) {
                Log.i("MR.createImageFile", String.format("tiling files %s.png %d %d %d %d", shareSettings.title, columns, rows, tileWidth, tileHeight));
                TileStitcher.stitch(arrayList, shareSettings.attachment, columns);
            }
        }
        // The media scan lets the gallery see the file; its completion goes to
        // ScanCompletedListener.
        if (shareSettings.attachment != null && shareSettings.attachment.exists() && addToGallery) {
            Context appContext = this.context;
            String[] paths = {shareSettings.attachment.toString()};
            ScanCompletedListener listener = new ScanCompletedListener(this);
            MediaScannerConnection.scanFile(appContext, paths, null, listener);
        }
    }

    /**
     * Ensures shareSettings.attachment points to an existing file. An attachment already set is
     * kept. With showFooter set, the file goes in the cache directory. Otherwise it goes in
     * Pictures/pellevex on external storage.
     */
    public void prepareOutputFile(ShareSettings shareSettings) {
        if (shareSettings.attachment != null) {
            if (!shareSettings.attachment.exists()) {
                try {
                    shareSettings.attachment.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (shareSettings.showFooter) {
            File file = new File(this.context.getCacheDir(), shareSettings.title);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            shareSettings.attachment = file;
        } else {
            // The storage state is only logged; the folder and the file are created in either
            // case.
            String state = Environment.getExternalStorageState();
            boolean mounted = "mounted".equals(state);
            boolean available = mounted || "mounted_ro".equals(state);
            if (available && mounted) {
                Log.i("External", "writeable");
            } else {
                Log.e("External", "not writeable");
            }
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "pellevex";
            File folder = new File(directory);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }
            // The title is used unchanged as the file name.
            String title = shareSettings.title;
            File output = new File(directory, title);
            if (!output.exists()) {
                try {
                    output.createNewFile();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            shareSettings.attachment = output;
        }
    }

    /**
     * Unloads all textures, resets every drawable and every removed item, empties the removed
     * list, and clears the font manager when one is set.
     */
    public void recycle() {
        this.textureLibrary.unloadAll();
        for (Shape shape : this.viewState.getDrawables()) {
            shape.reset();
        }
        for (Shape removed : this.viewState.getRemovedItems()) {
            removed.reset();
        }
        this.viewState.getRemovedItems().clear();
        FontManager fontManager = this.fontRenderer;
        if (fontManager != null) {
            fontManager.clear();
        }
    }

    /**
     * Must be called before the surface callbacks, all of which read the document.
     */
    public void setViewState(DrawDocument drawDocument) {
        this.viewState = drawDocument;
    }

    /**
     * The overlay is drawn on every frame, so it must be set before the first onDrawFrame.
     */
    public void setOverlay(SelectionManager2 selectionManager2) {
        this.overlay = selectionManager2;
    }
}
