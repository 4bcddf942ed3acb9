/*
 * Reads and writes a diagram as a JSON array. The array's first object holds view and theme
 * settings, and it is followed by embedded image objects and then one object per shape. A table of
 * ShapeCodec instances keyed by ShapeType turns each shape object into a Shape and back. Most of
 * those codecs share one id-to-shape table and one TemplateLinker, both built in the constructor.
 * load and verify stream the array with Jackson and convert each element to an org.json object
 * before dispatching it; writeDiagram writes the same layout to a temporary file and renames it
 * over the target. setModel and setDocument must be called before loading, saving or exporting.
 */
package app.files.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import app.diagram.codec.ConnectorJsonCodec;
import app.diagram.codec.CurveJsonCodec;
import app.diagram.codec.DiamondJsonCodec;
import app.diagram.codec.EllipseCodec;
import app.diagram.codec.EllipseSerializer;
import app.diagram.codec.GroupJsonCodec;
import app.diagram.codec.GroupJsonCodec2;
import app.diagram.codec.GroupSerializer;
import app.diagram.codec.LifelineCodec;
import app.diagram.codec.OpenCurveJsonCodec;
import app.diagram.codec.PolylineCodec;
import app.diagram.codec.PolylineSerializer;
import app.diagram.codec.PoolCodec;
import app.diagram.codec.RectJsonCodec;
import app.diagram.codec.TemplateLinker;
import app.export.pdf.PdfExporter;
import b.a.c.svg.SvgExporter;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shape2.StyledRenderable;
import app.connector.PolygonShape;
import app.theme.Theme;
import app.theme.Theme2;
import app.theme.ThemeColor;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureInfo;
import app.texture.cache.TextureManager;

import com.pellevex.data.AppSettings;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;
import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public instance methods are synchronized on the store, so a load, verify, save or export never
 * runs while another one is using the shared id table.
 */
public class DiagramStore {
    /**
     * Written as the "type" value of the settings object. load never reads it back, because the
     * first object goes only to applySettings, which ignores "type".
     */
    public String defaultName = "diagram";
    private DrawDocument model;
    /**
     * Supplies the file that load, verify and save read or write; it must be set through
     * setDocument first.
     */
    private FileTypeConfig document;
    private Context context;
    /**
     * One codec can be registered under several types, as the diamond codec is for SMARTBOX and
     * SDIAMOND; a type missing here gives a null lookup.
     */
    private Hashtable<ShapeType, ShapeCodec> codecs;
    /**
     * Id-to-shape table shared by reference with every codec that takes an id map. load and verify
     * clear it before parsing, so ids from an earlier pass do not resolve.
     */
    private Hashtable<String, Shape> shapes;
    /**
     * Receives embedded image data on load and supplies it back through its cache on save.
     */
    private TextureManager imageStore;

