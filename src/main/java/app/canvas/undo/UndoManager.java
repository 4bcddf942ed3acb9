/*
 * Keeps bounded undo and redo histories and carries out the drawing edits the interfaces declare.
 * Most edit methods raise the revision, make or redraw the change through the SVG controller when
 * it is present, wrap a reversible action in an UndoStep, push it on the undo stack and clear the
 * redo stack. undo() and redo() move one step between the stacks, run the matching half of its
 * action, clear the selection and call the observer. Methods that add, remove or reorder shapes
 * use the drawing set by setDocument, so that must come first.
 */
package app.canvas.undo;

import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.connector.CompositeShape;
import app.connector.ConnectorStyle;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.state.EndpointState;
import app.state.HeightOffset;
import app.canvas.touch.SelectionManager;
import app.svg.SvgDrawingController;
import app.texture.cache.TextureManager;
import app.util.BoundedStack;
import com.pellevex.data.DrawDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UndoManager implements UndoRedoManager {
    // Screen density the application sets at start ("painter pref").
    public static float painter = 1;
    private SelectionManager selection;
    /**
     * Both histories are built with a bound of 20 steps; only undo() ever pushes onto the redo
     * stack.
     */
    private BoundedStack<UndoStep> undoStack = new BoundedStack<>(20);
    private BoundedStack<UndoStep> redoStack = new BoundedStack<>(20);
    private Callback observer;
    /**
     * Raised by every edit, by markModified, and by undo() and redo() even when their stack is
     * empty; clear() resets it to 0.
     */
    private int version = 0;
    /**
     * Package-visible so the actions can add and remove items; null until setDocument.
     */
    DrawDocument drawing;
    /**
     * Created in the constructor; actions reach it through their manager, and every call checks it
     * for null first.
     */
    SvgDrawingController recorder = null;
    /**
     * Weak, so it does not keep the texture manager alive; SelectionMoveAction passes host.get()
     * to applyStyle, so setTextureManager must have run before a removal is undone.
     */
    WeakReference<TextureManager> host;

    /**
     * The drawing is still null here, so the recorder's viewport is set again in setDocument.
     */
    public UndoManager() {
        this.recorder = new SvgDrawingController();
        this.recorder.viewport = this.drawing;
    }

    @Override
    public void clear() {
        this.version = 0;
        this.undoStack.clear();
        this.redoStack.clear();
    }

    @Override
    public void removeShape(Shape shape) {
        // The revision rises here and again in removeShapes, so removing one shape adds 2.
        ++this.version;
        List<Shape> shapes = new ArrayList<>();
        shapes.add(shape);
        this.removeShapes(shapes);
    }

    @Override
    public void setTextureManager(TextureManager ds) {
        this.host = new WeakReference<>(ds);
    }

    @Override
    public void redo() {
        ++this.version;
        if (!this.redoStack.isEmpty()) {
            UndoStep step = this.redoStack.pop();
            this.undoStack.push(step);
            // UndoStep.undo() runs the action's redo half, replaying the edit; the step is already
            // back on the undo stack.
            step.undo();
            // Selection is cleared after each step, so it never refers to shapes the step removed.
            // The selection manager is unset in the mind map, which hears of the step through the observer.
            if (this.selection != null) this.selection.clearSelection();
            if (this.observer != null) this.observer.run();
        }

    }

    @Override
    public void undo() {
        ++this.version;
        if (!this.undoStack.isEmpty()) {
            UndoStep step = this.undoStack.pop();
            this.redoStack.push(step);
            // UndoStep.redo() runs the action's undo half; the step now waits on the redo stack
            // for a later redo().
            step.redo();
            // The selection manager is unset in the mind map, which hears of the step through the observer.
            if (this.selection != null) this.selection.clearSelection();
            if (this.observer != null) this.observer.run();
        }

    }

    @Override
    public void recordState(Undoable view) {
        ++this.version;
        // The copy becomes the before state and view the after state; nothing is captured here, so
        // undoing restores whatever view last captured.
        Undoable before = view.copy();
        UndoStep step = new UndoStep();
        step.setAction(new ViewStatePairAction(this, before, view));
        this.undoStack.push(step);
        // A new edit drops every undone step, as each recording method below also does.
        this.redoStack.clear();
    }

    @Override
    public void markModified() {
        ++this.version;
    }

    @Override
    public void insertShape(Shape shape) {
        ++this.version;
        List<Shape> shapes = new ArrayList<>();
        shapes.add(shape);
        this.addShapes(shapes);
    }

    @Override
    public void toggleLineStyle(Shape shape) {
        ++this.version;
        EndpointState before = new EndpointState();
        EndpointState after = new EndpointState();
        before.loadCurveType(shape);
        // Only SOLID becomes DASHED; any other style becomes SOLID.
        if (shape.getLineStyle().equals(PolylineShape.LineStyle.SOLID)) {
            shape.setLineStyle(PolylineShape.LineStyle.DASHED);
        } else {
            shape.setLineStyle(PolylineShape.LineStyle.SOLID);
        }

        after.loadCurveType(shape);
        if (this.recorder != null) {
            this.recorder.changeDash(shape);
        }

        UndoStep step = new UndoStep();
        // Arguments are crossed: the action's before field gets the post-toggle state and its
        // after field the pre-toggle one.
        step.setAction(new ConnectorStyleAction(this, after, shape, before));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void changeText(Shape shape, String label) {
        ++this.version;
        String oldLabel = shape.getLabel();
        shape.setName(label);
        if (this.recorder != null) {
            this.recorder.updateBoundary(shape, label);
        }

        UndoStep step = new UndoStep();
        // The action's newText gets the old label and oldText the new one, which is what its undo
        // half needs.
        step.setAction(new TextChangeAction(this, shape, oldLabel, label));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void removeShapes(Collection<Shape> selection) {
        ++this.version;
        SelectionSet set = new SelectionSet(selection);
        // Removal runs over three groups: plain shapes, the elbow connectors in the shape map,
        // which also detach their listeners, and connectors.
        set.buildSnapshots();
        for (Shape shape : set.getShapes()) {
            this.drawing.removeItem(shape);
        }

        for (ElbowConnector eConn : set.getShapeMap().values()) {
            this.drawing.removeItem(eConn);
            eConn.detachListeners();
        }

        for (ArrowShape arrow : set.getConnectors()) {
            this.drawing.removeItem(arrow);
        }

        if (this.recorder != null) {
            this.recorder.delete(set.allShapes());
        }

        UndoStep step = new UndoStep();
        // The step keeps this set; its undo half adds the three groups back and its redo half
        // removes them again.
        step.setAction(new SelectionMoveAction(this, set));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void toggleActive(PolygonShape shape) {
        ++this.version;
        if (shape.isLocked()) {
            shape.setLocked(false);
        } else {
            shape.setLocked(true);
        }

        if (this.recorder != null) {
            this.recorder.redrawShape(shape);
        }

        UndoStep step = new UndoStep();
        // No state is stored: both halves of the action flip the lock again.
        step.setAction(new ToggleFlagAction(this, shape));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordOffset(CompositeShape scroll, HeightOffset diff) {
        ++this.version;
        HeightOffset before = new HeightOffset();
        // Only the shape's current offset is captured; diff goes to the recorder and becomes the
        // action's after state but is not applied to the shape here.
        before.captureOffset(scroll);
        if (this.recorder != null) {
            this.recorder.redrawComposite(scroll, diff);
        }

        UndoStep step = new UndoStep();
        step.setAction(new EndpointChangeAction(this, before, scroll, diff));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void reshapeConnector(ArrowConnector conn, ConnectorStyle properties) {
        ++this.version;
        EndpointState before = new EndpointState();
        before.loadEndpoints(conn);
        // The two endpoint reads bracket this call, one before and one after the arrow type
        // changes.
        conn.setArrowType(properties.end, properties.shape);
        EndpointState after = new EndpointState();
        after.loadEndpoints(conn);
        if (this.recorder != null) {
            this.recorder.redrawConnector(conn, properties);
        }

        UndoStep step = new UndoStep();
        // Crossed as in toggleLineStyle: before gets the new endpoints, after the old.
        step.setAction(new ShapeStyleAction(this, after, conn, before));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordResize(Shape shape, float widthScale, float heightScale, ArrayList<ShapeSnapshot> priorState) {
        ++this.version;
        if (this.recorder != null) {
            this.recorder.redrawSnapshots(shape, widthScale, heightScale, priorState);
        }

        // A step is recorded only when both scales are positive; e.g. scales 1.5 and 0 are redrawn
        // but not recorded, and the redo stack is kept.
        if (widthScale > 0.0F && heightScale > 0.0F) {
            UndoStep step = new UndoStep();
            step.setAction(new ResizeEdit(this, priorState, widthScale, heightScale, shape));
            this.undoStack.push(step);
            this.redoStack.clear();
        }

    }

    @Override
    public void addShape(Shape shape) {
        ++this.version;
        List<Shape> shapes = new ArrayList<>();
        shapes.add(shape);
        this.addShapes(shapes);
    }

    @Override
    public void addShapes(Collection<Shape> selection) {
        ++this.version;
        SelectionSet set = new SelectionSet(selection);
        // Same three groups as removeShapes, added as shapes, elbow connectors, then connectors.
        set.buildSnapshots();
        for (Shape shape : set.getShapes()) {
            this.drawing.addItem(shape);
        }

        for (ElbowConnector eConn : set.getShapeMap().values()) {
            this.drawing.addItem((Shape) eConn);
        }

        for (ArrowShape arrow : set.getConnectors()) {
            this.drawing.addItem((Shape) arrow);
        }

        if (this.recorder != null) {
            this.recorder.redrawCollection(set.allShapes());
        }

        UndoStep step = new UndoStep();
        step.setAction(new SelectionEdit(this, set));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordMove(SelectionSet selection, float horiz, float vert) {
        ++this.version;
        // Nothing is moved here: the recorder redraws by the offsets and the step stores them for
        // undo.
        if (this.recorder != null) {
            this.recorder.redrawSelection(selection, horiz, vert);
        }

        UndoStep step = new UndoStep();
        step.setAction(new TranslateGroupAction(this, selection, horiz, vert));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordGroupChange(SelectionSet selection) {
        ++this.version;
        // As with recordMove, nothing changes here; the recorder redraws with zero offset and the
        // step keeps the selection.
        if (this.recorder != null) {
            this.recorder.redrawSelection(selection, 0.0F, 0.0F);
        }

        UndoStep step = new UndoStep();
        step.setAction(new ResetGroupAction(this, selection));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void replaceShape(Shape source, Shape target) {
        ++this.version;
        boolean copied = ShapeStyleCopier.copyStyle(source, target);
        // When copyStyle returns false nothing is swapped or recorded, though the revision has
        // already risen.
        if (copied) {
            this.drawing.removeItem(source);
            this.drawing.addItem(target);
            if (this.recorder != null) {
                this.recorder.redrawPair(source, target);
            }

            UndoStep step = new UndoStep();
            // Crossed: the action's first is target and second is source, so its undo half puts
            // source back.
            step.setAction(new SwapItemsAction(this, target, source));
            this.undoStack.push(step);
            this.redoStack.clear();
        }

    }

    @Override
    public void reorderShape(Shape shape, boolean toBottom) {
        ++this.version;
        // To the bottom is position 0; -1 puts the shape on top.
        Counter order = new Counter(this.drawing.moveImage(shape, toBottom ? 0 : -1));
        // The Counter holding moveImage's return value goes to ReorderAction together with the
        // shape.
        UndoStep step = new UndoStep();
        step.setAction(new ReorderAction(this, order, shape));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    public void lockShape(Shape shape, boolean shouldLock) {
        ++this.version;
        UndoStep step = new UndoStep();
        // Changes nothing on the shape; the NoOpAction step still clears the redo stack, and
        // undoing it only clears the selection and calls the observer.
        step.setAction(new NoOpAction(this));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void setDocument(DrawDocument drawing) {
        // Must run before adding, removing or reordering shapes, which use drawing without a null
        // check.
        this.drawing = drawing;
        this.recorder.viewport = drawing;
    }

    @Override
    public void setSelectionManager(SelectionManager view) {
        this.selection = view;
    }

    @Override
    public int getRevision() {
        return this.version;
    }

    @Override
    public void setRevision(int version) {
        // Overwrites the counter without touching either history.
        this.version = version;
    }

    @Override
    public void setChangeListener(Callback callback) {
        // The callback runs after each undo() or redo() that finds a step.
        this.observer = callback;
    }
}
