/*
 * Drives MyProjectManagerActivity under Robolectric through the four cloud drives: connecting and
 * disconnecting from the manage dialog, a refused sign-in, choosing the default drive, export and
 * image folder names, uploads, browsing and importing, and folders kept across a restart. Each
 * drive's files sit in a folder of the app's private "cloud" directory, so tests read uploads from
 * there and seed imports by writing there. Work finished on other threads is awaited with waitFor,
 * which idles the main looper between polls. DRIVES, FOLDERS and SWITCHES are read by the same
 * index, so their orders must stay matched.
 */
package com.pellevex.activity;

import android.content.Context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.CloudManager.ProviderType;
import app.cloud.CloudProvider;
import app.cloud.drive.UploadTask;
import app.drawable.ViewIds;
import com.dropbox.core.android.AuthActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs.CloudImportDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cloud drives' jobs, through the launcher, CloudManager, the cloud dialogs and the local stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CloudDrivesTest {
    static final ProviderType[] DRIVES = {ProviderType.DROPBOX, ProviderType.BOX, ProviderType.GDRIVE, ProviderType.ONEDRIVE};
    static final String[] FOLDERS = {"dropbox", "box", "gdrive", "onedrive"};
    static final int[] SWITCHES = {ViewIds.cm_selectDropboxActivate, ViewIds.cm_selectBoxActivate,
            ViewIds.cm_selectGDriveActivate, ViewIds.cm_selectOneDriveActivate};

    ActivityController<MyProjectManagerActivity> controller;
    MyProjectManagerActivity pm;
    ApplicationData app;

    @Before
    public void start() {
        ApplicationData.enabled = false;
        // setup() runs the activity through its start-up calls and visible() attaches its window,
        // so toolbar menus and dialogs can be used.
        controller = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().visible();
        pm = controller.get();
        app = (ApplicationData) pm.getApplication();
        // Runs whatever start-up posted to the main looper before a test begins.
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 polls, 10 ms apart, about five seconds, with the main looper idled each time
        // so posted results get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The last check is asserted, so a timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }

    File drive(int i) {
        // The folder for drive i under the app's private "cloud" directory, named from FOLDERS.
        return new File(app.getDir("cloud", Context.MODE_PRIVATE), FOLDERS[i]);
    }

    static String read(File f) throws Exception {
        return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
    }

    static void write(File f, String text) throws Exception {
        FileUtils.writeStringToFile(f, text, StandardCharsets.UTF_8);
    }

    DialogFragment menu(int item, String tag) {
        ((Toolbar) pm.findViewById(ViewIds.pm_toolbar_id)).getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    static <T extends View> T in(DialogFragment d, int id) {
        // Looks inside the dialog's own view, so the dialog must already be shown.
        return d.getDialog().findViewById(id);
    }

    /** Finishes the sign-in the drive started: Dropbox's comes back through onResume, Google's through onActivityResult 600. */
    void finishSignIn(ProviderType type) {
        // For BOX and ONEDRIVE nothing is started, and idling the looper is all their sign-in
        // needs.
        if (type == ProviderType.DROPBOX) {
            assertEquals(AuthActivity.class.getName(), shadowOf(pm).getNextStartedActivity().getComponent().getClassName());
            // Pausing and resuming calls onResume, where the Dropbox result is picked up.
            controller.pause().resume();
        } else if (type == ProviderType.GDRIVE) {
            ShadowActivity.IntentForResult request = shadowOf(pm).getNextStartedActivityForResult();
            assertEquals(600, request.requestCode);
            // The hub activity is created from the request's intent, and its result code and data
            // are handed back to the activity as the answer to request 600.
            Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).create().get();
            shadowOf(pm).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        }
        ShadowLooper.idleMainLooper();
    }

    void signIn(ProviderType type) {
        // Starts the drive's sign-in through the provider directly, not through the dialog.
        app.dropbox.getProvider(type).authenticate();
        finishSignIn(type);
        assertTrue(type.name(), app.dropbox.getProvider(type).isConnected());
    }

    @Test
    public void connectsAndDisconnectsEachDriveFromTheManageDialog() {
        DialogFragment d = menu(ViewIds.menu_pm_manage_cloud, "cloud_manage_dialog");
        for (int i = 0; i < 4; i++) {
            CloudProvider provider = app.dropbox.getProvider(DRIVES[i]);
            SwitchCompat toggle = in(d, SWITCHES[i]);
            // Every drive begins disconnected, with its switch off.
            assertFalse(toggle.isChecked());
            toggle.performClick();
            finishSignIn(DRIVES[i]);
            assertTrue(DRIVES[i].name(), provider.isConnected());
            assertTrue(toggle.isChecked());

            // A second click on a connected switch disconnects the drive and turns the switch off.
            toggle.performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(DRIVES[i].name(), provider.isConnected());
            assertFalse(toggle.isChecked());
        }
    }

    @Test
    public void aRefusedSignInTurnsTheSwitchBackOffAndSaysWhy() {
        DialogFragment d = menu(ViewIds.menu_pm_manage_cloud, "cloud_manage_dialog");
        SwitchCompat toggle = in(d, ViewIds.cm_selectGDriveActivate);
        toggle.performClick();
        ShadowActivity.IntentForResult request = shadowOf(pm).getNextStartedActivityForResult();
        // The Google request is answered RESULT_CANCELED with no data.
        shadowOf(pm).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(toggle.isChecked());
        assertFalse(app.dropbox.getProvider(ProviderType.GDRIVE).isConnected());
        // Only the start of the toast is compared, so the text after it may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to sign in"));
    }

    @Test
    public void choosesTheDefaultDrive() {
        DialogFragment d = menu(ViewIds.menu_pm_manage_cloud, "cloud_manage_dialog");
        int[] radios = {ViewIds.cm_selectDropboxRadio, ViewIds.cm_selectBoxRadio, ViewIds.cm_selectGDriveRadio, ViewIds.cm_selectOneDriveRadio};
        int[] labels = {ViewIds.cm_selectDropboxText, ViewIds.cm_selectBoxText, ViewIds.cm_selectGDriveText, ViewIds.cm_selectOneDriveText};
        for (int i = 0; i < 4; i++) {
            // Even rows click the radio button and odd rows click its label, so both must select
            // the drive.
            in(d, i % 2 == 0 ? radios[i] : labels[i]).performClick();
            assertEquals(DRIVES[i], app.dropbox.getCloudDrive());
            // Exactly the chosen drive's radio is checked after each click.
            for (int j = 0; j < 4; j++)
                assertEquals(i == j, ((android.widget.RadioButton) in(d, radios[j])).isChecked());
        }
        d.dismiss();
        // Reopening the dialog shows that the last choice, ONEDRIVE, is kept, and the current
        // provider follows it.
        d = menu(ViewIds.menu_pm_manage_cloud, "cloud_manage_dialog");
        assertTrue(((android.widget.RadioButton) in(d, ViewIds.cm_selectOneDriveRadio)).isChecked());
        assertEquals(ProviderType.ONEDRIVE, app.dropbox.getCurrentProvider().getType());
    }

    @Test
    public void setsTheExportAndImageFoldersAndRefusesABadName() {
        DialogFragment d = menu(ViewIds.menu_pm_manage_cloud, "cloud_manage_dialog");
        EditText export = in(d, ViewIds.cloudExportFolderName);
        EditText images = in(d, ViewIds.cloudImageFolderName);
        // The export folder starts from its default name.
        assertEquals("pellevex", export.getText().toString());
        // Typing a name takes effect at once, with no confirm button, and is saved as a setting.
        export.setText("My plans_2");
        images.setText("Pictures");
        assertEquals("My plans_2", app.dropbox.exportFolder);
        assertEquals("Pictures", app.dropbox.readSetting("default_image_folder"));
        assertNull(export.getError());

        // A name with a slash shows an error, and both the field and the saved setting keep the
        // last good name.
        export.setText("plans/old");
        assertNotNull(export.getError());
        assertEquals("My plans_2", app.dropbox.exportFolder);
        assertEquals("My plans_2", app.dropbox.readSetting("default_export_folder"));
        export.setText("Plans");
        assertNull(export.getError());
        // The image folder field rejects a slash the same way and accepts the next good name.
        images.setText("photos/old");
        assertNotNull(images.getError());
        images.setText("Photos");
        assertNull(images.getError());
        assertEquals("Photos", app.dropbox.readSetting("default_image_folder"));
    }

    /** Writes the drawing and uploads it from its row's option sheet. */
    void upload(File drawing, String text) throws Exception {
        write(drawing, text);
        // The list is refreshed so the new file gets a row; clickRow looks for "plan.de", so the
        // drawing must have that name.
        pm.refreshFileList();
        MyProjectManagerActivityTest.clickRow(pm, "plan.de", ViewIds.file_option);
        DialogFragment sheet = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag("file_option_sheet");
        in(sheet, ViewIds.file_option_upload).performClick();
        ShadowLooper.idleMainLooper();
        // The completion toast must be shown once the looper has been idled.
        assertEquals("Upload completed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsADrawingAndAnExportReplacingTheSameName() throws Exception {
        File drawing = new File(app.getFilesDir(), "plan.de");
        File export = new File(pm.getCacheDir(), "plan.png");
        // The export lives in the cache directory and is uploaded directly with UploadTask, not
        // through a file row.
        write(export, "png");
        for (int i = 0; i < 4; i++) {
            app.dropbox.setCloudDrive(DRIVES[i]);
            signIn(DRIVES[i]);
            // Two uploads under one name: the second must replace the first, leaving one "plan.de"
            // that holds v2.
            for (String version : new String[] {"v1", "v2"})
                upload(drawing, "[{\"version\":\"" + version + "\"}]");
            new UploadTask(pm, app.dropbox.getCurrentProvider(), export, app.dropbox.exportFolder, null).execute();
            final File remote = new File(drive(i), "pellevex");
            // UploadTask finishes off the main thread, so the test waits for the file to appear.
            waitFor(() -> new File(remote, "plan.png").isFile());
            // The remote export folder must hold exactly these two names; the drive's folder name
            // is the message.
            assertEquals(FOLDERS[i], new TreeSet<>(Arrays.asList("plan.de", "plan.png")), new TreeSet<>(Arrays.asList(remote.list())));
            assertEquals("[{\"version\":\"v2\"}]", read(new File(remote, "plan.de")));
        }
    }

    /** After the export folder changes, the next upload goes into the new folder, not over the old folder's copy. */
    @Test
    public void uploadsIntoTheExportFolderAfterItChanges() throws Exception {
        File drawing = new File(app.getFilesDir(), "plan.de");
        // Index 0, DROPBOX, is not run in this test.
        for (int i = 1; i < 4; i++) {
            // Each pass starts from the default folder name again, since the previous pass left it
            // at "Other".
            app.dropbox.setExportFolder("pellevex");
            app.dropbox.setCloudDrive(DRIVES[i]);
            signIn(DRIVES[i]);
            upload(drawing, "[\"first\"]");
            // setExportFolder answers true when it accepts the name.
            assertTrue(app.dropbox.setExportFolder("Other"));
            upload(drawing, "[\"edited\"]");
            // The first copy stays untouched in the old folder, and the edited drawing lands in
            // "Other".
            assertEquals(FOLDERS[i], "[\"first\"]", read(new File(drive(i), "pellevex/plan.de")));
            assertEquals(FOLDERS[i], "[\"edited\"]", read(new File(drive(i), "Other/plan.de")));
        }
    }

    /**
     * Returns the first row whose item has the given name, or -1 when no row has it.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((CloudImportDialog.FileListAdapter) list.getAdapter()).itemAt(i).getName()))
                return i;
        return -1;
    }

    /** Each drive in turn: browse down and back up, import plan.de; from the second on it exists, and the overwrite dialog decides. */
    @Test
    public void browsesADriveAndImportsADrawingIntoTheProject() throws Exception {
        // Index 0 is never used, because the first import finds no local "plan.de" and shows no
        // overwrite dialog.
        int[] choices = {0, ViewIds.fileOverwriteBackupOk, ViewIds.fileOverwriteCopy, ViewIds.fileOverwriteOk};
        File local = new File(app.getFilesDir(), "plan.de");
        ApplicationData.liteVersion = false;
        // start() runs again so a fresh activity is built after the flag changes.
        start();
        for (int i = 0; i < 4; i++) {
            // Each drive gets a drawing, a file that is no drawing, and a subfolder holding
            // another drawing.
            write(new File(drive(i), "pellevex/plan.de"), "[\"" + FOLDERS[i] + "\"]");
            write(new File(drive(i), "pellevex/notes.txt"), "not a drawing");
            write(new File(drive(i), "pellevex/sub/old.de"), "[]");
            if (i == 0) {
                // No drive chosen yet: the choice comes first, then the sign-in, then the browser.
                DialogFragment choice = menu(ViewIds.menu_pm_cloud_import, "cloudselection_dialog");
                ((android.widget.RadioButton) in(choice, 0)).setChecked(true);
                in(choice, ViewIds.cloudOptionCommit).performClick();
                finishSignIn(DRIVES[i]);
            } else {
                app.dropbox.setCloudDrive(DRIVES[i]);
                signIn(DRIVES[i]);
                menu(ViewIds.menu_pm_cloud_import, "cloudimport_dialog");
            }
            DialogFragment d = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag("cloudimport_dialog");
            final ListView list = in(d, ViewIds.importList);
            // Three rows: the folder's own entry at 0, the "sub" folder and plan.de; notes.txt is
            // left out.
            waitFor(() -> list.getAdapter().getCount() == 3 && row(list, "sub") > 0);
            assertEquals("pellevex", ((CloudImportDialog.FileListAdapter) list.getAdapter()).itemAt(0).getName());
            assertEquals(-1, row(list, "notes.txt"));

            list.performItemClick(null, row(list, "sub"), 0);
            // Inside "sub" there are two rows: the entry at 0 that leads back up, and old.de.
            waitFor(() -> list.getAdapter().getCount() == 2 && row(list, "old.de") == 1);
            // Row 0 goes back up to the folder that holds plan.de.
            list.performItemClick(null, 0, 0);
            waitFor(() -> row(list, "plan.de") > 0);
            list.performItemClick(null, row(list, "plan.de"), 0);
            if (i == 0) {
                waitFor(local::isFile);
            } else {
                waitFor(() -> pm.getSupportFragmentManager().findFragmentByTag("overwrite_dialog") != null);
                DialogFragment overwrite = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag("overwrite_dialog");
                assertEquals("File: plan.de", ((TextView) in(overwrite, ViewIds.fileNameOverwriteSrcText)).getText().toString());
                // Box keeps a backup of the local file, GDRIVE's copy is imported under a new
                // name, and ONEDRIVE overwrites.
                in(overwrite, choices[i]).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // The first pass wrote the DROPBOX text; BOX overwrote it after backing it up to "plan
        // bak.de"; GDRIVE went to "plan copy.de"; ONEDRIVE overwrote last.
        assertEquals("[\"onedrive\"]", read(local));
        assertEquals("[\"dropbox\"]", read(new File(app.getFilesDir(), "plan bak.de")));
        assertEquals("[\"gdrive\"]", read(new File(app.getFilesDir(), "plan copy.de")));
    }

    @Test
    public void theFoldersAreRestoredAtTheNextStart() {
        app.dropbox.setExportFolder("Plans");
        // The next start: the application builds its cloud manager afresh from what was kept.
        app.onCreate();
        assertEquals("Plans", app.dropbox.exportFolder);
        // The image folder, never changed here, comes back with its default name.
        assertEquals("pellevex", app.dropbox.imageFolder);
    }
}
