/*
 * Holds one theme's named colors, each starting from a ThemeColor default, and moves them to and
 * from XML. readThemeNode takes the name and desc attributes, then reads palette children into
 * colorGroups and properties children into the individual colors. writeXml emits a theme element
 * with those attributes and a properties block. copyFrom fills the fields from another Theme, and
 * apply hands this theme to ThemeApplier.
 */
package app.theme;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Theme2 implements Theme {

  public String description;
  public String name;
  public ThemeColor backgroundColor = ThemeColor.background;
  public ThemeColor shapeStroke = ThemeColor.defaultColor;
  public ThemeColor shapeFill = ThemeColor.clear;
  public ThemeColor textColor = ThemeColor.textDefault;
  public ThemeColor accentColor = ThemeColor.selected;
  public ThemeColor headingColor = ThemeColor.heading;
  public ThemeColor gridColor = ThemeColor.grid;
  public ThemeColor connectorColor = ThemeColor.defaultColor;
  public ArrayList<ArrayList<ThemeColor>> colorGroups;
  /**
   * Returned by isCustom and set only through setSelected.
   */
  private boolean selected = false;
  private int revision = 0;

  /**
   * Copies every color but leaves colorGroups as they were and clears name to an empty string.
   * accentColor comes from getSelectedColor and shapeStroke from getDefaultColor.
   */
  public void copyFrom(Theme theme)
  {
    name = "";
    description = theme.getDescription();
    backgroundColor = theme.getBackgroundColor();
    gridColor = theme.getGridColor();
    shapeStroke = theme.getDefaultColor();
    shapeFill = theme.getFillColor();
    connectorColor = theme.getConnectorColor();
    accentColor = theme.getSelectedColor();
    textColor = theme.getTextColor();
    headingColor = theme.getHeadingColor();
  }

  /**
   * Writes the name and desc attributes as they stand, then the properties block, and appends the
   * theme element to parent last.
   */
  public void writeXml(Document doc, Node parent) {

    Element themeNode = doc.createElement("theme");
    themeNode.setAttribute("name", name);
    themeNode.setAttribute("desc", description);

    writeProperties(doc, themeNode);

    parent.appendChild(themeNode);
  }

  /**
   * Matches the node's name attribute case-insensitively against seven property names and parses
   * its text into the matching field. Nodes without attributes, such as whitespace text, and
   * unknown names are skipped. accentColor has no name here, so it can't be read from XML.
   */
  public void readColorProperty(Node n) {
    if (n.hasAttributes()) {
      Node t = n.getAttributes().getNamedItem("name");

      if (t != null) {
        if ("grid_color".equalsIgnoreCase(t.getNodeValue())) {
          gridColor = ThemeColor.fromString(n.getTextContent());
        } else if ("background".equalsIgnoreCase(t.getNodeValue())) {
          backgroundColor = ThemeColor.fromString(n.getTextContent());
        } else if ("text_default".equalsIgnoreCase(t.getNodeValue())) {
          textColor = ThemeColor.fromString(n.getTextContent());
        } else if ("heading_default".equalsIgnoreCase(t.getNodeValue())) {
          headingColor = ThemeColor.fromString(n.getTextContent());
        } else if ("connector_color".equalsIgnoreCase(t.getNodeValue())) {
          connectorColor = ThemeColor.fromString(n.getTextContent());
        } else if ("shape_stroke".equalsIgnoreCase(t.getNodeValue())) {
          shapeStroke = ThemeColor.fromString(n.getTextContent());
        } else if ("shape_fill".equalsIgnoreCase(t.getNodeValue())) {
          shapeFill = ThemeColor.fromString(n.getTextContent());
        }
      }
    }
  }

  /**
   * Both attributes are optional and keep their old values when absent. A later palette child
   * replaces the colorGroups built by an earlier one. Each properties child overrides only the
   * colors it names, so the last one read wins for each color.
   */
  public void readThemeNode(Node n) {
    NamedNodeMap map = n.getAttributes();
    Node t = map.getNamedItem("name");
    if (t != null) {
      name = t.getNodeValue();
    }
    t = map.getNamedItem("desc");
    if (t != null) {
      description = t.getNodeValue();
    }
    NodeList cn = n.getChildNodes();
    for (int i = 0; i < cn.getLength(); i++) {
      t = cn.item(i);
      if ("palette".equals(t.getNodeName())) {
        readPaletteGroups(t);
      }
      if ("properties".equals(t.getNodeName())) {
        readProperties(t);
      }
    }
  }

  @Override
  public void apply() {
    ThemeApplier.applyTheme(this);
  }

  @Override
  public ThemeColor getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public ThemeColor getGridColor() {
    return gridColor;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ThemeColor getConnectorColor() {
    return connectorColor;
  }

  @Override
  public ThemeColor getHeadingColor() {
    return headingColor;
  }

  /**
   * No brush color is kept; callers get null.
   */
  @Override
  public ThemeColor getBrushColor() {
    return null;
  }

  @Override
  public boolean isCustom() {
    return selected;
  }

  /**
   * Child element names aren't checked; any child carrying a name attribute is read as a color
   * property.
   */
  public void readProperties(Node n) {
    NodeList cn = n.getChildNodes();
    if (cn != null) {
      for (int i = 0; i < cn.getLength(); i++) {
        Node t = cn.item(i);
        readColorProperty(t);
      }
    }
  }

  @Override
  public ThemeColor getTextColor() {
    return textColor;
  }

  /**
   * Writes seven prop elements, one per color read by readColorProperty, using each color's name
   * field as text; accentColor is not written.
   */
  public void writeProperties(Document doc, Node parent) {
    Element props = doc.createElement("properties");

    Element prop = doc.createElement("prop");
    prop.setAttribute("name", "background");
    prop.setTextContent(backgroundColor.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "shape_fill");
    prop.setTextContent(shapeFill.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "shape_stroke");
    prop.setTextContent(shapeStroke.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "text_default");
    prop.setTextContent(textColor.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "heading_default");
    prop.setTextContent(headingColor.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "connector_color");
    prop.setTextContent(connectorColor.name);
    props.appendChild(prop);

    prop = doc.createElement("prop");
    prop.setAttribute("name", "grid_color");
    prop.setTextContent(gridColor.name);
    props.appendChild(prop);

    parent.appendChild(props);
  }

  /**
   * Returns null; no highlight color is kept.
   */
  @Override
  public ThemeColor getHighlightColor() {
    return null;
  }

  @Override
  public ThemeColor getDefaultColor() {
    return shapeStroke;
  }

  @Override
  public ThemeColor getSelectedColor() {
    return accentColor;
  }

  /**
   * Starts a fresh colorGroups list, with one inner list per group child holding its color
   * children in document order. A group with no colors still adds an empty list.
   */
  public void readPaletteGroups(Node n) {
    colorGroups = new ArrayList<ArrayList<ThemeColor>>();
    NodeList cn = n.getChildNodes();
    for (int k = 0; k < cn.getLength(); k++) {
      Node z = cn.item(k);
      if (z.getNodeName().equals("group")) {
        ArrayList<ThemeColor> group = new ArrayList<ThemeColor>();
        NodeList cc = z.getChildNodes();
        for (int q = 0; q < cc.getLength(); q++) {
          Node c = cc.item(q);
          if (c != null && c.getNodeName().equals("color")) {
            group.add(ThemeColor.fromString(c.getTextContent()));
          }
        }
        colorGroups.add(group);
      }
    }
  }

  @Override
  public ThemeColor getFillColor() {
    return shapeFill;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

}
