/*
 * Central entry point for pushing live SVG updates. It holds the table mapping shape types to SVG
 * renderers, the style table those renderers share, the viewport and the publisher. Each public
 * operation wraps its shapes into a list and starts an AsyncTask only while the publisher is
 * enabled. The task's source later reads the viewport through applyViewBox and, for redraws, the
 * renderer table. Every redraw variant funnels into redrawCollection, and redrawPair combines a
 * delete with a redraw.
 */
package app.svg;

import b.a.c.svg.ElementRenderer;
import app.export.svg.ComplexWriter;
import app.export.svg.ContainerWriter;
import app.export.svg.CurveWriter;
import app.export.svg.GroupWriter2;
import app.export.svg.ImageWriter;
import app.export.svg.PathWriter;
import app.export.svg.PathWriter2;
import app.export.svg.RotatedWriter;
import app.export.svg.SequenceWriter;
import app.export.svg.ShapeGroupWriter;
import app.export.svg.TextGroupWriter;
import app.shape2.ArrowConnector;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.connector.CompositeShape;
import app.connector.ConnectorStyle;
import app.connector.PolygonShape;
import app.canvas.undo.SelectionSet;
import app.canvas.undo.ShapeSnapshot;
import app.state.HeightOffset;
import app.texture.cache.TextureInfo;

import com.pellevex.data.DrawDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class SvgDrawingController {

	/**
	 * Looked up by CollectionSvgSource per shape type; types missing here are not rendered.
	 */
	Hashtable<ShapeType, ElementRenderer> handlers;
	/**
	 * One table shared by reference among several writers, each through its own field name, so
	 * they all read and write the same entries.
	 */
	private Hashtable<String, TextureInfo> styles;
	/**
	 * Not set by the constructor. It must be assigned before any task runs, since applyViewBox
	 * dereferences it.
	 */
	public DrawDocument viewport;
	public SvgPublisher settings;

	public SvgDrawingController() {
		this.handlers = new Hashtable<ShapeType, ElementRenderer>();
		this.styles = new Hashtable<String, TextureInfo>();
		this.settings = new SvgPublisher();
		ShapeGroupWriter sgw = new ShapeGroupWriter();
		ComplexWriter cw = new ComplexWriter();
		// One RotatedWriter instance serves both SMARTBOX and SDIAMOND.
		RotatedWriter lw = new RotatedWriter();
		lw.images = styles;
		PathWriter pw = new PathWriter();
		pw.images = styles;
		ImageWriter iw = new ImageWriter();
		iw.fontCache = styles;
		PathWriter2 pw2 = new PathWriter2();
		pw2.fontCache = styles;
		SequenceWriter seqw = new SequenceWriter();
		seqw.imageMap = styles;
		ContainerWriter cw2 = new ContainerWriter();
		cw2.images = styles;
		CurveWriter cw3 = new CurveWriter();
		cw3.images = styles;
		GroupWriter2 sw = new GroupWriter2();
		TextGroupWriter twt = new TextGroupWriter();
		this.handlers.put(ShapeType.SMARTBOX, lw);
		this.handlers.put(ShapeType.SDIAMOND, lw);
		this.handlers.put(ShapeType.CONNECTOR, sgw);
		this.handlers.put(ShapeType.LINEARROW, cw);
		this.handlers.put(ShapeType.SMARTROUND, iw);
		this.handlers.put(ShapeType.SMARTTRIANGLE, pw2);
		this.handlers.put(ShapeType.EVENT, pw);
		this.handlers.put(ShapeType.SEQUENCE, seqw);
		this.handlers.put(ShapeType.DOCUMENT, cw3);
		this.handlers.put(ShapeType.BOUNDARY_BOX, cw2);
		this.handlers.put(ShapeType.SMARTGROUP, sw);
		this.handlers.put(ShapeType.SWIMLANE, twt);
	}

	public void delete(Collection<Shape> shapes) {
		if (this.settings.enabled) {
			// Each call starts a new task. When publishing is disabled nothing is queued and the
			// update is dropped.
			new DeleteSvgTask(this, shapes).execute();
		}
	}

	public void changeDash(Shape shape) {
		if (this.settings.enabled) {
			new DashedSvgTask(this, shape).execute();
		}
	}

	public void updateBoundary(Shape shape, String string) {
		if (this.settings.enabled) {
			new BoundarySvgTask(this, shape).execute();
		}

	}

	public void redrawShape(PolygonShape shape) {
		ArrayList<Shape> list = new ArrayList<Shape>();
		list.add(shape);
		this.redrawCollection(list);
	}

	public void redrawComposite(CompositeShape sequence, HeightOffset recalculateHeight) {
		ArrayList<Shape> list = new ArrayList<Shape>();
		list.add(sequence);
		this.redrawCollection(list);
	}

	public void redrawConnector(ArrowConnector lineArrow, ConnectorStyle connectorStyle) {
		ArrayList<Shape> list = new ArrayList<Shape>();
		list.add(lineArrow);
		this.redrawCollection(list);
	}

	public void redrawSnapshots(Shape shape, float width, float height, ArrayList<ShapeSnapshot> snapshots) {
		ArrayList<Shape> list = new ArrayList<Shape>();
		list.add(shape);
		// The main shape goes first, followed by each snapshot's shape in list order.
		for (ShapeSnapshot ss : snapshots) {
			list.add(ss.shape);
		}
		this.redrawCollection(list);
	}

	public void redrawCollection(Collection<Shape> collection) {
		if (this.settings.enabled) {
			new CollectionSvgTask(this, collection).execute();
		}
	}

	public void redrawSelection(SelectionSet changes,  float width, float height) {
		this.redrawCollection(changes.allShapes());
	}

	public void redrawPair(Shape co, Shape s) {
		// co is removed and s redrawn through two separate tasks, each of which checks enabled on
		// its own.
		ArrayList<Shape> a1 = new ArrayList<Shape>();
		a1.add(co);
		this.delete(a1);
		ArrayList<Shape> a2 = new ArrayList<Shape>();
		a2.add(s);
		this.redrawCollection(a2);
	}

	// Fixed output size; the viewBox is the visible part of the document.
	void applyViewBox(Element e) {
		// The origin is the negated pan, truncated to int, and the size is dragStartX and
		// dragStartY divided by zoom. Example: pan (-200,-100), drag start (1024,768) and zoom 2
		// give viewBox "200 100 512 384" on the fixed 1024x768 output.
		int viewBoxX = -(int) this.viewport.panX;
		int viewBoxY = -(int) this.viewport.panY;
		int viewBoxW = (int) (this.viewport.dragStartX / this.viewport.zoom);
		int viewBoxH = (int) (this.viewport.dragStartY / this.viewport.zoom);
		e.setAttribute("width", "1024");
		e.setAttribute("height", "768");
		StringBuilder vb = new StringBuilder();
		vb.append(viewBoxX);
		vb.append(" ");
		vb.append(viewBoxY);
		vb.append(" ");
		vb.append(viewBoxW);
		vb.append(" ");
		vb.append(viewBoxH);
		e.setAttribute("viewBox", vb.toString());
	}

}
