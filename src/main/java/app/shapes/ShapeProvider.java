/*
 * Contract for anything that can supply a Shape through getShape.
 */
package app.shapes;

public interface ShapeProvider {
    Shape getShape();
}
