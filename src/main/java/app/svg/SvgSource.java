/*
 * Anything that can render itself to an SVG string for the publisher.
 */
package app.svg;

public interface SvgSource {

	public abstract String toSvg();

}
