/*
 * Exercises TextureManager with a bundled asset library and a disk cache. Bundled textures are
 * looked up by name and returned as the same object each time. Their GL id stays 0 until
 * loadPending uploads them, and goes back to 0 after preloadAll. An imported bitmap's PNG survives
 * a round trip through its base64 form into a second manager.
 */
package app.texture.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

  /**
   * Builds the manager both tests use; the asset library loads its list first so names such as
   * icon_move resolve.
   */
  private static TextureManager manager(Context context) {
    AssetTextureLibrary library = new AssetTextureLibrary(context);
    library.loadFromAssets();
    TextureManager textures = new TextureManager();
    textures.setLibrary(library);
    textures.setCache(new TextureCache(context));
    textures.setLibrary(new TextureLoader(context));
    return textures;
  }

  @Test
  public void bundledTexturesLoadByName() {
    TextureManager textures = manager(RuntimeEnvironment.getApplication());
    LoadedTexture move = textures.getTexture("icon_move");
    assertNotNull(move);
    assertTrue(move.info.inAssets);
    assertEquals("textures/icon_move.png", move.info.filePath);
    assertEquals(48f, move.info.width, 0f);
    assertEquals(128f, textures.getTexture("poweredby_logo").info.width, 0f);
    // A second lookup by the same name returns the identical object, so loaded textures are kept
    // and reused.
    assertSame(move, textures.getTexture("icon_move"));
    assertNull(textures.getTexture("no_such_texture"));
    // The GL thread decodes and uploads what was asked for.
    assertEquals(0, move.textureId);
    textures.loadPending();
    assertTrue(move.textureId > 0);
    // A new GL context: ids are forgotten until the next upload.
    textures.preloadAll();
    assertEquals(0, move.textureId);
  }

  @Test
  public void importedImageRoundTripsThroughDrawingData() {
    Context context = RuntimeEnvironment.getApplication();
    TextureManager first = manager(context);
    Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
    LoadedTexture imported = first.getTextureFromBitmap(bitmap);
    assertEquals(30f, imported.info.width, 0f);
    assertEquals("rect", imported.info.shape);

    // Saving embeds the cached PNG as base64; loading stores it again under the same id.
    String data = first.getCache().getImageData(imported.info.textureId);
    assertNotNull(data);
    // Once the file behind the imported texture is deleted, getImageData returns null, so the
    // cache reads that file and the later load depends on the stored copy.
    new java.io.File(imported.info.filePath).delete();
    assertNull(first.getCache().getImageData(imported.info.textureId));
    // A fresh manager has no record of the import; storeTexture writes the base64 data back under
    // the old id so that loadTexture can find it.
    TextureManager second = manager(context);
    second.storeTexture(imported.info.textureId, data);
    LoadedTexture loaded = second.loadTexture(imported.info.textureId);
    assertEquals(20f, loaded.info.height, 0f);
    assertTrue(!loaded.info.inAssets);
  }
}
