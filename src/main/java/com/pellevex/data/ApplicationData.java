package com.pellevex.data;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import app.connector.SmartGeometry;
import app.theme.ThemeLibrary;
import app.canvas.undo.DiagramEditor;
import app.canvas.undo.UndoManager;
import app.canvas.undo.UndoRedoManager;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;
import app.files.core.RecentFiles;
import app.cloud.CloudManager;
import app.shape.ShapeLibrary;
import app.font.FontManager;
import app.texture.cache.AssetTextureLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * Application-wide state. The static fields are filled in during onCreate and read from elsewhere.
 */
public class ApplicationData extends MultiDexApplication {

    public static boolean enabled = true;

    public static boolean sandboxed = true;

    /**
     * screen density for scaling
     */
    public static float density = 1;

    /**
     * lite version of the app
     */
    public static boolean liteVersion = false;

    /**
     * beta version of the app
     */
    public static boolean betaVersion = false;

      /**
     * Package info for the app
     */
    public static PackageInfo packageInfo;

    /**
     * version code for the app
     */
    public static int versionCode;

    /**
     * the display metrics for the device
     */
    public static DisplayMetrics displayMetrics;

    /**
     * smallest side for the device (width or height)
     */
    public static float smallestScreenSide = 350;

    /**
     * dropbox app key for the app
     */
    public static String dropboxKey;

    /**
     * dropbox app secret for the app
     */
    public static String dropboxSecret;

    /**
     * file version for diagrams
     */
    public static int fileVersion = 21;

    /**
     * whether external storage is used
     */
    public static boolean externalStorage = false;

    /**
     * shape controller for shape access
     */
    public static ShapeLibrary controller;

    /**
     * font storage manager
     */
    public static FontManager storage;

    /**
     * used to record exceptions before passing them on
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);

    /**
     * default exception handler is used to complete the exit
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * path of the application files directory
     */
    private String filesDir = null;

    /**
     * current file path used in file storage
     */
    private String currentPath = null;

    /**
     * the document currently loaded (used for recent file), null if nothing
     */
    private FileTypeConfig currentDocument = null;

    /**
     * the current drawing
     */
    private DrawDocument currentDrawing = new DrawDocument();

    /**
     * the application level selection to use each time a drawing is created
     */
    private DrawSnapshot defaultSettings = new DrawSnapshot();

    /**
     * controller for managing document undo
     */
    private UndoRedoManager drawingHistory = new DiagramEditor();

    /**
     * application preferences
     */
    private Properties properties = new Properties();

    /**
     * dropbox cloud manager
     */
    public CloudManager dropbox;

    /**
     * list of recent files handler
     */
    public RecentFiles fileHandler;

    /**
     * document modified flag
     */
    public boolean modified = false;

    /**
     * list of recent files
     */
    private ArrayList<String> recentFilePaths = new ArrayList<String>();

    /**
     * list of categories
     */
    private ArrayList<String> categories = new ArrayList<String>();

    /**
     * library of themes and colors
     */
    private ThemeLibrary documentManager;

    /**
     * texture library loaded from assets
     */
    private AssetTextureLibrary syncManager;

