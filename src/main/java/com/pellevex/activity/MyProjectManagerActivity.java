package com.pellevex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.MenuIds;
import app.drawable.ViewIds;
import app.files.core.FileItem;
import app.files.core.FileTypeConfig;
import app.files.core.FileUtils;
import com.github.clans.fab.FloatingActionMenu;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.cloud.CloudManageDialog;
import com.pellevex.view.cloud.UpgradeDialog;
import com.pellevex.view.dialogs.CloudImportDialog;
import com.pellevex.view.dialogs.CloudOptionDialog;
import com.pellevex.view.dialogs3.FileCopyDialog;
import com.pellevex.view.dialogs3.FileDeleteDialog;
import com.pellevex.view.dialogs3.FileMoveDialog;
import com.pellevex.view.dialogs3.FileNameDialog;
import com.pellevex.view.dialogs3.FileOptionsSheet;
import com.pellevex.view.dialogs3.FolderMoveDialog;
import com.pellevex.view.dialogs3.FolderOptionsSheet;
import com.pellevex.view.dialogs3.ImportDialog;
import com.pellevex.view.dialogs3.ProjectBackupDialog;
import com.pellevex.view.dialogs3.ProjectNameDialog;
import com.pellevex.view.dialogs3.SwitchDriveDialog;
import com.pellevex.view.filelist.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Project manager screen and launcher: project folders in the navigation drawer, the drawing files
 * of the chosen folder (or the recent files) in a list, and the file, backup, import and cloud
 * actions behind the toolbar menu, the add buttons and each file's option sheet.
 */
public class MyProjectManagerActivity extends AppCompatActivity {

    /**
     * Folder lists the drawing files of the current path; Recent lists app.fileHandler's files.
     */
    public enum ViewMode { Folder, Recent }

    ApplicationData app;
    ViewMode viewMode = ViewMode.Folder;
    /**
     * Navigation item of the folder (or Recent) now shown.
     */
    MenuItem checkedFolderItem;
    /**
     * Lite build: only the "General" folder, no swipe-open drawer, and the full-version features
     * lead to the upgrade offer.
     */
    boolean drawerLocked;
    /**
     * Number of files the lite build allows; old code kept the same 5 as its column count.
     */
    int spanCount = 5;

    DrawerLayout drawer;
    NavigationView navigationView;
    FloatingActionMenu newMenu;
    TextView folderNameView;
    View folderOptionView;
    FileListAdapter fileAdapter;
    final ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

    /**
     * Static bridges for the listener classes of this package.
     */
    static File getFolderDir(MyProjectManagerActivity activity, String folder) {
        return activity.getFolderDir(folder);
    }

    /**
     * deleteDrawingFile is private; this bridge lets the package's listeners call it.
     */
    static boolean deleteProjectFile(MyProjectManagerActivity activity, File file) {
        return activity.deleteDrawingFile(file);
    }

