package app.shapes;

/**
 * A simple marker class with a flag.
 */
public class Marker {
    /**
     * Starts false; callers set it to mark the object.
     */
    public boolean flag = false;
}
