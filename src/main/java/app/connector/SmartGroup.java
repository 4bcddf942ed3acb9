/*
 * Treats a set of child shapes, an optional inner text box and a list of attachments as one node
 * that connectors can attach to. Its bounds cover the children plus the inner box's points, and a
 * routing outline is rebuilt from those bounds in one of three modes. Text, label, font and layout
 * calls go to the inner box when there is one, otherwise to the first child. Moves and scaling are
 * applied to the inner box and the children. Then the outline is rebuilt, connectors are notified
 * and each attachment is realigned to the group.
 */
package app.connector;

import app.text.Configurable;
import app.draw.ShapeTextLayout;
import app.font.FontManager;
import app.font.FontSpec;
import app.render.Canvas2;
import app.shape2.Attachment;
import app.shape2.BoxShape2;
import app.shape2.GeometryUtils;
import app.shape2.GroupShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.shape2.ArrowGridLine;
import app.shape2.BaseShape;
import app.theme.ThemeColor;

import com.pellevex.data.ApplicationData;

import java.util.ArrayList;

public class SmartGroup extends GroupShape implements SmartShape {
    /**
     * Unrotated bounding rectangle from the last rebuildOutline; contains tests points against it.
     */
    ArrayList<Point2D> corners;
    public String text2 = "none";
    private String tag = "none";
    private SmartLinkStyle style;
    private ArrayList<ElbowConnector> listeners = new ArrayList<>();

    ArrayList<Point2D> outline = new ArrayList<>();
    private BoxShape2 inner;
    public ArrayList<Attachment> children2 = new ArrayList<>();
    protected float minWidth = 20;
    protected float minHeight = 20;
    /**
     * Outline mode: 1 follows the first child's outline, 2 keeps only the bottom edge, and any
     * other value gives a rounded rectangle.
     */
    private int mode = 0;

    /**
     * children must hold at least one entry, because get(0) on an empty list throws. updateBounds
     * runs before rebuildOutline so that the bounds and the centre used as rotation pivot are
     * current.
     */
    public SmartGroup(ArrayList<Shape> children, BoxShape2 arrow) {
        super();
        for (Shape shape : children) super.addChild(shape);
        Shape shape = children.get(0);
        if (shape != null) strokeStyle = shape.getLineStyle();
        super.setStrokeColor(ThemeColor.fill);
        shapeType = ShapeType.SMARTGROUP;
        if (arrow != null) {
            this.inner = arrow;
            inner.setSelected(true);
        }
        updateBounds();
        rebuildOutline();
    }

    @Override
    public ShapeTextLayout getLayout() {
        if (inner != null) {
            return inner.getLayout();
        } else {
            if (children.get(0) != null) return children.get(0).getLayout();
        }
        return null;
    }

    // ═══════════ Bounds ═══════════

    @Override
    public void updateBounds() {
        // Sets the centre and size from the bounding corners. For example, min (10,20) and max
        // (110,80) give width 100, height 60 and centre (60,50).
        Point2D[] b = computeBounds();
        float w = b[1].x - b[0].x, h = b[1].y - b[0].y;
        position.x = b[0].x + w / 2f;
        position.y = b[0].y + h / 2f;
        maxWidth = w;
        height = h;
    }

    @Override
    public Point2D[] computeBounds() {
        // The inner box's points are merged with the children's bounds, so an inner box that
        // reaches past the children enlarges the group.
        Point2D[] b = super.computeBounds();
        if (inner != null) {
            ArrayList points = new ArrayList(inner.getPoints());
            points.add(b[0]);
            points.add(b[1]);
            b = GeometryUtils.bounds(points);
        }

        return b;
    }

    // ═══════════ Outline / Route-Modus ═══════════

    public void rebuildOutline() {
        // The four corners are stored in the order min-min, max-min, max-max, min-max. They are
        // kept unrotated in corners, while the outline is rotated.
        Point2D[] b = computeBounds();
        ArrayList<Point2D> path = new ArrayList<>();

        path.add(new Point2D(b[0].x, b[0].y));
        path.add(new Point2D(b[1].x, b[0].y));
        path.add(new Point2D(b[1].x, b[1].y));
        path.add(new Point2D(b[0].x, b[1].y));

        // In mode 1 with no children, the previous outline stays in place. The outline field is
        // reassigned here rather than filled in place, so a list fetched earlier through
        // getOutline is not updated.
        if (mode == 1) {
            if (children.size() > 0)
                outline = RouteGeometry.shapeOutline(children.get(0), 20);

        } else if (mode == 2) {
            // Nur untere Kante
            outline = new ArrayList<>();
            outline.add(new Point2D(b[0].x, b[1].y));
            outline.add(new Point2D(b[1].x, b[1].y));
        } else {
            // Voller Rounded-Rect
            outline = RouteGeometry.roundedPath(path, 20);
        }

        // Rotates the outline around the centre by rotation. The (int) cast skips angles below one
        // degree.
        if ((int) rotation != 0) {
            SmartGeometry.rotateAll(outline, position, rotation);
        }
        this.corners = path;
    }