    public DiagramStore(Context context, TextureManager textureManager) {
        super();
        shapes = new Hashtable<>();
        codecs = new Hashtable<>();
        this.context = context;
        this.imageStore = textureManager;

        // One linker over the texture manager is shared by every codec below that takes a linker
        // or an attribute codec.
        TemplateLinker codec = new TemplateLinker(textureManager);

        ConnectorJsonCodec cc = new ConnectorJsonCodec();
        cc.setShapesById(shapes);
        codecs.put(ShapeType.CONNECTOR, cc);

        DiamondJsonCodec dc = new DiamondJsonCodec();
        dc.setIdMap(shapes);
        dc.setAttributeCodec(codec);

        // The same diamond codec instance serves both types.
        codecs.put(ShapeType.SMARTBOX, dc);
        codecs.put(ShapeType.SDIAMOND, dc);

        LifelineCodec ll = new LifelineCodec();
        ll.setElementsById(shapes);
        ll.setAttributes(codec);
        // The lifeline codec is handed the whole codec table by reference, so it also sees the
        // codecs registered after this line.
        ll.codecsByType = codecs;
        codecs.put(ShapeType.SEQUENCE, ll);

        PolylineSerializer trianglea = new PolylineSerializer();
        trianglea.setShapes(shapes);
        trianglea.setLinker(codec);
        codecs.put(ShapeType.SMARTTRIANGLE, trianglea);

        EllipseSerializer ellipse = new EllipseSerializer();
        ellipse.setShapes(shapes);
        ellipse.setLinker(codec);

        codecs.put(ShapeType.SMARTROUND, ellipse);

        OpenCurveJsonCodec pe = new OpenCurveJsonCodec();
        pe.setIdMap(shapes);
        pe.setAttributeCodec(codec);

        codecs.put(ShapeType.EVENT, pe);

        CurveJsonCodec bec = new CurveJsonCodec();
        bec.setIdMap(shapes);
        bec.setAttributeCodec(codec);
        codecs.put(ShapeType.DOCUMENT, bec);


        // From here on, only the SMARTGROUP codec receives the shared id map, and only the
        // boundary box and sequence frame codecs receive the linker.
        PolylineCodec ptc = new PolylineCodec();
        codecs.put(ShapeType.LINEARROW, ptc);

        RectJsonCodec seb = new RectJsonCodec();

        codecs.put(ShapeType.BOUNDARY_BOX, seb);
        // Setting the linker after registration is enough, because the table holds this same
        // instance.
        seb.setLinker(codec);

        EllipseCodec ec = new EllipseCodec();
        codecs.put(ShapeType.SEQUENCEFRAME, ec);
        ec.setAttributes(codec);

        GroupSerializer sgc = new GroupSerializer();
        codecs.put(ShapeType.SWIMLANE, sgc);

        PoolCodec pool = new PoolCodec();

        codecs.put(ShapeType.HSWIMLANE, pool);


        GroupJsonCodec2 gjc = new GroupJsonCodec2();
        gjc.setIdMap(shapes);

        codecs.put(ShapeType.SMARTGROUP, gjc);

        GroupJsonCodec cbj = new GroupJsonCodec();

        codecs.put(ShapeType.BOUNDARYGROUP, cbj);


    }

