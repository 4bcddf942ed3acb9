/*
 * Built-in theme whose role colors are fixed static ThemeColor objects, returned unchanged by the
 * getters. The constructor builds six palette rows of seven entries each by looking up shared
 * ThemeColor objects in NamedColors by constant name. apply() hands the theme to ThemeApplier,
 * which copies these colors into the global ThemeColor slots. The name "Plain_Theme" is the key
 * ThemeLibrary falls back to.
 */
package app.theme;

import java.util.ArrayList;

public class PlainTheme  implements Theme {

    /**
     * These statics are built once at class load and shared by every PlainTheme. They are separate
     * objects from the same-named statics in ThemeColor, so ThemeApplier copying into ThemeColor
     * leaves these values untouched.
     */
    public static ThemeColor
        brushColor = new ThemeColor("BRUSH_COLOR",NamedColor.DEFAULT_BRUSHCOLOR),
            clear = new ThemeColor("CLEAR",NamedColor.TRANSPARENT),
    gridColor = new ThemeColor("GRID_COLOR",NamedColor.DEFAULT_Lightgray),
    selected = new ThemeColor("SELECTED",NamedColor.DEFAULT_Selected),
    defaultColor = new ThemeColor("DEFAULT",NamedColor.BLACK),
    background = new ThemeColor("BACKGROUND",NamedColor.WHITE),
    textDefault = new ThemeColor("TEXT_DEFAULT",NamedColor.BLACK),
    headingDefault = new ThemeColor("HEADING_DEFAULT",NamedColor.BLACK),
    connector = new ThemeColor("CONNECTOR",NamedColor.BLACK),
    translucentBackground = new ThemeColor("mBackground",NamedColor.Whitesmoke_translucent),
    menuBar = new ThemeColor("menuBar",NamedColor.Silver),
    buttonHighlight = new ThemeColor("buttonHighlight",NamedColor.ALPHA_BLUE);

    /**
     * Never set to true here. ThemeLibrary.saveLibrary writes only themes whose isCustom() is
     * true, so a PlainTheme is never written to the custom theme file.
     */
    private boolean custom = false;
    ArrayList<ArrayList<ThemeColor>> palettes = null;

    public PlainTheme(){
        palettes = new ArrayList<ArrayList<ThemeColor>>();
        ArrayList<ThemeColor> neutrals = new ArrayList<ThemeColor>();
        // Index 0 of the neutral row is a null entry, so any code that walks this row must allow
        // for a null element.
        neutrals.add(null);
        // NamedColors holds an entry for every NamedColor constant, so these lookups return the
        // shared ThemeColor objects. Each PlainTheme therefore refers to the same color instances.
        neutrals.add(NamedColors.namedColors.get(NamedColor.WHITE.name()));
        neutrals.add(NamedColors.namedColors.get(NamedColor.Whitesmoke.name()));
        neutrals.add(NamedColors.namedColors.get(NamedColor.Gainsboro.name()));
        neutrals.add(NamedColors.namedColors.get(NamedColor.Silver.name()));
        neutrals.add(NamedColors.namedColors.get(NamedColor.Darkgray.name()));
        neutrals.add(NamedColors.namedColors.get(NamedColor.BLACK.name()));

        ArrayList<ThemeColor> blues = new ArrayList<ThemeColor>();
        blues.add(NamedColors.namedColors.get(NamedColor.PALETTE_BLUE.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.Bluedeep.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.NeonBlue.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.p0099cc.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.p00ccff.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.p33cccc.name()));
        blues.add(NamedColors.namedColors.get(NamedColor.Lavender.name()));

        ArrayList<ThemeColor> greens = new ArrayList<ThemeColor>();
        greens.add(NamedColors.namedColors.get(NamedColor.PALETTE_GREEN.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.Teal.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.p009900.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.Acquamarine.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.YellowGreen.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.p00ff33.name()));
        greens.add(NamedColors.namedColors.get(NamedColor.p00ffcc.name()));

        ArrayList<ThemeColor> purples = new ArrayList<ThemeColor>();
        purples.add(NamedColors.namedColors.get(NamedColor.PALETTE_PURPLE.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.pffcccc.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.Pink.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.pcc99ff.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.Fuschsia.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.Grape.name()));
        purples.add(NamedColors.namedColors.get(NamedColor.Deeppink3.name()));

        ArrayList<ThemeColor> yellows = new ArrayList<ThemeColor>();
        yellows.add(NamedColors.namedColors.get(NamedColor.PALETTE_YELLOW.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.pcc9900.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.pd6c485.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.Corn.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.pffff00.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.pffffaa.name()));
        yellows.add(NamedColors.namedColors.get(NamedColor.pccff33.name()));

        ArrayList<ThemeColor> reds = new ArrayList<ThemeColor>();
        reds.add(NamedColors.namedColors.get(NamedColor.PALETTE_RED.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.Crimson.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.Cramberry.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.BrightRed.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.pff9900.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.pff9966.name()));
        reds.add(NamedColors.namedColors.get(NamedColor.PeachPuff.name()));
        // Rows are added in a fixed order: neutrals at index 0, then blues, greens, purples,
        // yellows and reds. Code that picks rows by index depends on this order.
        palettes.add(neutrals);
        palettes.add(blues);
        palettes.add(greens);
        palettes.add(purples);
        palettes.add(yellows);
        palettes.add(reds);
    }

    @Override
    public ThemeColor getFillColor() {
        // The fill color is CLEAR, whose alpha is 0, so applying this theme makes ThemeColor.fill
        // transparent.
        return clear;
    }

    @Override
    public ThemeColor getTextColor() {
        return textDefault;
    }

    @Override
    public ThemeColor getSelectedColor() {
        return selected;
    }

    @Override
    public ThemeColor getDefaultColor() {
        return defaultColor;
    }

    @Override
    public ThemeColor getHighlightColor() {
        // Returns the same object as getSelectedColor, so the highlight and selection colors
        // always match in this theme.
        return selected;
    }

    @Override
    public void apply() {
        // The copy is made into the global ThemeColor statics in place, so drawing code that holds
        // those objects sees the new values.
        ThemeApplier.applyTheme(this);
    }

    @Override
    public ThemeColor getGridColor() {
        return gridColor;
    }

    @Override
    public String getName() {
        // ThemeLibrary uses this exact string as the fallback key in setTheme and loadThemes. If
        // it changes, those lookups get null.
        return "Plain_Theme";
    }

    @Override
    public String getDescription() {
        return "Plain Theme";
    }

    @Override
    public ThemeColor getConnectorColor() {
        return connector;
    }

    @Override
    public ThemeColor getHeadingColor() {
        return headingDefault;
    }

    @Override
    public ThemeColor getBrushColor() {
        return brushColor;
    }

    @Override
    public boolean isCustom() {
        return custom;
    }

    @Override
    public ThemeColor getBackgroundColor() {
        return background;
    }
}
