/*
 * Maps a theme color to an SVG color value. Null or transparent gives "none"; otherwise each
 * channel is multiplied by 255, truncated, and written as rgb().
 */
package app.export.svg;

import app.theme.ThemeColor;

public class ColorFormatter {
    public static String toCss(ThemeColor color) {
        if (color == null) {
            return "none";
        } else if (color != null && color.isTransparent()) {
            return "none";
        }

        return "rgb(" + (int) (color.red * 255) + "," + (int) (color.green * 255) + "," +
                (int) (color.blue * 255) + ")";
    }
}
