/*
 * Contract for shapes that connectors attach to. Each implementation keeps its attached
 * ElbowConnectors, a shared link style reference, a routing outline and a numeric kind code.
 */
package app.connector;

import app.shape2.Point2D;
import app.shape2.Shape;

import java.util.ArrayList;

public interface SmartShape extends Shape {
    void addListener(ElbowConnector c);
    boolean removeListener(ElbowConnector c);
    ArrayList<ElbowConnector> getListeners();
    void setListeners(ArrayList<ElbowConnector> l);
    SmartLinkStyle getStyle2();
    void setStyleRef(SmartLinkStyle s);
    ArrayList<Point2D> getOutline();
    int getKind();
}
