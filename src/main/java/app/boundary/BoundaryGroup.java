/*
 * A boundary that wraps a set of child shapes and an optional content box holding the group's
 * text. The content box sits outside the child list, so moving, scaling, painting, resetting and
 * drawing each forward to it explicitly. Text calls for label, font, layout and name go to the
 * content box or, without one, to the first child. Bounds are the union of the children and the
 * content box, and updateBounds also stores a four-corner outline used to hit-test near the
 * border. refresh resizes the group to fit its laid-out text.
 */
package app.boundary;

import app.text.Configurable;
import app.font.FontManager;
import app.font.FontSpec;
import app.render.Canvas2;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.GroupShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.theme.ThemeColor;
import app.draw.Anchor;
import app.draw.ShapeTextLayout;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;

public class BoundaryGroup extends GroupShape implements BoundaryElement {

	/**
	 * Optional. When it is null, text calls fall back to children.get(0), which throws if the
	 * group has no children.
	 */
	private BoxShape2 content;
	public String label = "none";
	ArrayList<Point2D> outline;
	ArrayList<Point2D> points = new ArrayList<Point2D>();
	protected float minWidth = 20;
	protected float minHeight = 20;
	private int groupIndex = 0;

	/**
	 * Content must be assigned before updateBounds, because computeBounds folds the content box's
	 * points into the group's extent.
	 */
	public BoundaryGroup(ArrayList<Shape> shapes, BoxShape2 content) {
		for (Shape s : shapes) {
			super.addChild(s);
		}
		super.setStrokeColor(ThemeColor.fill);
		this.shapeType = ShapeType.BOUNDARYGROUP;
		if (content != null) {
			this.content = content;
			this.content.setSelected(true);
		}
		this.updateBounds();
	}

	@Override
	public ShapeTextLayout getLayout() {
		if (this.content != null) {
			return this.content.getLayout();
		} else if (this.children.get(0) != null) {
			return ((BaseShape) this.children.get(0)).getLayout();
		}
		return null;
	}

	/**
	 * Example: bounds (10,20)-(110,70) give width 100, height 50 and centre (60,45), plus an
	 * outline of the four corners that starts top-left and goes round to bottom-left.
	 */
	@Override
	public void updateBounds() {
		Point2D[] bounds = this.computeBounds();
		float width = bounds[1].x - bounds[0].x;
		float height = bounds[1].y - bounds[0].y;
		super.position.x = bounds[0].x + (width / 2.0f);
		super.position.y = bounds[0].y + (height / 2.0f);
		super.maxWidth = width;
		super.height = height;
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		points.add(new Point2D(bounds[0].x, bounds[0].y));
		points.add(new Point2D(bounds[1].x, bounds[0].y));
		points.add(new Point2D(bounds[1].x, bounds[1].y));
		points.add(new Point2D(bounds[0].x, bounds[1].y));
		this.outline = points;
	}

	@Override
	public Point2D[] computeBounds() {
		Point2D[] b = super.computeBounds();
		if (this.content != null) {
			// The two child-bounds corners are added to a copy of the content points, so the
			// result encloses both and the content box's own list is left unchanged.
			ArrayList<Point2D> xpoints = new ArrayList<Point2D>(this.content.getPoints());
			xpoints.add(b[0]);
			xpoints.add(b[1]);
			return GeometryUtils.bounds(xpoints);
		}
		return b;
	}

	public BoxShape2 getContent() {
		return this.content;
	}

	@Override
	public void setPaint(ThemeColor radialGradientPaint) {
		super.setPaint(radialGradientPaint);
		if (this.content != null) {
			this.content.setPaint(radialGradientPaint);
		}
	}

	@Override
	public void move(float dx, float dy) {
		// Content is not a child, so super.move alone would leave it behind.
		if (this.content != null) {
			this.content.move(dx, dy);
		}
		super.move(dx, dy);
	}

	@Override
	public void setTextColor(ThemeColor xcolor) {
		if (this.content != null) {
			this.content.setTextColor(xcolor);
		} else if (this.children.get(0) != null) {
			((BaseShape) this.children.get(0)).setTextColor(xcolor);
		}
		// The group's own text colour is set in every case, after the delegate's.
		super.setTextColor(xcolor);
	}

	@Override
	public Shape copy() {
		// Children and content are copied deeply, and the constructor then re-selects the copied
		// content and recomputes bounds from the copies. label is copied by hand because the
		// constructor leaves it as "none".
		ArrayList<Shape> cloned = new ArrayList<Shape>();
		for (Shape e : this.children) {
			cloned.add(e.copy());
		}
		BoundaryGroup clone;
		if (this.content != null) {
			BoxShape2 cb = (BoxShape2) this.content.copy();
			clone = new BoundaryGroup(cloned, cb);
		} else {
			clone = new BoundaryGroup(cloned, null);
		}
		clone.label = this.label;
		clone.setGroupIndex(this.groupIndex);
		copyTo(clone);
		return clone;
	}

	@Override
	public void setTextChanged(boolean changed) {
		if (this.content != null) {
			this.content.setTextChanged(changed);
		} else if (this.children.get(0) != null) {
			((BaseShape) this.children.get(0)).setTextChanged(changed);
		}
	}

	@Override
	public String getLabel() {
		if (this.content != null) {
			return this.content.getLabel();
		} else if (this.children.get(0) != null) {
			return ((BaseShape) this.children.get(0)).getLabel();
		}
		return null;
	}

