/*
 * Mutable RGBA color with a name, stored as floats between 0 and 1. Static fields hold the live
 * role colors that ThemeApplier overwrites in place. Conversions cover three forms: hex strings
 * written as #RRGGBB or #RRGGBBAA, Android ARGB ints, and names through fromString. fromString
 * tries four keywords first, then the NamedColors map, then hex parsing, and returns the shared
 * clear color for anything else.
 */
package app.theme;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeColor {

    /**
     * Accepts only a leading '#' followed by exactly six or eight hex digits. Shorthand and other
     * lengths fail and fall through to the clear result.
     */
    static final Pattern HEX_PATTERN = Pattern.compile(
            "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    /**
     * Shared role colors. ThemeApplier changes their components in place, so a reference taken
     * once stays current across theme changes.
     */
    public static ThemeColor
            brushColor = new ThemeColor("BRUSH_COLOR",NamedColor.DEFAULT_BRUSHCOLOR),
        clear = new ThemeColor("CLEAR",NamedColor.TRANSPARENT),
        grid = new ThemeColor("GRID_COLOR",NamedColor.DEFAULT_Lightgray),
        selected = new ThemeColor("SELECTED",NamedColor.DEFAULT_Selected),
        defaultColor = new ThemeColor("DEFAULT",NamedColor.BLACK),
        fill = new ThemeColor("FILL",NamedColor.TRANSPARENT),
        background = new ThemeColor("BACKGROUND",NamedColor.WHITE),
        textDefault = new ThemeColor("TEXT_DEFAULT",NamedColor.BLACK),
        heading = new ThemeColor("HEADING_DEFAULT",NamedColor.BLACK),
        connector = new ThemeColor("CONNECTOR",NamedColor.BLACK),
        translucentBackground = new ThemeColor("mBackground",NamedColor.Lightgray_translucent),
        menuBar = new ThemeColor("menuBar",NamedColor.Lightgray_translucent),
        menuText = new ThemeColor("menuText", NamedColor.BelizeHole),
        menuButton = new ThemeColor("menuButton", NamedColor.BLACK),
        buttonHighlight = new ThemeColor("buttonHighlight",NamedColor.ALPHA_BLUE);

    public float
            red,
            green,
            blue,
            alpha;
    public String name;

    public ThemeColor(String name, NamedColor color) {

        this.name = name;
        red = color.red;
        green = color.green;
        blue = color.blue;
        alpha = color.alpha;
    }

    /**
     * Only the four components are copied; this object keeps its own name.
     */
    public void copyFrom(ThemeColor themeColor) {
        red = themeColor.red;
        green = themeColor.green;
        blue = themeColor.blue;
        alpha = themeColor.alpha;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses exact float equality, so an alpha such as 0.001 counts as not transparent.
     */
    public boolean isTransparent(){
        return (alpha == 0);
    }

    public ThemeColor(final String name, final float red,final float green,final float blue, final float alpha) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Components are truncated, not rounded. For example, DEFAULT_BRUSHCOLOR red 0.7226 gives
     * 184.26, which becomes 184 and prints as B8. Alpha is appended last only when it is not
     * exactly 1.0, which matches the #RRGGBBAA layout that fromHex reads.
     */
    public String toHex(){
        if(alpha == 1.0){
            return String.format("#%02X%02X%02X",(int)(red * 255),(int)(green * 255),(int)(blue * 255));
        }

        return String.format("#%02X%02X%02X%02X",(int)(red * 255),(int)(green * 255),(int)(blue * 255),(int)(alpha * 255));
    }

    /**
     * Unlike toHex, which puts alpha last, this puts alpha first, in the argument order that
     * Android Color.argb expects.
     */
    public int toArgb() {
        return Color.argb((int)(alpha * 255),(int)(red * 255),(int)(green * 255),(int)(blue * 255));
    }

    public static ThemeColor fromHex(final String string) {

            // A null string would make matcher() throw; fromString checks for null before it calls
            // this method.
            final Matcher matcher = HEX_PATTERN.matcher(string);
            // Check for a valid string.
            if (matcher.matches()) {
                int r = Integer.parseInt(string.substring(1, 3), 16);
                int g = Integer.parseInt(string.substring(3, 5), 16);
                int b = Integer.parseInt(string.substring(5, 7), 16);
                int a = 255;

                if (string.length() > 7) {
                    // An eight-digit string carries alpha in its last two digits. Six digits keep
                    // the opaque default of 255.
                    a = Integer.parseInt(string.substring(7, 9), 16);

                }
                // The hex string itself becomes the color's name. Each byte is divided by 255, so
                // for example "#FF000080" gives red 1.0 and alpha 128/255, about 0.502.
                return new ThemeColor(string,(float) r / (float) 255, (float) g / (float)255,
                        (float) b / (float) 255,(float) a / (float) 255);
            }
            // Input that does not match returns the shared clear instance, not a new object.
            return clear;
        }

    /**
     * The keyword checks come first and ignore case, so "FILL" returns the live fill global rather
     * than a map entry. Lookup in the NamedColors map is case-sensitive. Any other string is
     * parsed as hex, and null gives clear.
     */
    public static ThemeColor fromString(String colorName) {
        if ("fill".equalsIgnoreCase(colorName))
            return fill;
        if ("default".equalsIgnoreCase(colorName))
            return defaultColor;
        if ("text_default".equalsIgnoreCase(colorName))
            return textDefault;
        if ("background".equalsIgnoreCase(colorName))
            return background;
        if(colorName != null){
            if(NamedColors.namedColors.containsKey(colorName))
                return NamedColors.namedColors.get(colorName);
            else {
                return ThemeColor.fromHex(colorName);
            }
        }
        return ThemeColor.clear;
    }
}
