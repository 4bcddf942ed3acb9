/*
 * Draws a DrawDocument onto one PDF page and writes it to a pellevex folder under the public
 * Downloads directory, named by settings.title. The constructor builds a table from ShapeType to
 * renderer, and several renderers share the bitmaps table. exportPdf fills bitmaps with texture
 * bitmaps, draws shapes, images, texts, lines and an optional polygon in that order, then recycles
 * the bitmaps. setDrawing must be called before exportPdf. On success settings.attachment points
 * at the written file; after any exception it is null.
 */
package app.export.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.connector.PolygonShape;
import app.files.core.ShareSettings;
import app.render.shapes.AngledRenderer;
import app.render.shapes.CompositePainter;
import app.render.shapes.CompositeRenderer;
import app.render.shapes.ContainerRenderer;
import app.render.shapes.DispatchRenderer;
import app.render.shapes.ElementRenderer;
import app.render.shapes.FrameRenderer;
import app.render.shapes.GroupPainter;
import app.render.shapes.GroupRenderer;
import app.render.shapes.ImageLayerRenderer;
import app.render.shapes.ImagePainter;
import app.render.shapes.PlaceholderPainter;
import app.render.shapes.PolylineRenderer;
import app.render.shapes.ShapePainter;
import app.render.shapes.TransformRenderer;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shape2.StyledRenderable;
import app.texture.cache.TextureInfo;
import app.theme.ThemeColor;

import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/*Pdf generator for shared document*/
public class PdfExporter {
    private Context context;
    private DrawDocument drawing;

    /**
     * Types without an entry are skipped silently during export.
     */
    private Hashtable<ShapeType, ShapeRenderer> renderers = new Hashtable<>();
    /**
     * Keyed by TextureInfo.filePath and shared by reference with several renderers, so what
     * cacheBitmap stores becomes visible to them; it is emptied after every export.
     */
    private Hashtable<String, Bitmap> bitmaps = new Hashtable<>();

    public PdfExporter(Context context){
        this.context = context;

        ElementRenderer elementRenderer = new ElementRenderer();
        ContainerRenderer containerRenderer = new ContainerRenderer();
        GroupPainter group = new GroupPainter();
        TransformRenderer transform = new TransformRenderer();
        transform.bitmaps = bitmaps;
        AngledRenderer angled = new AngledRenderer();
        ImagePainter image = new ImagePainter();
        image.bitmapCache = bitmaps;
        PlaceholderPainter placeholder = new PlaceholderPainter();
        DispatchRenderer dispatch = new DispatchRenderer();
        dispatch.bitmaps = bitmaps;
        // dispatch receives the renderers table itself, so the entries put below are visible to it
        // as well.
        dispatch.renderers = renderers;
        ImageLayerRenderer imageLayer = new ImageLayerRenderer();
        imageLayer.bitmaps = bitmaps;
        FrameRenderer frame = new FrameRenderer();
        frame.bitmaps = bitmaps;
        PolylineRenderer polyline = new PolylineRenderer();
        CompositePainter composite = new CompositePainter();
        CompositeRenderer compositeR = new CompositeRenderer();
        GroupRenderer groupR = new GroupRenderer();


        renderers.put(ShapeType.SMARTGROUP, group);
        // transform serves both SMARTBOX and SDIAMOND; each other type has its own renderer
        // instance.
        renderers.put(ShapeType.SMARTBOX, transform);
        renderers.put(ShapeType.SDIAMOND, transform);
        renderers.put(ShapeType.CONNECTOR, elementRenderer);
        renderers.put(ShapeType.LINEARROW, containerRenderer);
        renderers.put(ShapeType.SMARTROUND, image);
        renderers.put(ShapeType.SMARTTRIANGLE, placeholder);
        renderers.put(ShapeType.EVENT, angled);
        renderers.put(ShapeType.SEQUENCE, dispatch);
        renderers.put(ShapeType.DOCUMENT, polyline);
        renderers.put(ShapeType.BOUNDARY_BOX, imageLayer);
        renderers.put(ShapeType.SWIMLANE, composite);
        renderers.put(ShapeType.HSWIMLANE, compositeR);
        renderers.put(ShapeType.SEQUENCEFRAME, frame);
        renderers.put(ShapeType.BOUNDARYGROUP, groupR);
    }