    /**
     * Copies the first object of a file into the model and the global settings. Each key is read
     * only when it is present and not null. A JSONException on one key is swallowed, so the
     * remaining keys still apply.
     */
    private void applySettings(JSONObject settings) {
        if (settings == null) {
            return;
        }

        if (!settings.isNull("lock")) {
            try {
                // The "lock" key is stored in model.modified; writeDiagram writes the same field
                // back under "lock".
                this.model.modified = settings.getBoolean("lock");
            } catch (JSONException e) {
            }
        }

        // Theme keys are ignored entirely when the model has no active tool.
        if (this.model.activeTool != null) {
            Theme2 custom = null;

            try {
                // Throws when "custom_theme" is absent, which leaves custom null. If a later color
                // read throws instead, custom stays non-null and keeps only the colors read so
                // far.
                JSONObject theme = settings.getJSONObject("custom_theme");
                custom = new Theme2();
                custom.setSelected(true);

                if (!theme.isNull("background")) {
                    custom.backgroundColor = ThemeColor.fromString(theme.getString("background"));
                }

                if (!theme.isNull("fill")) {
                    custom.shapeFill = ThemeColor.fromString(theme.getString("fill"));
                }

                if (!theme.isNull("stroke")) {
                    custom.shapeStroke = ThemeColor.fromString(theme.getString("stroke"));
                }

                if (!theme.isNull("text")) {
                    custom.textColor = ThemeColor.fromString(theme.getString("text"));
                }

                if (!theme.isNull("connector")) {
                    custom.connectorColor = ThemeColor.fromString(theme.getString("connector"));
                }

                if (!theme.isNull("grid")) {
                    custom.gridColor = ThemeColor.fromString(theme.getString("grid"));
                }

            } catch (JSONException e) {
            }


            // A custom theme is added only when no theme of that name is registered yet; otherwise
            // the registered one is selected and the parsed colors are dropped. Example: "Blue"
            // with custom colors and no registered "Blue" adds the new theme and then selects it.
            if (!settings.isNull("theme")) {
                try {
                    String themeName = settings.getString("theme");

                    // The theme name is also copied into model.projectName.
                    this.model.projectName = themeName;

                    if (custom == null) {
                        this.model.activeTool.setTheme(themeName);
                    } else {
                        custom.name = themeName;
                        custom.description = themeName;

                        if (this.model.activeTool.getThemes().containsKey(themeName)) {
                            this.model.activeTool.setTheme(themeName);
                        } else {
                            this.model.activeTool.addTheme(custom);
                            this.model.activeTool.setTheme(themeName);
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                // With no "theme" key the tool falls back to "Plain_Theme", whether or not a
                // custom theme was parsed.
                this.model.activeTool.setTheme("Plain_Theme");
            }
        }

        if (!settings.isNull("zoom")) {
            try {
                this.model.zoom = (float) settings.getDouble("zoom");
            } catch (JSONException e) {
            }
        }

        if (!settings.isNull("panx")) {
            try {
                this.model.panX = (float) settings.getDouble("panx");
            } catch (JSONException e) {
            }
        }

        if (!settings.isNull("pany")) {
            try {
                this.model.panY = (float) settings.getDouble("pany");
            } catch (JSONException e) {
            }
        }

        if (!settings.isNull("show_grid")) {
            try {
                this.model.visible = settings.getBoolean("show_grid");
            } catch (JSONException e) {
            }
        }

        // Font size, snap and standard size start from the current AppSettings values. Only keys
        // present in the file override them, and the three are then applied together below.
        int fontSize = AppSettings.fontSize;

        if (!settings.isNull("font_size")) {
            try {
                fontSize = settings.getInt("font_size");
            } catch (JSONException e) {
            }
        }

        boolean snapToGrid = AppSettings.snapToGrid;
        if (!settings.isNull("snap_grid")) {
            try {
                snapToGrid = settings.getBoolean("snap_grid");
            } catch (JSONException e) {
            }
        }

        boolean standardizeSize = AppSettings.standardizeSize;
        if (!settings.isNull("standard_size")) {
            try {
                standardizeSize = settings.getBoolean("standard_size");
            } catch (JSONException e) {
            }
        }

        if (!settings.isNull("legacy_connector")) {
            try {
                if (settings.getBoolean("legacy_connector")) {
                    // Only a true value sets the flag; false or a missing key leaves
                    // AppSettings.defaultPanZoomTrackpad as it was.
                    AppSettings.defaultPanZoomTrackpad = true;
                }
            } catch (JSONException e) {
            }
        }

        AppSettings.applySettings(null, fontSize, snapToGrid, standardizeSize, false);
    }

    /**
     * Gathers the non-asset textures used by shapes and images, keyed by texture id, so a texture
     * shared by several shapes is written once. Textures with no info, with no id, or marked
     * inAssets are skipped.
     */
    private Hashtable<String, TextureInfo> collectImages() {
        Hashtable<String, TextureInfo> files = new Hashtable<>();

        for (Shape shape : this.model.getShapes()) {
            if (shape instanceof StyledRenderable) {
                StyledRenderable styleRenderable = (StyledRenderable) shape;
                LoadedTexture imgPaint = styleRenderable.getPaint();

                if (imgPaint != null) {
                    if (imgPaint.info != null && imgPaint.info.textureId != null && !imgPaint.info.inAssets) {
                        files.put(imgPaint.info.textureId, imgPaint.info);
                    }
                }
            }
        }

        // Images are scanned by the same rules; an id already found among the shapes just
        // overwrites the same entry.
        for (Shape shape : this.model.getImages()) {
            if (shape instanceof StyledRenderable) {
                StyledRenderable styleRenderable = (StyledRenderable) shape;
                LoadedTexture imgStyle = styleRenderable.getPaint();

                if (imgStyle != null) {
                    if (imgStyle.info != null && imgStyle.info.textureId != null && !imgStyle.info.inAssets) {
                        files.put(imgStyle.info.textureId, imgStyle.info);
                    }
                }
            }
        }

        return files;
    }

    /**
     * Returns true once the whole array is read, even if some shape objects failed to parse.
     * Returns false only when the stream itself cannot be parsed or read. In that case no shapes
     * are added, though settings from the first object may already be applied.
     */
    public synchronized boolean load() {
        try {
            shapes.clear();

            JsonFactory factory = new JsonFactory();
            JsonParser jp = factory.createParser(document.file);
            // Consumes the opening array token, so each following nextToken lands on an element of
            // the array.
            jp.nextToken();

            ObjectMapper mapper = new ObjectMapper();

            boolean firstObject = true;

            ArrayList<Shape> accummulator = new ArrayList<>();

            // The loop stops at the first token that is not an object start, normally the closing
            // array bracket.
            while (jp.nextToken() == JsonToken.START_OBJECT) {
                // readTree consumes the whole object and leaves the parser on its closing brace.
                JsonNode jsonNode = mapper.readTree(jp);

                // Round-trips through text because the codecs and applySettings take org.json
                // objects.
                JSONObject json = new JSONObject(jsonNode.toString());

                // the first object holds the diagram settings
                if (firstObject) {
                    applySettings(json);
                    firstObject = false;
                    continue;
                } else {
                    try {
                        if (!json.isNull("type")) {

                            String typename = json.getString("type");

                            // An unknown name gives a null type and then a null codec. The
                            // exception that follows is caught below, so only that object is
                            // skipped.
                            ShapeType type = ShapeType.byName.get(typename);

                            ShapeCodec codec = codecs.get(type);
                            Shape shape = codec.parseShape(json);

                            // Shapes are held back and added to the model only after the parser is
                            // closed.
                            accummulator.add(shape);
                        } else if (!json.isNull("image")) {
                            String id = json.getString("image");
                            String data = json.getString("data");
                            imageStore.storeTexture(id, data);
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ShapeFile", "No shape launch");
                    }
                }
            }

            jp.close();

            for (Shape element : accummulator) {
                model.addItem(element);
            }

            return true;
        } catch (JsonParseException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Dry-runs a load to check a file. Returns 0 when the file is readable, 1 when its version
     * exceeds the app's, and 99 when the version or the stream cannot be read. Shape objects are
     * parsed through the codecs but discarded, and shape errors do not change the result.
     */
    public synchronized int verify() {
        try {
            // Clearing here means the trial parse starts from an empty id table.
            shapes.clear();
            JsonFactory factory = new JsonFactory();
            JsonParser jp = factory.createParser(document.file);
            jp.nextToken();
            ObjectMapper mapper = new ObjectMapper();
            boolean firstObject = true;
            while (jp.nextToken() == JsonToken.START_OBJECT) {
                JsonNode jsonNode = mapper.readTree(jp);
                JSONObject json = new JSONObject(jsonNode.toString());

                // the first object holds the file version
                if (firstObject) {
                    // The base version is ApplicationData.fileVersion when positive, otherwise 1,
                    // matching the "1.0" fallback that writeDiagram writes.
                    int baseVersion = 1;

                    if (ApplicationData.fileVersion > 0) {
                        baseVersion = ApplicationData.fileVersion;
                    }

                    try {
                        // The version is parsed as a float and then truncated, so "1.0" reads as 1
                        // and "2.9" as 2. Example: with fileVersion 3, "4.0" gives 4 and returns
                        // 1, while "3.5" gives 3 and passes.
                        int end = (int) Float.parseFloat(json.getString("version"));
                        Log.e("File Verify", "test " + end);

                        if (baseVersion < end) {
                            Log.e("File Verify", "version older");
                            return 1;
                        }
                    } catch (Exception e) {
                        // A missing or non-numeric version returns 99 before any shape is checked.
                        Log.e("File Verify", "version retrieve failed");
                        return 99;
                    }

                    firstObject = false;
                    continue;
                } else {
                    try {
                        // Image objects are not stored during verification.
                        if (!json.isNull("type")) {
                            String typename = json.getString("type");
                            ShapeType type = ShapeType.byName.get(typename);
                            ShapeCodec codec = codecs.get(type);
                            codec.parseShape(json);
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ShapeFile", "No shape launch");
                    }
                }
            }
            jp.close();
        } catch (JsonParseException e1) {
            e1.printStackTrace();
            return 99;
        } catch (IOException e1) {
            e1.printStackTrace();
            return 99;
        } catch (JSONException e) {
            e.printStackTrace();
            return 99;
        }
        return 0;
    }


    /**
     * Writes the full diagram, including view state, over the document file; with external storage
     * the media scanner is told about the updated path.
     */
    public synchronized void save() {
        writeDiagram(document.file, false);

        if (ApplicationData.externalStorage) {
            MediaScannerConnection.scanFile(context, new String[]{document.file.getAbsolutePath()}, null, null);
        }
    }


    /**
     * Exports the region at x, y of the given size through SvgExporter. When
     * ApplicationData.liteVersion is set, y moves down by 50 and a 200-by-50 shape textured with
     * "poweredby_logo" is passed along. Example: x 0, y 0, width 800, height 600 gives y 50 and a
     * point at (700, 625).
     */
    public synchronized void exportImage(ShareSettings settings, float x, float y, float width, float height) {
        PolygonShape logo = null;
        if (ApplicationData.liteVersion) {
            y += 50;

            Point2D point = new Point2D(x + width - 100, y + height - 25);

            logo = new PolygonShape(point, 200, 50);

            logo.setTexture(imageStore.getTexture("poweredby_logo"));
            logo.setStrokeColor(ThemeColor.clear);
        }

        SvgExporter svgExporter = new SvgExporter(context);
        svgExporter.setDiagram(this.model);
        svgExporter.export(settings, x, y, width, height, logo);
    }


    /**
     * Writes a one-element array that holds only a version and a theme value, using the same
     * version rule as writeDiagram. Being static synchronized, it locks on the class rather than
     * on an instance.
     */
    public static synchronized void saveThemeFile(File file, String theme) {
        try {
            JSONArray root = new JSONArray();
            JSONObject version = new JSONObject();


            if (ApplicationData.fileVersion > 0) {
                version.put("version", "" + ApplicationData.fileVersion);
            } else {
                version.put("version", "1.0");
            }

            version.put("theme", theme);

            root.put(version);

            // Written beside the target and renamed over it, so the target is replaced only after
            // the write finishes.
            File tempFile = new File(file.getAbsolutePath() + ".tmp");

            writeJsonFile(root, tempFile);
            tempFile.renameTo(file);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Writes, inside one JSON array, the settings object, then one object per embedded image, then
     * one per drawable shape. load relies on this order: the first object is always taken as
     * settings, and images precede shapes so their textures are stored before any later shape is
     * parsed. With backup true, the lock, zoom and pan values are left out.
     */
    private void writeDiagram(File target, boolean backup) {
        try {
            JSONObject settings = new JSONObject();

            if (ApplicationData.fileVersion > 0) {
                settings.put("version", "" + ApplicationData.fileVersion);
            } else {
                settings.put("version", "1.0");
            }

            if (!backup) {
                settings.put("lock", this.model.modified);
                settings.put("zoom", this.model.zoom);
                settings.put("panx", this.model.panX);
                settings.put("pany", this.model.panY);
            }

            settings.put("show_grid", this.model.visible);

            // The pending values are written, not the currently applied ones, so a change not yet
            // applied is still saved.
            settings.put("font_size", AppSettings.pendingFontSize);
            settings.put("snap_grid", AppSettings.pendingSnapToGrid);
            settings.put("standard_size", AppSettings.pendingStandardizeSize);

            // The key is written only when true, which matches applySettings acting only on true.
            if (AppSettings.defaultPanZoomTrackpad) {
                settings.put("legacy_connector", true);
            }

            settings.put("type", defaultName);

            if (this.model.activeTool != null) {
                Theme theme = this.model.activeTool.getCurrentTheme();
                // Saved under the theme's name. For a custom theme the six colors are also saved
                // by name, so applySettings can rebuild it.
                settings.put("theme", this.model.activeTool.getCurrentTheme().getName());

                if (theme.isCustom()) {
                    JSONObject customTheme = new JSONObject();

                    customTheme.put("background", theme.getBackgroundColor().name);
                    customTheme.put("fill", theme.getFillColor().name);
                    customTheme.put("stroke", theme.getDefaultColor().name);
                    customTheme.put("connector", theme.getConnectorColor().name);
                    customTheme.put("grid", theme.getGridColor().name);
                    customTheme.put("text", theme.getTextColor().name);

                    settings.put("custom_theme", customTheme);
                }
            }

            // The array is streamed to a temporary file that is renamed over the target only after
            // the array is closed.
            File tempFile = new File(target.getAbsolutePath() + ".tmp");

            JsonFactory jfactory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper();
            JsonGenerator genJSON = jfactory.createGenerator(tempFile, JsonEncoding.UTF8);
            genJSON.writeStartArray();

            // Each org.json object is reparsed into a Jackson tree so the generator can write it
            // into the open array.
            mapper.writeTree(genJSON, mapper.readTree(settings.toString()));

            Hashtable<String, TextureInfo> fileData = collectImages();

            for (TextureInfo texture : fileData.values()) {
                try {
                    String data = this.imageStore.getCache().getImageData(texture.textureId);
                    // Textures whose cached data is null are left out of the file.
                    if (data != null) {
                        JSONObject imageNode = new JSONObject();

                        imageNode.put("image", texture.textureId);
                        imageNode.put("data", data);

                        mapper.writeTree(genJSON, mapper.readTree(imageNode.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (Shape shape : this.model.getDrawables()) {
                // Every drawable's type must be registered in codecs; a JSON error on one shape
                // skips only that shape.
                ShapeCodec codec = codecs.get(shape.getType());

                try {
                    JSONObject shapeNode = codec.toJson(shape);

                    mapper.writeTree(genJSON, mapper.readTree(shapeNode.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            genJSON.writeEndArray();
            genJSON.close();

            tempFile.renameTo(target);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Writes the array's text as UTF-8. Errors are printed and not rethrown, so the caller cannot
     * tell whether the write succeeded.
     */
    private static void writeJsonFile(JSONArray diagram, File file) {
        try {
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file),
                            Charset.forName("UTF-8").newEncoder()));

            writer.write(diagram.toString());

            writer.flush();
            writer.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Writes a backup copy, without lock, zoom or pan, to a "diagramapp" folder under the public
     * Downloads directory, named by settings.title, and then has the media scanner index it.
     */
    public synchronized void exportToDownloads(ShareSettings settings) {
        try {
            String state = Environment.getExternalStorageState();

            boolean mExternalStorageAvailable;
            boolean mExternalStorageWriteable;

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                mExternalStorageAvailable = false;
                mExternalStorageWriteable = false;
            }

            // The storage state is only logged; the write below is attempted either way.
            if (mExternalStorageAvailable && mExternalStorageWriteable) {
                Log.i("External", "writeable");
            } else {
                Log.e("External", "not writeable");
            }

            File rootDir =
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);

            String path = rootDir + File.separator + "diagramapp";

            File folder = new File(path);

            if (!folder.exists() || !folder.isDirectory()) {
                // mkdirs also creates any missing parent directories.
                folder.mkdirs();
            }

            String testName = settings.title;

            // Stored in settings before writing, so the caller holds the exported file's path.
            settings.attachment = new File(path, testName);

            writeDiagram(settings.attachment, true);

            // The DownloadScanListener is given this store and is called back when the scan
            // completes.
            MediaScannerConnection.scanFile(context,
                    new String[]{settings.attachment.getAbsolutePath()}, null, new DownloadScanListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like exportImage, with the same logo placement, but renders the region to PDF through
     * PdfExporter.
     */
    public synchronized void printPage(ShareSettings settings, float x, float y, float width, float height) {
        PolygonShape poweredByShape = null;
        if (ApplicationData.liteVersion) {
            y += 50;

            Point2D point = new Point2D(x + width - 100, y + height - 25);

            poweredByShape = new PolygonShape(point, 200, 50);

            poweredByShape.setTexture(imageStore.getTexture("poweredby_logo"));
            poweredByShape.setStrokeColor(ThemeColor.clear);
        }

        PdfExporter pdfExporter = new PdfExporter(context);
        pdfExporter.setDrawing(this.model);
        pdfExporter.exportPdf(settings, x, y, width, height, poweredByShape);
    }

    /**
     * Must be set before load, save or any export, since all of them read this.model.
     */
    public void setModel(DrawDocument model) {
        this.model = model;
    }

    public void setDocument(FileTypeConfig config) {
        this.document = config;
    }

    public FileTypeConfig getDocument() {
        return this.document;
    }


}
