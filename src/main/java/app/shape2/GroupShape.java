/*
 * Groups child shapes into one shape whose edits mostly fan out to the children. After a move or
 * scale, the group re-derives its own centre, size and rectangle from the children's boxes. The
 * rectangle in boundsCorners serves hit tests, and position is the pivot for the group rotation
 * applied when drawing. Polyline children are left out of the bounds and of stroke colour changes,
 * and only the first child carries the line style.
 */
package app.shape2;

import android.opengl.Matrix;

import app.text.Configurable;
import app.draw.ShapeTextLayout;
import app.render.Canvas2;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class GroupShape extends BaseShape{

    public ArrayList<Shape> children = new ArrayList<>();
    /**
     * Rectangle corners in the order min-min, max-min, max-max, min-max; this stays null until
     * updateBounds runs.
     */
    ArrayList<Point2D> boundsCorners;

    /**
     * Treats bounds[0] and bounds[1] as the minimum and maximum corners. Example: (0,0) and (10,4)
     * give position (5,2), maxWidth 10 and height 4.
     */
    public void updateBounds() {
        Point2D bounds[] = computeBounds();

        float xx = bounds[1].x - bounds[0].x;
        float yy = bounds[1].y - bounds[0].y;

        position.x = bounds[0].x + xx/2;
        position.y = bounds[0].y + yy/2;

        maxWidth = xx;
        height = yy;

        boundsCorners = new ArrayList<>();

        boundsCorners.add(new Point2D(bounds[0].x,bounds[0].y));
        boundsCorners.add(new Point2D(bounds[1].x,bounds[0].y));
        boundsCorners.add(new Point2D(bounds[1].x,bounds[1].y));
        boundsCorners.add(new Point2D(bounds[0].x,bounds[1].y));

    }

    public void addChild(Shape shape) {
        children.add(shape);
        updateBounds();
    }

    /**
     * Each non-polyline child adds two points, its centre minus and plus half its size; a child at
     * (5,5) of size 4 by 2 adds (3,4) and (7,6).
     */
    public Point2D[] computeBounds() {
        ArrayList<Point2D> tmpList = new ArrayList<>();
        for(Shape shape : children) {
            // polylines are left out of the bounds
            if((shape instanceof PolylineShape)) {
                continue;
            }
            Point2D center = shape.getCenter();
            float maxWidth = shape.getWidth();
            float height = shape.getHeight();
            maxWidth /= 2;
            height /= 2;
            tmpList.add(new Point2D(center.getX() - maxWidth,
                    center.getY() - height));
            tmpList.add(new Point2D(center.getX() + maxWidth,
                    center.getY() + height));
        }
        return GeometryUtils.bounds(tmpList);
    }

    public GroupShape() {
        super();
    }

    public GroupShape(ArrayList<Shape> children) {
        super();
        this.children.addAll(children);
        updateBounds();
    }

    @Override
    public ShapeTextLayout createLayout(Configurable configurable) {
        // Groups produce no text layout of their own.
        return null;
    }

    /**
     * mark every component dirty
     * @param dirty
     */
    @Override
    public void markDirty(boolean dirty) {
        // The flag is ignored: every child is marked dirty with true.
        for (Shape shape : children)
        {
            shape.markDirty(true);
        }
    }

    /**
     * Marks the text of every child as changed.
     */
    @Override
    public void setTextChanged(boolean changed) {
        // The argument is ignored; each child receives true.
        for (Shape shape : children)
        {
            shape.setTextChanged(true);
        }
    }

    @Override
    public void setStrokeColor(ThemeColor strokeColor) {
        super.setStrokeColor(strokeColor);
        for (Shape shape : children)
        {
            // Polylines keep their own stroke colour, and non-editable children are skipped.
            if(shape instanceof PolylineShape)
                continue;
            if(shape.isEditable())
                shape.setStrokeColor(strokeColor);
        }
    }

    @Override
    public Shape copy() {
        ArrayList<Shape> new_children = new ArrayList<>();
        for (Shape shape : children)
        {
            new_children.add(shape.copy());
        }
        // The constructor recomputes bounds from the copied children before copyTo copies the
        // group's own base properties.
        GroupShape gs = new GroupShape(new_children);
        copyTo(gs);
        return gs;
    }


    @Override
    public boolean contains(Point2D point) {
        // Before bounds exist, the hit test falls back to the first child.
        if(boundsCorners == null)
        {
            if(children.get(0) != null)
                return children.get(0).contains(point);
            else
                return false;
        }
        else
            return GeometryUtils.isInside(point,boundsCorners);
    }


    @Override
    public PolylineShape.LineStyle getLineStyle() {
        Shape firstShape = children.get(0);
        if(firstShape != null)
            return firstShape.getLineStyle();

        return PolylineShape.LineStyle.SOLID;
    }

    @Override
    public void setLineStyle(PolylineShape.LineStyle lineStyle) {
        this.strokeStyle = lineStyle;
        // Only the first child receives the style, matching getLineStyle, which reads it back from
        // that child.
        Shape firstShape = children.get(0);
        if(firstShape != null)
            firstShape.setLineStyle(lineStyle);

        markDirty(true);
    }

    @Override
    public void setStrokeWidth(float width) {
        super.setStrokeWidth(width);
        for (Shape shape : children)
        {
            // Unlike the stroke colour, the width also reaches polyline children, as long as they
            // are editable.
            if(shape.isEditable())
                shape.setStrokeWidth(width);
        }
    }

    // set locked
    @Override
    public void setLocked(boolean lock) {
        for (Shape shape : children)
        {
            shape.setLocked(lock);
        }
    }

    @Override
    public void reset() {
        for (Shape shape : children)
        {
            shape.reset();
        }
    }

    @Override
    public void setFillColor(ThemeColor color) {
        super.setFillColor(color);
        for (Shape shape : children)
        {
            shape.setFillColor(color);
        }
    }

    @Override
    public void move(float dx, float dy) {
        for (Shape shape : children)
        {
            // Children move first, so updateBounds sees their new positions.
            shape.move(dx, dy);
            shape.markDirty(true);
        }

        // Update the bounding box
        updateBounds();
    }


    @Override
    public void drawWith(Canvas2 canvas, float[] mvpMatrix) {
        if(!isVisible())
            return;
        float[] rotatedMatrix = mvpMatrix;
        // The rotation angle is in degrees about the group center; fractions under
        // one degree are skipped by the int cast.
        if((int) rotation != 0)
        {
            rotatedMatrix = new float[16];
            for(int i=0;i<16;i++)
                rotatedMatrix[i] = mvpMatrix[i];

            // Builds translate(position) times rotate times translate(-position), so children turn
            // about the group centre. multiplyMM puts mvpMatrix on the left, so this rotation is
            // applied before the view transform. Unrotated groups pass mvpMatrix through
            // unchanged.
            float[] transform = new float[16];
            Matrix.setIdentityM(transform,0 /* offset */);
            Matrix.translateM(transform,0,position.x,position.y,0);
            Matrix.rotateM(transform,0,rotation,0,0,1);
            Matrix.translateM(transform,0,-position.x,-position.y,0);

            Matrix.multiplyMM(rotatedMatrix,0,mvpMatrix,0,transform,0);
        }
        for(Shape shape : children) {
            shape.drawWith(canvas,rotatedMatrix);
        }
    }

    /**
     * Draw the shape to a canvas.
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas2 canvas) {
        super.draw(canvas);
        for(Shape shape : children) {
            shape.draw(canvas);
        }
    }

    @Override
    public void resize(float newMaxWidth, float newHeight) {
        Point2D topLeft = new Point2D(position.x - maxWidth / 2, position.y - height / 2);
        // The requested width and height are passed to scaleFrom as scale factors, with the
        // top-left corner of the current box as the fixed point.
        scaleFrom(topLeft,newMaxWidth,newHeight);
    }

    @Override
    public void scaleFrom(Point2D center, float scaleX, float scaleY) {
        // Each child scales about the same point and is marked dirty; the bounds are recomputed
        // afterwards.
        for(Shape mShape : children) {
            mShape.scaleFrom(center,scaleX, scaleY);
            mShape.markDirty(true);
        }

        // Update the bounding box
        updateBounds();
    }
}