    /**
     * constructor
     */
    public ApplicationData() {
        // set custom exception handler
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    /**
     * @return the drawingHistory
     */
    public UndoRedoManager getDrawingHistory() {
        // In beta builds onCreate replaces this with an UndoManager, so any earlier reference to
        // it goes stale.
        return drawingHistory;
    }

    /**
     * @return the currentPath
     */
    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * @return the currentDocument
     */
    public FileTypeConfig getCurrentDocument() {
        return currentDocument;
    }

    /**
     * @return the properties
     */
    public Properties getPreferences() {
        return properties;
    }

    /**
     * @return the syncManager
     */
    public AssetTextureLibrary getSyncManager() {
        return syncManager;
    }

    /**
     * get the theme library
     * @return the documentManager
     */
    public ThemeLibrary getDocumentManager() {
        return documentManager;
    }

    /**
     * create a new document for editing
     * 
     * @return the new document
     */
    public DrawDocument createDrawing() {

        // reset recent colors
        RecentHistory.getInstance().clear();
        // a new document provided for editing
        DrawDocument document = new DrawDocument();

        // tool for colors
        document.activeTool = documentManager;

        // set initial colors and line thickness
        document.setSelection(defaultSettings);

        // reset undo history
        drawingHistory.setDocument(document);
        // Undo history starts empty, so a new drawing cannot undo back into the previous one.
        drawingHistory.clear();
        // reset document view for editing
        document.resetView();

        // return document
        return document;
    }

    /**
     * load list of categories
     * 
     * @return the categories
     */
    public ArrayList<String> loadCategoryList() {
        // load category list
        String value = getStringPreference("category_list");
        // create list of paths
        ArrayList<String> categories = new ArrayList<String>();
        // When the preference has never been set, the result is an empty list.
        if (value != null) {
            // parse values
            String[] categoryValues = value.split(";");
            for (String category : categoryValues) {
                // Empty pieces are skipped, which also drops the one left after the trailing
                // separator that saveCategoryList writes.
                if (StringUtils.isNotEmpty(category)) {
                    categories.add(category);
                }
            }

        }
        this.categories = new ArrayList<String>(categories);
        return categories;
    }

    /**
     * save list of categories
     */
    public void saveCategoryList() {
        // initialize buffer
        StringBuilder builder = new StringBuilder();
        // add categories
        for (String path : categories) {
            // A category name containing ';' would be split into several names when loaded back.
            builder.append(path);
            builder.append(";");
        }
        // save string preference
        setStringPreference("category_list", builder.toString());
    }

    /**
     * persist any configuration changes
     */
    public void savePreferences() {

        // Save failures are silently ignored, so in-memory changes can be lost.
        try {
            // borrowed the openFileOutput() method from the Context class
            FileOutputStream out = openFileOutput("profile.properties", 0);
            // save properties
            properties.store(out, "current");
            out.close();
        } catch (IOException e) {
            // problem saving configuration
        }
    }

    /**
     * initialize application state
     */
    @Override
    public void onCreate() {
        // The settings below rely on the base Application having been initialized first.
        super.onCreate();

        // start time
        long startTime = System.currentTimeMillis();

        // load settings
        AppSettings.loadSettings(this);

        // load storage
        storage = new FontManager(this);
        controller = new ShapeLibrary();
        // This must be set before the background load below reads the context.
        controller.context = this;
        // load shape libraries
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The shape library loads on a background thread, so it may not be ready when onCreate
        // returns.
        executor.execute(new StartupTask(this));

        // log time
        Log.d("ApplicationData", String.format("[Timer] library load time %d", System.currentTimeMillis() - startTime));


        // load a properties file
        try {

            FileInputStream in = openFileInput("profile.properties");
            if (in != null) {
                // A missing file throws FileNotFoundException, which is an IOException and is
                // caught below, so startup goes on with empty properties.
                properties.load(in);
                in.close();
            }

        } catch (IOException e) {
            // no created properties
            Log.e("Launcher", "failed to load properties file", e);
        }

        // create library cache and preload design assets
        syncManager = new AssetTextureLibrary(this);
        syncManager.loadFromAssets();

        // A non-null document is always present after startup, but its file is null when there is
        // no recent file or it no longer exists.
        currentDocument = new FileTypeConfig();
        // check for for current document to open
        if (properties.getProperty("recent.file") != null && properties.getProperty("recent.file").length() > 0) {

            currentDocument.label = properties.getProperty("recent.filename");
            currentDocument.file = new File(properties.getProperty("recent.file"));
            if (!currentDocument.file.exists()) {
                // if file was removed, don't open
                currentDocument.file = null;

            }
        }


        // set the files directory
        filesDir = getFilesDir().getAbsolutePath();

        // initialize screen metrics
        ApplicationData.displayMetrics = getResources().getDisplayMetrics();

        // record the smallest screen side 
        smallestScreenSide = displayMetrics.heightPixels;
        // The smaller of the two pixel sides is kept, so the value does not depend on orientation.
        if (smallestScreenSide > displayMetrics.widthPixels) {
            smallestScreenSide = displayMetrics.widthPixels;
        }

        // 25 dp in pixels, for example 75 px at density 3.
        SmartGeometry.arrowHitDistance = 25 * displayMetrics.density;

        // Only large, dense screens are scaled up. Any other screen keeps the default density of
        // 1.
        if (ApplicationData.displayMetrics.densityDpi >= 320 && smallestScreenSide > 1000) {
            //xxhdpi
            density = 2f;
        } else if (ApplicationData.displayMetrics.densityDpi >= 240 && smallestScreenSide > 700) {
            //xhdpi
            density = 1.5f;
        }

        // painter pref
        UndoManager.painter = density;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            Log.i("Package", "" + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle data = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The manifest metadata must contain these keys. A missing "version" throws a
            // NullPointerException at startup, which is not caught.
            fileVersion = data.getInt("file-version");
            dropboxKey = data.getString("dropbox-key");
            dropboxSecret = data.getString("dropbox-secret");
            // initialize the dropbox handler
            dropbox = new CloudManager(this);
            dropbox.init(this);
            dropbox.save();
            // initialize the recent files handler
            fileHandler = new RecentFiles(this);
            fileHandler.load();

            // check the version type
            String version = data.getString("version");
            if (version.equals("beta")) {
                betaVersion = true;
                // Beta builds swap the undo manager before any drawing is attached to it below.
                drawingHistory = new UndoManager();
            } else if (version.equals("lite")) {
                liteVersion = true;
                betaVersion = false;
            } else {
                betaVersion = false;

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Lite builds never use external storage, whatever the saved preference says.
        if (liteVersion) {
            externalStorage = false;
        } else {
            if (getStringPreference("external_storage") != null) {
                // load external storage setting unless lite version
                externalStorage = Boolean.parseBoolean(getStringPreference("external_storage"));
            }
            if (externalStorage) {
                // This needs the external storage flag to be resolved above.
                File baseDir = FileUtils.baseDirectory(null, ApplicationData.this, externalStorage);
                if (!baseDir.exists()) {
                    baseDir.mkdir();
                }
            }
        }

        // create theme library
        documentManager = new ThemeLibrary(this);
        // The theme library has to exist before any drawing takes it as its active tool.
        documentManager.loadThemes();
        documentManager.loadCustomTheme();


        // initialize tool for new drawings
        currentDrawing.activeTool = documentManager;
        // set initial colors and line thickness for new drawings
        currentDrawing.setSelection(defaultSettings);

        // reset undo history
        drawingHistory.setDocument(currentDrawing);

        // log time
        Log.d("ApplicationData", String.format("[Timer] library final time %d", System.currentTimeMillis() - startTime));
    }

    /**
     * completly reset drawing building
     */
    public void resetDrawing() {

        // reset undo stack
        drawingHistory.clear();
        // new drawing
        currentDrawing = new DrawDocument();
        // The previous drawing's history was cleared above, before the new drawing is attached to
        // it.
        currentDrawing.activeTool = documentManager;
        // keep previous tool settings for lines
        currentDrawing.setSelection(defaultSettings);
        // append new drawing
        drawingHistory.setDocument(currentDrawing);
        // ensure current drawing is shown
        currentDrawing.resetView();
    }

    /**
     * Save a string preference
     * 
     * @param key the key
     * @param value the value
     */
    public void setStringPreference(String key, String value) {
        // load shared preferences
        SharedPreferences settings = getSharedPreferences("pellevex_prefs", 0);
        // load editor
        SharedPreferences.Editor editor = settings.edit();

        // Keys are shared with the crash flag and the category and recent-file lists.
        editor.putString(key, value);

        // commit writes synchronously, which the crash handler relies on before the process ends.
        editor.commit();
    }

    /**
     * record removing recent file
     * 
     * @param path to record
     */
    public void removeRecentFile(String path) {
        // remove path from list
        recentFilePaths.remove(path);
    }

    /**
     * load a preference
     * 
     * @param key the key
     * @return the value
     */
    public String getStringPreference(String key) {
        // load shared preferences
        SharedPreferences settings = getSharedPreferences("pellevex_prefs", 0);
        // return string result
        return settings.getString(key, null);
    }

    /**
     * record addition recent file
     * 
     * @param path to record
     */
    public void addRecentFile(String path) {

        // add path to list
        recentFilePaths.add(path);
        // ensure max length is not exceeded by dropping the oldest entry
        if (recentFilePaths.size() > 10) {
            // The list is capped at 10 by dropping the oldest entry. For example, adding an 11th
            // path evicts the first one.
            recentFilePaths.remove(0);
        }

        // initialize buffer
        StringBuilder builder = new StringBuilder();
        // add paths
        for (String recentPath : recentFilePaths) {
            builder.append(recentPath);
            builder.append(";");
        }
        // save string preference
        setStringPreference("recent_file_list", builder.toString());
    }

    /**
     * set the current file path used in file storage
     * 
     * @param currentPath the currentPath to set
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * remove a category
     * 
     * @param category the category to remove
     */
    public void removeCategory(String category) {
        categories.remove(category);
    }

    /**
     * set the current document and record it as the recent file
     * 
     * @param document the currentDocument to set
     */
    public void setCurrentDocument(FileTypeConfig document) {
        // set current document for recent file
        if (document != null) {
            currentDocument = document;
            // update preferences
            properties.setProperty("recent.filename", document.label);
            // The document's file must not be null here.
            properties.setProperty("recent.file", document.file.getAbsolutePath());
            // record the recent file
            addRecentFile(document.file.getAbsolutePath());
            // record in file handler
            fileHandler.add(document.file);
        } else {
            currentDocument = document;
            // clear current item
            properties.setProperty("recent.filename", "");
            properties.setProperty("recent.file", "");
        }
        savePreferences();
    }

    /**
     * set a preference
     * 
     * @param key property key
     * @param value property value
     */
    public void setPreference(String key, String value) {
        // Empty or null values are never stored, so this cannot be used to clear a key.
        if (value != null && value.length() > 0) {
            properties.setProperty(key, value);
            savePreferences();
        }
    }

    /**
     * record addition category
     * 
     * @param category to record
     */
    public void addCategory(String category) {
        // add category to list
        categories.add(category);
    }
}
