/*
 * Starts the app as a launcher would: it resolves the manifest's launch intent, builds that
 * activity and saves a PNG of its drawn window. When the open system property names a file, the
 * file is first copied into the base storage directory. Its row in the launcher's project list is
 * then clicked, and the activity the launcher asked for is built from the recorded intent and
 * captured too. shoot drains the main looper and renders the decor view into a bitmap, and launch
 * takes an activity through setup to visible.
 */
package com.pellevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.drawable.ViewIds;
import app.files.core.FileUtils;
import com.pellevex.data.ApplicationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: opens the manifest's launcher activity (MAIN/LAUNCHER) and saves a PNG of its
 * window to target/screenshots/. With -Dopen=path/to/file.de (or .dem) the file is put into the
 * "General" project and opened by tapping it in the launcher's list, and the editor's window is
 * saved too. Run with: mvn -B test -Dtest=AppStartTest [-Dopen=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    static File shoot(Activity activity, String name) throws Exception {
        // Pending main-thread work runs first, so the decor view has its final layout before it is
        // drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at the configured w360dp-h640dp-xhdpi
        // qualifiers that is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir property overrides the default target/screenshots folder.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return png;
    }

    static Activity launch(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String open = System.getProperty("open");
        if (open != null && open.length() > 0) {
            File source = new File(open);
            assertTrue("no such file: " + open, source.isFile());
            // The file goes into the base directory, the folder of the General project. This
            // happens before the launcher is built, so its list already holds the file.
            File target = new File(FileUtils.baseDirectory(null, context, ApplicationData.externalStorage), source.getName());
            assertTrue(FileUtils.copyFile(source, target));
        }
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", start);
        Class<? extends Activity> cls = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = launch(cls, start);
        // A PNG of more than 1000 bytes is required as a sign that more than a blank window was
        // drawn.
        assertTrue(shoot(launcher, cls.getSimpleName()).length() > 1000);
        if (open == null || open.length() == 0)
            return;

        // tap the file's thumbnail in the project list, as a person would
        String name = new File(open).getName();
        RecyclerView list = (RecyclerView) launcher.findViewById(ViewIds.pm_project_filelist);
        // The list is measured and laid out at 720 by 1280 by hand so that its rows exist as child
        // views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(ViewIds.file_name_item)).getText().toString()))
                row.findViewById(ViewIds.file_image_item).performClick();
        }
        // The click only records the start intent on the shadow; the editor activity is built from
        // that intent by hand below.
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher did not open " + name, editor);
        Class<? extends Activity> editorClass = Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = launch(editorClass, editor);
        shoot(opened, editorClass.getSimpleName());
    }
}
