package app.theme;

import java.util.LinkedHashMap;

import java.util.Map;

/***
 * A dictionary of library of named colors.
 * The colors are initialized at start up as
 * named colors and then referenced for use.
 */
public class NamedColors {
    /**
     * One ThemeColor per NamedColor, keyed by the enum constant name and kept in declaration
     * order.
     */
    public final static Map<String, ThemeColor> namedColors = new LinkedHashMap<String, ThemeColor>();
    static {
        for(NamedColor c:NamedColor.values()){
            String name = c.name();
            namedColors.put(name,new ThemeColor(name,c));
        }
    }
}