    public int getMode() {
        return mode;
    }

    public BoxShape2 getInner() {
        return inner;
    }

    // ═══════════ Overrides: inner mitführen ═══════════

    @Override
    public void setPaint(app.theme.ThemeColor color) {
        super.setPaint(color);
        if (inner != null) inner.setPaint(color);
        for (Attachment a : children2) a.setPaint(color);
    }

    @Override
    public void move(float dx, float dy) {
        // The inner box is not among the children, so it is moved separately. The outline is
        // rebuilt before connectors and attachments are notified.
        if (inner != null) inner.move(dx, dy);
        super.move(dx, dy);
        rebuildOutline();
        for (ElbowConnector e : listeners) e.moveNodeBy(this, dx, dy);
        for (Attachment a : children2) a.alignTo(this);
    }

    @Override
    public void setRotation(float angle) {
        super.setRotation(angle);
        rebuildOutline();
        // Connectors rebuild their whole paths here instead of moving by a delta.
        for (ElbowConnector e : listeners) e.buildPath();
    }

    @Override
    public Shape copy() {
        // Children, the inner box and attachments are each copied through their own copy methods.
        // Mode and text2 are carried over before copyTo.
        ArrayList<Shape> copies = new ArrayList<>();
        for (Shape shape : children) copies.add(shape.copy());
        final SmartGroup ret;
        if (inner != null) {
            BoxShape2 arrow = (BoxShape2) inner.copy();
            ret = new SmartGroup(copies, arrow);
        } else ret = new SmartGroup(copies, null);
        ret.setMode(mode);
        ArrayList<Attachment> at = new ArrayList<>();
        for (Attachment a : children2) at.add((Attachment) a.copy());
        ret.children2 = at;
        ret.text2 = text2;
        copyTo(ret);
        return ret;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setTextChanged(boolean b) {
        // Like the other text methods, this goes to the inner box when there is one, otherwise to
        // the first child; a null first child makes it a no-op.
        if (inner != null) inner.setTextChanged(b);
        else if (children.get(0) != null) {
            children.get(0).setTextChanged(b);
        }
    }

    @Override
    public void setTextColor(ThemeColor textColor) {
        if (inner != null) inner.setTextColor(textColor);
        else if (children.get(0) != null) {
            children.get(0).setTextColor(textColor);
        }
        // The group's own text colour is set as well, unlike in setTextChanged and setName.
        super.setTextColor(textColor);
    }

    @Override
    public String getLabel() {
        if (inner != null) return inner.getLabel();
        else if (children.get(0) != null) return children.get(0).getLabel();
        return null;
    }

    @Override
    public void setName(String text) {
        if (inner != null) inner.setName(text);
        else if (children.get(0) != null) {
            children.get(0).setName(text);
        }
    }

    @Override
    public boolean contains(Point2D p) {
        // For example, with rotation 90 the point is turned by -90 around the centre. It is then
        // tested first against the inner box, then against the corner rectangle.
        Point2D p2 = p;
        // The point is rotated back by the rotation angle so the test runs
        // against the unrotated corners and inner box.
        if ((int) rotation != 0) p2 = Point2D.rotateAround(position, -rotation, p);
        if (inner != null && inner.contains(p2)) return true;
        return corners != null ? GeometryUtils.isInside(p2, corners) : false;
    }

    @Override
    public FontSpec getFont() {
        if (inner != null) return inner.getFont();
        else if (children.get(0) != null) return children.get(0).getFont();
        return super.getFont();
    }

    @Override
    public void setFont(FontSpec font) {
        if (inner != null) inner.setFont(font);
        else if (children.get(0) != null) {
            children.get(0).setFont(font);
        }
        super.setFont(font);
    }

    @Override
    public void markDirty(boolean clear) {
        super.markDirty(clear);
        for (Attachment a : children2) a.markDirty(clear);
    }

    @Override
    public void refresh() {
        if (inner != null) {
            FontManager fm = ApplicationData.storage;
            String text = inner.getLabel();
            // A null or empty label returns early without setting layoutDone.
            if (text == null || text.length() <= 0) return;
            float x = position.getX();
            float y = position.getY();
            // The layout width is fallbackSize unless the group is wider than sizeThreshold.
            float maxWidth0 = fallbackSize;
            if (this.maxWidth > sizeThreshold) {
                maxWidth0 = this.maxWidth;
            }
            ShapeTextLayout l = new ShapeTextLayout(text, inner.getFont(), x, y, maxWidth0, height, fm, scale, alignment, inner, true);
            float[] reset = l.getSize();
            if (reset.length == 2) {
                float newWidth = reset[0];
                float newHeight = reset[1];
                newWidth = ArrowGridLine.snapValueY(newWidth, 1);
                newHeight = ArrowGridLine.snapValueY(newHeight, 1);
                // The height is held at 40 or more, and the ratio of the new size to the current
                // size becomes the scale. For example, a 100 by 50 group whose snapped layout is
                // 130 by 30 gets resize(1.3, 0.8).
                if (newHeight < 40f) newHeight = 40f;
                this.resize(newWidth / this.maxWidth, newHeight / this.height);
            }
            layoutDone = true;
        } else super.refresh();
    }

    @Override
    public void reset() {
        super.reset();
        if (inner != null) inner.reset();
        for (Attachment a : children2) a.reset();
    }

    // ═══════════ Bewegung ═══════════

    @Override
    public void resize(float sx, float sy) {
        // Uses the top-left corner of the current bounds as the scaling origin.
        Point2D mas2 = new Point2D(position.x - maxWidth / 2, position.y - height / 2);
        this.scaleFrom(mas2, sx, sy);
    }

    @Override
    public void scaleFrom(Point2D mas, float sx, float sy) {
        // Both sides are held at minWidth and minHeight, which are 20. For example, width 50 with
        // sx 0.2 would give 10, so sx becomes 20/50 = 0.4. The inner box gets the same origin and
        // factors as the children.
        if (maxWidth * sx >= minWidth && height * sy >= minHeight) {
            if (inner != null) inner.scaleFrom(mas, sx, sy);
            super.scaleFrom(mas, sx, sy);
            rebuildOutline();
            for (ElbowConnector e : listeners) e.scaleEndpoint(this, mas, sx, sy);
            for (Attachment a : children2) a.alignTo(this);
            return;
        }
        if (maxWidth * sx < minWidth) sx = minWidth / maxWidth;
        if (height * sy < minHeight) sy = minHeight / height;
        if (inner != null) inner.scaleFrom(mas, sx, sy);
        super.scaleFrom(mas, sx, sy);
        rebuildOutline();
        for (ElbowConnector e : listeners) {
            e.scaleEndpoint(this, mas, sx, sy);
        }
        for (Attachment a : children2) {
            a.alignTo(this);
        }
    }

    @Override
    public void drawWith(Canvas2 gl, float[] parentMatrix) {
        // A hidden group draws nothing, including its inner box and attachments.
        if (!super.isVisible()) return;
        super.drawWith(gl, parentMatrix);
        // Rotiere das von der Vaterklasse uebergebene Koordinatensystem fuer das Text (Kinder):
        if ((int) rotation != 0) {
            // The rotated matrix goes into a new array, so the caller's parentMatrix is left
            // unchanged for other shapes. Only the inner box and attachments use the rotated
            // matrix; super.drawWith above received the unrotated one.
            float[] inherited = new float[16];
            for (int i = 0; i < 16; i++) inherited[i] = parentMatrix[i];

            float[] rot = new float[16];
            android.opengl.Matrix.setIdentityM(rot, 0);
            // Builds a rotation by rotation degrees around the centre: translate to the centre,
            // rotate about z, then translate back.
            android.opengl.Matrix.translateM(rot, 0, position.x, position.y, 0f);
            android.opengl.Matrix.rotateM(rot, 0, rotation, 0f, 0f, 1f);
            android.opengl.Matrix.translateM(rot, 0, -position.x, -position.y, 0f);

            // rot is on the right in multiplyMM, so the rotation about the centre acts in the
            // group's own coordinates, before the parent transform.
            android.opengl.Matrix.multiplyMM(inherited, 0, parentMatrix, 0, rot, 0);
            parentMatrix = inherited;
        }
        if (inner != null) inner.drawWith(gl, parentMatrix);
        for (Attachment a : children2) a.drawWith(gl, parentMatrix);
    }

    @Override
    public void setLayout(ShapeTextLayout layout) {
        if (inner != null) inner.setLayout(layout);
        else if (children.get(0) != null) children.get(0).setLayout(layout);
    }

    @Override
    public ShapeTextLayout createLayout(Configurable shape) {
        if (inner != null) return inner.createLayout(shape);
        else if (children.get(0) != null) return ((BaseShape) children.get(0)).createLayout(shape);
        return null;
    }
    // ═══════════ Listener-Verwaltung ═══════════

    @Override
    public void addListener(ElbowConnector c) {
        listeners.add(c);
    }

    @Override
    public boolean removeListener(ElbowConnector c) {
        return listeners.remove(c);
    }

    @Override
    public ArrayList<ElbowConnector> getListeners() {
        return listeners;
    }
    /**
     * Stores the given list itself, not a copy, so the caller and this group share it.
     */
    @Override
    public void setListeners(ArrayList<ElbowConnector> l) {  this.listeners = l; }

    @Override
    public SmartLinkStyle getStyle2() { return style; }

    @Override
    public void setStyleRef(SmartLinkStyle s) { this.style = s; }

    @Override
    public ArrayList<Point2D> getOutline() { return outline; }

    /**
     * Fixed kind code for groups.
     */
    @Override
    public int getKind() { return 10; }

}
