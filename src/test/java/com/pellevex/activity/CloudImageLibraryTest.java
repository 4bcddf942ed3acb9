/*
 * Drives the diagram editor's cloud image library end to end against files placed in the app's
 * private cloud directory. A drive is chosen in the selection dialog and the Google sign-in result
 * is fed back. The list is then browsed into a folder, back out and in again. An image is added
 * once by a drop onto the canvas and once by tapping its row. Lists fill asynchronously, so each
 * step waits on the adapter's contents while idling the main looper.
 */
package com.pellevex.activity;

import android.content.Context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import app.cloud.CloudFile;
import app.cloud.CloudManager.ProviderType;
import app.cloud.drive.EncodedCloudItem;
import app.drawable.ViewIds;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.library.CloudLibraryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The diagram editor's cloud image library: choose a drive, sign in, browse its images, drag or tap one in. */
@RunWith(RobolectricTestRunner.class)
public class CloudImageLibraryTest {
    DrawingActivity a;
    ApplicationData app;

    @Before
    public void open() throws Exception {
        app = (ApplicationData) RuntimeEnvironment.getApplication();
        a = EditorDriver.open(new File(app.getFilesDir(), "test.de"));
    }

    @After
    public void close() {
        a.canvasView.shutdownScheduler();
    }

    /**
     * Polls up to 300 times, 20 ms apart (about six seconds), idling the main looper each time so
     * posted results arrive. The final assert fails the test if done never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the position of the CloudFile with the given name, or -1; the waits compare it with
     * 1.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((CloudLibraryFragment.FileListAdapter) list.getAdapter()).getItemAt(i).getName()))
                return i;
        return -1;
    }

    @Test
    public void browsesImagesOnADriveAndDragsOrTapsOneIntoTheDiagram() throws Exception {
        // The drive's content is a pics folder holding one 40x30 PNG, plus a text file beside it.
        File folder = new File(app.getDir("cloud", Context.MODE_PRIVATE), "gdrive/pellevex");
        new File(folder, "pics").mkdirs();
        FileUtils.writeStringToFile(new File(folder, "notes.txt"), "not an image", "UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(folder, "pics/dot.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // No drive chosen yet: the library's cloud page asks for one, then Google's sign-in comes back through onActivityResult.
        a.findViewById(ViewIds.shape_library_cloud).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment choice = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("selectionOption");
        ((RadioButton) choice.getDialog().findViewById(3)).setChecked(true);
        choice.getDialog().findViewById(ViewIds.cloudOptionCommit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ProviderType.GDRIVE, app.dropbox.getCloudDrive());
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The sign-in request is answered by building the hub activity from the recorded intent
        // and passing its result code and intent back to the editor.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).create().get();
        shadowOf(a).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        ShadowLooper.idleMainLooper();

        Fragment page = a.getSupportFragmentManager().findFragmentById(ViewIds.shape_library_fragment_container);
        assertTrue(page instanceof CloudLibraryFragment);
        final ListView list = page.getView().findViewById(ViewIds.importList);
        // The root has two rows with pics at position 1. Tapping that row shows dot.png at 1, and
        // tapping position 0 inside pics leads back to the root.
        waitFor(() -> list.getAdapter().getCount() == 2 && row(list, "pics") == 1);
        list.performItemClick(null, 1, 1);
        waitFor(() -> row(list, "dot.png") == 1);
        list.performItemClick(null, 0, 0);
        waitFor(() -> row(list, "pics") == 1);
        list.performItemClick(null, 1, 1);
        waitFor(() -> row(list, "dot.png") == 1);

        CloudFile dot = ((CloudLibraryFragment.FileListAdapter) list.getAdapter()).getItemAt(1);
        // The drop's clip is plain text holding the file's id, name and path as serialized by
        // EncodedCloudItem, and it lands at (100, 100) on the canvas.
        ClipData clip = ClipData.newPlainText("cloud", new EncodedCloudItem(dot.getId(), dot.getName(), dot.getPath()).serialize());
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(100).setY(100)
                .setClipData(clip).setClipDescription(clip.getDescription()).build();
        a.canvasView.dispatchDragEvent(drop);
        // The image is added asynchronously, so the test waits for the drawing's image list to
        // reach one.
        waitFor(() -> a.drawSettings.getImages().size() == 1);

        // Tapping the image row adds a second image rather than replacing the first.
        list.performItemClick(null, 1, 1);
        waitFor(() -> a.drawSettings.getImages().size() == 2);
    }
}
