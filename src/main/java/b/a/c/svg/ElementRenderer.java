package b.a.c.svg;

import app.shape2.Shape;

import org.w3c.dom.Document;

/**
 * Generate a SVG element from a shape.
 * 
 */
public interface ElementRenderer {
    /**
     * Create SVG XML for a shape.
     * 
     * @param  s  the shape to write
     * @param  doc  the SVG document
     * 
     */
    void render(Shape s, Document doc);
}
