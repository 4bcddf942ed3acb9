/*
 * Tracks the selected diagram shape, builds the control handles for it, and routes touch and
 * drawing to them through a HandleDispatcher. A touch down first goes to the two menus and the
 * layer-1 handles; if none of them takes it, it may record a ClickTracker on a shape under the
 * pointer. A move can expire that tracker, and a release that still counts as a tap calls
 * select(). select() clears the old selection and builds a new handle list based on the shape's
 * type and document.modified. setDocument() and initHandles() must run before select(), which
 * reads document and re-attaches the shared handle fields. Touch positions are rotated back about
 * the selected shape's center before reaching the handles, and draw() adds the same rotation to
 * the handles' matrix.
 */
package app.canvas.touch;

import android.app.Dialog;
import android.opengl.Matrix;

import app.boundary.BoundaryBox;
import app.boundary.BoundaryElement;
import app.boundary.SequenceFrame;
import app.boundary.ShapeGeometry;
import app.boundary.SwimlaneContainer;
import app.boundary.SwimlaneFigure;
import app.canvas.ui.ArrowPalette;
import app.canvas.ui.SelectionMenu;
import app.canvas.undo.UndoRedoManager;
import app.connector.CompositeShape;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.curve.CurveMath;
import app.diagram.interaction.Interactive;
import app.editor.drag.HorizontalScrollDragHandler;
import app.editor.drag.MoveDragHandler;
import app.editor.drag.ShapeDragHandler;
import app.editor.drag.VerticalScrollDragHandler;
import app.mindmap.util.MindmapUtil;
import app.render.Canvas2;
import app.shape2.ArrowConnector;
import app.shape2.ArrowShape;
import app.shape2.BaseShape;
import app.shape2.BoxShape;
import app.shape2.LabeledLine;
import app.shape2.Point2D;
import app.shape2.PolylineShape;
import app.shape2.Shape;
import app.shape2.BoxShape2;
import app.texture.cache.LoadedTexture;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;

import com.pellevex.activity.DiagramSurfaceView;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages shape selection, attached control handles, and touch dispatching
 * on the canvas.
 */
public class SelectionManager2 {

	/**
	 * Passed to the connector and lane drag handlers built in select() as their mover or commands
	 * object.
	 */
	UndoRedoManager canvas;

	Dialog dialog;

	// Currently selected shape
	Shape selected;
	// Control handles attached to the selected shape
	HandleDispatcher handles;

	// Resource loader for textures
	TextureManager iconLoader;

	// Shapes that are moved together with the selected shape
	ArrayList<Shape> attachedShapes;

	// Reference to the drawing document
	DrawDocument document;

	WeakReference<DiagramSurfaceView> surfaceRef;

	// Shape last found under the pointer by onTouchDown()
	public Shape hovered;
	// Pending tap recorded by onTouchDown(), completed on touch up
	public ClickTracker drag = null;

	public boolean enabled = true;

	float rotation = 0;

	private boolean started = false;

	/**
	 * Handle icon edge in pixels; pixelsToUnits turns it into world units so icons keep the same
	 * on-screen size at any zoom.
	 */
	private float handleSize = 32;
	/**
	 * Larger pixel size used only when moveAllHandle is resized in select().
	 */
	private float handleTouchSize = 36;

	public CancelCallback resetCallback;

	/**
	 * Extra shapes keyed by id, drawn last in draw() on top of handles and menus, and emptied by
	 * clearSelection(); iterating a ConcurrentHashMap does not throw if putShape or removeShape
	 * runs during draw().
	 */
	public ConcurrentHashMap<String, Shape> shapesByKey = new ConcurrentHashMap < String, Shape>();

	/**
	 * select() calls clearSelection() before building handles, so onFinish fires before onSelected
	 * on every new selection, even when nothing was selected before.
	 */
	public interface SelectionCallback {
		/** Called immediately after a shape has been selected. */
		void onSelected(Shape shape);
		/** Called immediately after a shape has been deselected. */
		void onFinish();
	}
	private SelectionCallback selectionCallback;

	/**
	 * document is not set here; call setDocument() and then initHandles() before any touch
	 * handling or select().
	 */
	public SelectionManager2(UndoRedoManager canvas, TextureManager iconLoader) {
		this.canvas = canvas;
		this.iconLoader = iconLoader;
	}

	/**
	 * Must run before initHandles(), because pixelsToUnits() divides by document.zoom.
	 */
	public void setDocument(DrawDocument doc) {
		document = doc;
	}

