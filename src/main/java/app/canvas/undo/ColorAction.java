package app.canvas.undo;

import app.shape2.Shape;
import app.theme.PaintStyle;

import java.util.ArrayList;

/**
 * Captures and restores one or more color properties of a single shape (fill,
 * text, stroke, or combinations of them) as a unified undoable operation.
 *
 * <p>This class creates the appropriate color sub-actions for the given
 * {@link PaintStyle} and treats them as a group.
 *
 * <p><b>How it works:</b> The constructor inspects {@code style} to populate
 * {@link #actions} with the matching {@link Undoable} color sub-actions. Capture and
 * restore calls are forwarded to every entry in {@link #actions}.
 */
public class ColorAction implements Undoable {

    /** The shape whose color properties are snapshotted. */
    public Shape shape;
    /** The set of sub-actions created based on {@link #style} during construction. */
    public ArrayList<Undoable> actions = new ArrayList<>();

    /** The paint-style selector that determines which color sub-actions are created. */
    private PaintStyle style = PaintStyle.FILL;

    /**
     * Constructs a ColorAction for the given shape and paint style,
     * pre-populating {@link #actions} with the correct sub-actions.
     *
     * @param shape the shape whose colors will be tracked
     * @param style the paint style that determines which color properties to include
     */
    public ColorAction(Shape shape, PaintStyle style) {
        this.shape = shape;
        // The style is kept so copy can rebuild the same sub-actions.
        this.style = style;

        // A style with no branch below leaves the list empty, so capture and restore do nothing.
        if (PaintStyle.FILL.equals(style)) {
            FillColorAction ca = new FillColorAction(shape);
            actions.add(ca);
        }
        else if (PaintStyle.TEXT.equals(style)) {
            FontColorAction ct = new FontColorAction(shape);
            actions.add(ct);
        }
        else if (PaintStyle.STROKE.equals(style)) {
            StrokeColorAction sa = new StrokeColorAction(shape);
            actions.add(sa);
        }
        else if (PaintStyle.TEXT_STROKE.equals(style)) {
            // Stroke is added before text, so stroke restores first.
            StrokeColorAction sa = new StrokeColorAction(shape);
            actions.add(sa);

            FontColorAction ct = new FontColorAction(shape);
            actions.add(ct);
        }
        else if (PaintStyle.FILL_STROKE.equals(style)) {
            StrokeColorAction sa = new StrokeColorAction(shape);
            actions.add(sa);

            FillColorAction ca = new FillColorAction(shape);
            actions.add(ca);
        }
        else if (PaintStyle.ALL.equals(style)) {
            // Order: stroke, then fill, then text.
            StrokeColorAction sa = new StrokeColorAction(shape);
            actions.add(sa);

            FillColorAction ca = new FillColorAction(shape);
            actions.add(ca);

            FontColorAction ct = new FontColorAction(shape);
            actions.add(ct);
        }
    }

    /**
     * Calls {@link Undoable#capture()} on every applicable color sub-action,
     * snapshotting the corresponding shape properties.
     */
    @Override
    public void capture() {
        for (Undoable un : actions) {
            un.capture();
        }
    }

    /**
     * Calls {@link Undoable#restore()} on every applicable color sub-action,
     * reapplying the previously captured color values to the shape.
     */
    @Override
    public void restore() {
        for (Undoable un : actions) {
            un.restore();
        }
    }

    /**
     * Returns a new ColorAction for the same shape and style.
     *
     * @return a new action equivalent to this one
     */
    @Override
    public  Undoable copy() {
        // The sub-actions are rebuilt empty, so the copy needs a fresh capture.
        return new ColorAction(this.shape, this.style);
    }
}
