/*
 * Walks a mind map of SmartShape nodes and ElbowConnector links, where each node's getListeners()
 * lists the connectors attached to it. Descendant collectors recurse down style-1 links that start
 * at the node, ancestor lookups recurse up style-1 links that end at it, and the downward walks
 * call getAncestors for each child to stop at a link that leads back to an ancestor. Other helpers
 * show or hide connectors by the visibility of their end nodes, find a link between two nodes, and
 * copy stroke, fill, text and font attributes between links and nodes.
 */
package app.mindmap.util;

import android.util.Log;

import app.font.FontSpec;
import app.connector.ElbowConnector;
import app.connector.SmartShape;
import app.shape2.PolylineShape;
import app.shape2.Shape;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mind map tree helpers. Connector style 1 joins a parent (start node) to a child (end node);
 * style 2 is a cross link between nodes.
 */
public class MindmapUtil {

    // Hides the shape unless it is a cross link whose end nodes are both visible.
    public static void hideInvalidLink(Shape shape) {
        boolean valid = false;
        if( shape instanceof ElbowConnector) {
            ElbowConnector connector = (ElbowConnector) shape;
            if( connector.style == 2) {
                if( connector.getStartNode().isVisible()) {
                    if( connector.getEndNode().isVisible()) {
                        valid = true;
                    }
                }
            }
        }
        if( !valid) {
            shape.setVisible(false);
        }
    }

    // Collects all nodes below startNode, stopping when a cycle back to an ancestor is found.
    public static ArrayList<Shape> collectDescendants(SmartShape startNode) {
        ArrayList<Shape> result = new ArrayList<>();
        for( ElbowConnector connector: startNode.getListeners()) {
            if( connector.getStartNode().equals(startNode)) {
                if( connector.style == 1) {
                    // This is break, not continue: once one child is found among the ancestors,
                    // the remaining links of this node are skipped as well. Ancestors are
                    // recomputed for each child, and a node reached through two parents is added
                    // once per path.
                    if( getAncestors(startNode).contains(connector.getEndNode())) {
                        break;
                    }
                    // Depth-first pre-order: each child comes before its own descendants.
                    result.add(connector.getEndNode());
                    ArrayList<Shape> newItems = collectDescendants(connector.getEndNode());
                    result.addAll(newItems);
                }
            }
        }
        return result;
    }

    // Collects the connectors and nodes below startNode plus every cross link met on the way.
    public static ArrayList<Shape> collectBranchWithCrossLinks(SmartShape startNode) {
        ArrayList<Shape> result = new ArrayList<>();
        for( ElbowConnector connector: startNode.getListeners()) {
            if( connector.getStartNode().equals(startNode) && connector.style == 1) {
                if( getAncestors(startNode).contains(connector.getEndNode())) {
                    break;
                }
                // Each tree link is added right before its end node; continue keeps a tree link
                // out of the style-2 check.
                result.add(connector);
                result.add(connector.getEndNode());
                ArrayList<Shape> newItems = collectBranchWithCrossLinks(connector.getEndNode());
                result.addAll(newItems);
                continue;
            }
            // Cross links are added whatever their direction, so one joining two nodes of the
            // branch is added again for each of those nodes that lists it.
            if( connector.style == 2) {
                result.add(connector);
            }
        }
        return result;
    }

    // Collects the connectors and nodes below startNode.
    public static ArrayList<Shape> collectBranchEdges(SmartShape startNode) {
        ArrayList<Shape> result = new ArrayList<>();
        for( ElbowConnector connector: startNode.getListeners()) {
            if( connector.getStartNode().equals(startNode)) {
                if( connector.style == 1) {
                    if( getAncestors(startNode).contains(connector.getEndNode())) {
                        break;
                    }
                    // Same walk as collectDescendants, with each link placed right before its end
                    // node.
                    result.add(connector);
                    result.add(connector.getEndNode());
                    ArrayList<Shape> newItems = collectBranchEdges(connector.getEndNode());
                    result.addAll(newItems);
                }
            }
        }
        return result;
    }

    /**
     * Returns the style-1 children of startNode's first parent, startNode included; empty when it
     * has no parent.
     */
    public static ArrayList<SmartShape> getSiblings(SmartShape startNode) {
        ArrayList<SmartShape> result = new ArrayList<>();
        ArrayList<SmartShape> ancestors = getAncestors(startNode);
        if( ancestors.size() > 0) {
            // Index 0 is a direct parent, because getAncestors adds each parent before that
            // parent's own ancestors.
            SmartShape parent = ancestors.get(0);
            for (ElbowConnector connector : parent.getListeners()) {
                if (connector.getStartNode().equals(parent)) {
                    if (connector.style == 1) {
                        result.add(connector.getEndNode());
                    }
                }
            }
        }
        return result;
    }