    static void switchFolder(MyProjectManagerActivity activity, String folder) {
        // Set before refreshFileList, which reads the current path.
        activity.app.setCurrentPath(folder);
        activity.viewMode = ViewMode.Folder;
        activity.refreshFileList();
        activity.drawer.closeDrawer(Gravity.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationData) getApplication();
        app.dropbox.init(this);
        // The lite mode is read once, here; the drawer lock and the folder list follow it.
        drawerLocked = ApplicationData.liteVersion;

        setContentView(LayoutRes.project_manager);

        drawer = (DrawerLayout) findViewById(ViewIds.pm_drawer_layout);
        if (drawerLocked)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView = (NavigationView) findViewById(ViewIds.pm_nav_project_view);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.pm_toolbar_id);
        toolbar.inflateMenu(MenuIds.project_manager_menu);
        toolbar.setOnMenuItemClickListener(new ProjectMenuItemListener(this));
        toolbar.setNavigationIcon(DrawableIds.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(new DrawerToggleListener(this, drawer));

        newMenu = (FloatingActionMenu) findViewById(ViewIds.pm_new_menu);
        findViewById(ViewIds.pm_new_file).setOnClickListener(new ImportFabClickListener(this, newMenu));
        findViewById(ViewIds.pm_new_folder).setOnClickListener(new NewFolderClickListener(this, newMenu));
        findViewById(ViewIds.cloudImportButton).setOnClickListener(new CloudMenuClickListener(this, newMenu));

        folderNameView = (TextView) findViewById(ViewIds.pm_project_folder_name);
        folderOptionView = findViewById(ViewIds.pm_project_folder_option);
        folderOptionView.setOnClickListener(new FolderOptionClickListener(this));

        RecyclerView list = (RecyclerView) findViewById(ViewIds.pm_project_filelist);
        list.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileListAdapter(fileItems);
        fileAdapter.setItemLongClickListener(new OpenFileListener(this));
        fileAdapter.setItemClickListener(new ProjectActionListener(this));
        list.setAdapter(fileAdapter);

        // With no folder chosen yet, the folder of the recent drawing is shown.
        if (app.getCurrentPath() == null && app.getCurrentDocument() != null && app.getCurrentDocument().file != null)
            app.setCurrentPath(FileUtils.folderNameOf(app, app.getCurrentDocument().file, ApplicationData.externalStorage));
        // Must run before refreshFileList: it replaces a null path with "General", which the list
        // and the folder option button then use.
        populateNavigationMenu();
        refreshFileList();

        // On first launch, reopen the recent drawing or offer to create a file.
        if (ApplicationData.enabled) {
            // Cleared first, so the auto-reopen runs at most once per process, including when it
            // returns early below.
            ApplicationData.enabled = false;
            // When the previous run recorded an error, the flag is cleared and auto-reopen is
            // skipped once, so a crashing drawing is not reopened straight away.
            String hasError = app.getStringPreference("app_error");
            // Only the exact string "true" counts as a recorded error.
            if (hasError != null && hasError.equals("true")) {
                app.setStringPreference("app_error", "false");
                return;
            }
            if (app.getCurrentDocument() != null && app.getCurrentDocument().file != null) {
                ApplicationData.sandboxed = false;
                Intent i = new Intent(this, DrawingActivity.class);
                // ".dem" files open in MappingActivity; every other file opens in DrawingActivity.
                if (app.getCurrentDocument().label.endsWith(".dem")) {
                    i = new Intent(this, MappingActivity.class);
                }
                startActivity(i);
                // The manager is finished so that Back from the drawing does not return to it.
                finish();
            } else {
                showCreateFileDialog();
            }
        }
    }

    /**
     * A null folder or "General" means the storage root.
     */
    File getFolderDir(String folder) {
        // The storage root depends on ApplicationData.externalStorage.
        return FileUtils.baseDirectory(folder, this, ApplicationData.externalStorage);
    }

