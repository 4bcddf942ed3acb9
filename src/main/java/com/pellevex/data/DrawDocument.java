/*
 * Holds the state of one drawing: the pan and zoom transform, editing flags, the selection, and
 * the drawn items. Every item goes into an all-items queue and also into one collection for its
 * kind. addItem and removeItem keep these collections in step, set or clear marker.flag for groups
 * labelled wireframe, and record or unrecord each item's fill, stroke and text colors in
 * RecentHistory. In-progress strokes and pending events are kept apart: setCurrentStroke adds to
 * them and clearPending empties them. The concurrent queues and the copy-on-write list can be
 * iterated while items are added or removed, without ConcurrentModificationException.
 */
package com.pellevex.data;

import app.canvas.ui.Mode;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.diagram.interaction.Interactive;
import app.boundary.BoundaryElement;
import app.boundary.BoundaryGroup;
import app.shape2.ArrowConnector;
import app.shape2.PolylineShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shapes.Marker;
import app.theme.PaintStyle;
import app.theme.ThemeColor;
import app.theme.ThemeLibrary;
import app.util.ListIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawDocument {
	
	public static ThemeColor defaultColor = ThemeColor.connector;

	public ThemeLibrary activeTool;
	public boolean suppressed=false;
	/**
	 * View transform: a document point is shifted by the pan and then multiplied by zoom to give
	 * screen pixels.
	 */
	public float panX=0, panY=0, zoom=1;
	public float dragStartX=0, dragStartY=0;
	public float dragOffsetX=0, dragOffsetY=0;
	public float lastTouchX=0, lastTouchY=0;
	public boolean modified=false;
	public boolean locked=false;
	public boolean visible=true;
	public boolean readOnly=false;
	public boolean selectionActive;
	public PaintStyle fillStyle = PaintStyle.FILL;
	public ThemeColor strokeColor = ThemeColor.fill; 
	public String projectName=null;
	public Marker marker = new Marker();
	public Mode drawMode = Mode.DRAW;
	private PolylineShape currentStroke = new PolylineShape(); 

	private ConcurrentLinkedQueue<app.shapes.Shape> pendingEvents = new ConcurrentLinkedQueue();
	
	private ConcurrentLinkedQueue<PolylineShape> strokes = new ConcurrentLinkedQueue();
	private ConcurrentLinkedQueue<BoundaryElement> shapes = new ConcurrentLinkedQueue();
	/**
	 * Receives every non-null item passed to addItem, including kinds that go into none of the
	 * typed collections.
	 */
	private ConcurrentLinkedQueue<Shape> allItems = new ConcurrentLinkedQueue(); // everything
	private CopyOnWriteArrayList<SmartShape> images = new CopyOnWriteArrayList();
	private ConcurrentLinkedQueue<ElbowConnector> texts = new ConcurrentLinkedQueue();
	private ConcurrentLinkedQueue<ArrowConnector> lines = new ConcurrentLinkedQueue();
	private ConcurrentLinkedQueue<Shape> unusedItems = new ConcurrentLinkedQueue();

	private ArrayList<Interactive> groups = new ArrayList();
	private Shape selectedItem = null;
	private DrawSnapshot selection = new DrawSnapshot();
	private ConcurrentLinkedQueue<Shape> removedItems = new ConcurrentLinkedQueue();

	public Point2D toScreen(float x, float y) {
		return new Point2D((x+panX)*zoom, (y+panY)*zoom);
	}

	public Point2D toDocument(float x, float y) {
		return new Point2D(x/zoom-panX, y/zoom-panY);
	}
	
	public DrawDocument() {

	}
	
	/**
	 * Returns the live queue. addItem and sortShapes replace this field with a new queue, so a
	 * reference kept across those calls no longer sees later changes.
	 */
	public ConcurrentLinkedQueue<BoundaryElement> getShapes() {
		return shapes;
	}
	
	public ArrayList<Interactive> getGroups() {
		return groups;
	}
	
	public ConcurrentLinkedQueue<Shape> getRemovedItems() {
		return removedItems;
	}
	public ConcurrentLinkedQueue<ElbowConnector> getTexts() {
		return texts;
	}

	public PolylineShape getCurrentStroke() {
		return currentStroke;
	}
	
	
	public DrawSnapshot getSelection() {
		return selection;
	}
	
	public Shape getSelectedItem() {
		return selectedItem;
	}
	
	
	public ConcurrentLinkedQueue<ArrowConnector> getLines() {
		return lines;
	}
	
	public ConcurrentLinkedQueue<PolylineShape> getStrokes() {
		return strokes;
	}
	
	public ConcurrentLinkedQueue<Shape> getAllItems() {
		return allItems;
	}

	public Collection<SmartShape> getImages() {
		return images;
	}
	
	public Iterable<SmartShape> iterateImages() {
		return new ListIterable<SmartShape>(images);
	}

	public ConcurrentLinkedQueue<app.shapes.Shape> getPendingEvents() {
		return pendingEvents;
	}

	/**
	 * Zoom resets to ApplicationData.density, not to 1.
	 */
	public void resetView() {
		panX=0;
		panY=0;
		zoom= ApplicationData.density;
	}


	// ordered add
	public void addItem(Shape sh) {
		if (sh==null) return;
		allItems.add(sh);
		if (sh instanceof BoundaryElement) {
			// Any BoundaryGroup labelled wireframe turns marker.flag on; removeItem is what turns
			// it off.
			if (sh instanceof BoundaryGroup && "wireframe".equals(((BoundaryGroup)sh).label)) {
				marker.flag = true;
			}
			shapes.add((BoundaryElement) sh);
			// Each add copies the whole queue, sorts it with ShapeAreaComparator and rebuilds it,
			// so every added shape costs one copy and one sort.
			ArrayList<BoundaryElement> list = new ArrayList<>(shapes);
			Collections.sort(list, new ShapeAreaComparator(this));
			shapes = new ConcurrentLinkedQueue(list);
		} else if (sh instanceof SmartShape) {
		    images.add((SmartShape)sh); // just add to end
		} else if (sh instanceof ElbowConnector) {
			texts.add((ElbowConnector)sh);
		} else if (sh instanceof ArrowConnector) {
			lines.add((ArrowConnector)sh);
		}

     	RecentHistory.getInstance().recordItem(sh.getFillColor());
		RecentHistory.getInstance().recordItem(sh.getStrokeColor());
		RecentHistory.getInstance().recordItem(sh.getTextColor());
	}

	public void removeItem(Shape sh) {
		if (sh==null) return;
		allItems.remove(sh);
		if (sh instanceof BoundaryElement) {
			shapes.remove(sh);
			if (sh instanceof BoundaryGroup && "wireframe".equals(((BoundaryGroup)sh).label)) {
				// Counts every remaining BoundaryGroup whatever its label, so the flag clears only
				// when no group of any label is left.
				int groups = 0;
				for (Shape oth : shapes) {
					if (oth instanceof BoundaryGroup) groups++;
				}
				if (groups==0) marker.flag = false;
			}
		} else if (sh instanceof SmartShape) {
			images.remove(sh);
		} else if (sh instanceof ElbowConnector) {
			texts.remove(sh);
		} else if (sh instanceof ArrowConnector) {
			lines.remove(sh);
		}
		RecentHistory.getInstance().unrecordItem(sh.getFillColor());
		RecentHistory.getInstance().unrecordItem(sh.getStrokeColor());
		RecentHistory.getInstance().unrecordItem(sh.getTextColor());
		// Every removal is logged here, even when the item was in none of the collections.
		removedItems.add(sh);
	}

	/**
	 * Builds a new list in the order shapes, images, texts, lines. Strokes, and items held only in
	 * allItems, are not included.
	 */
	public ArrayList<Shape> getDrawables() {
		ArrayList<Shape> arr = new ArrayList<>();
		arr.addAll(shapes);
		arr.addAll(images);
		arr.addAll(texts);
		arr.addAll(lines);
		return arr;
	}


	public void sortShapes(BoundaryElement sh) {
		ArrayList<BoundaryElement> list = new ArrayList<>(shapes);
		Collections.sort(list, new ShapeAreaComparator(this));
		shapes = new ConcurrentLinkedQueue<>(list);
	}

	/**
	 * @param sh shape to move
	 * @param newOrder  (0 = lowest / bottom)
	 */
	public synchronized int moveImage(Shape sh, int newOrder) {
		// Returns the old index, or -1 with no change when the item is not a SmartShape. The index
		// is checked after removal: with [A,B,C], moving A to 1 gives [B,A,C], while 2 equals the
		// shortened size and appends, giving [B,C,A].
		int oldOrder=-1;
		if (sh instanceof SmartShape) {
			oldOrder = images.indexOf(sh);
			images.remove((SmartShape)sh);
			if (newOrder < images.size() && newOrder >= 0) {
				images.add(newOrder, (SmartShape) sh);
			} else { // if invalid, just put on top
				images.add((SmartShape) sh);
			}
		}
		return oldOrder;
	}

	/**
	 * Leaves currentStroke null, so getCurrentStroke returns null until setCurrentStroke is called
	 * again.
	 */
	public void clearPending() {
		if (currentStroke!=null) {
			currentStroke = null;
		}
		pendingEvents.clear();
		strokes.clear();
	}

	/**
	 * Each call also appends the stroke to strokes, so calling it twice with the same object adds
	 * that object twice.
	 */
	public void setCurrentStroke(PolylineShape theStrokeObj) {
		currentStroke = theStrokeObj;
		strokes.add(theStrokeObj);
	}

	public void setSelection(DrawSnapshot drawSnapshot) {
		selection = drawSnapshot;
	}
}
