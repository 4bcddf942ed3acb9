/*
 * Marks a shape that can claim other shapes through an overlaps test.
 */
package app.boundary;

import app.shape2.Shape;

public interface BoundaryElement extends Shape {
	public boolean overlaps(Shape shape);
}
