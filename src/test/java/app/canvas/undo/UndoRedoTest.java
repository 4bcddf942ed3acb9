/*
 * Runs one shared scenario against both UndoRedoManager implementations: additions, a deletion,
 * fill and stroke changes, z-order moves and a connector arrowhead change. After each step it
 * undoes and redoes, then checks the document's image collection or the shape's properties. Each
 * test wires the manager to a fresh DrawDocument through manager(), then runs addDeleteStyleOrder
 * before connectorHead on the same history, so the second works on what the first left behind.
 * Style steps keep a fixed order: capture the action's before-state, change the shape, then
 * recordState. Separate tests count how many recorded steps each manager takes back and check that
 * a new change clears redo.
 */
package app.canvas.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.connector.Arrowhead;
import app.connector.ConnectorStyle;
import app.connector.EndSide;
import app.connector.PolygonShape;
import app.shape2.ArrowShape;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.theme.ThemeColor;
import com.pellevex.data.DrawDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Undo and redo of add, delete, style, z-order and connector changes on both managers
 * (DiagramEditor for the diagram, UndoManager on the beta path), with each manager's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest {

    /**
     * Builds the 100 by 60 polygon used as a plain shape throughout; only its position varies
     * between calls.
     */
    static PolygonShape box(float x, float y) {
        return new PolygonShape(new Point2D(x, y), 100, 60);
    }

    /**
     * Points the manager at the document it edits and sets no texture manager, then returns the
     * same instance so it can be built inline.
     */
    static UndoRedoManager manager(UndoRedoManager m, DrawDocument doc) {
        m.setDocument(doc);
        m.setTextureManager(null);
        return m;
    }

    void addDeleteStyleOrder(UndoRedoManager history, DrawDocument doc) {
        PolygonShape a = box(0, 0), b = box(200, 0), c = box(400, 0);
        // a alone is one undo step, and b and c added together by addShapes are a second one, so
        // the undo below takes the count from 3 to 1, not to 2.
        history.addShape(a);
        history.addShapes(new ArrayList<Shape>(Arrays.asList(b, c)));
        assertEquals(3, doc.getImages().size());
        history.undo();
        assertEquals(1, doc.getImages().size());
        history.redo();
        assertEquals(3, doc.getImages().size());

        history.removeShape(b);
        assertFalse(doc.getImages().contains(b));
        history.undo();
        assertTrue(doc.getImages().contains(b));
        history.redo();
        assertFalse(doc.getImages().contains(b));
        // Brings b back so the z-order part below works on all three boxes again.
        history.undo();

        // style: capture, change, record
        FillColorAction fill = new FillColorAction(a);
        // capture must run before the shape changes, since it stores the state that undo restores;
        // recordState then pushes the action.
        fill.capture();
        ThemeColor before = a.getFillColor();
        a.setStrokeColor(ThemeColor.selected);
        history.recordState(fill);
        history.undo();
        assertSame(before, a.getFillColor());
        history.redo();
        assertSame(ThemeColor.selected, a.getFillColor());

        // a polyline's stroke, painted apart from its fill, comes back after a stroke change
        PolylineShape line = new PolylineShape(new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(90, 0))));
        line.setPaint(ThemeColor.selected);
        StrokeColorAction stroke = new StrokeColorAction(line);
        stroke.capture();
        line.setPaint(ThemeColor.connector);
        line.setStrokeColor(ThemeColor.connector);
        history.recordState(stroke);
        history.undo();
        assertSame(ThemeColor.selected, line.getStrokeColor());

        // z-order: c to the bottom, then back to its place by undo
        int place = new ArrayList<>(doc.getImages()).indexOf(c);
        // true sends c to the bottom, which is the first element the document's images iterate
        // over.
        history.reorderShape(c, true);
        assertSame(c, doc.getImages().iterator().next());
        history.undo();
        assertEquals(place, new ArrayList<>(doc.getImages()).indexOf(c));
        history.redo();
        assertSame(c, doc.getImages().iterator().next());
    }

    void connectorHead(UndoRedoManager history, DrawDocument doc) {
        ArrowShape arrow = new ArrowShape(new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(100, 0))));
        history.addShape(arrow);
        // The arrowhead before the change, compared with equals after undo.
        Arrowhead old = arrow.getEndArrowType();
        ConnectorStyle style = new ConnectorStyle();
        // EndSide.B with DIAMOND is expected to change the end arrowhead, which getEndArrowType
        // reads.
        style.end = EndSide.B;
        style.shape = Arrowhead.DIAMOND;
        history.reshapeConnector(arrow, style);
        assertEquals(Arrowhead.DIAMOND, arrow.getEndArrowType());
        history.undo();
        assertEquals(old, arrow.getEndArrowType());
        history.redo();
        assertEquals(Arrowhead.DIAMOND, arrow.getEndArrowType());
    }

    /** Records n fill changes, then undoes n times; returns how many changes were taken back. */
    static int undone(UndoRedoManager history, int n) {
        PolygonShape s = box(0, 0);
        ThemeColor[] colors = {ThemeColor.selected, ThemeColor.connector};
        // Colours alternate so each recorded step differs from the one before; with n = 45 the
        // cycle runs selected, connector, selected and so on.
        for (int i = 0; i < n; i++) {
            FillColorAction fill = new FillColorAction(s);
            fill.capture();
            s.setStrokeColor(colors[i % 2]);
            history.recordState(fill);
        }
        int count = 0;
        ThemeColor last = s.getFillColor();
        // An undo with no stored step left does not change the fill and is not counted, so the
        // result is the number of steps the manager kept, capped by n.
        for (int i = 0; i < n; i++) {
            history.undo();
            // Compares by reference, matching the assertSame checks above.
            if (s.getFillColor() != last) count++;
            last = s.getFillColor();
        }
        return count;
    }

    @Test
    public void diagramEditorUndoesAndRedoes() {
        DrawDocument doc = new DrawDocument();
        UndoRedoManager history = manager(new DiagramEditor(), doc);
        addDeleteStyleOrder(history, doc);
        connectorHead(history, doc);
    }

    @Test
    public void undoManagerUndoesAndRedoesAndTellsItsObserver() {
        DrawDocument doc = new DrawDocument();
        UndoRedoManager history = manager(new UndoManager(), doc);
        // A one-element array, because the listener lambda can only capture effectively final
        // locals; it counts each notification.
        final int[] told = {0};
        history.setChangeListener(() -> told[0]++);
        // no selection manager is registered, as in the mind map
        addDeleteStyleOrder(history, doc);
        connectorHead(history, doc);
        // Only requires at least one notification over the whole scenario, not one per change.
        assertTrue(told[0] > 0);
    }

    @Test
    public void eachManagerKeepsItsOwnUndoLimit() {
        // 45 steps are recorded and 40 are expected back for DiagramEditor; 25 are recorded and 20
        // expected for UndoManager. Recording five more than each expected count shows the cap is
        // reached rather than n.
        assertEquals(40, undone(manager(new DiagramEditor(), new DrawDocument()), 45));
        assertEquals(20, undone(manager(new UndoManager(), new DrawDocument()), 25));
    }

    @Test
    public void aNewChangeDropsTheRedoHistory() {
        DrawDocument doc = new DrawDocument();
        UndoRedoManager history = manager(new DiagramEditor(), doc);
        PolygonShape a = box(0, 0);
        history.addShape(a);
        // a is out of the document, and its addition sits on the redo stack.
        history.undo();
        // A new change after the undo is expected to clear that redo stack, so the redo below has
        // nothing to restore and a stays out.
        history.addShape(box(300, 0));
        history.redo();
        assertFalse(doc.getImages().contains(a));
    }
}