	@Override
	public FontSpec getFont() {
		if (this.content != null) {
			return this.content.getFont();
		} else if (this.children.get(0) != null) {
			return ((BaseShape) this.children.get(0)).getFont();
		}
		return super.getFont();
	}

	@Override
	public void refresh() {
		if (this.content != null) {
			FontManager fm = ApplicationData.storage;
			String text = this.content.getLabel();
			// A missing or empty label leaves the size alone and does not set layoutDone.
			if (text == null || text.length() == 0) {
				return;
			}
			float x = super.position.getX();
			float y = super.position.getY();
			// Text wraps to the current width only when that width exceeds
			// BaseShape.sizeThreshold; narrower groups use BaseShape.fallbackSize.
			float w = BaseShape.fallbackSize;
			if (this.maxWidth > BaseShape.sizeThreshold) {
				w = this.maxWidth;
			}
			float h = this.height;
			Anchor a = this.alignment;
			FontSpec fSpec = this.content.getFont();
			ShapeTextLayout layout = new ShapeTextLayout(text, fSpec, x, y, w, h, fm, this.scale, a, this.content);
			layout.layoutText(text, this.content, w, h);
			float[] textSize = layout.getSize();
			if (textSize.length == 2) {
				// The measured text plus 20 units of padding per axis, snapped, becomes the target
				// size. It is reached through resize, so the top-left stays put and the 20-unit
				// minimum still applies. Example: text 80x30 gives 100x50 before snapping, so a
				// 200x100 group gets sx = sy = 0.5.
				float txw = textSize[0];
				txw += 20;
				float txh = textSize[1];
				txh += 20;
				txw = ArrowGridLine.snapValueY(txw, 1);
				txh = ArrowGridLine.snapValueY(txh, 1);
				float sx = txw / this.maxWidth;
				float sy = txh / this.height;
				this.resize(sx, sy);
			}
			this.layoutDone = true;
		} else {
			super.refresh();
		}
	}

	@Override
	public void reset() {
		super.reset();
		if (this.content != null) {
			this.content.reset();
		}
	}

	@Override
	public boolean contains(Point2D point) {
		// A point inside the content box counts. Otherwise only points near the outline path
		// register a hit, not points in the group's empty interior.
		if (this.content != null && this.content.contains(point)) {
			return true;
		} else if (this.outline != null) {
			return (GeometryUtils.isNearPath(this.outline, point));
		}
		return false;
	}

	public void setGroupIndex(int index) {
		this.groupIndex = index;
	}

	@Override
	public void setName(String label) {
		// Only the delegate is renamed; the public label field and super are left untouched.
		if (this.content != null) {
			this.content.setName(label);
		} else if (this.children.get(0) != null) {
			((BaseShape) this.children.get(0)).setName(label);
		}
	}

	@Override
	public void setFont(FontSpec font) {
		if (this.content != null) {
			this.content.setFont(font);
		} else if (this.children.get(0) != null) {
			((BaseShape) this.children.get(0)).setFont(font);
		}
		super.setFont(font);
	}

	@Override
	public void resize(float rWidth, float rHeight) {
		Point2D pt = new Point2D(super.position.x - (super.maxWidth / 2.0f), super.position.y - (super.height / 2.0f));
		this.scaleFrom(pt, rWidth, rHeight);
	}

	@Override
	public void scaleFrom(Point2D pt, float rWidth, float rHeight) {
		// Content and group are scaled by the same clamped factors about the same pivot, so they
		// stay aligned. Example: height 30 with rHeight 0.5 would give 15, below minHeight 20, so
		// rHeight becomes 20/30 ≈ 0.667.
		if ((super.maxWidth * rWidth) < this.minWidth || (super.height * rHeight) < this.minHeight) {
			rWidth = (super.maxWidth * rWidth) < this.minWidth ? this.minWidth / super.maxWidth : rWidth;
			rHeight = (super.height * rHeight) < this.minHeight ? this.minHeight / super.height : rHeight;
			if (this.content != null) {
				this.content.scaleFrom(pt, rWidth, rHeight);
			}
			super.scaleFrom(pt, rWidth, rHeight);
		} else {
			if (this.content != null) {
				this.content.scaleFrom(pt, rWidth, rHeight);
			}
			super.scaleFrom(pt, rWidth, rHeight);
		}
	}

	@Override
	public void drawWith(Canvas2 r, float x[]) {
		super.drawWith(r, x);
		// Content is drawn after the group, so its box and text appear on top.
		if (this.content != null) {
			this.content.drawWith(r, x);
		}
	}

	@Override
	public void setLayout(ShapeTextLayout e) {
		if (this.content != null) {
			this.content.setLayout(e);
		} else if (this.children.get(0) != null) {
			((BaseShape) this.children.get(0)).setLayout(e);
		}
	}

	@Override
	public ShapeTextLayout createLayout(Configurable gr) {
		// Ignores the argument and returns the existing layout from the content box or first
		// child, which may be null.
		return this.getLayout();
	}

	@Override
	public boolean overlaps(Shape other) {
		// Same rule as BoundaryBox: centre inside and a strictly larger area.
		float a1 = this.maxWidth * this.height;
		float a2 = other.getHeight() * other.getWidth();
		// super.contains is GroupShape's test, not the content-or-outline test above.
		return (super.contains(other.getCenter()) && a1 > a2);
	}

}