	/**
	 * Overlay consulted only while checked: it can claim touches before the handles and is drawn
	 * after them.
	 */
	private ArrowPalette snapGuides = new ArrowPalette();
	/**
	 * Checked before snapGuides in both touch methods, so it takes a touch first when both could.
	 */
	private SelectionMenu snapLines = new SelectionMenu();

	/** Converts a pixel dimension to world units using the current zoom. */
	private float pixelsToUnits(float pixels) {
		// Example: 32 px at zoom 2 and density 1.5 gives 32 / 2 * 1.5 = 24 units; doubling the
		// zoom halves the world size, so the on-screen size stays the same.
		return pixels * 1f / document.zoom * ApplicationData.displayMetrics.density;
	}


	/** Sets an external listener to be notified on selection changes. */
	public void setSelectionListener(SelectionCallback l) {
		selectionCallback = l;
	}

	/**
	 * Handles a touch-up event.  Completes a tap-vs-drag gesture by selecting
	 * the tapped shape, delegates to handles, snap guides, and menus.
	 */
	public boolean onTouchUp(Point2D pos) {
		// A tap recorded by onTouchDown() only turns into a selection here, on release, and only if the
		// pointer never left the tap tolerance. This keeps a drag that started on another shape
		// from changing the selection.
		if (drag != null && drag.isTap(pos)) {
			// draggable is true here, so the new outline handle is pressed with remember set to
			// false.
			this.select(drag.shape, pos, true);
			document.clearPending();
			// Cleared so that a later release without a new touch down cannot select again.
			drag = null;
		}
		if (this.selected != null && this.handles != null) {
			// The release point is rotated back by the selected shape's rotation angle so handles
			// can be hit-tested in the shape's unrotated frame.
			float rotation = this.selected.getRotation();
			Point2D rel = pos;
			if (rotation != 0) {
				rel = Point2D.rotateAround(this.selected.getCenter(), -rotation, pos);
			}
			// The menus get the raw position, not rel; a true result ends the release before
			// snapGuides and the handles see it.
			if (snapLines.isChecked()) {
				if (snapLines.releaseTouch(pos)) {
					return true;
				}
			}
			// snapGuides only consumes the release when the point lies inside it; otherwise it
			// falls through to the handles.
			if (snapGuides.isChecked() && snapGuides.containsPoint(pos)) {
				return true;
			}
			// The result is what the dispatcher's TouchHandler.release reports for the unrotated
			// point.
			return handles.touchUp(rel);
		}
		return false;
	}

	/** Returns shapes that should move together with the selected shape. */
	public ArrayList<Shape> getAttachedShapes() {
		// Null unless select() or onTouchDown() has built a group for the current selection, and
		// reset to null by clearSelection().
		return attachedShapes;
	}

	/** Creates the reusable control handles that are attached to selections. */
	public void initHandles() {
		// These handles are shared by every selection: select() only re-attaches them and resizes
		// some with zoomTo, and never builds new ones.
		moveListener = new ToolResetListener(this);

		BoxShape linkIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		linkIcon.setTexture(iconLoader.getTexture("icon_link"));
		linkHandle = new AnchoredShape(linkIcon, AnchoredShape.Anchor.TOPRIGHT);
		linkHandle.setCommitListener(new MenuShowListener(this));

		BoxShape moveIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		moveIcon.setTexture(iconLoader.getTexture("icon_move"));
		moveHandle = new AnchoredShape(moveIcon, AnchoredShape.Anchor.BOTTOMLEFT);
		moveHandle.setDragListener(new DragTracker(this));

		BoxShape lineIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		lineIcon.setTexture(iconLoader.getTexture("icon_move"));
		lineHandle = new AnchoredShape(lineIcon, AnchoredShape.Anchor.LINE);
		lineHandle.setDoubleClickListener(moveListener);
		lineHandle.setDragListener(new PivotDragTracker(this));

		BoxShape scaleIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		scaleIcon.setTexture(iconLoader.getTexture("icon_scale"));
		scaleHandle = new AnchoredShape(scaleIcon, AnchoredShape.Anchor.BOTTOMRIGHT);
		scaleHandle.setDragListener(new ResizeTracker(this));

		BoxShape moveAllIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		moveAllIcon.setTexture(iconLoader.getTexture("icon_move_all"));
		moveAllHandle = new AnchoredShape(moveAllIcon, AnchoredShape.Anchor.TOPLEFT);
		moveAllHandle.setDragListener(new MoveTracker(this));

		BoxShape startIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		startIcon.setTexture(iconLoader.getTexture("icon_start"));
		lineStartHandle = new AnchoredShape(startIcon, AnchoredShape.Anchor.LINE_START);
		lineStartHandle.setDragListener(new app.canvas.touch.ShapeDragHandler(this));

		BoxShape endIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		endIcon.setTexture(iconLoader.getTexture("icon_end"));
		lineEndHandle = new AnchoredShape(endIcon, AnchoredShape.Anchor.LINE_END);
		lineEndHandle.setDragListener(new PathDragHandler(this));

		// Unlike the other icons, this one is a fixed 100 by 60 world units and is not scaled by
		// pixelsToUnits.
		BoxShape2 checkBox = new BoxShape2(new Point2D(0,0), 100, 60);
		checkBox.setName(".bc.Sequence?");
		checkBox.setTexture(iconLoader.getTexture("icon_check"));
		checkHandle = new AnchoredShape(checkBox, AnchoredShape.Anchor.CENTER);
		checkHandle.setCommitListener(new NodeCreateHandler(this));

		BoxShape pivotIcon = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
		pivotIcon.setTexture(iconLoader.getTexture("icon_move"));
		pivotHandle = new AnchoredShape(pivotIcon, AnchoredShape.Anchor.LINE_END);
		pivotHandle.setDragListener(new VertexDragListener(this));
	}

