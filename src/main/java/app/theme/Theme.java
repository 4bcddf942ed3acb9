/*
 * Contract for a named color scheme. It supplies role colors, a name and description, a custom
 * flag, and apply(), which activates the scheme.
 */
package app.theme;

public interface  Theme {
    ThemeColor getFillColor();
    ThemeColor getTextColor();
    ThemeColor getSelectedColor();
    ThemeColor getDefaultColor();
    ThemeColor getHighlightColor();
    void apply();
    ThemeColor getGridColor();
    String getName();
    String getDescription();
    ThemeColor getConnectorColor();
    ThemeColor getHeadingColor();
    ThemeColor getBrushColor();
    boolean isCustom();
    ThemeColor getBackgroundColor();
}
