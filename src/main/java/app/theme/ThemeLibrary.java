/*
 * Keeps a table of themes keyed by name and tracks a current theme and a default theme. loadThemes
 * runs ThemeLoader, chooses the default from the saved "theme" preference and loads palettes
 * through PaletteLoader. Until it has run, palettes is null and the palette getters fail. Custom
 * themes are written to and read from custom_theme.xml. applyThemeTo recolors a document's shapes
 * and returns an undo action that captured their colors first.
 */
package app.theme;

import android.util.Log;

import app.shape2.ArrowConnector;
import app.shape2.Shape;
import app.connector.ShapeStyle;
import app.connector.SmartGroup;
import app.canvas.undo.StyleAction;
import app.canvas.undo.Undoable;
import app.files.core.FileUtils;
import app.core.util.ColorUtils;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeLibrary {
   /**
    * Keys are the exact getName() values, and adding a theme with an existing name replaces the
    * old one. containsKey and get are case-sensitive, while isCurrentTheme and setCurrentTheme
    * compare names ignoring case.
    */
   private Hashtable<String, Theme> themes= new Hashtable<String,Theme>();
   private ApplicationData app;
   private ArrayList<ThemePalette> palettes;
   /**
    * Both start as separate PlainTheme objects, so the theme getters return a theme before
    * loadThemes runs.
    */
   Theme defaultTheme = new PlainTheme();
   Theme currentTheme = new PlainTheme();

    public ThemeLibrary(ApplicationData app_){
        app = app_;
    }

    /**
     * saveLibrary and loadCustomTheme both use this path, so they read and write the same file.
     */
    private File getCustomThemeFile(){
        File root = FileUtils.baseDirectory(null,app,ApplicationData.externalStorage);
        File customTheme = new File(root,"custom_theme.xml");
        return customTheme;
    }

    public void addTheme(final Theme theme){
        themes.put(theme.getName(), theme);
    }

    /**
     * Matching ignores case and the first match wins. An unknown name falls back to the first
     * palette, a null palettes list throws, and an empty one throws on get(0).
     */
    public ThemePalette findPalette(String name){
        for(ThemePalette palette:palettes){
            if(palette.name.equalsIgnoreCase(name)) return palette;
        }
        return palettes.get(0);
    }

    public boolean isCurrentTheme(String name){
           if(currentTheme.getName().equalsIgnoreCase(name))
               return true;
        return false;
    }

    /**
     * A registered name is applied and then made current. Null or an unknown name falls back to
     * "Plain_Theme", and if that is not registered, apply() is called on null.
     */
    public void setTheme(String theme){
        Theme t;
        if(theme != null && themes.containsKey(theme)){
            t = themes.get(theme);
            t.apply();
            currentTheme = t;
        }
        else {
            currentTheme = themes.get("Plain_Theme");
            currentTheme.apply();
        }
    }

    /**
     * Loads themes using ThemeLoader.
     * @see app.core.canvas.theme.ThemeLoader
     */
    public void loadThemes(){
        // Loading runs before the preference check below, which looks up names in the themes
        // table.
        new ThemeLoader(app,this).load();

        String themeName = app.getStringPreference("theme");
        // When the preference is missing or names an unregistered theme, the default and current
        // theme both become the registered "Plain_Theme". Otherwise only the default changes, and
        // currentTheme keeps its earlier value.
        if(themeName == null || themes.get(themeName) == null) {
            defaultTheme = themes.get("Plain_Theme");
            currentTheme = defaultTheme;
        }
        else {
            setDefaultTheme(themeName);
        }

        PaletteLoader paletteLoader = new PaletteLoader(app);
        paletteLoader.loadPalettes();
        // Replaces the whole palette list with the loader's result.
        this.palettes = paletteLoader.palettes;
    }

    public void loadCustomTheme(){
        Log.e("ThemeLibrary","load custom file");
        ThemeLoader themeLoader = new ThemeLoader(app,this);
        // Any failure, including a missing file, is logged and ignored, so the library keeps
        // whatever themes it already had.
        try {
            FileInputStream input = new FileInputStream(getCustomThemeFile());
            themeLoader.load(input);
            input.close();

        }
        catch(Exception e){
            Log.e("Launcher","failed to load custom theme file",e);
        }
    }

    public synchronized void saveLibrary(Theme theme, boolean apply){

        ArrayList<Theme> customThemes = new ArrayList<Theme>();
        // With apply set, the theme is registered first so it is included in the file when it is
        // marked custom.
        if (apply) themes.put(theme.getName(), theme);

        for(Theme t:themes.values()){
            if(t.isCustom())
                customThemes.add(t);
        }

        // With no custom themes the method returns before writing, so an existing file stays as it
        // was.
        if(customThemes.size() <= 0) return;

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        try {
            docBuilder = docFactory.newDocumentBuilder();
            Document document= docBuilder.newDocument();

            Element root = document.createElement("library");
            document.appendChild(root);

            for(Theme theme_:customThemes){

                // Only Theme2 instances can write themselves; other custom themes are left out of
                // the file.
                if(theme_ instanceof Theme2){
                    Theme2 t2 =(Theme2)theme_;
                    t2.writeXml(document,root);
                }
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter writer = new StringWriter();
            // The same DOM is transformed twice, once into a string for the log and once into the
            // file.
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            String xml = writer.toString();
            Log.i("ThemeLibrary","document: "+xml);

            FileOutputStream output = new FileOutputStream(getCustomThemeFile());
            transformer.transform(new DOMSource(document), new StreamResult(output));
            output.close();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTheme(final Theme theme){
        if(theme == null) return;
        // A theme with the same name as the current one, ignoring case, is not applied again.
        if(theme.getName().equalsIgnoreCase(currentTheme.getName())) return;
        theme.apply();
        currentTheme = theme;
    }

    public void registerTheme(final Theme theme){
        themes.put(theme.getName(), theme);
    }

    public Theme getCurrentTheme(){
        return currentTheme;
    }

    public  Theme getDefaultTheme(){
        return defaultTheme;
    }

    public Hashtable<String, Theme> getThemes(){
        return themes;
    }

    public ArrayList<ArrayList<ThemeColor>>  getPalettes(){
        // Returns only the rows of the first loaded palette.
        return palettes.get(0).rows;
    }
    /**
     * Returns null when there is no current theme. Otherwise the StyleAction captures every
     * shape's colors before any change, so undoing it restores them. Arrow connectors get the
     * connector color for both stroke and paint. Other shapes get the fill color as stroke and the
     * default color as paint. A SmartGroup whose text2 names a known ShapeStyle instead takes that
     * style's default pair on a light background, or its normal pair otherwise. Every shape gets
     * the theme's text color.
     */
    public synchronized Undoable applyThemeTo(DrawDocument doc){

        if (currentTheme == null) return null;

        StyleAction style = new StyleAction(doc.getDrawables(), StyleAction.StyleType.ALL_COLOR);
        style.capture();
        for(Shape shape:doc.getDrawables()) {
            if(shape instanceof ArrowConnector){
                shape.setStrokeColor(currentTheme.getConnectorColor());
                shape.setPaint(currentTheme.getConnectorColor());
            }
            else{
                shape.setStrokeColor(currentTheme.getFillColor());
                shape.setPaint(currentTheme.getDefaultColor());
                if((shape instanceof SmartGroup) && (((SmartGroup)shape).text2 != null )){

                    String shape_family = ((SmartGroup) shape).text2;
                    ShapeStyle shapeStyle = ApplicationData.controller.shapesById.get(shape_family);
                    if(shapeStyle != null) {
                        if(ColorUtils.isLight(currentTheme.getBackgroundColor())){
                            shape.setStrokeColor(shapeStyle.defaultFillColor);
                            shape.setPaint(shapeStyle.defaultStrokeColor);
                            }
                        else {
                            shape.setStrokeColor(shapeStyle.fillColor);
                            shape.setPaint(shapeStyle.strokeColor);
                           }
                    }
                }
            }
            shape.setTextColor(currentTheme.getTextColor());
        }
        return style;
    }

    /**
     * Only registered names take effect. A name equal to the current default, ignoring case,
     * returns early without writing the preference. Otherwise the preference is saved and the
     * default changes, but the theme is not applied.
     */
    public void setDefaultTheme(String theme) {
        if(theme != null && themes.containsKey(theme)){
            Theme t = themes.get(theme);
            if(t.getName().equalsIgnoreCase(defaultTheme.getName())) return;

            app.setStringPreference("theme", theme);
            defaultTheme = t;
        }
    }
}