	/** Clears the current selection and hides handles and menus. */
	public void clearSelection() {
		// Only these two selected types are unlocked here; other selected shapes keep their lock
		// state, except those also in attachedShapes.
		if (selected instanceof ElbowConnector) {
			selected.setLocked(false);
			selected.markDirty(true);
		}
		if (selected instanceof ArrowShape) {
			selected.setLocked(false);
			selected.markDirty(true);
		}
		selected = null;
		if (attachedShapes != null) {
			// Every shape collected for a group move is unlocked as well, because select() and
			// onTouchDown() may have added it.
			for (Shape s: attachedShapes) {
				s.setLocked(false);
				s.markDirty(true);
			}
		}
		attachedShapes = null;
		// Unchecking stops both overlays from claiming touches and from drawing.
		if (snapGuides.isChecked()) {
			snapGuides.uncheck();
		}
		if (snapLines.isChecked()) {
			snapLines.uncheck();
		}
		if (selectionCallback != null) {
			selectionCallback.onFinish();
		}
		// onFinish runs before clearShapes(), so a listener still sees the contents of
		// shapesByKey.
		clearShapes();	
	}

	/**
	 * Selects the given shape and creates appropriate control handles.
	 * Handles vary by shape type.
	 */
	public boolean select(Shape hit, Point2D pos, boolean draggable) {
		
		
		// Selecting the current shape again does nothing and returns false, so the existing
		// handles and their touch state stay. hit must not be null, because equals is called on
		// it.
		if (!hit.equals(selected)) {
			
			clearSelection();

			selected = hit;
			
			// Order matters: HandleDispatcher hit-tests this list from the front and draws it from
			// the back, so earlier entries win touches and are painted on top; mover2 is added
			// last.
			ArrayList<AnchoredShape> handleUis = new ArrayList<AnchoredShape>();

			AnchoredShape mover2;
			// mover2 is the outline handle. For polylines it is the shape itself on a LINE anchor,
			// and the shape is locked. Other shapes get a rectangle of the shape's size in the
			// selection color.
			if (selected instanceof PolylineShape) {
				selected.setLocked(true);
				mover2 = new AnchoredShape(selected, AnchoredShape.Anchor.LINE);
			}
			else if (selected instanceof BoundaryElement) {
				BoundaryBox sq = new BoundaryBox(new Point2D(0,0), selected.getWidth(), selected.getHeight());
				sq.setStrokeWidth(2);
				sq.setLineStyle(PolylineShape.LineStyle.SOLID);
				mover2 = new AnchoredShape(sq, AnchoredShape.Anchor.RELATIVE);
				sq.setPaint(ThemeColor.selected);
			}
			else {		
				BoxShape sq = new BoxShape(new Point2D(0,0), selected.getWidth(), selected.getHeight());
				sq.setStrokeWidth(2);
				mover2 = new AnchoredShape(sq, AnchoredShape.Anchor.RELATIVE);
				sq.setPaint(ThemeColor.selected);
			}
			mover2.attach(hit);
			mover2.setFollowing(false);
			mover2.setEnabled2(false);
			
			// In a modified document, or for swimlanes, double-clicking the outline does nothing;
			// otherwise it goes to moveListener from initHandles().
			if (document.modified || selected instanceof SwimlaneFigure) {
				mover2.setDoubleClickListener(null);
			}
			else {
				mover2.setDoubleClickListener(moveListener);
			}
			
			// Connector editing needs an unmodified document. The branches below choose a single
			// mode from the point count and the closed and fixed flags.
			if (!document.modified && selected instanceof ElbowConnector) {
				mover2.setDoubleClickListener(null);
				ElbowConnector c = (ElbowConnector)selected;
				
				// Add move handles on the intermediate points of the connector
				if (c.getPoints().size() > 3 && !c.isClosed()) {
					// Example: with 6 points, i runs 1, 2, 3, so the first point and the last two
					// get no handle; each handle carries i as both its index and its drag
					// handler's handleKind.
					for (int i=1; i<c.getPoints().size()-2; i++) {
						MoveDragHandler rotate = new MoveDragHandler();
						rotate.handleKind = i;
						rotate.mover = canvas;
						rotate.target = c;
						// The handler receives the list still being built, so it also sees the
						// handles added later in this call.
						rotate.listeners = handleUis;
				
						BoxShape sq = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
						sq.setTexture(iconLoader.getTexture("icon_line_control"));
						AnchoredShape shapeMover = new AnchoredShape(sq, AnchoredShape.Anchor.LINE_EDGE);
						shapeMover.setIndex(i);
						shapeMover.setDragListener(rotate);
						shapeMover.attach(c);
						handleUis.add(shapeMover);			
					}
				}
				else if (c.isFixed()) {
					// This branch is reached only when the open-with-more-than-3-points case
					// failed. The shared lineHandle is attached to a two-point polyline from the
					// first point to the last, and the middle points are ignored.
					ArrayList<Point2D> edgePoints = new ArrayList<Point2D>();
					edgePoints.add(c.getPoints().get(0));
					edgePoints.add(c.getPoints().get(c.getPoints().size()-1));
					PolylineShape p = new PolylineShape(edgePoints);
					lineHandle.attach(p);					
					handleUis.add(lineHandle);
				}
				else if (c.isClosed()) {

					// A closed connector with exactly four points gets handles at the one-quarter
					// and three-quarter positions; other closed connectors get lineHandle on a
					// closed copy of all their points.
					if (c.getPoints().size() == 4) {
						
						ShapeDragHandler rotate = new ShapeDragHandler();
						rotate.handleKind = CurveMath.Quarter.ONE_FOURTH;
						rotate.mover = canvas;
						rotate.target = c;
						rotate.listeners = handleUis;

						BoxShape sq2 = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
						sq2.setTexture(iconLoader.getTexture("icon_line_control"));
						AnchoredShape shapeMover = new AnchoredShape(sq2, AnchoredShape.Anchor.LINE_ONEQUARTER);
						shapeMover.setDragListener(rotate);
						shapeMover.attach(c);
						handleUis.add(shapeMover);	

						ShapeDragHandler drag = new ShapeDragHandler();
						drag.handleKind = CurveMath.Quarter.THREE_FOURTH;
						drag.mover = canvas;
						drag.target = c;
						drag.listeners = handleUis;

						BoxShape sq3 = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
						sq3.setTexture(iconLoader.getTexture("icon_line_control"));
						AnchoredShape shapeMover2 = new AnchoredShape(sq3, AnchoredShape.Anchor.LINE_THREEQUARTER);
						shapeMover2.setDragListener(drag);
						shapeMover2.attach(c);
						handleUis.add(shapeMover2);	

					}
					else {
						PolylineShape p = new PolylineShape(c.getPoints());
						p.setClosed(true);
						lineHandle.attach(p);					
						handleUis.add(lineHandle);
					}
				}
				
				
				// Every connector in this branch gets start and end handles after any point
				// handles, resized to the current zoom.
				lineStartHandle.zoomTo(pixelsToUnits(handleSize));
				lineStartHandle.attach(c);
				lineEndHandle.zoomTo(pixelsToUnits(handleSize));
				lineEndHandle.attach(c);
				
				handleUis.add(lineStartHandle);
				handleUis.add(lineEndHandle);
			}
			
			// Begin edge drag support
			else if (!document.modified && selected instanceof ArrowShape) {
				// Arrows always get lineHandle on their end-to-end segment plus start and end
				// handles; no zoomTo runs here, so those keep their size from initHandles() or an
				// earlier zoomTo.
				ArrowShape c = (ArrowShape)selected;

				ArrayList<Point2D> edgePoints = new ArrayList<Point2D>();
				edgePoints.add(c.getPoints().get(0));
				edgePoints.add(c.getPoints().get(c.getPoints().size()-1));
				PolylineShape p = new PolylineShape(edgePoints);
				lineHandle.attach(p);	
				handleUis.add(lineHandle);

				lineStartHandle.attach(c);
				lineEndHandle.attach(c);

				handleUis.add(lineStartHandle);
				handleUis.add(lineEndHandle);

				// The quarter handles are added only for a closed arrow with exactly four points.
				if (c.getPoints().size() == 4 && c.isClosed()) {

					
					ShapeDragHandler rotate = new ShapeDragHandler();
					rotate.handleKind = CurveMath.Quarter.ONE_FOURTH;
					rotate.mover = canvas;
					rotate.target = c;
					rotate.listeners = handleUis;

					BoxShape sq2 = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
					sq2.setTexture(iconLoader.getTexture("icon_line_control"));
					AnchoredShape shapeMover = new AnchoredShape(sq2, AnchoredShape.Anchor.LINE_ONEQUARTER);
					shapeMover.setDragListener(rotate);
					shapeMover.attach(c);
					handleUis.add(shapeMover);	

					ShapeDragHandler drag = new ShapeDragHandler();
					drag.handleKind = CurveMath.Quarter.THREE_FOURTH;
					drag.mover = canvas;
					drag.target = c;
					drag.listeners = handleUis;

					BoxShape sq3 = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
					sq3.setTexture(iconLoader.getTexture("icon_line_control"));
					AnchoredShape shapeMover2 = new AnchoredShape(sq3, AnchoredShape.Anchor.LINE_THREEQUARTER);
					shapeMover2.setDragListener(drag);
					shapeMover2.attach(c);
					handleUis.add(shapeMover2);	

				}
			}

			else if (!document.modified) {

				mover2.setClickListener(this.rotateListener);

				// Any other shape in an unmodified document gets move and scale handles, sized to
				// the current zoom, and a visibility toggle.
				moveHandle.zoomTo(pixelsToUnits(handleSize));
				moveHandle.attach(selected);
				scaleHandle.zoomTo(pixelsToUnits(handleSize));
				scaleHandle.attach(selected);

				handleUis.add(moveHandle);
				handleUis.add(scaleHandle);
				
				
				LoadedTexture t = iconLoader.getTexture("icon_hide");
				// Shapes reaching this branch must be SmartShape instances; the toggle shows
				// icon_show when the style is dashed and icon_hide otherwise.
				SmartShape ss = (SmartShape) selected;
				if (ss.getStyle2() != null && ss.getStyle2().dashed) {
					t = iconLoader.getTexture("icon_show");
				}
				
				// Built anew for each selection rather than reused, and IconToggleListener handles
				// the commit.
				AnchoredShape moveAll = AnchoredShape.create(t, this.pixelsToUnits(this.handleSize), null, AnchoredShape.Anchor.TOPRIGHT);
				moveAll.attach(selected);
				moveAll.setCommitListener(new IconToggleListener(this));
				handleUis.add(moveAll);
				
				
				if (selected instanceof SmartShape && !(selected instanceof CompositeShape) ) {
					// Add handle to move the shape together with its descendants
					attachedShapes = new ArrayList<Shape>();
					moveAllHandle.zoomTo(pixelsToUnits(handleTouchSize));
					moveAllHandle.attach(selected);
					attachedShapes.add(selected);
					// The group holds the selected shape first, then its descendants from
					// MindmapUtil; clearSelection() unlocks all of them.
					List<Shape> connected = MindmapUtil.collectDescendants((SmartShape)selected);
					attachedShapes.addAll(connected);
					handleUis.add(moveAllHandle);								
				}
				
				if (selected instanceof CompositeShape) {
					// The pivot handle follows the composite's body, not the composite itself.
					pivotHandle.attach(((CompositeShape)selected).getBody());
					handleUis.add(pivotHandle);
				}

			}
			
			// Boundary elements form a group of the shape plus everything ShapeGeometry finds
			// connected to it; onTouchDown() rebuilds this group on each touch that no other shape
			// claims.
			if (!document.modified && selected instanceof BoundaryElement) {

				moveAllHandle.zoomTo(pixelsToUnits(handleTouchSize));
				moveAllHandle.attach(selected);
				attachedShapes = new ArrayList<Shape>();
				attachedShapes.add(selected);
				List<Shape> connected2 = ShapeGeometry.findConnected(selected, document);
				attachedShapes.addAll(connected2);
				handleUis.add(moveAllHandle);
				
				// The frame's title renderer gets its own outline, whose only listener is
				// ActivityOpenListener on double-click.
				if (selected instanceof SequenceFrame) {
					SequenceFrame sf = (SequenceFrame)selected;
					BaseShape title = sf.renderer;
					BoxShape sq = new BoxShape(new Point2D(0,0), title.getWidth(), title.getHeight());
					sq.setClosed(true);
					AnchoredShape ac = new AnchoredShape(sq, AnchoredShape.Anchor.RELATIVE);
					ActivityOpenListener acOpener = new ActivityOpenListener(this);
					ac.attach(title);
					ac.setFollowing(false);
					ac.setEnabled2(false);
					ac.setDoubleClickListener(acOpener);
					handleUis.add(ac);
				}
				
				// Swimlanes get one HorizontalScrollDragHandler per divider, each given the
				// figure, the divider and the shared list. They also get a header outline and one
				// outline per lane, each with only a double-click listener.
				if (selected instanceof SwimlaneFigure) {
					SwimlaneFigure lf = (SwimlaneFigure)selected;
					List<LabeledLine> rows = lf.getDividers();
					for (LabeledLine l: rows) {
						BoxShape sq = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
						sq.setTexture(iconLoader.getTexture("icon_end"));
						AnchoredShape scroller = new AnchoredShape(sq, AnchoredShape.Anchor.LINE_START);
						HorizontalScrollDragHandler rows2 = new HorizontalScrollDragHandler();
						rows2.commands = canvas;
						rows2.listeners = handleUis;
						rows2.horizontalScrollBar = lf;
						rows2.viewport = l;
						scroller.setDragListener(rows2);
						scroller.attach(l);
						scroller.setEnabled2(true);
						handleUis.add(scroller);
					}
					
					
					BoxShape2 h1 = lf.getHeader();
					BaseShape sq = new BoxShape(new Point2D(0,0), h1.getWidth(), h1.getHeight());
					sq.setStrokeWidth(2);
					AnchoredShape header = new AnchoredShape(sq, AnchoredShape.Anchor.RELATIVE);
					ShapeDeselectListener headerCli = new ShapeDeselectListener(this, h1);
					header.attach(h1);
					header.setFollowing(false);
					header.setEnabled2(false);
					header.setDoubleClickListener(headerCli);
					handleUis.add(header);
					
					for (BoxShape2 w: lf.getLanes()) {
						BoxShape sq3 = new BoxShape(new Point2D(0,0), w.getWidth(), w.getHeight());
						sq3.setClosed(true);
						AnchoredShape cellSelector = new AnchoredShape(sq3, AnchoredShape.Anchor.RELATIVE);
						ShapeRefreshListener cellCli = new ShapeRefreshListener(this, w);
						cellSelector.attach(w);
						cellSelector.setFollowing(false);
						cellSelector.setEnabled2(false);
						cellSelector.setDoubleClickListener(cellCli);
						handleUis.add(cellSelector);
					}
				}
				
				// Same pattern as swimlanes, using VerticalScrollDragHandler over the container's
				// edges and outlines for its title box and lanes.
				if (selected instanceof SwimlaneContainer) {
					SwimlaneContainer lc = (SwimlaneContainer)selected;
					List<LabeledLine> columns = lc.getEdges();
					for (LabeledLine l: columns) {
						BoxShape sq = new BoxShape(new Point2D(0,0), pixelsToUnits(handleSize), pixelsToUnits(handleSize));
						sq.setTexture(iconLoader.getTexture("icon_end"));
						AnchoredShape scroller = new AnchoredShape(sq, AnchoredShape.Anchor.LINE_START);
						VerticalScrollDragHandler columns2 = new VerticalScrollDragHandler();
						columns2.commands = canvas;
						columns2.listeners = handleUis;
						columns2.scrollBar = lc;
						columns2.viewport = l;
						scroller.setDragListener(columns2);
						scroller.attach(l);
						scroller.setEnabled2(true);
						handleUis.add(scroller);

					}
					
					
					BoxShape2 empty = lc.getTitleBox();
					BaseShape sq = new BoxShape(new Point2D(0,0), empty.getWidth(), empty.getHeight());
					sq.setStrokeWidth(2);
					AnchoredShape header = new AnchoredShape(sq, AnchoredShape.Anchor.RELATIVE);
					ShapeUpdateListener headerCli = new ShapeUpdateListener(this, empty);
					header.attach(empty);
					header.setFollowing(false);
					header.setEnabled2(false);
					header.setDoubleClickListener(headerCli);
					handleUis.add(header);
	
					for (BoxShape2 w: lc.getLanes()) {
						
						BoxShape lane = new BoxShape(new Point2D(0,0), w.getWidth(), w.getHeight());
						lane.setClosed(true);
						AnchoredShape selectorLane = new AnchoredShape(lane, AnchoredShape.Anchor.RELATIVE);
						ShapeHideListener cellCli = new ShapeHideListener(this, w);
						selectorLane.attach(w);
						selectorLane.setFollowing(false);
						selectorLane.setEnabled2(false);
						selectorLane.setDoubleClickListener(cellCli);
						handleUis.add(selectorLane);
					}
				}
				
				
	
			}

			// A click count of 2 puts mover2 above layer 1, so touchDownAtLayer(rel, 1) in
			// onTouchDown() skips it and only dispatchTouchDown() can press it.
			mover2.setClickCount(2);
			handleUis.add(mover2);

			HandleDispatcher ui = new HandleDispatcher(handleUis);
			// The selecting touch immediately presses mover2 if it is enabled and contains pos;
			// otherwise the new touch state is cancelled.
			ui.touchDown(pos, mover2, !draggable);
			handles = ui;
			if (selectionCallback != null) {
				selectionCallback.onSelected(selected);
			}
			return true;
		}
		return false;
	}


