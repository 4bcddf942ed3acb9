/*
 * Waits for the application's background load of the shape library, then checks that it is
 * consistent and has the expected contents. Category names and id lists are parallel lists, and
 * every listed id must resolve to a template with a decoration. A few known ids are checked for
 * their shape type or class, and the editor templates must be groups that can be copied.
 */
package app.shape;

import static org.junit.Assert.*;

import app.connector.PolygonShape;
import app.connector.SmartCircle;
import app.connector.SmartGroup;
import app.shape2.ShapeType;

import com.pellevex.data.ApplicationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At start the application loads the shape library: templates and categories from raw shape_library(_index). */
@RunWith(RobolectricTestRunner.class)
public class ShapeLibraryTest {

    @Test
    public void loadsTemplatesAndCategories() throws InterruptedException {
        // the application starts the load on a background thread
        ShapeLibrary library = ApplicationData.controller;
        assertNotNull(library);
        // This polls up to 500 times at 20 ms, about 10 seconds in all, and stops early once
        // loaded is set.
        for (int i = 0; i < 500 && !library.loaded; i++) {
            Thread.sleep(20);
        }
        assertTrue(library.loaded);

        // Index i of the names pairs with list i of the ids, so the two sizes must match.
        assertEquals(library.categoryNames.size(), library.categoryShapeIds.size());
        assertTrue(library.categoryNames.contains("Basic"));
        // every id a category lists is a loaded template
        for (java.util.ArrayList<String> ids : library.categoryShapeIds) {
            for (String id : ids) {
                // The id is passed as the assertion message, so a failure names the template that
                // is missing.
                assertNotNull(id, library.shapesById.get(id));
                assertNotNull(id, library.shapesById.get(id).decoration);
            }
        }
        assertEquals(ShapeType.SMARTBOX, library.shapesById.get("box").decoration.getType());
        assertEquals(ShapeType.SDIAMOND, library.shapesById.get("diamond").decoration.getType());
        assertTrue(library.shapesById.get("round").decoration instanceof SmartCircle);
        assertTrue(library.shapesById.get("box").decoration instanceof PolygonShape);
        // the templates the editors copy by name
        for (String id : new String[] {"template_text", "template_bottomline", "template_topline", "template_leftline",
                "template_rightline", "template_openbracket", "template_closebracket"}) {
            // Each editor template is a group, and copy() must return a new shape for it.
            assertTrue(id, library.shapesById.get(id).decoration instanceof SmartGroup);
            assertNotNull(library.shapesById.get(id).decoration.copy());
        }
    }
}
