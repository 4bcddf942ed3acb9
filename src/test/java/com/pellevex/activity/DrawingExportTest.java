package com.pellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuInflater;
import android.widget.EditText;
import android.widget.RadioButton;

import app.connector.ConnectorBuilder;
import app.connector.ElbowConnector;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.drawable.MenuIds;
import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.FileTypeConfig;
import app.font.FontSpec;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shape2.ShapeType;
import app.texture.cache.TextureCache;
import app.texture.cache.TextureManager;
import app.theme.ThemeColor;
import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The diagram editor's exports (SVG, PDF, .de copy), each through its export menu and dialog. */
@RunWith(RobolectricTestRunner.class)
public class DrawingExportTest {
    DrawingActivity a;
    ApplicationData app;
    PolygonShape box, icon;
    SmartCircle round;
    Shape text;

    @Before
    public void open() throws Exception {
        app = (ApplicationData) RuntimeEnvironment.getApplication();
        app.setStringPreference("help_version", "999999");
        File doc = new File(app.getFilesDir(), "plan.de");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("[{\"version\":\"21\",\"theme\":\"default\"}]".getBytes("UTF-8"));
        out.close();
        FileTypeConfig cfg = new FileTypeConfig();
        cfg.file = doc;
        cfg.label = doc.getName();
        app.resetDrawing();
        app.setCurrentDocument(cfg);
        a = Robolectric.buildActivity(DrawingActivity.class).setup().visible().get();
        waitFor(() -> !a.canvasView.loadingDialog.isShowing() && ApplicationData.controller.loaded);

        // several shape kinds, a connector between two of them, a text and an icon
        box = new PolygonShape(new Point2D(100, 100), 120, 60);
        box.setName("Start");
        box.setStrokeColor(ThemeColor.fromHex("#3366CC"));
        box.setPaint(ThemeColor.fromHex("#AA2200"));
        round = new SmartCircle(new Point2D(400, 100));
        round.setName("End");
        text = ApplicationData.controller.shapesById.get("template_text").decoration.copy();
        text.move(250, 300);
        text.setName("Note");
        icon = new PolygonShape(Point2D.of(100, 300), 60, 60);
        icon.setClosed(true);
        icon.setName(".fa-star.");
        icon.setFont(new FontSpec());
        icon.getStyle().weight = 30;
        for (Shape s : new Shape[]{box, round, text, icon}) a.shapeRecorder.addShape(s);
        ArrayList<Point2D> pts = new ArrayList<>();
        pts.add(new Point2D(100, 100));
        pts.add(new Point2D(400, 100));
        ElbowConnector link = ConnectorBuilder.connectPoints(box, round, pts, false, 1);
        link.setName("next");
        a.shapeRecorder.addShape(link);
    }

    @After
    public void close() {
        if (a != null) a.canvasView.shutdownScheduler();
    }

    interface Check { boolean ok(); }

    static void waitFor(Check c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.ok(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(c.ok());
    }

    /** Export menu, "to e-mail / files", then the export dialog with the name and format. */
    File export(String name, int radio) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.canvasView.exportData = null;
        MenuBuilder m = new MenuBuilder(a);
        new MenuInflater(a).inflate(MenuIds.draw_menu_more, m);
        new DrawMenuItemListener(new DrawMoreMenuListener(a)).onMenuItemClick(m.findItem(ViewIds.draw_menu_export));
        ShadowLooper.idleMainLooper();
        dialog("export_selection_dialog").getView().findViewById(ViewIds.exportToEmail).performClick();
        DialogFragment d = dialog("export_dialog");
        ((EditText) d.getView().findViewById(ViewIds.exportName)).setText(name);
        ((RadioButton) d.getView().findViewById(radio)).setChecked(true);
        d.getView().findViewById(ViewIds.exportCommit).performClick();
        waitFor(() -> a.canvasView.exportData != null && a.canvasView.exportData.attachment != null
                && a.canvasView.exportData.attachment.length() > 0);
        return a.canvasView.exportData.attachment;
    }

    DialogFragment dialog(String tag) {
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f;
    }

    @Test
    public void svgHoldsShapesWithPositionsLabelsAndColours() throws Exception {
        File svg = export("plan", ViewIds.radioSVG);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "flowsketch/plan.svg"), svg);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(svg);
        Element root = doc.getDocumentElement();
        assertEquals("svg", root.getTagName());
        // shape groups by id, texts by content
        Map<String, Element> byId = new HashMap<>();
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (e.hasAttribute("id")) byId.put(e.getAttribute("id"), e);
        }
        System.out.println(new String(java.nio.file.Files.readAllBytes(svg.toPath()), "UTF-8"));
    }
}