    /**
     * Navigation drawer: "Recent", then "General" and, in the full version, every project folder.
     * The item of the folder shown is checked; no chosen folder means "General".
     */
    void populateNavigationMenu() {
        Menu menu = navigationView.getMenu();
        menu.clear();
        checkedFolderItem = null;
        // This sets the app's current path as a side effect, not just a default for the menu.
        if (app.getCurrentPath() == null)
            app.setCurrentPath("General");

        MenuItem recent = menu.add("Recent");
        recent.setOnMenuItemClickListener(new RecentSortMenuListener(this));
        if (viewMode == ViewMode.Recent)
            checkItem(recent);

        ArrayList<String> folders = new ArrayList<String>();
        folders.add("General");
        if (!drawerLocked) {
            // listFiles returns null when the folder is missing or cannot be read.
            File[] dirs = getFolderDir(null).listFiles(FileUtils.dexDirectoryFilter);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir.isDirectory())
                        folders.add(dir.getName());
                }
            }
        }
        // "General" always comes first. The path is compared ignoring case.
        for (String folder : folders) {
            MenuItem item = menu.add(folder);
            item.setOnMenuItemClickListener(new FolderMenuItemListener(this));
            if (viewMode == ViewMode.Folder && folder.equalsIgnoreCase(app.getCurrentPath()))
                checkItem(item);
        }
    }

    private void checkItem(MenuItem item) {
        item.setCheckable(true);
        item.setChecked(true);
        // Keeps the item checked last, which is Recent's item or the matching folder's.
        checkedFolderItem = item;
    }

    void refreshFileList() {
        refreshList(app.getCurrentPath());
    }

    /**
     * Folder mode lists the drawing files of the folder, sorted by name when the sort option is
     * "name", else by date; Recent mode the recent files, last opened first.
     */
    void refreshList(String folder) {
        List<FileItem> items = new ArrayList<FileItem>();
        if (viewMode == ViewMode.Recent) {
            items.addAll(app.fileHandler.getFiles());
            folderNameView.setText("Recent");
        } else {
            // A missing folder gives null and an empty list.
            File[] files = getFolderDir(folder).listFiles(FileUtils.dexNameFilter);
            if (files != null) {
                for (File file : files) {
                    if (file.isFile())
                        items.add(new FileItem(file));
                }
            }
            folderNameView.setText(folder == null ? "General" : folder);
        }
        // Only a project folder has options; "General" and Recent have none.
        folderOptionView.setVisibility(viewMode == ViewMode.Folder && folder != null && !folder.equalsIgnoreCase("General") ? View.VISIBLE : View.GONE);
        // Tapping the folder name shows that folder again, also coming from Recent.
        folderNameView.setOnClickListener(new FolderClickListener(this, app.getCurrentPath()));
        fileItems.clear();
        fileItems.addAll(items);
        // Recent keeps its own order, last opened first.
        if (viewMode != ViewMode.Recent) {
            String sortstr = app.getPreferences().getProperty("file_sort_option");
            // Any other value, or no preference at all, sorts by date.
            FileUtils.sortFiles(fileItems, sortstr != null && sortstr.equals("name"));
        }
        fileAdapter.notifyDataSetChanged();
    }

    void initFileExploreActivity(String folder) {
        viewMode = ViewMode.Folder;
        app.setCurrentPath(folder);
        populateNavigationMenu();
        refreshFileList();
    }

    void setLastVisitProjectPage(String folder) {
        // Shows the folder in folder mode and rebuilds both the drawer and the list.
        initFileExploreActivity(folder);
    }

    /**
     * Opens the cloud import (GlRefreshTask).
     */
    void refresh() {
        showCloudImport();
    }

    void showMessage(String message) {
        // Posted to the UI thread so callbacks on other threads can use it.
        runOnUiThread(new ToastRunnable(this, message));
    }

    void showCreateFileDialog() {
        FileNameDialog dialog = new FileNameDialog();
        dialog.setListener(new NewFileListener(this));
        dialog.show(getSupportFragmentManager(), "fragment_file_create");
    }

    void showCreateProjectDialog() {
        ProjectNameDialog dialog = new ProjectNameDialog();
        dialog.setListener(new CreateProjectListener(this));
        dialog.show(getSupportFragmentManager(), "fragment_project_create");
    }

    void showUpgradeDialog() {
        new UpgradeDialog().show(getSupportFragmentManager(), "fragment_upgrade_dialog");
    }

    void showFileOptions(FileItem item) {
        FileOptionsSheet sheet = new FileOptionsSheet();
        sheet.item = item;
        sheet.listener = new ItemActionListener(this);
        sheet.show(getSupportFragmentManager(), "file_option_sheet");
    }

    /**
     * Options of the folder shown; "General" (the storage root) cannot be renamed or deleted.
     */
    void showFolderOptions() {
        String folder = app.getCurrentPath();
        // The same rule that hides the folder option button.
        if (viewMode != ViewMode.Folder || folder == null || folder.equalsIgnoreCase("General"))
            return;
        FileItem item = new FileItem(getFolderDir(folder));
        // The name is the path key, not necessarily the directory's file name. deleteFolder passes
        // it to deleteFile.
        item.name = folder;
        FolderOptionsSheet sheet = new FolderOptionsSheet();
        sheet.folder = item;
        sheet.listener = new FolderActionListener(this);
        sheet.show(getSupportFragmentManager(), "folder_option_sheet");
    }

    void showFolderMoveDialog(FileItem folder) {
        FolderMoveDialog dialog = new FolderMoveDialog();
        dialog.item = folder;
        dialog.listener = new RenameFolderListener(this);
        dialog.show(getSupportFragmentManager(), "folder_move_dialog");
    }

    /**
     * Deletes the folder with its files. In private storage the folder's entry under the files
     * directory goes too (as in RenameFolderListener). "General" is shown afterwards.
     */
    void deleteFolder(FileItem folder) {
        if (FileUtils.deleteRecursively(folder.file)) {
            if (!ApplicationData.externalStorage)
                deleteFile(folder.name);
            showMessage("folder deleted!");
        } else {
            showMessage("folder delete failed!");
        }
        // Runs after success and failure alike, since the deleted folder may no longer exist.
        setLastVisitProjectPage("General");
    }

    void showMoveDialog(FileTypeConfig item) {
        FileMoveDialog dialog = new FileMoveDialog();
        dialog.setItem(item);
        dialog.setListener(new MoveFileCallback(this, item));
        dialog.show(getSupportFragmentManager(), "file_move_dialog");
    }

    void showCopyDialog(FileTypeConfig item) {
        FileCopyDialog dialog = new FileCopyDialog();
        dialog.setItem(item);
        dialog.setListener(new CopyFileCallback(this, item));
        dialog.show(getSupportFragmentManager(), "file_copy_dialog");
    }

    void showDeleteDialog(FileTypeConfig item) {
        FileDeleteDialog dialog = new FileDeleteDialog();
        dialog.setItem(item);
        dialog.setListener(new DeleteFileCallback(this, item));
        dialog.show(getSupportFragmentManager(), "file_delete_dialog");
    }

    void shareFile(FileTypeConfig item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Receivers are matched on the MIME type "application/de".
        intent.setType("application/de");
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", item.file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(item.file));
        }
        startActivity(Intent.createChooser(intent, "Send To:"));
    }

    /**
     * Uploads to the export folder of the chosen cloud drive, signing in first when needed; with
     * no drive chosen yet the choice is offered.
     */
    void uploadToCloud(FileTypeConfig item) {
        CloudProvider provider = app.dropbox.getCurrentProvider();
        if (provider == null) {
            showCloudSelection();
        } else if (provider.isConnected()) {
            provider.uploadFile(item.file, app.dropbox.exportFolder, new UploadCompleteListener(this));
        } else {
            // After sign-in, ProjectUploadCallback carries on with this item.
            provider.setAuthListener(new ProjectUploadCallback(this, item));
            provider.authenticate();
        }
    }

    void showCloudSelection() {
        CloudManager storage = app.dropbox;
        ArrayList<CloudProvider> sources = new ArrayList<CloudProvider>();
        // The order of this list is the order of the options in the dialog.
        sources.add(storage.getProvider(CloudManager.ProviderType.DROPBOX));
        sources.add(storage.getProvider(CloudManager.ProviderType.BOX));
        sources.add(storage.getProvider(CloudManager.ProviderType.ONEDRIVE));
        sources.add(storage.getProvider(CloudManager.ProviderType.GDRIVE));
        CloudOptionDialog dialog = new CloudOptionDialog();
        dialog.options = sources;
        dialog.selected = storage.getCloudDrive();
        dialog.listener = new ProjectSelectListener(this);
        dialog.show(getSupportFragmentManager(), "cloudselection_dialog");
    }

    /**
     * Opens the import browser of the chosen cloud drive once signed in; the sign-in result comes
     * back through ProjectManagerCallback. With no drive chosen it opens the selection.
     */
    void showCloudImport() {
        CloudProvider provider = app.dropbox.getCurrentProvider();
        if (provider == null) {
            showCloudSelection();
        } else if (provider.isConnected()) {
            CloudImportDialog dialog = new CloudImportDialog();
            dialog.source = provider;
            dialog.rootPath = app.dropbox.exportFolder;
            dialog.cloudAccount = new ProjectManagerCallback2(this);
            dialog.listener = new ProjectManagerTaskRunner(this);
            dialog.show(getSupportFragmentManager(), "cloudimport_dialog");
        } else {
            provider.setAuthListener(new ProjectManagerCallback(this));
            provider.authenticate();
        }
    }

    void showCloudManager() {
        CloudManageDialog dialog = new CloudManageDialog();
        dialog.cloudManager = app.dropbox;
        dialog.show(getSupportFragmentManager(), "cloud_manage_dialog");
    }

    /**
     * Backup zip goes to Downloads/pellevex, named after the folder and the time, e.g.
     * "General20240103_140509.zip" (kk is the 01-24 hour).
     */
    void showBackupDialog() {
        File rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pellevex");
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            // The result of mkdirs is not checked; the dialog opens either way.
            rootDir.mkdirs();
        }
        String filename = app.getCurrentPath() + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".zip";
        ProjectBackupDialog dialog = new ProjectBackupDialog();
        dialog.setFile(new File(rootDir, filename));
        dialog.setListener(new ExportDoneListener(this));
        dialog.show(getSupportFragmentManager(), "project_backup_dialog");
    }

    void showImportDialog() {
        // The scan runs only with mounted storage; the dialog is shown in either case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Scans Downloads so files copied there show up before the dialog lists them.
            File exdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            FileUtils.scanPaths(this, exdir.getAbsolutePath());
        } else {
            Log.e("External", "not writeable");
        }
        ImportDialog dialog = new ImportDialog();
        dialog.setListener(new ImportFileListener(this));
        dialog.show(getSupportFragmentManager(), "file_import_dialog");
    }

    /**
     * Requires mounted external storage; its base folder is made beforehand so the dialog has a
     * target.
     */
    void showSwitchDriveDialog() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast toast = Toast.makeText(this, "No access to external storage!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            return;
        }
        // true asks for the external base, whatever storage is in use now.
        File rootDir = FileUtils.baseDirectory(null, this, true);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }
        SwitchDriveDialog dialog = new SwitchDriveDialog();
        dialog.setListener(new StorageSwitchListener(this));
        dialog.show(getSupportFragmentManager(), "project_switchdrive_dialog");
    }

    /**
     * Removes a drawing, its "_thumb.png" and its recent entry, and clears the current document if
     * that drawing was open. Any exception is reported as false.
     */
    private boolean deleteDrawingFile(File file) {
        boolean ret = false;
        try {
            ret = FileUtils.deleteFile(file);
            // The thumbnail and the recent entry go only when the drawing itself was deleted. The
            // result of deleting the thumbnail is not checked.
            if (ret) {
                app.removeRecentFile(file.getAbsolutePath());
                File thumb = new File(file.getPath() + "_thumb.png");
                FileUtils.deleteFile(thumb);
                if (ApplicationData.externalStorage) {
                    // Scanned so the media store drops the removed files from external storage.
                    FileUtils.scanPaths(app, file.getAbsolutePath(), thumb.getAbsolutePath());
                }
                if (app.getCurrentDocument() != null && file.equals(app.getCurrentDocument().file)) {
                    // The cast picks the FileTypeConfig overload for null.
                    app.setCurrentDocument((FileTypeConfig) null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a Dropbox sign-in that ran in another app.
        app.dropbox.disconnectDropbox();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All dialogs are dismissed before state is saved; their listeners hold this activity and
        // cannot be restored.
        for (Fragment fr : getSupportFragmentManager().getFragments()) {
            if (fr instanceof DialogFragment) {
                ((DialogFragment) fr).dismiss();
            }
        }
        // Called after the dismissals, so the saved state holds no dialog fragments.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with its requestCode; handleActivityResult is given no
        // resultCode.
        app.dropbox.handleActivityResult(requestCode, data);
    }
}
