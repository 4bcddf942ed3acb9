/*
 * Lets a shape produce a duplicate of itself as a new Shape.
 */
package app.shape2;

public interface Copyable {

	public abstract Shape copy();

}
