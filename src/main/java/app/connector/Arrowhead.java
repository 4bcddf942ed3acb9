/*
 * Names the end decorations a connector can draw, with a static map that looks each constant up by
 * its exact enum name.
 */
package app.connector;

import java.util.HashMap;

public enum Arrowhead {
    LINE,

    DIAMOND,

    TRIANGLE,

    CIRCLE,

    SDIAMOND,

    STRIANGLE,

    SCIRCLE,

    ZEROMORE,

    ONEMORE,

    ONEONE,

    ZEROONE,

    NONE,

    LINE2,

    OPENCLOSE;


    /**
     * Arrowheads looked up by their enum name.
     */
    public static HashMap<String, Arrowhead> byName = new HashMap<>();

    static {
        for (Arrowhead h : Arrowhead.values())
            byName.put(h.name(), h);
    }

}
