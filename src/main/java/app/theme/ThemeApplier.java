/*
 * Copies each non-null role color of a theme into the matching global ThemeColor in place, so code
 * holding those objects picks up the new values. A getter that returns null leaves the previous
 * global value unchanged. Only the components are copied; each global keeps its own name.
 */
package app.theme;

public class ThemeApplier {

    public static void applyTheme(Theme theme){
        if(theme.getBackgroundColor() != null)
            ThemeColor.background.copyFrom(theme.getBackgroundColor());
        if(theme.getBrushColor() != null)
            ThemeColor.brushColor.copyFrom(theme.getBrushColor());
        if(theme.getGridColor() != null)
            ThemeColor.grid.copyFrom(theme.getGridColor());
        if(theme.getFillColor() != null)
            ThemeColor.fill.copyFrom(theme.getFillColor());
        if(theme.getDefaultColor() != null)
            ThemeColor.defaultColor.copyFrom(theme.getDefaultColor());
        if(theme.getConnectorColor() != null)
            ThemeColor.connector.copyFrom(theme.getConnectorColor());
        if(theme.getSelectedColor() != null)
            ThemeColor.selected.copyFrom(theme.getSelectedColor());
        if(theme.getTextColor() != null)
            ThemeColor.textDefault.copyFrom(theme.getTextColor());
        if(theme.getHeadingColor() != null)
            ThemeColor.heading.copyFrom(theme.getHeadingColor());
        theme.getHighlightColor();
    }
}
