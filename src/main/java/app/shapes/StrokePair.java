package app.shapes;

import app.connector.SmartShape;

/**
 * Pairs two smart shapes with a stroke.
 */
public class StrokePair {
    /**
     * Either end may be null; the constructor does no checks.
     */
    public SmartShape from;
    public SmartShape to;
    public Shape stroke;

    public StrokePair(SmartShape from, SmartShape to, Shape stroke) {
        this.from = from;
        this.to = to;
        this.stroke = stroke;
    }
}
