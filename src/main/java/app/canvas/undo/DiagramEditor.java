/*
 * Keeps the diagram's undo and redo history in two BoundedStacks built with a bound of 40, and
 * applies add, remove, replace and reorder changes to the document. Most editing methods bump a
 * revision counter, make or record the change, push one UndoStep wrapping a ReversibleStep, and
 * clear the redo stack, so any new edit drops the redo history. undo and redo move the top step
 * from one stack to the other and run it, then clear the selection if the manager is still
 * reachable and notify the change listener. setDocument must be called before any method that
 * touches the document.
 */
package app.canvas.undo;

import app.connector.CompositeShape;
import app.connector.ConnectorStyle;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.Shape;
import app.shape2.PolylineShape.LineStyle;
import app.canvas.touch.SelectionManager;
import app.state.EndpointState;
import app.state.HeightOffset;
import app.texture.cache.TextureManager;
import app.util.BoundedStack;
import com.pellevex.data.DrawDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class DiagramEditor implements UndoRedoManager {

    /**
     * Must be set through setDocument before shapes are added, removed, replaced or reordered;
     * ReplaceEdit and RotateEdit also reach the document through this field.
     */
    DrawDocument document;
    /**
     * Held weakly so the editor does not keep the selection manager alive; undo and redo check
     * both the reference and its target before clearing the selection.
     */
    private WeakReference<SelectionManager> listener;
    WeakReference<TextureManager> canvasRef;
    private Callback changeListener;
    private BoundedStack<UndoStep> undoStack = new BoundedStack(40);
    private BoundedStack<UndoStep> redoStack = new BoundedStack(40);
    /**
     * Bumped by every editing call, including undo and redo even when their stack is empty; clear
     * resets it to 0. removeShape, insertShape and addShape bump it twice, once themselves and
     * once in the collection method, so it counts calls rather than steps.
     */
    private int revision = 0;

    @Override
    public void undo() {
        revision++;
        if (!this.undoStack.isEmpty()) {
            // The step moves onto the redo stack before it runs, so a later redo call can pop it
            // back.
            UndoStep step = this.undoStack.pop();
            this.redoStack.push(step);
            step.redo();
            if ((this.listener != null) && (this.listener.get() != null)) {
                this.listener.get().clearSelection();
            }
            if (this.changeListener != null) {
                this.changeListener.run();
            }
        }
    }

    @Override
    public void clear() {
        revision = 0;
        this.undoStack.clear();
        this.redoStack.clear();
    }

    @Override
    public void removeShape(Shape shape) {
        revision++;
        ArrayList<Shape> shapes = new ArrayList();
        shapes.add(shape);
        this.removeShapes(shapes);
    }

    @Override
    public void setTextureManager(TextureManager textures) {
        this.canvasRef = new WeakReference<TextureManager>(textures);
    }

    @Override
    public void redo() {
        revision++;
        if (!this.redoStack.isEmpty()) {
            UndoStep step = this.redoStack.pop();
            this.undoStack.push(step);
            step.undo();
            if ((this.listener != null) && (this.listener.get() != null)) {
                this.listener.get().clearSelection();
            }
            if (this.changeListener != null) {
                this.changeListener.run();
            }
        }
    }

    @Override
    public void recordState(Undoable state) {
        revision++;
        // The step keeps both the live state and the copy from state.copy(). StateSnapshot and
        // GroupStateSnapshot return an empty snapshot of the same owner here. PairEdit's undo has
        // the copy capture the live contents, then restores from state itself. So state must
        // already hold the contents to return to when this is called.
        Undoable copy = state.copy();
        UndoStep step = new UndoStep();
        step.setAction(new PairEdit(this, copy, state));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void markModified() {
        revision++;
    }

    @Override
    public void changeText(Shape shape, String name) {
        revision++;
        // The current label is read before setName overwrites it, giving TextEdit the text to put
        // back.
        String oldName = shape.getLabel();
        shape.setName(name);
        UndoStep step = new UndoStep();
        step.setAction(new TextEdit(this, shape, oldName, name));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void toggleLineStyle(Shape shape) {
        revision++;
        EndpointState before = new EndpointState();
        EndpointState after = new EndpointState();
        // The style is loaded before and after the flip; the flip maps SOLID to DASHED and any
        // other style, DASHED included, to SOLID.
        before.loadCurveType(shape);
        shape.setLineStyle(shape.getLineStyle().equals(LineStyle.SOLID) ? LineStyle.DASHED : LineStyle.SOLID);
        after.loadCurveType(shape);
        UndoStep step = new UndoStep();
        // LinkEdit gets the post-flip state as its before argument and the pre-flip state as its
        // after argument.
        step.setAction(new LinkEdit(this, after, shape, before));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void insertShape(Shape shape) {
        revision++;
        ArrayList<Shape> shapes = new ArrayList();
        shapes.add(shape);
        this.addShapes(shapes);
    }

    @Override
    public void removeShapes(Collection<Shape> shapes) {
        revision++;
        // SelectionSet sorts the shapes into plain shapes, arrow connectors and elbow connectors,
        // pulling in the elbows attached to each smart shape, so removing a node also removes its
        // elbows. buildSnapshots records each elbow's end nodes and index before detachListeners
        // changes them.
        SelectionSet selection = new SelectionSet(shapes);
        selection.buildSnapshots();
        for (Shape shape : selection.getShapes()) {
            this.document.removeItem(shape);
        }
        for (ElbowConnector elbow : selection.getShapeMap().values()) {
            this.document.removeItem(elbow);
            // Listeners are detached after the elbow leaves the document, once its links are
            // already recorded in the selection's snapshots.
            elbow.detachListeners();
        }
        for (ArrowShape arrow : selection.getConnectors()) {
            this.document.removeItem(arrow);
        }
        UndoStep step = new UndoStep();
        step.setAction(new AddStep(this, selection));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void toggleActive(PolygonShape polygon) {
        revision++;
        // Inverts the current lock flag; ToggleEdit inverts it again on undo or redo rather than
        // storing a value.
        if (polygon.isLocked()) {
            polygon.setLocked(false);
        } else {
            polygon.setLocked(true);
        }
        UndoStep step = new UndoStep();
        step.setAction(new ToggleEdit(this, polygon));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordOffset(CompositeShape shape, HeightOffset after) {
        revision++;
        // The shape's current offset is read here, so calling this after the new offset is already
        // applied would record the same value as before and after.
        HeightOffset before = new HeightOffset();
        before.captureOffset(shape);
        UndoStep step = new UndoStep();
        step.setAction(new StyleEdit(this, before, shape, after));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void reshapeConnector(ArrowConnector connector, ConnectorStyle style) {
        revision++;
        EndpointState endpoints1 = new EndpointState();
        EndpointState endpoints2 = new EndpointState();
        // Endpoints are read before and after setArrowType; FormEdit receives the post-change
        // state first and the pre-change state last.
        endpoints1.loadEndpoints(connector);
        connector.setArrowType(style.end, style.shape);
        endpoints2.loadEndpoints(connector);
        UndoStep antecedent = new UndoStep();
        antecedent.setAction(new FormEdit(this, endpoints2, connector, endpoints1));
        this.undoStack.push(antecedent);
        this.redoStack.clear();
    }

    @Override
    public void recordResize(Shape shape, float origWidth, float origHeight, ArrayList<ShapeSnapshot> members) {
        revision++;
        // A zero or negative original width or height records no step, though the revision still
        // goes up.
        if (origWidth > 0 && origHeight > 0) {
            UndoStep step = new UndoStep();
            step.setAction(new ResizeStep(this, members, origWidth, origHeight, shape));
            this.undoStack.push(step);
            this.redoStack.clear();
        }
    }

    @Override
    public void addShape(Shape shape) {
        revision++;
        ArrayList<Shape> shapes = new ArrayList();
        shapes.add(shape);
        this.addShapes(shapes);
    }

    @Override
    public void addShapes(Collection<Shape> shapes) {
        revision++;
        SelectionSet selection = new SelectionSet(shapes);
        selection.buildSnapshots();
        // Plain shapes are added first, then elbows, then arrow connectors, the same order
        // removeShapes uses to take them out.
        for (Shape shape : selection.getShapes()) {
            this.document.addItem(shape);
        }
        for (ElbowConnector shape : selection.getShapeMap().values()) {
            this.document.addItem(shape);
        }
        for (ArrowShape shape : selection.getConnectors()) {
            this.document.addItem(shape);
        }
        UndoStep step = new UndoStep();
        step.setAction(new DeleteStep(this, selection));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordMove(SelectionSet selection, float xt, float yt) {
        revision++;
        UndoStep step = new UndoStep();
        step.setAction(new MoveStep(this, selection, xt, yt));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void recordGroupChange(SelectionSet selection) {
        revision++;
        UndoStep step = new UndoStep();
        step.setAction(new GroupSwapEdit(this, selection));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void replaceShape(Shape original, Shape replacement) {
        revision++;
        // Only when copyStyle reports success is the original swapped out; otherwise only the
        // revision changes and no step is pushed.
        if (ShapeStyleCopier.copyStyle(original, replacement)) {
            this.document.removeItem(original);
            // An elbow taken out of the document also has its listeners detached, as in
            // removeShapes.
            if (original instanceof ElbowConnector) {
                ((ElbowConnector) original).detachListeners();
            }
            this.document.addItem(replacement);
            UndoStep step = new UndoStep();
            step.setAction(new ReplaceEdit(this, replacement, original));
            this.undoStack.push(step);
            this.redoStack.clear();
        }
    }

    @Override
    public void reorderShape(Shape shape, boolean direction) {
        revision++;
        // The Counter holds what moveImage returns, which RotateEdit later passes back to
        // moveImage; direction true passes 0 and false passes -1.
        Counter counter = new Counter(0);
        if (direction) {
            counter.value = this.document.moveImage(shape, 0);
        } else {
            counter.value = this.document.moveImage(shape, -1);
        }
        UndoStep step = new UndoStep();
        step.setAction(new RotateEdit(this, counter, shape));
        this.undoStack.push(step);
        this.redoStack.clear();
    }

    @Override
    public void setDocument(DrawDocument document) {
        this.document = document;
    }

    @Override
    public void setSelectionManager(SelectionManager manager) {
        this.listener = new WeakReference<SelectionManager>(manager);
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public void setRevision(int revision) {
        this.revision = revision;
    }

    @Override
    public void setChangeListener(Callback cb) {
        this.changeListener = cb;
    }
}
