package com.pellevex;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import app.drawable.LayoutRes;
import app.drawable.MenuIds;
import app.drawable.RawIds;
import app.drawable.StringIds;
import app.drawable.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The literal ids the code holds name the resources they were pinned to. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void literalIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("com.pellevex:id/mapEditText", res.getResourceName(ViewIds.mapEditText));
        assertEquals("com.pellevex:layout/draw_main_overlay", res.getResourceName(LayoutRes.draw_main_overlay));
        assertEquals("com.pellevex:menu/draw_menu_more", res.getResourceName(MenuIds.draw_menu_more));
        assertEquals("com.pellevex:raw/shape_library", res.getResourceName(RawIds.shape_library));
        assertEquals("com.pellevex:string/drive_to_external", res.getResourceName(StringIds.drive_to_external));
    }
}
