/*
 * Drives the project manager activity through its real views, toolbar and drawer menus, dialog
 * fragments and list rows, and checks the files, started intents, toasts and application state
 * that result. Each test sets the static ApplicationData flags it needs and then calls start(),
 * which builds a fresh activity into the shared field pm. Every helper reads pm, so after a new
 * start() the helpers act on the newest screen. After each click or menu action the helpers idle
 * the main looper, so posted work such as dialog commits and list refreshes has finished before
 * the assertions run.
 */
package com.pellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.drawable.ViewIds;
import app.files.core.FileItem;
import app.files.core.FileTypeConfig;
import com.pellevex.data.ApplicationData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's jobs, each through the real screen, its views, menus, dialogs and listeners. Cloud
 * upload, import and account management from this screen are in CloudDrivesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectManagerActivityTest {
    /**
     * Minimal file content for drawings and mind maps; the import test accepts a file with this
     * text and refuses one holding plain prose.
     */
    static final String DRAWING = "[{\"version\":\"21\",\"theme\":\"default\"}]";
    /**
     * Activity under test. Each start() replaces it, so earlier instances stay behind and only the
     * newest one is inspected.
     */
    MyProjectManagerActivity pm;

    @Before
    public void noReopen() throws Exception {
        // Turning this flag off keeps start() from reopening the last document. The reopen test
        // turns it on just before each start that should try to reopen.
        ApplicationData.enabled = false;
        // as on a device, Downloads lies inside external storage (a FileProvider root)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps its roots in a static cache; each test has its own folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void internalStorage() {
        // The flag is static and outlives the activity, so a test that switches to external
        // storage would otherwise leak that choice into the next test.
        ApplicationData.externalStorage = false;
    }

    MyProjectManagerActivity start() {
        // setup() runs create, start and resume, and visible() attaches the window so findViewById
        // and performClick work. Idling then lets the file list and menus that were posted during
        // startup finish loading.
        pm = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return pm;
    }

    static File write(File dir, String name, String text) throws Exception {
        // Creates missing parent folders first, so tests can write straight into Downloads or a
        // project folder. The file is returned so callers can set its modification time or compare
        // it with the current document.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    File base() {
        // Internal files folder, which the tests use as the "General" folder while external
        // storage is off.
        return pm.getApplicationContext().getFilesDir();
    }

    List<String> listed() {
        List<String> names = new ArrayList<String>();
        // Names follow the order of pm.fileItems, so the toString() comparisons in the tests also
        // check sorting; an empty list prints as "[]".
        for (FileItem item : pm.fileItems)
            names.add(item.name);
        return names;
    }

    DialogFragment dialog(String tag) {
        // DialogFragment.show commits its transaction asynchronously, so the looper must run
        // before the tag can be found. The assertion message names the missing tag.
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, d);
        return d;
    }

    static View in(DialogFragment d, int id) {
        // Finds the view in the dialog's own window, which is why the dialog must already be
        // showing.
        return d.getDialog().findViewById(id);
    }

    static void type(DialogFragment d, int id, String text) {
        ((EditText) in(d, id)).setText(text);
    }

    void menu(int id) {
        Toolbar toolbar = (Toolbar) pm.findViewById(ViewIds.pm_toolbar_id);
        // Runs the toolbar menu item as if it had been chosen, without opening the overflow popup.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    void nav(String title) {
        Menu menu = ((android.support.design.widget.NavigationView) pm.findViewById(ViewIds.pm_nav_project_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Matches the drawer row by its exact visible title, such as "General", "Recent" or a
            // folder name.
            if (title.equals(item.getTitle().toString())) {
                ((MenuBuilder) menu).performItemAction(item, 0); // as a tap on the drawer row
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing title rather than silently leaving the view unchanged.
        throw new AssertionError("no navigation item " + title);
    }

    /** Clicks a view of the list row showing the named file (thumbnail opens, option button = sheet). */
    void clickRow(String name, int viewId) {
        clickRow(pm, name, viewId);
    }

    static void clickRow(MyProjectManagerActivity pm, String name, int viewId) {
        RecyclerView list = (RecyclerView) pm.findViewById(ViewIds.pm_project_filelist);
        // A RecyclerView creates no child rows until it is measured and laid out. A fixed 1080 by
        // 1920 pass lays out rows synchronously, and only rows that fit on that screen can be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the text of their name view, so the file must already appear in
            // pm.fileItems, through refreshFileList() or a fresh start().
            if (name.equals(((TextView) row.findViewById(ViewIds.file_name_item)).getText().toString())) {
                row.findViewById(viewId).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The row count in the message shows whether the list was empty or just lacked this name.
        throw new AssertionError("no row " + name + " in " + list.getChildCount() + " rows");
    }

    Intent started() {
        // Robolectric removes the intent it returns, so each call uses up one started activity and
        // gives null when none is left. Tests also call it only to throw away an intent before
        // they check a later one.
        return shadowOf(pm).getNextStartedActivity();
    }

    void click(DialogFragment d, int id) {
        in(d, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createsDrawingAndMindMapAndRefusesTakenName() {
        start();
        // The first create makes a drawing with the default type, stores it as plan.de, opens the
        // drawing editor and finishes the manager.
        pm.findViewById(ViewIds.pm_new_file).performClick();
        DialogFragment d = dialog("fragment_file_create");
        type(d, ViewIds.fileNameText, "plan");
        click(d, ViewIds.fileOk);
        assertTrue(new File(base(), "plan.de").isFile());
        assertEquals(DrawingActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(pm.isFinishing());

        start();
        pm.findViewById(ViewIds.pm_new_file).performClick();
        d = dialog("fragment_file_create");
        type(d, ViewIds.fileNameText, "ideas");
        ((android.widget.RadioButton) in(d, ViewIds.fileTypeMindmap)).setChecked(true);
        click(d, ViewIds.fileOk);
        assertTrue(new File(base(), "ideas.dem").isFile());
        assertEquals(MappingActivity.class.getName(), started().getComponent().getClassName());

        start();
        // A fresh instance lists both files created by the earlier instances.
        assertEquals(2, pm.fileItems.size());
        pm.findViewById(ViewIds.pm_new_file).performClick();
        d = dialog("fragment_file_create");
        type(d, ViewIds.fileNameText, "plan");
        click(d, ViewIds.fileOk);
        // When the name is already taken, the dialog shows this toast and opens no editor, so
        // started() stays null.
        assertEquals("file is already existed!", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void firstLaunchReopensLastDrawingUnlessAnErrorWasRecorded() throws Exception {
        start();
        File map = write(base(), "last.dem", DRAWING);
        pm.refreshFileList();
        // Opening the file records it as the current document, which a later start with reopening
        // enabled goes back to.
        clickRow("last.dem", ViewIds.file_image_item); // makes it the current document
        // Throws away the editor intent from this open so the next assertNull checks only what the
        // new start does.
        started();
        ApplicationData app = (ApplicationData) pm.getApplication();

        // A recorded error makes the next start skip reopening. The start also sets the preference
        // back to "false", so only the start after it reopens the document.
        app.setStringPreference("app_error", "true");
        ApplicationData.enabled = true;
        start();
        assertNull(started());
        assertFalse(pm.isFinishing());
        assertEquals("false", app.getStringPreference("app_error"));

        ApplicationData.enabled = true;
        start();
        // With no error recorded, the last document opens in its matching editor and the manager
        // finishes.
        assertEquals(MappingActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(pm.isFinishing());
        assertEquals(map, app.getCurrentDocument().file);
    }

    @Test
    public void createsProjectFolderAndNewFilesGoIntoIt() {
        // The full build is needed here; the lite build keeps the drawer locked, as the lite test
        // shows.
        ApplicationData.liteVersion = false;
        start();
        pm.findViewById(ViewIds.pm_new_folder).performClick();
        DialogFragment d = dialog("fragment_project_create");
        type(d, ViewIds.projectNameText, "work");
        click(d, ViewIds.projectOk);
        assertTrue(new File(base(), "work").isDirectory());
        // Creating a project also switches to it: the current path, the checked drawer item and
        // the header title all show the new folder.
        assertEquals("work", pm.app.getCurrentPath());
        assertEquals("work", pm.checkedFolderItem.getTitle().toString());
        assertEquals("work", ((TextView) pm.findViewById(ViewIds.pm_project_folder_name)).getText().toString());
        pm.findViewById(ViewIds.pm_new_folder).performClick();
        d = dialog("fragment_project_create");
        type(d, ViewIds.projectNameText, "work");
        click(d, ViewIds.projectOk);
        assertEquals("Project is already existed!", ShadowToast.getTextOfLatestToast());

        pm.findViewById(ViewIds.pm_new_file).performClick();
        d = dialog("fragment_file_create");
        type(d, ViewIds.fileNameText, "task");
        click(d, ViewIds.fileOk);
        // Once the folder is selected, a new file is stored in the project directory given by
        // getDir rather than in the General folder.
        assertTrue(new File(pm.getDir("work", 0), "task.de").isFile());
    }

    @Test
    public void browsesFoldersAndRecent() throws Exception {
        ApplicationData.liteVersion = false;
        start();
        write(base(), "a.de", DRAWING);
        new File(base(), "work").mkdir();
        write(pm.getDir("work", 0), "b.dem", DRAWING);
        // The folders were made after startup, so the drawer has to be rebuilt before nav() can
        // find "work".
        pm.populateNavigationMenu();
        nav("General");
        assertEquals("[a.de]", listed().toString());
        nav("work");
        assertEquals("[b.dem]", listed().toString());
        // Opening b.dem puts it in the recent list shown by the next instance.
        clickRow("b.dem", ViewIds.file_image_item);

        start();
        nav("Recent");
        // The Recent view lists the opened document even though a.de lies in General.
        assertEquals(MyProjectManagerActivity.ViewMode.Recent, pm.viewMode);
        assertEquals("[b.dem]", listed().toString());
        // the folder name brings the folder back
        pm.findViewById(ViewIds.pm_project_folder_name).performClick();
        // Tapping the header goes back to folder mode for the current path, which is still "work",
        // so b.dem is listed again.
        assertEquals(MyProjectManagerActivity.ViewMode.Folder, pm.viewMode);
        assertEquals("[b.dem]", listed().toString());
    }

    @Test
    public void opensFileInTheRightEditor() throws Exception {
        start();
        write(base(), "d.de", DRAWING);
        File m = write(base(), "m.dem", DRAWING);
        // The files were written after startup, so the list is reloaded before clickRow looks for
        // their rows.
        pm.refreshFileList();
        clickRow("m.dem", ViewIds.file_image_item);
        assertEquals(MappingActivity.class.getName(), started().getComponent().getClassName());
        // Opening records the exact File as the current document, so the editor works on that
        // path.
        assertEquals(m, pm.app.getCurrentDocument().file);
        start();
        clickRow("d.de", ViewIds.file_image_item);
        assertEquals(DrawingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void movesCopiesAndDeletesAFile() throws Exception {
        ApplicationData.liteVersion = false;
        start();
        File a = write(base(), "a.de", DRAWING);
        // The thumbnail sits beside the drawing with the suffix "_thumb.png". The checks below
        // show that copy, move and delete handle it together with the drawing.
        write(base(), "a.de_thumb.png", "png");
        new File(base(), "work").mkdir();
        pm.populateNavigationMenu();
        pm.refreshFileList();
        clickRow("a.de", ViewIds.file_image_item); // the open drawing follows a move, goes with a delete
        started();
        // Opening finished the previous instance, so the file operations run on a new one.
        start();

        clickRow("a.de", ViewIds.file_option);
        click(dialog("file_option_sheet"), ViewIds.file_option_copy);
        DialogFragment d = dialog("file_copy_dialog");
        Spinner spinner = (Spinner) in(d, ViewIds.copyProjectSpinner);
        // The spinner entries are folder names, so the target is chosen by its label rather than
        // by a fixed position.
        for (int i = 0; i < spinner.getCount(); i++)
            if ("work".equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
        click(d, ViewIds.fileCopyOk);
        File copy = new File(pm.getDir("work", 0), "a.de");
        assertTrue(copy.isFile());
        assertTrue(new File(copy.getPath() + "_thumb.png").isFile());
        // A copy leaves the source in place, with its thumbnail also copied to the target.
        assertTrue(a.isFile());

        clickRow("a.de", ViewIds.file_option);
        click(dialog("file_option_sheet"), ViewIds.file_option_move);
        d = dialog("file_move_dialog");
        type(d, ViewIds.fileNameMoveText, "renamed");
        click(d, ViewIds.fileMoveOk);
        // Moving under a new name in the same folder acts as a rename: the old file goes away and
        // the thumbnail name follows the new file name.
        assertFalse(a.exists());
        assertTrue(new File(base(), "renamed.de_thumb.png").isFile());
        assertEquals("[renamed.de]", listed().toString());
        // The current document follows the move, so the open drawing keeps a valid path.
        assertEquals(new File(base(), "renamed.de"), pm.app.getCurrentDocument().file);

        clickRow("renamed.de", ViewIds.file_option);
        click(dialog("file_option_sheet"), ViewIds.file_option_delete);
        click(dialog("file_delete_dialog"), ViewIds.fileDeleteOk);
        assertFalse(new File(base(), "renamed.de").exists());
        assertFalse(new File(base(), "renamed.de_thumb.png").exists());
        assertEquals("[]", listed().toString());
        // Deleting the open document clears the current document as well.
        assertNull(pm.app.getCurrentDocument());
    }

    @Test
    public void copyAndMoveDialogsOpenBeforeTheExternalFolderExists() {
        ApplicationData.externalStorage = true;
        start();
        // External storage was never used in this test, so the app's folder there does not exist
        // yet.
        File missing = new File(Environment.getExternalStorageDirectory(), "Pellevex");
        assertFalse(missing.exists());
        FileTypeConfig item = new FileTypeConfig();
        item.file = new File(missing, "a.de");
        item.label = "a.de";
        // Calls the dialog methods directly with an item built by hand, because no list row exists
        // for a file in a missing folder; both spinners must still list General first.
        pm.showCopyDialog(item);
        assertEquals("General", ((Spinner) in(dialog("file_copy_dialog"), ViewIds.copyProjectSpinner)).getItemAtPosition(0));
        pm.showMoveDialog(item);
        assertEquals("General", ((Spinner) in(dialog("file_move_dialog"), ViewIds.moveProjectSpinner)).getItemAtPosition(0));
    }

    @Test
    public void renamesAndDeletesAFolder() throws Exception {
        ApplicationData.liteVersion = false;
        start();
        new File(base(), "old").mkdir();
        write(pm.getDir("old", 0), "x.de", DRAWING);
        pm.populateNavigationMenu();
        nav("old");

        pm.findViewById(ViewIds.pm_project_folder_option).performClick();
        click(dialog("folder_option_sheet"), ViewIds.folder_option_move);
        // Moving a folder under a new name renames it, keeps its files and keeps it selected.
        DialogFragment d = dialog("folder_move_dialog");
        type(d, ViewIds.folderNameMoveText, "new");
        click(d, ViewIds.folderMoveOk);
        assertTrue(new File(pm.getDir("new", 0), "x.de").isFile());
        assertFalse(new File(base(), "old").exists());
        assertEquals("new", pm.app.getCurrentPath());
        assertEquals("[x.de]", listed().toString());

        pm.findViewById(ViewIds.pm_project_folder_option).performClick();
        click(dialog("folder_option_sheet"), ViewIds.folder_option_delete);
        // The delete confirmation is a plain AlertDialog with no fragment tag, so the latest shown
        // dialog is used.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(base(), "new").exists());
        assertFalse(new File(pm.getDir("new", 0), "x.de").exists());
        // After the selected folder is deleted, the view falls back to General.
        assertEquals("General", pm.app.getCurrentPath());
    }

    /** Shares the named file of the listed folder; the stream the chooser hands on. */
    String share(String name) {
        clickRow(name, ViewIds.file_option);
        click(dialog("file_option_sheet"), ViewIds.file_option_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent as EXTRA_INTENT. The stream URI is built
        // by FileProvider, so callers check only how the returned string ends.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
    }

    @Test
    public void sharesAFile() throws Exception {
        ApplicationData.liteVersion = false;
        start();
        write(base(), "s.de", DRAWING);
        new File(base(), "work").mkdir();
        write(pm.getDir("work", 0), "w.de", DRAWING);
        pm.populateNavigationMenu();
        nav("General");
        // The shared URI must name the file, which needs a FileProvider root that covers the
        // General folder.
        assertTrue(share("s.de").endsWith("s.de"));
        // a project folder lies beside the files folder, in the app's data folder
        nav("work");
        // Sharing from a project folder also needs a root that covers that folder, and this is
        // where the cleared provider cache matters.
        assertTrue(share("w.de").endsWith("w.de"));
    }

    @Test
    public void sortsByNameAndByDate() throws Exception {
        start();
        // Modification times are set out of name order (b newest, c middle, a oldest), so the two
        // sort orders give different lists.
        write(base(), "b.de", DRAWING).setLastModified(3000000L);
        write(base(), "a.de", DRAWING).setLastModified(1000000L);
        write(base(), "c.de", DRAWING).setLastModified(2000000L);
        // The sort action also reloads the list, which is why files written after startup appear
        // without refreshFileList().
        menu(ViewIds.menu_pm_sort_name);
        assertEquals("[a.de, b.de, c.de]", listed().toString());
        menu(ViewIds.menu_pm_sort_date);
        // Date order puts the newest first: b at 3000000, c at 2000000, then a at 1000000.
        assertEquals("[b.de, c.de, a.de]", listed().toString());
        // The choice is saved as a preference, so later lists keep this order.
        assertEquals("date", pm.app.getPreferences().getProperty("file_sort_option"));
    }

    @Test
    public void backsUpOneProjectOrAllAndSharesIt() throws Exception {
        start();
        write(base(), "g.de", DRAWING);
        new File(base(), "work").mkdir();
        write(pm.getDir("work", 0), "w.de", DRAWING);

        menu(ViewIds.menu_pm_backup);
        DialogFragment d = dialog("project_backup_dialog");
        String name = ((TextView) in(d, ViewIds.backupFileText)).getText().toString();
        // The default backup name includes the selected folder, General.
        assertTrue(name, name.contains("General"));
        click(d, ViewIds.projectBackupOk);
        // The zip is written to a pellevex folder inside Downloads, and since nothing else is
        // written there a single file is expected.
        File[] zips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pellevex").listFiles();
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertNotNull(zip.getEntry("g.de"));
            // A backup of one project holds only that folder's files, so the project file is
            // missing.
            assertNull(zip.getEntry("work/w.de"));
        }
        // Removed so that the next listing finds only the second backup.
        zips[0].delete();

        menu(ViewIds.menu_pm_backup);
        d = dialog("project_backup_dialog");
        ((android.widget.CheckBox) in(d, ViewIds.backupAll)).setChecked(true);
        ((android.widget.CheckBox) in(d, ViewIds.backupToExternal)).setChecked(true);
        click(d, ViewIds.projectBackupOk);
        zips = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pellevex").listFiles();
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertNotNull(zip.getEntry("g.de"));
            // Backing up all projects stores project files under their folder name, beside the
            // General files at the root.
            assertNotNull(zip.getEntry("work/w.de"));
        }
        // With both boxes checked, the backup also ends by offering the zip through a send
        // chooser.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    void importFromDownloads(String name) {
        menu(ViewIds.menu_pm_file_import);
        DialogFragment list = dialog("file_import_dialog");
        ListView rows = (ListView) in(list, ViewIds.importList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The ListView is never laid out, so rows are built directly from its adapter.
            // Clicking a button on such a row still reaches the dialog's listeners.
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(ViewIds.fileName)).getText().toString().equals(name)) {
                row.findViewById(ViewIds.importButton).performClick();
                // Each import asks for confirmation in a second dialog before copying.
                click(dialog("import_confirm_dialog"), ViewIds.importFileOk);
                return;
            }
        }
        // Fails if the Downloads listing does not show the file.
        throw new AssertionError("not listed: " + name);
    }

    @Test
    public void importsADrawingFromDownloadsAndRefusesABrokenOne() throws Exception {
        ApplicationData.liteVersion = false;
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Both files are written before start so the import list sees them when it opens.
        write(downloads, "good.de", DRAWING);
        write(downloads, "broken.de", "this is no drawing");
        start();
        importFromDownloads("good.de");
        assertTrue(new File(base(), "good.de").isFile());
        assertEquals("import success!", ShadowToast.getTextOfLatestToast());
        // An imported file goes into the General folder and appears in the list straight away.
        assertEquals("[good.de]", listed().toString());

        importFromDownloads("broken.de");
        assertEquals("Import failed: invalid file!", ShadowToast.getTextOfLatestToast());
        // A file whose content is not a valid drawing is refused with a toast and never copied in.
        assertFalse(new File(base(), "broken.de").exists());
    }

    @Test
    public void switchesToExternalStorageAndBack() throws Exception {
        ApplicationData.liteVersion = false;
        // Switching is only offered when external storage is mounted, so the state is set before
        // startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        write(base(), "e.de", DRAWING);
        menu(ViewIds.menu_pm_migrate_storage);
        click(dialog("project_switchdrive_dialog"), ViewIds.projectSwitchDriveOk);
        // The choice is kept both in the static flag and in a preference, and the @After method
        // resets only the flag.
        assertTrue(ApplicationData.externalStorage);
        assertEquals("true", pm.app.getStringPreference("external_storage"));
        File external = new File(Environment.getExternalStorageDirectory(), "Pellevex");
        // Switching copies existing files into the app's Pellevex folder on external storage, and
        // the list then shows that folder.
        assertTrue(new File(external, "e.de").isFile());
        assertEquals("[e.de]", listed().toString());

        write(external, "x.de", DRAWING);
        menu(ViewIds.menu_pm_migrate_storage);
        click(dialog("project_switchdrive_dialog"), ViewIds.projectSwitchDriveOk);
        assertFalse(ApplicationData.externalStorage);
        // Switching back brings files from external storage into internal storage, including one
        // added there after the first switch.
        assertTrue(new File(base(), "x.de").isFile());
    }

    @Test
    public void liteBuildOffersTheUpgradeWhereItsLimitsStopAJob() throws Exception {
        ApplicationData.liteVersion = true;
        start();
        // The lite build keeps the navigation drawer locked, so only the General folder can be
        // reached.
        assertTrue(pm.drawerLocked);
        // Fills General with pm.spanCount drawings; the test expects that to reach the lite file
        // limit.
        for (int i = 0; i < pm.spanCount; i++)
            write(base(), "f" + i + ".de", DRAWING);
        pm.findViewById(ViewIds.pm_new_file).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Limit of 5 files"));
        dialog("fragment_upgrade_dialog");
        // At the limit, New file shows the limit toast and the upgrade dialog instead of the
        // create dialog.
        assertNull(pm.getSupportFragmentManager().findFragmentByTag("fragment_file_create"));

        menu(ViewIds.menu_pm_file_import);
        // Importing is refused outright in the lite build, and the import dialog is never shown.
        assertEquals("This feature is available to FULL Version only!", ShadowToast.getTextOfLatestToast());
        assertNull(pm.getSupportFragmentManager().findFragmentByTag("file_import_dialog"));
    }
}
