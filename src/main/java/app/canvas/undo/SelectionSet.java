/*
 * Groups shapes for undo by kind and records their state for later restore. The collection
 * constructor sorts input into plain shapes, arrow connectors and elbow connectors keyed by UUID.
 * It also pulls in each smart shape's attached elbows. buildSnapshots, buildLabels and buildLinks
 * record states, and applyLabels, applyLinks and applyStyle write them back. merge copies
 * membership only, so records must be rebuilt after merging.
 */
package app.canvas.undo;

import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.ArrowShape;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.StyledRenderable;
import app.texture.cache.TextureManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

public class SelectionSet {

	private Collection<ShapeSnapshot> snapshots;
	private Collection<Shape> shapes;
	/**
	 * Keyed by UUID, so an elbow that is both selected directly and attached to a selected smart
	 * shape is held once.
	 */
	private final Hashtable<String,ElbowConnector> shapeMap;
	private Collection<BaseState> links;
	private Collection<ArrowShape> connectors;
	/**
	 * One ResizeAction per plain shape, holding the center, width and height buildLabels read.
	 */
	private Collection<ResizeAction> labels;
	public Hashtable<String, ElbowConnector> getShapeMap() {
		return shapeMap;
	}

	public Collection<ShapeSnapshot> getSnapshots() {
		return snapshots;
	}

	public Collection<ArrowShape> getConnectors() {
		return connectors;
	}

	public Collection<BaseState> getLinks() {
		return links;
	}

	public Collection<Shape> getShapes() {
		return shapes;
	}

	public Collection<ResizeAction> getLabels() {
		return labels;
	}
	/**
	 * Shape geometry is applied first, then connector points and elbow snapshots, so connectors
	 * are placed after the shapes they attach to.
	 */
	public void applyLabels(){
		for(ResizeAction label: labels)
			label.apply();
		applyLinks();
	}
	public void applyLinks(){
		for(BaseState link: links)
			link.apply();
		// ShapeSnapshot.apply also moves each elbow back to its saved end nodes before setting its
		// points.
		for(ShapeSnapshot snapshot: snapshots){
			snapshot.apply();
		}
	}
	/**
	 * Records each shape's center, width and height, then connector states; entries are appended
	 * to any already present, not replaced.
	 */
	public void buildLabels(){
		for(Shape shape: shapes){
			ResizeAction label = new ResizeAction(shape, Point2D.copyOf(shape.getCenter()), shape.getWidth(), shape.getHeight());
			labels.add(label);
		}
		buildLinks();
	}
	/**
	 * Records end nodes and index only, no points; restoreLinks in applyStyle is the counterpart.
	 * Entries are appended, so calling twice without clear leaves duplicates.
	 */
	public void buildSnapshots(){
		for(ElbowConnector elbow: shapeMap.values()){
			ShapeSnapshot snapshot = new ShapeSnapshot(elbow);
			snapshot.saveLinks();
			snapshots.add(snapshot);
		}
	}
	public void buildLinks(){
		for(ArrowShape arrow: connectors){
			BaseState link = new BaseState(arrow);
			link.capture();
			links.add(link);
		}
		// Elbows go into the same snapshots collection as buildSnapshots uses, this time with
		// points and end nodes.
		for(ElbowConnector elbow: shapeMap.values()){
			ShapeSnapshot snapshot = new ShapeSnapshot(elbow);
			snapshot.capture();
			snapshots.add(snapshot);
		}
	}
	public void clear(){
		snapshots.clear();
		shapes.clear();
		shapeMap.clear();
		links.clear();
		connectors.clear();
		labels.clear();
	}
	public SelectionSet() {
		this.snapshots = new ArrayList();
		this.shapes = new ArrayList();
		this.shapeMap = new Hashtable();
		this.links = new ArrayList();
		this.connectors = new ArrayList();
		this.labels = new ArrayList();
	}
	public SelectionSet(Collection<Shape> shapes){
		this();
		for(Shape item: shapes){
			// Elbows are tested first, so an elbow goes only into shapeMap even if it is also a
			// SmartShape.
			if(item instanceof ElbowConnector){
				ElbowConnector elbow = (ElbowConnector)item;
				shapeMap.put(elbow.getUuid(),elbow);
			} else if(item instanceof SmartShape){
				this.shapes.add(item);
				for(ElbowConnector elbow: ((SmartShape)item).getListeners()){
					shapeMap.put(elbow.getUuid(),elbow);
				}
			} else {
				// Arrow shapes that are neither elbows nor smart shapes become connectors;
				// everything else is a plain shape.
				if(item instanceof ArrowShape){
					connectors.add((ArrowShape)item);
				} else {
					this.shapes.add(item);
				}
			}
		}
	}
	/**
	 * Shapes and connectors are appended, so merging the same set twice duplicates them, while
	 * elbows overwrite by UUID. Snapshots, links and labels are not copied.
	 */
	public void merge(SelectionSet source){
		shapes.addAll(source.getShapes());
		connectors.addAll(source.getConnectors());
		shapeMap.putAll(source.getShapeMap());
	}
	/**
	 * Shares the element objects and recorded states with the source but holds its own
	 * collections, so clearing one set leaves the other intact.
	 */
	public SelectionSet(SelectionSet source){
		this();
		shapes.addAll(source.getShapes());
		shapeMap.putAll(source.getShapeMap());
		snapshots.addAll(source.getSnapshots());
		labels.addAll(source.getLabels());
		connectors.addAll(source.getConnectors());
		links.addAll(source.getLinks());
	}
	/**
	 * Returns a new list of plain shapes, then elbows, then arrow connectors; the local list hides
	 * the field of the same name.
	 */
	public ArrayList<Shape> allShapes(){
		ArrayList<Shape> shapes = new ArrayList();
		shapes.addAll(this.shapes);
		shapes.addAll(shapeMap.values());
		shapes.addAll(connectors);
		return shapes;
	}
	public void applyStyle(TextureManager textures){
		// With a null texture manager, plain shapes are left unmarked, but elbows are still
		// relinked and connectors and elbows still marked dirty.
		if(textures != null){
			for(Shape shape: shapes){
				if(shape instanceof StyledRenderable){
					StyledRenderable styled = (StyledRenderable) shape;
					// A texture is looked up only for styled shapes whose paint carries info,
					// using the id from that info.
					if(styled.getPaint() !=null && styled.getPaint().info!=null){
						styled.setTexture(textures.getTexture(styled.getPaint().info.textureId));
					}
				}
				shape.setTextChanged(true);
				shape.markDirty(true);
			}
		}
		for(ShapeSnapshot snapshot :snapshots){
			snapshot.restoreLinks();
		}
		for(ArrowShape arrow: connectors){
			arrow.markDirty(true);
			arrow.setTextChanged(true);
		}
		for(ElbowConnector elbow: shapeMap.values()){
			elbow.markDirty(true);
			elbow.setTextChanged(true);
		}
	}
}
