/*
 * Defines the operations every drawable element supports: drawing through a Canvas2 with an MVP
 * matrix, hit testing and geometry edits, selection, visibility, locking, styling with ThemeColor
 * and FontSpec, and an attached ShapeTextLayout for its label. It extends Copyable, so each shape
 * can also produce a copy of itself. In EllipseShape, geometry edits only mark the shape for
 * redraw and drawWith rebuilds its buffers later, so changes appear on the next drawn frame.
 */
package app.shape2;

import app.font.FontSpec;
import app.render.Canvas2;
import app.theme.ThemeColor;

public interface Shape extends Copyable {
	
	/**
	 * Scales the size and moves the centre relative to a fixed point; EllipseShape's resize calls
	 * it with its top-left corner.
	 */
	public abstract void scaleFrom(Point2D startPoint, float scaleX, float scaleY);

	abstract void resize(float scaleX, float scaleY);

	public void draw(Canvas2 d);

	public String getLabel();

	/*
	 * shape functions
	 */
	public abstract void move(float x, float y);
	/**
	 * EllipseShape undoes its rotation around the centre before testing the point.
	 */
	public abstract boolean contains(Point2D point2d);
	public void setSelected(boolean selected);
	public void drawWith(Canvas2 canvas, float[] mvpMatrix);

	public void setZOrder(int zOrder);

	public int getLayer();

	public abstract ShapeType getType();

	public abstract void refresh();

	/*
	 * Geometry functions
	 */
	public abstract float getRotation();

	public abstract float getHeight();

	public abstract void setAngle(float angle);

	public abstract Point2D getCenter();

	public abstract void setTextChanged(boolean b);

	/** True after the label changed (setName/setTextChanged(true)): the shape must be laid out again. */
	public boolean needsResize();

	/**
	 * EllipseShape ignores the argument and always forces a buffer rebuild.
	 */
	public abstract void markDirty(boolean modified);

	public abstract boolean isSelected();

	public abstract void setFont(FontSpec of);
	public abstract void setName(String string);

	public abstract boolean isVisible();
	public abstract void setVisible(boolean visible);

	public abstract ThemeColor getFillColor();

	public abstract void setFillColor(ThemeColor fillColor);

	public abstract void setLineStyle(PolylineShape.LineStyle horiz);

	public abstract PolylineShape.LineStyle getLineStyle();

	public abstract FontSpec getFont();

	public abstract void setTextColor(ThemeColor textColor);
	
	public ThemeColor getStrokeColor();
	
	public void setStrokeColor(ThemeColor strokeColor);

	public void setPaint(ThemeColor color);

	public ThemeColor getTextColor();
	
	public void setRotation(float angle);
	
	public float getStrokeWidth();

	public void reset();
	
	public void setLocked(boolean locked);

	public boolean isLocked();

	public void setEditable(boolean editable);

	public boolean isEditable();

	public void setLayout(app.draw.ShapeTextLayout layout);

	public app.draw.ShapeTextLayout getLayout();
	
	public void setStrokeWidth(float width);
	
	public float getWidth();

}