    /*this generates PDF to downloads folder*/
    public synchronized void exportPdf(ShareSettings settings, float width, float height,
                                       float offsetX, float offsetY, PolygonShape polygon){
        try{
            // The storage state is only logged; the export goes ahead regardless, and a write
            // failure ends up in the catch below.
            boolean externalStorageAvailable = false;
            boolean externalStorageWriteable = false;
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                externalStorageAvailable = externalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                externalStorageAvailable = true;
                externalStorageWriteable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                externalStorageAvailable = externalStorageWriteable = false;
            }

            if(externalStorageAvailable && externalStorageWriteable){
                Log.i("External", "writeable");
            }
            else{
                Log.e("External", "not writeable");
            }

            String directory_path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator  + "pellevex";
            File file = new File(directory_path);
            if (!file.exists() || !file.isDirectory())
            {
                file.mkdirs();
            }

            // The title is used unchanged as the file name; no extension is added.
            settings.attachment = new File(directory_path, settings.title);
            PdfDocument document = new PdfDocument();

            // The float sizes are truncated, so 595.8 becomes a page 595 wide; the page number is
            // 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder((int)width, (int)height, 1).create();
            Log.d("PDF", String.format("width %d pw %d height %d ph %d", (int)width,pageInfo.getPageWidth(),
                    (int)height,pageInfo.getPageHeight()));
            PdfDocument.Page page = document.startPage(pageInfo);
            // Image textures are loaded before any drawing so that the renderers find them in
            // bitmaps.
            for(Shape image: drawing.getImages()){
                cacheBitmap(image);
            }
            Canvas canvas = page.getCanvas();
            // With offsetX 100 and offsetY 50, drawing point (100,50) appears at the page origin,
            // and the rectangle from (100,50) to (width+100,height+50) fills exactly the whole
            // page with the background.
            canvas.translate(-offsetX, -offsetY);
            RectF rectangle = new RectF(offsetX, offsetY, width+offsetX, height+offsetY);

            Paint paint = new Paint();
            paint.setColor(ThemeColor.background.toArgb());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectangle, paint);

            // Layers are drawn in order, so images cover shapes, texts cover images, lines cover
            // texts, and the polygon is drawn last.
            for(Shape shape: drawing.getShapes()){
                ShapeRenderer renderer = renderers.get(shape.getType());
                if(renderer!=null) {
                    renderer.draw(shape, canvas);
                }
            }
            for(Shape shape: drawing.getImages()){
                ShapeRenderer renderer = renderers.get(shape.getType());
                if(renderer!=null) {
                    renderer.draw(shape, canvas);
                }
            }
            for(Shape shape: drawing.getTexts()){
                ShapeRenderer renderer = renderers.get(shape.getType());
                if(renderer!=null) {
                    renderer.draw(shape, canvas);
                }
            }
            for(Shape shape: drawing.getLines()){
                ShapeRenderer renderer = renderers.get(shape.getType());
                if(renderer!=null) {
                    renderer.draw(shape, canvas);
                }
            }
            if(polygon!=null){
                ShapeRenderer renderer = renderers.get(polygon.getType());
                if(renderer!=null){
                    // The polygon's texture is cached only when a renderer exists for its type.
                    cacheBitmap(polygon);
                    renderer.draw(polygon, canvas);
                }
            }

            // The page must be finished before writeTo, otherwise its content is not part of the
            // document.
            document.finishPage(page);
            FileOutputStream outscream = new FileOutputStream(settings.attachment);
            document.writeTo(outscream);
            outscream.close();
            document.close();
            // The scan registers the new file with the media store so other apps can find it; the
            // listener only logs.
            MediaScannerConnection.scanFile(context,
                    new String[] {settings.attachment.getAbsolutePath()},
                    null,
                    new OnScanCompletedListener() {
                        public void onScanCompleted(String fpath, Uri uri)
                        {
                            Log.i("ExternalStorage", "Scanned " + fpath + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
        catch(Exception e){
            Log.e("PDFFile", "exception during pdf");
            e.printStackTrace();
            if(settings!=null){
                // A null attachment tells the caller that the export failed.
                settings.attachment = null;
            }
        }
        finally {
            // Runs on success and on failure, so no bitmap outlives the export.
            recycleBitmaps();
        }
    }


    /*caches images of exported image*/
    private void cacheBitmap(Shape shape){
        if(shape instanceof StyledRenderable){
            StyledRenderable image = (StyledRenderable)shape;
            if(image.getPaint()!=null && image.getPaint().info!=null) {
                TextureInfo textureInfo = image.getPaint().info;

                if (!bitmaps.containsKey(textureInfo.filePath)) {
                    Bitmap bitmap = ShapePainter.loadBitmap(image.getPaint().info, context);
                    bitmaps.put(textureInfo.filePath, bitmap);
                }
            }
        }
    }
    /*reset bitmap cache*/
    private void recycleBitmaps(){
        // Cached bitmaps must not be used after this point; clearing the table makes the next
        // export load textures again.
        for(Bitmap bitmap: bitmaps.values()){
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    public void setDrawing(DrawDocument drawing) {
        this.drawing = drawing;
    }
}
