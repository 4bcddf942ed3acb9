/*
 * Contract that PdfExporter calls for each shape, with the already-translated page canvas.
 */
package app.export.pdf;

import android.graphics.Canvas;

import app.shape2.Shape;

public interface ShapeRenderer {

    void draw(Shape shape, Canvas canvas);

}
