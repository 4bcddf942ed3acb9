/*
 * Abstract ShapeProvider holding a PolylineShape for subclasses, which must still implement
 * getShape.
 */
package app.shapes;

import app.shape2.PolylineShape;

public abstract class ShapeWrapper implements ShapeProvider {
    protected PolylineShape library;

    public ShapeWrapper(PolylineShape library) {
        this.library = library;
    }

 }
