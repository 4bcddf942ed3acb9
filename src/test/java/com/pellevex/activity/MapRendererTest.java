/*
 * Renders one of every shape kind through the editor's MapRenderer without a GPU. It writes a
 * blank Plain_Theme drawing, opens the editor on it and waits for loading, then adds the shapes, a
 * connector and an image. The GL callbacks are then run by hand on the view's event queue. The
 * checks are that the frame produced a texture id and rasterised glyphs, icons included.
 */
package com.pellevex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.boundary.BoundaryBox;
import app.boundary.BoundaryGroup;
import app.boundary.SequenceFrame;
import app.boundary.SwimlaneContainer;
import app.boundary.SwimlaneFigure;
import app.connector.CompositeShape;
import app.connector.ConnectorBuilder;
import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.connector.SmartGroup;
import app.connector.SmartTriangle;
import app.shape2.ArrowShape;
import app.shape2.BoxShape2;
import app.shape2.LabeledLine;
import app.shape2.MarkerRenderer;
import app.shape2.PathShapeRenderer;
import app.shape2.Point2D;
import app.shape2.Shape;
import app.shapes2.HexShape;
import app.shapes2.RectShape;
import app.files.core.FileTypeConfig;
import app.shape2.StyledRenderable;
import app.texture.cache.LoadedTexture;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The diagram canvas renderer runs its GL callbacks over every kind of shape (no GPU here). */
@RunWith(RobolectricTestRunner.class)
public class MapRendererTest {

  private static ArrayList<Point2D> pts(float... xy) {
    ArrayList<Point2D> list = new ArrayList<>();
    for (int i = 0; i < xy.length; i += 2) list.add(new Point2D(xy[i], xy[i + 1]));
    return list;
  }

  @Test
  public void framesDrawEveryShapeKind() throws Exception {
    ApplicationData app = (ApplicationData) RuntimeEnvironment.getApplication();
    app.setStringPreference("help_version", "999999");
    File file = new File(app.getFilesDir(), "render.de");
    FileOutputStream out = new FileOutputStream(file);
    // The file holds only a header object with the format version and theme, so the editor opens
    // an empty drawing.
    out.write("[{\"version\":\"21\",\"theme\":\"Plain_Theme\"}]".getBytes("UTF-8"));
    out.close();
    FileTypeConfig cfg = new FileTypeConfig();
    cfg.file = file;
    cfg.label = file.getName();
    app.resetDrawing();
    app.setCurrentDocument(cfg);
    final DrawingActivity a = Robolectric.buildActivity(DrawingActivity.class).setup().visible().get();
    // Waits up to 100 times 50 ms for the loading dialog to close, idling the main looper so the
    // load's posted steps can run.
    for (int i = 0; i < 100 && a.canvasView.loadingDialog.isShowing(); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    DrawDocument doc = a.canvasView.diagram;
    PolygonShape box = new PolygonShape(new Point2D(100, 100));
    // The name carries the icon that the closing usingIcons check depends on.
    box.setName("Start .fa-link. **here**");
    SmartCircle round = new SmartCircle(new Point2D(500, 100));
    Shape[] shapes = {
        box, round,
        new SmartTriangle(new Point2D(700, 100)),
        new HexShape(new Point2D(100, 300)),
        new RectShape(new Point2D(300, 300)),
        new CompositeShape(pts(450, 280, 550, 280, 550, 320, 450, 320), 200),
        new ArrowShape(pts(100, 500, 300, 520)),
        new BoundaryBox(new Point2D(400, 600), 200, 100),
        new SequenceFrame(new Point2D(700, 600), 200, 100),
        new SwimlaneFigure(new Point2D(300, 900), 400, 200),
        new SwimlaneContainer(new Point2D(800, 900), 400, 200),
        new SmartGroup(new ArrayList<Shape>(Arrays.asList(
            new PathShapeRenderer(pts(0, 0, 40, 0, 40, 40)), new MarkerRenderer(new Point2D(20, 20), 10, 10),
            new LabeledLine(pts(0, 50, 40, 50)))), new BoxShape2(new Point2D(20, 20), 40, 20)),
        new BoundaryGroup(new ArrayList<Shape>(Arrays.asList(
            new PathShapeRenderer(pts(600, 1200, 700, 1200, 700, 1300)))), new BoxShape2(new Point2D(650, 1250), 60, 20)),
    };
    for (Shape s : shapes) doc.addItem(s);
    // The connector runs straight between the first two shapes, from (100, 100) to (500, 100),
    // their given points.
    doc.addItem(ConnectorBuilder.connectPoints(box, round, pts(100, 100, 500, 100), false, 1));

    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    // A 4x4 red bitmap becomes an image shape; the loop then keeps the last drawable with a
    // non-null paint texture, whose upload is checked at the end.
    a.canvasView.addImageShape(bitmap);
    LoadedTexture texture = null;
    for (Shape s : doc.getDrawables()) {
      if (s instanceof StyledRenderable && ((StyledRenderable) s).getPaint() != null) texture = ((StyledRenderable) s).getPaint();
    }

    // Robolectric gives the GL view no surface: play the callbacks the GL thread makes.
    ApplicationData.storage.clear();
    final MapRenderer renderer = a.canvasView.getmRenderer();
    final Throwable[] failure = new Throwable[1];
    final CountDownLatch done = new CountDownLatch(1);
    // The callbacks run in the order a surface produces them: created, sized to 800x1400, then two
    // frames. Any throwable is caught and stored so it can fail the test on the test thread.
    a.canvasView.queueEvent(() -> {
      try {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 1400);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
      } catch (Throwable t) {
        failure[0] = t;
      }
      done.countDown();
    });
    // Waits at most 30 seconds, and stops the scheduler before rethrowing so a failure does not
    // leave it running.
    assertTrue(done.await(30, TimeUnit.SECONDS));
    a.canvasView.shutdownScheduler();
    if (failure[0] != null) throw new AssertionError(failure[0]);

    // The frame uploaded the picture and rasterised the labels' glyphs, the icon among them.
    assertTrue(texture.textureId > 0);
    assertFalse(ApplicationData.storage.glyphs.isEmpty());
    assertTrue(ApplicationData.storage.usingIcons);
  }
}
