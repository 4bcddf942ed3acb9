/*
 * Reads the raw color palette XML resource into ThemePalette objects. loadPalettes builds one
 * palette per palette element, named by its name attribute. readPalette fills the palette's rows
 * with every color group and its colors with one primary color per group. Parse or read errors are
 * printed and leave palettes holding whatever was added before the failure.
 */
package app.theme;

import android.content.Context;

import app.drawable.RawIds;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PaletteLoader {

  /**
   * Appended to on each loadPalettes call and never cleared, so loading twice lists each palette
   * twice.
   */
  public ArrayList<ThemePalette> palettes = new ArrayList<ThemePalette>();
  private Context context;

  public PaletteLoader(Context context) {
    this.context = context;
  }

  public void loadPalettes() {

    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
      Document doc = db.parse(context.getResources().openRawResource(RawIds.color_palette));
      NodeList nodes = doc.getElementsByTagName("palette");
      for (int i = 0; i < nodes.getLength(); i++) {
        Node n = nodes.item(i);
        // Every palette element needs a name attribute here.
        String name = n.getAttributes().getNamedItem("name").getNodeValue();
        ThemePalette tp = new ThemePalette(name);
        readPalette(n, tp);
        palettes.add(tp);
      }
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void readPalette(Node node, ThemePalette tp) {
    ArrayList<ArrayList<ThemeColor>> colorGroups = new ArrayList<ArrayList<ThemeColor>>();
    ArrayList<ThemeColor> primaryColors = new ArrayList<ThemeColor>();
    NodeList cn = node.getChildNodes();
    for (int k = 0; k < cn.getLength(); k++) {
      Node z = cn.item(k);
      if (z.getNodeName().equals("group")) {
        ArrayList<ThemeColor> group = new ArrayList<ThemeColor>();
        NodeList cc = z.getChildNodes();
        boolean foundPrimaryColor = false;
        for (int q = 0; q < cc.getLength(); q++) {
          Node c = cc.item(q);
          if (c != null && c.getNodeName().equals("color")) {
            // The first color element carrying any attribute becomes the group's primary color;
            // e.g. colors X, Y with an attribute, and Z give primary Y.
            if (!foundPrimaryColor && c.hasAttributes()) {
              primaryColors.add(ThemeColor.fromString(c.getTextContent()));
              foundPrimaryColor = true;
            }
            group.add(ThemeColor.fromString(c.getTextContent()));
          }
        }
        colorGroups.add(group);
        // Without a marked color the group's first color is primary, so each group needs at least
        // one color element.
        if (!foundPrimaryColor) {
          primaryColors.add(group.get(0));
        }
      }
    }
    tp.rows = colorGroups;
    tp.colors = primaryColors;
  }
}