    // Copies the style of a sibling (below the root) or of the direct parent onto startNode.
    public static void reparentNode(SmartShape startNode) {
        // Exactly one ancestor means the parent has no parent itself; then the first sibling's
        // style is used, and nothing is copied when there is none. Expects at least one parent:
        // with none, ancestors.get(0) throws IndexOutOfBoundsException.
        ArrayList<SmartShape> ancestors = getAncestors(startNode);
        if( ancestors.size() == 1) {
            ArrayList<SmartShape> siblings = getSiblings(startNode);
            if( siblings.size() > 0) {
                copyItemStyle(startNode, siblings.get(0));
                Log.i("MindmapUtil", "transfer from sibling");
            }
        } else {
            copyItemStyle(startNode, ancestors.get(0));
        }
    }

    /**
     * Lists the parents of startNode, each followed by its own ancestors; direct parents are not
     * checked for duplicates here, unlike in collectAncestors.
     */
    public static ArrayList<SmartShape> getAncestors(SmartShape startNode) {
        ArrayList<SmartShape> result = new ArrayList<>();
        for( ElbowConnector connector: startNode.getListeners()) {
            if( connector.getEndNode().equals(startNode)) {
                if( connector.style == 1) {
                    result.add(connector.getStartNode());
                    collectAncestors(connector.getStartNode(), result);
                }
            }
        }
        return result;
    }

    // Shows the shape unless it is a cross link with a hidden end node.
    public static void showValidLink(Shape shape) {
        boolean keepHidden = false;
        if( shape instanceof ElbowConnector) {
            ElbowConnector connector = (ElbowConnector) shape;
            if( connector.style == 2) {
                if( !connector.getStartNode().isVisible() || !connector.getEndNode().isVisible()) {
                    keepHidden = true;
                }
            }
        }
        if( !keepHidden) {
            shape.setVisible(true);
        }
    }

    public static void collectAncestors(SmartShape startNode, ArrayList<SmartShape> result) {
        for( ElbowConnector connector: startNode.getListeners()) {
            if( connector.getEndNode().equals(startNode)) {
                if( connector.style == 1) {
                    // A start node already in result ends the walk of this node's links, which
                    // stops the recursion on a cycle.
                    if( result.contains(connector.getStartNode())) {
                        break;
                    }
                    result.add(connector.getStartNode());
                    collectAncestors(connector.getStartNode(), result);
                }
            }
        }
    }

    /**
     * Scans only shape's listeners and returns the first connector running from startNode to
     * endNode, or null; shape need not be either end.
     */
    public static ElbowConnector findLink(SmartShape shape, SmartShape startNode, SmartShape endNode) {
        Iterator<ElbowConnector> iter = shape.getListeners().iterator();
        while( iter.hasNext()) {
            ElbowConnector connector = iter.next();
            if( connector.getStartNode().equals(startNode)) {
                if (connector.getEndNode().equals(endNode)) {
                    return connector;
                }
            }
        }
        return null;
    }

    public static void copyLinkAttributes(ElbowConnector source, ElbowConnector target) {
        // The fill color maps to the stroke color. Other code must read these fields the same
        // way.
        target.setStrokeColor( source.getFillColor());
        target.setStrokeWidth( source.getStrokeWidth());
    }

    /**
     * Copies the node's stroke color and width onto the connector.
     */
    public static void applyNodeStyle(ElbowConnector line, SmartShape node) {
        line.setStrokeColor( node.getStrokeColor()); // use node's text color for line
        line.setStrokeWidth(node.getStrokeWidth());
    }

    public static void copyItemStyle(Shape item, Shape source) {
        // Polylines take the source stroke color as their stroke, and other shapes take its fill
        // color. Every item takes the source stroke color as its fill, so stroke and fill are
        // swapped for non-polylines.
        if( item instanceof PolylineShape) {
            item.setStrokeColor(source.getStrokeColor());
        } else {
            item.setStrokeColor(source.getFillColor());
        }
        item.setPaint(source.getStrokeColor());
        item.setStrokeWidth(source.getStrokeWidth());
        item.setTextColor(source.getTextColor());
        // The font is a new FontSpec built from the source's font, and the item's text is then
        // flagged as changed.
        item.setFont(new FontSpec(source.getFont()));
        item.setTextChanged(true);
    }
}