	public Shape getSelected() {
		return selected;
	}

	/* tap test */
	public boolean onTouchDown(Point2D pos, boolean prioritize) {
		// A pending tap left over from an earlier gesture is dropped first.
		drag = null;
		boolean done = false;
		// With a selection, snapLines, then snapGuides, then the layer-1 handles each get a chance
		// at the touch and end the call at once on success.
		if (this.selected != null && this.handles != null) {
			Point2D rel = pos;
			if (this.selected.getRotation() != 0) {
				rel = Point2D.rotateAround(this.selected.getCenter(), -this.selected.getRotation(), pos);
			}
			if (snapLines.isChecked()) {
				if (snapLines.handleTouch(pos)) {
					return true;
				}
			}
			if (snapGuides.isChecked() && snapGuides.selectAt(pos)) {
				return true;
			}
			if (handles.touchDownAtLayer(rel, 1)) {
				return true;
			}
			// With prioritize set and a SmartShape selected, an image earlier than the selection
			// in iterateImages order wins over the selection's own handles. The scan stops at the
			// selection itself and only marks it hovered.
			if (prioritize && selected instanceof SmartShape) {

				for (Shape s: document.iterateImages()) {
					if (s == selected) {
						if (s.isVisible() && s.contains(pos)) {
							hovered = s;
						}
						break;
					}
					if (s.isVisible() && s.contains(pos)) {
						if (s == selected) continue;
						else {
							drag = new ClickTracker(s, pos);				
							hovered = s;
							done = true;
							break;
						}
					}
				}

				// Connectors, then lines, are tried only while nothing has matched. For a
				// connector, hovered becomes whichever end node contains the point, and the end
				// node wins when both do.
				for (ElbowConnector t1: document.getTexts()) {
					if (done) break;
					if (t1.isVisible() && t1.contains(pos)) {
						if (t1.getStartNode().contains(pos)) {
							hovered = t1.getStartNode();
						}
						if (t1.getEndNode().contains(pos)) {
							hovered = t1.getEndNode();
						}
						drag = new ClickTracker(t1, pos);
						done = true;
					}
				}

				for (ArrowConnector t2: document.getLines()) {
					if (done) break;
					if (t2.isVisible() && t2.contains(pos)) {
						drag = new ClickTracker(t2, pos);
						done = true;
					}
				}
				
			}
			// When no other shape claimed the touch, the boundary group is rebuilt and the touch
			// goes to every enabled handle, mover2 included.
			if (!done) {
				if (selected instanceof BoundaryElement) {
					attachedShapes = new ArrayList<Shape>();
					attachedShapes.add(selected);
					List<Shape> connected2 = ShapeGeometry.findConnected(selected, document);
					attachedShapes.addAll(connected2);
				}
				done = handles.dispatchTouchDown(rel);
			}
		}
		
		// With no selection, or when the handles missed, prioritize searches connectors, lines,
		// images and boundary shapes in that order. The first hit only records a ClickTracker, and
		// onTouchUp() later turns it into a selection.
		if (prioritize && !done) {
			for (ElbowConnector t1: document.getTexts()) {
				if (done) break;
				if (t1.isVisible() && t1.contains(pos)) {
					if (t1.getStartNode().contains(pos)) {
						hovered = t1.getStartNode();
					}
					if (t1.getEndNode().contains(pos)) {
						hovered = t1.getEndNode();
					}
					drag = new ClickTracker(t1, pos);
					done = true;
				}
			}
			
			for (ArrowConnector t2: document.getLines()) {
				if (done) break;
				if (t2.isVisible() && t2.contains(pos)) {
					drag = new ClickTracker(t2, pos);
					done = true;
				}
			}
			
			for (SmartShape s: document.iterateImages()) {
				if (done) break;
				if (s.isVisible() && s.contains(pos)) {
					drag = new ClickTracker(s, pos);				
					hovered = s;
					done = true;
					break;
				}
			}
			
			for (BoundaryElement s: document.getShapes()) {
				if (done) break;
				if (s.isVisible() && s.contains(pos)) {
					drag = new ClickTracker(s, pos);				
					done = true;
					break;
				}
			}
			
		}
		return done;
	}

	

