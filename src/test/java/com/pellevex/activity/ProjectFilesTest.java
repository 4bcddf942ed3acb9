/*
 * Tests project-manager file jobs by calling the manager's listeners directly on a full-version
 * MyProjectManagerActivity. The jobs are creating a file under the current theme, ordering the
 * recent list across opens and a restart, and importing into a project with the overwrite dialog's
 * backup, copy and overwrite choices. Helpers write drawings with a thumbnail, create projects and
 * read back the names the manager lists. Several steps rebuild the activity so it reads its state
 * afresh from the application object.
 */
package com.pellevex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import app.drawable.ViewIds;
import app.files.core.DiagramStore;
import app.files.core.FileItem;
import app.files.core.FileUtils;
import app.files.core.RecentFiles;

import com.pellevex.data.ApplicationData;
import com.pellevex.data.DrawDocument;
import com.pellevex.view.cloud.OverwriteDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** File jobs of the project manager (through its own listeners) that rest on DiagramStore and RecentFiles. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesTest {
    ApplicationData app;
    MyProjectManagerActivity pm;

    @Before
    public void setUp() {
        app = (ApplicationData) RuntimeEnvironment.getApplication();
        // the full version: the lite build keeps to "General" and offers the upgrade instead
        ApplicationData.liteVersion = false;
        pm = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().get();
    }

    /** A drawing with its thumbnail in a project folder ("General" = the base folder). */
    private File drawing(String folder, String name, String text) throws Exception {
        // The thumbnail is a byte copy of the drawing, placed at the path FileUtils.thumbnailFile
        // gives.
        File f = new File(pm.getFolderDir(folder), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        FileUtils.copyFile(f, FileUtils.thumbnailFile(f));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    private void project(String name) {
        // Creates a project folder as the name dialog would, by passing the entered name to its
        // listener.
        new CreateProjectListener(pm).onNameEntered(name);
    }

    private ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<>();
        for (FileItem i : pm.fileItems) names.add(i.file.getName());
        return names;
    }

    @Test
    public void newFileStartsWithChosenTheme() throws Exception {
        String chosen = null;
        // Picks a loaded theme other than Plain_Theme (the last one iterated), so the new file's
        // theme differs from the one set afterwards.
        for (String n : app.getDocumentManager().getThemes().keySet()) if (!n.equals("Plain_Theme")) chosen = n;
        assertNotNull("a second theme is loaded", chosen);
        app.getDocumentManager().setTheme(chosen);
        new NewFileListener(pm).onFileNamed("plan", ".de");
        File f = new File(pm.getFolderDir("General"), "plan.de");
        assertEquals(f, app.getCurrentDocument().file);

        // the editor opens it later, with whatever theme is current then
        app.getDocumentManager().setTheme("Plain_Theme");
        // The file is loaded through DiagramStore after the current theme went back to
        // Plain_Theme. A match on chosen therefore shows the theme was stored in the new file, not
        // taken from the current setting.
        DrawDocument doc = app.createDrawing();
        DiagramStore store = new DiagramStore(app, null);
        store.setDocument(app.getCurrentDocument());
        store.setModel(doc);
        assertTrue(store.load());
        assertEquals(chosen, doc.activeTool.getCurrentTheme().getName());
    }

    @Test
    public void openedDrawingComesFirstInRecent() throws Exception {
        File a = drawing("General", "a.de", "[{\"version\":\"21\"}]");
        project("Work");
        File b = drawing("Work", "b.dem", "[{\"version\":\"21\"}]");
        // A long click opens the file as the current document and records it as recent; the
        // activity is then rebuilt before a is opened.
        new OpenFileListener(pm).onItemLongClick(new FileItem(b));
        pm = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().get();
        new OpenFileListener(pm).onItemLongClick(new FileItem(a));
        assertEquals(a, app.getCurrentDocument().file);

        // a restart reads the list back from the preferences
        app.fileHandler = new RecentFiles(app);
        app.fileHandler.load();
        pm = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().get();
        MenuItem recent = pm.navigationView.getMenu().getItem(0);
        assertEquals("Recent", recent.getTitle().toString());
        new RecentSortMenuListener(pm).onMenuItemClick(recent);
        // Most recent comes first: a was opened after b.
        assertEquals(java.util.Arrays.asList("a.de", "b.dem"), listed());

        // Opening b again moves it to the front.
        new OpenFileListener(pm).onItemLongClick(new FileItem(b));
        pm = Robolectric.buildActivity(MyProjectManagerActivity.class).setup().get();
        new RecentSortMenuListener(pm).onMenuItemClick(pm.navigationView.getMenu().getItem(0));
        assertEquals(java.util.Arrays.asList("b.dem", "a.de"), listed());
    }

    /**
     * Imports over the existing plan.de in Work and idles the main looper so the dialog fragment
     * gets added. The dialog is returned so a test can press one of its buttons.
     */
    private OverwriteDialog importOver(File source) {
        new ImportFileListener(pm).onImport(source, "Work", "plan");
        shadowOf(Looper.getMainLooper()).idle();
        return (OverwriteDialog) pm.getSupportFragmentManager().findFragmentByTag("overwrite_dialog");
    }

    @Test
    public void importWithOverwriteBackupOrCopy() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        project("Work");
        File v1 = new File(downloads, "plan.de");
        // saveThemeFile writes a drawing naming the given theme, so v1 and v2 differ and content
        // comparisons can tell them apart.
        DiagramStore.saveThemeFile(v1, "Plain_Theme");
        // No plan.de exists yet in Work, so this import copies straight through without a dialog.
        new ImportFileListener(pm).onImport(v1, "Work", "plan");
        File target = new File(pm.getFolderDir("Work"), "plan.de");
        assertEquals(read(v1), read(target));
        // The target gets a thumbnail so the backup below has one to keep as plan
        // bak.de_thumb.png.
        FileUtils.copyFile(target, FileUtils.thumbnailFile(target));

        // a broken file is refused
        FileWriter w = new FileWriter(new File(downloads, "broken.de"));
        // Truncated JSON: the import of it leaves no file in the project.
        w.write("[{\"version\":");
        w.close();
        new ImportFileListener(pm).onImport(new File(downloads, "broken.de"), "Work", "broken");
        assertFalse(new File(pm.getFolderDir("Work"), "broken.de").exists());

        File v2 = new File(downloads, "plan2.de");
        DiagramStore.saveThemeFile(v2, "Other_Theme");
        String old = read(target);

        // Backup keeps the old content as plan bak.de, then writes v2 over plan.de.
        importOver(v2).getView().findViewById(ViewIds.fileOverwriteBackupOk).performClick();
        assertEquals(old, read(new File(pm.getFolderDir("Work"), "plan bak.de")));
        assertTrue(new File(pm.getFolderDir("Work"), "plan bak.de_thumb.png").exists());
        assertEquals(read(v2), read(target));

        // Copy leaves plan.de alone and saves the import beside it as plan copy.de. A second copy
        // takes plan copy1.de because that name is already used.
        importOver(v1).getView().findViewById(ViewIds.fileOverwriteCopy).performClick();
        assertEquals(read(v1), read(new File(pm.getFolderDir("Work"), "plan copy.de")));
        assertEquals(read(v2), read(target));
        importOver(v1).getView().findViewById(ViewIds.fileOverwriteCopy).performClick();
        assertTrue(new File(pm.getFolderDir("Work"), "plan copy1.de").exists());

        // Overwrite replaces plan.de with v1, and the earlier copies stay in the listing.
        importOver(v1).getView().findViewById(ViewIds.fileOverwriteOk).performClick();
        assertEquals(read(v1), read(target));
        assertTrue(listed().contains("plan copy1.de"));
    }
}
