/*
 * Holds the state shared by concrete shapes (label and font, theme colours, stroke style, position
 * and size, layer, rotation, angle and editing flags) and gives default behaviour for the Shape
 * interface. Most methods only store or return a field. refresh lays out the label through
 * ShapeTextLayout and calls resize when the text needs more room. copyTo pushes these settings
 * into another BaseShape through its setters. The colour setters depend on the layer: on layer 1
 * the fill follows the stroke colour, while draw, contains and reset are empty defaults and
 * createLayout is left to subclasses.
 */
package app.shape2;

import app.text.Configurable;
import app.draw.Anchor;
import app.draw.ShapeTextLayout;
import app.font.FontManager;
import app.font.FontSpec;
import app.render.Canvas2;
import app.theme.ThemeColor;
import com.pellevex.data.AppSettings;
import com.pellevex.data.ApplicationData;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public abstract class BaseShape implements Shape {

    // text narrower than this is laid out at the default width instead
    protected static float sizeThreshold = 150.0f;
    /**
     * Layout width used in refresh whenever maxWidth is below sizeThreshold.
     */
    protected static float fallbackSize = 350.0f;

    /**
     * Layer 1 makes setPaint write the fill as well and makes setStrokeColor do nothing; setZOrder
     * is what sets this field.
     */
    protected int layer;

    protected ShapeTextLayout layout;
    /**
     * Created lazily by getUuid and never touched by copyTo, so a copy gets its own id when first
     * asked.
     */
    private String uuid;

    protected ShapeType shapeType;
    protected FontSpec font;

    protected ThemeColor textColor;
    protected ThemeColor strokeColor;
    protected ThemeColor fillColor;

    protected float strokeWidth = 2.0f;
    protected String text = null;
    /**
     * getCenter hands out this very object and setPosition stores the caller's instance, so a
     * change made through either reference moves the shape.
     */
    protected Point2D position = new Point2D(0.0f, 0.0f);
    protected float maxWidth = 0.0f;
    protected float height = 0.0f;
    /**
     * Set by setName and reported by needsResize; only setTextChanged clears it.
     */
    protected boolean textChanged = false;
    protected boolean layoutDone = false;
    protected boolean redrawNeeded = false;
    protected float scale = 1.0f;
    /**
     * Written by setSelected, by copyTo on the target and by the name check in isSelected.
     */
    protected boolean internal = false;
    protected float angle = 0.0f;
    protected float rotation = 0.0f;
    /**
     * Becomes true on the first setAngle and nothing here resets it; copyTo passes the angle on
     * only while it is true.
     */
    protected boolean angleSet = false;

    protected PolylineShape.LineStyle strokeStyle;

    protected boolean enabled = true;
    protected boolean locked = false;
    protected boolean isVisible = true;
    protected Anchor alignment = Anchor.CENTER;

    /**
     * The font size is read from AppSettings.pendingFontSize when the shape is created, so later
     * changes to that setting do not reach existing shapes. No fill color is set until one is
     * assigned.
     */
    public BaseShape() {
        layer = 0;
        this.font = new FontSpec("sans", 0, AppSettings.pendingFontSize);
        this.textColor = ThemeColor.textDefault;
        this.strokeColor = ThemeColor.defaultColor;
        this.fillColor = null;
        this.strokeStyle = PolylineShape.LineStyle.SOLID;
    }

    public abstract ShapeTextLayout createLayout(Configurable iConfigurable);

    public String getUuid() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    @Override
    public void draw(Canvas2 canvas2) {
    }

    public ShapeTextLayout getLayout() {
        return this.layout;
    }

    public Anchor getAlignment() {
        return this.alignment;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean isAngleSet() {
        return this.angleSet;
    }

    @Override
    public boolean contains(Point2D point2D) {
        // A base shape never reports a hit.
        return false;
    }

    public void setLayout(ShapeTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void setStrokeColor(ThemeColor color) {
        // On layer 1 the fill is not set here; setPaint keeps it equal to the stroke color
        // instead.
        if (this.layer != 1) {
            // Outside layer 1 this writes the fill, not strokeColor; strokeColor changes only
            // through setPaint.
            this.fillColor = color;
            this.redrawNeeded = true;
        }
    }

    // the interior colour, held in the same field as setStrokeColor; groups pass it to every child
    @Override
    public void setFillColor(ThemeColor color) {
        setStrokeColor(color);
    }

    @Override
    public ThemeColor getStrokeColor() {
        return this.strokeColor;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public Point2D getCenter() {
        return this.position;
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public float getHeight() {
        return this.height;
    }

    @Override
    public ShapeType getType() {
        return this.shapeType;
    }

    @Override
    public int getLayer() {
        return this.layer;
    }

    @Override
    public String getLabel() {
        return this.text;
    }

    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public float getWidth() {
        return this.maxWidth;
    }

    @Override
    public PolylineShape.LineStyle getLineStyle() {
        return this.strokeStyle;
    }

    @Override
    public FontSpec getFont() {
        return this.font;
    }

    // names starting with ".class." or ".inf." mark the shape as internal
    @Override
    public boolean isSelected() {
        // Once internal is true the name check is skipped, so renaming does not clear the flag;
        // only setSelected can. Null or empty text leaves the flag as it is.
        if (!this.internal && !StringUtils.isEmpty(this.text) && (this.text.startsWith(".class.") || this.text.startsWith(".inf."))) {
            this.internal = true;
        }
        return this.internal;
    }

    // lays out the label and grows the shape when the text does not fit
    @Override
    public void refresh() {
        FontManager fontManager = ApplicationData.storage;
        // Null or empty text skips layout and leaves layoutDone unchanged.
        if (this.text != null && this.text.length() > 0) {
            // The layout width is maxWidth when it is at least sizeThreshold, else fallbackSize:
            // with the defaults, a maxWidth of 100 is laid out at 350, while 200 stays 200.
            ShapeTextLayout shapeTextLayout = new ShapeTextLayout(this.text, this.font, this.position.getX(), this.position.getY(), this.maxWidth >= sizeThreshold ? this.maxWidth : fallbackSize, this.height, fontManager, this.scale, this.alignment, this, true);
            float[] minimumSize = shapeTextLayout.getSize();
            // Any other array length skips resizing but still marks the layout done.
            if (minimumSize.length == 2) {
                float width = minimumSize[0];
                float height = minimumSize[1];
                float snappedWidth = ArrowGridLine.snapValueY(width, 1);
                float snappedHeight = ArrowGridLine.snapValueY(height, 1);
                // Resizes when the snapped width exceeds maxWidth or the snapped area exceeds the
                // current area. For a 200 by 100 shape, 240 by 80 triggers on width and gives
                // (1.2, 0.8); 180 by 120 triggers on area (21600 > 20000) and gives (0.9, 1.2),
                // which narrows the shape.
                if (snappedWidth > this.maxWidth || snappedWidth * snappedHeight > this.maxWidth * this.height) {
                    // The arguments are scale factors, new size over current size; a height of 0
                    // makes the second one infinite under float division, or NaN when the snapped
                    // height is 0 too.
                    resize(snappedWidth / this.maxWidth, snappedHeight / this.height);
                }
            }
            this.layoutDone = true;
        }
    }

    @Override
    public void setVisible(boolean flag) {
        this.isVisible = flag;
    }

    @Override
    public void setPaint(ThemeColor color) {
        this.strokeColor = color;
        // Layer 1 shapes keep the fill equal to the stroke; setStrokeColor leaves it alone there.
        if (this.layer == 1) {
            this.fillColor = color;
        }
        this.redrawNeeded = true;
    }

    @Override
    public void setTextColor(ThemeColor color) {
        this.textColor = color;
    }

    @Override
    public void setTextChanged(boolean flag) {
        this.textChanged = flag;
    }

    @Override
    public boolean needsResize() {
        return this.textChanged;
    }

    public void setMaxWidth(float val) {
        this.maxWidth = val;
    }

    @Override
    public boolean isEditable() {
        return this.enabled;
    }

    @Override
    public void setEditable(boolean flag) {
        this.enabled = flag;
    }

    @Override
    public void setRotation(float angle) {
        this.rotation = angle;
    }

    public void setPosition(Point2D point2D) {
        this.position = point2D;
    }

    @Override
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    @Override
    public void setZOrder(int val) {
        this.layer = val;
    }

    @Override
    public void reset() {
    }

    @Override
    public ThemeColor getTextColor() {
        return this.textColor;
    }

    @Override
    public ThemeColor getFillColor() {
        return this.fillColor;
    }

    /**
     * target must be a BaseShape, or the cast below throws ClassCastException. setZOrder runs
     * before the colour calls, so the target's new layer decides them. From a layer-1 shape,
     * setStrokeColor is ignored and setPaint sets both target colours to this stroke colour; on
     * other layers the fill comes from getFillColor. The font is rebuilt so the two shapes do not
     * share one FontSpec. Position, size, scale, visibility, lock state and uuid are not copied.
     */
    public void copyTo(Shape target) {
        target.setSelected(this.internal);
        if (this.text != null) {
            target.setName(new String(this.text));
        }
        BaseShape basicShape = (BaseShape) target;
        basicShape.setZOrder(getLayer());
        basicShape.setLineStyle(getLineStyle());
        basicShape.setAlignment(getAlignment());
        basicShape.setStrokeWidth(getStrokeWidth());
        basicShape.setFont(new FontSpec(getFont().family, getFont().style, getFont().size));
        target.setEditable(this.enabled);
        target.setTextColor(getTextColor());
        target.setStrokeColor(getFillColor());
        target.setRotation(getRotation());
        target.setPaint(getStrokeColor());
        if (isAngleSet()) {
            target.setAngle(getAngle());
        }
        basicShape.setShapeType(this.shapeType);
    }

    @Override
    public void setName(String name) {
        this.text = name;
        // needsResize reports true from here until setTextChanged(false).
        this.textChanged = true;
    }

    public void setShapeType(ShapeType type) {
        this.shapeType = type;
    }

    public void setAlignment(Anchor alignment2) {
        this.alignment = alignment2;
    }

    @Override
    public void setSelected(boolean z) {
        this.internal = z;
    }

    @Override
    public void setLineStyle(PolylineShape.LineStyle textFormat2) {
        this.strokeStyle = textFormat2;
        this.redrawNeeded = true;
    }

    @Override
    public void setAngle(float angle) {
        // The angle is flagged as set, which copyTo relies on.
        this.angleSet = true;
        this.angle = angle;
    }

    @Override
    public void setFont(FontSpec font) {
        this.font = font;
    }

    @Override
    public void setLocked(boolean flag) {
        this.locked = flag;
    }

    @Override
    public boolean isLocked() {
        return this.locked;
    }
}