	/**
	 * Handles a touch-move event.  Expires any pending tap, then delegates
	 * to the handle dispatcher.
	 */
	public boolean onTouchMove(Point2D pos) {
		// Once the pointer leaves the tap tolerance, the pending tap expires and the release will
		// not select.
		if (drag != null) {
			drag.expireIfMoved(pos);
		}
		if (this.selected != null && this.handles != null) {
			Point2D rel = pos;
			if (this.selected.getRotation() != 0) {
				rel = Point2D.rotateAround(this.selected.getCenter(), -this.selected.getRotation(), pos);
			}
			// Gets the same unrotated coordinates as touch down and touch up, so drags stay in the
			// shape's own frame.
			return handles.touchMove(rel);
		}
		return false;
	}

	/** Renders the selected shape's control handles and any displayed menus. */
	public void draw(Canvas2 canvasGL, float[] matrix) {
		// Only the handles use the rotated matrix; the menus and shapesByKey are drawn with the
		// caller's matrix.
		if (this.selected != null && this.handles != null) {
			float[] rot = matrix;
			if (this.selected.getRotation() != 0) {
				Point2D center = this.selected.getCenter();
				// rot becomes matrix × T(center) × R(about z) × T(−center), so handle geometry is
				// rotated about the shape's center before projection; the caller's matrix is not
				// written.
				rot = new float[16];
				for (int i=0; i<16; i++) {
					rot[i] = matrix[i];
				}
				float[] translateMatrix = new float[16];
				Matrix.setIdentityM(translateMatrix, 0);
				Matrix.translateM(translateMatrix, 0, center.x, center.y, 0);
				Matrix.rotateM(translateMatrix, 0, this.selected.getRotation(), 0, 0, 1.f);
				Matrix.translateM(translateMatrix, 0, -center.x, -center.y, 0);
				Matrix.multiplyMM(rot, 0, matrix, 0, translateMatrix, 0);
			}
			handles.draw(canvasGL, rot);
		}
		if (snapGuides.isChecked()) {
			snapGuides.draw(canvasGL, matrix);
		}
		if (snapLines.isChecked()) {
			snapLines.draw(canvasGL, matrix);
		}
		
		for(Shape shape : shapesByKey.values()) {
			shape.drawWith(canvasGL, matrix);
	    }
		
	}

	/**
	 * Shared handle instances created by initHandles() and re-attached by select() to each new
	 * selection.
	 */
	private AnchoredShape moveHandle;
	private AnchoredShape scaleHandle;
	private AnchoredShape moveAllHandle;
	private AnchoredShape lineHandle;
	private AnchoredShape lineStartHandle;
	private AnchoredShape lineEndHandle;
	private AnchoredShape pivotHandle;
	private AnchoredShape checkHandle;
	private AnchoredShape linkHandle;

	private Interactive.ClickListener rotateListener;
	
	private Interactive.DoubleClickListener moveListener;

	
	/**
	 * Replaces any shape already stored under id; stored shapes are drawn by draw() until
	 * removeShape() or the next clearSelection().
	 */
	public void putShape(String id, Shape shape) {
		shapesByKey.put(id, shape);
	}
	
	public void removeShape(String id) {
		shapesByKey.remove(id);
	}
	
	public void clearShapes() {
		shapesByKey.clear();
	}
	
	/**
	 * Callback held in {@link #resetCallback}.
	 */
	public interface CancelCallback {
		void onCancel();
	}


}
