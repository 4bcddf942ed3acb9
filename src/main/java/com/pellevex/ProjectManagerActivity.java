/*
 * Runs the project manager screen: a folder list of projects beside a grid of drawing files from
 * the selected folder. A bottom menu and buttons open dialogs to create, import, move, copy,
 * delete, back up and migrate files. listFolders fills the folder list and loadFileList fills the
 * grid, and both resolve directories through getFolderDir, which keeps the external and internal
 * storage rules in one place. The ProjectManagerActivity$N listener classes call back into the
 * package-private members and static helpers here. Cloud import uses Dropbox, Box and Google Drive
 * clients, whose sign-in finishes in onResume or onActivityResult.
 */
package com.pellevex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.pellevex.android.adapter.FileListAdapter;
import com.pellevex.data.ApplicationData;
import com.pellevex.storage.FileItem;
import com.pellevex.storage.FileUtils;
import com.pellevex.storage.ProjectFile;
import com.pellevex.storage.cloud.BaseCloudClient;
import com.pellevex.storage.cloud.CloudFactory;
import com.pellevex.storage.cloud.CloudType;
import com.pellevex.storage.cloud.client.CloudClient;
import com.pellevex.storage.cloud.client.DropboxClient;
import com.pellevex.storage.cloud.client.GoogleDriveClient;
import com.pellevex.ui.dialog.UpgradeDialog;
import com.pellevex.ui.dialog.cloud.CloudImportDialog;
import com.pellevex.ui.dialog.cloud.CloudSelectionDialog;
import com.pellevex.ui.dialog.file.BackupDialog;
import com.pellevex.ui.dialog.file.FileCopyDialog;
import com.pellevex.ui.dialog.file.FileCreateDialog;
import com.pellevex.ui.dialog.file.FileDeleteDialog;
import com.pellevex.ui.dialog.file.FileImportDialog;
import com.pellevex.ui.dialog.file.FileMoveDialog;
import com.pellevex.ui.dialog.file.ProjectCreateDialog;
import com.pellevex.ui.dialog.file.SwitchDriveDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ProjectManagerActivity extends FragmentActivity {

    /**
     * The Application object as ApplicationData; it holds the selected folder, the current file,
     * preferences and the per-file records that this screen reads and changes.
     */
    ApplicationData app;
    private ListView folderList;
    GridView fileList;
    LinearLayout deleteView;
    /**
     * The move listener sends this handler message 0 after a successful move.
     */
    final ManagerHandler handler = new ManagerHandler(this);
    /**
     * Starts as true and is replaced in onCreate from the "version" manifest meta-data. In lite
     * mode the folder list is hidden, only "General" is listed and copy is refused.
     */
    boolean isLite = true;

    FileListAdapter fileAdapter;
    int columnCount = 5;

    /**
     * The file that the context menu and the move, copy and delete dialogs act on; it is cleared
     * when a move or delete hits the app's current file.
     */
    ProjectFile selectedFile = null;

    /**
     * Holds the folder names and the selected index that listFolders computes.
     */
    FolderAdapter folderAdapter = new FolderAdapter();

    // Cloud Storage
    private DropboxClient dropboxClient;
    private CloudClient boxClient;
    /**
     * Package-private so listener classes can reach it; onCreate gives it the Google API client.
     */
    GoogleDriveClient gdriveClient;

    /**
     * Static bridges let the listener classes reach the private methods below; each one only
     * forwards to the instance method.
     */
    static File folderDirOf(ProjectManagerActivity activity, String folder) {
        return activity.getFolderDir(folder);
    }

    static boolean deleteFileEntryOf(ProjectManagerActivity activity, File file) {
        return activity.deleteFileEntry(file);
    }

    static void loadFileListOf(ProjectManagerActivity activity, String folder) {
        activity.loadFileList(folder);
    }

    static boolean deleteDrawingFileOf(ProjectManagerActivity activity, File file) {
        return activity.deleteDrawingFile(file);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.project_manager);

        try {
            // Any "version" value other than "lite" turns on the full edition.
            Bundle meta = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData;

            if (meta.getString("version").equals("lite"))
                isLite = true;
            else
                isLite = false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        app = ((ApplicationData) getApplication());

        // GDrive Clients
        gdriveClient = (GoogleDriveClient) CloudFactory.create(CloudType.GDRIVE,
                ProjectManagerActivity.this);

        int checkPlayService = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(ProjectManagerActivity.this);

        // The client is built when Play services is present, even if it is outdated or disabled,
        // so that connection failures reach ProjectManagerActivity$1 and a resolution can be
        // offered. In other cases googleApiClient stays null.
        if (checkPlayService == ConnectionResult.SUCCESS
                || checkPlayService == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || checkPlayService == ConnectionResult.SERVICE_DISABLED) {
            googleApiClient = new GoogleApiClient.Builder(
                    ProjectManagerActivity.this).addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(new ProjectManagerActivity$12(this))
                    .addOnConnectionFailedListener(new ProjectManagerActivity$1(this)).build();
        }

        // Dropbox Clients
        dropboxClient = (DropboxClient) CloudFactory.create(CloudType.DROPBOX,
                ProjectManagerActivity.this);
        dropboxClient.init();

        // Box Clients
        boxClient = (CloudClient) CloudFactory.create(CloudType.BOX,
                ProjectManagerActivity.this);
        boxClient.init();

        // The Drive client gets the API client here, which may be null when Play services is
        // unusable.
        gdriveClient.apiClient = googleApiClient;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The folder list is 150dp wide or a third of the screen, whichever is larger. At density
        // 2 on a 1080 px screen, 150dp is 300 px and a third is 360 px, so 360 px is used.
        float floatWidth = 150 * metrics.density;

        if (metrics.widthPixels / 3 > floatWidth) {
            floatWidth = metrics.widthPixels / 3;
        }

        folderList = (ListView) findViewById(R.id.folderList);
        // In lite mode the list is hidden, but listFolders still runs below so the selected folder
        // becomes "General".
        if (isLite) // no sub folders
            folderList.setVisibility(View.GONE);

        ViewGroup.LayoutParams layparam = folderList.getLayoutParams();
        layparam.width = (int) floatWidth;
        folderList.setLayoutParams(layparam);

        // listFolders must run before setAdapter and setSelection because it fills the adapter and
        // sets selectedIndex.
        listFolders();

        folderList.setAdapter(folderAdapter);
        folderList.setSelection(folderAdapter.selectedIndex);

        folderList.setOnItemClickListener(new ProjectManagerActivity$23(this));

        fileList = (GridView) findViewById(R.id.fileList);
        // The adapter starts empty; loadFileList below gives it the files.
        fileAdapter = new FileListAdapter(this, null);
        fileAdapter.setFileItemListener(new ProjectManagerActivity$25(this));

        fileList.setAdapter(fileAdapter);

        fileList.setOnItemSelectedListener(new ProjectManagerActivity$26(this));

        // A long press on a file opens the filemenu context menu, handled in onCreateContextMenu
        // and onContextItemSelected.
        registerForContextMenu(fileList);

        // listFolders has already replaced a null selection with "General" or the recent drawing's
        // folder, so a folder name is passed here.
        loadFileList(app.getSelectedFolder());

        deleteView = (LinearLayout) findViewById(R.id.projectDeleteView);
        // bottom menu
        final View menubar = findViewById(R.id.project_menu_layout);
        // The menu bar view is passed to the listeners that toggle it; dispatchTouchEvent hides it
        // on taps elsewhere.
        findViewById(R.id.projectMenu).setOnClickListener(new ProjectManagerActivity$27(this, menubar));
        findViewById(R.id.menu_migrate_storage).setOnClickListener(new ProjectManagerActivity$28(this));

        findViewById(R.id.menu_sort_name).setOnClickListener(new ProjectManagerActivity$29(this, menubar));

        findViewById(R.id.menu_sort_date).setOnClickListener(new ProjectManagerActivity$30(this, menubar));

        findViewById(R.id.menu_archive_project).setOnClickListener(new ProjectManagerActivity$2(this, menubar));

        findViewById(R.id.newFileButton).setOnClickListener(new ProjectManagerActivity$3(this));

        findViewById(R.id.newProjectButton).setOnClickListener(new ProjectManagerActivity$4(this));

        findViewById(R.id.recentButton).setOnClickListener(new ProjectManagerActivity$5(this));

        findViewById(R.id.importButton).setOnClickListener(new ProjectManagerActivity$6(this));
        findViewById(R.id.cloudImportButton).setOnClickListener(new ProjectManagerActivity$7(this));

        findViewById(R.id.projectDeleteButton).setOnClickListener(new ProjectManagerActivity$8(this));

        // The delete-project panel appears only for an empty folder other than "General", which is
        // the storage root.
        if (fileAdapter.isEmpty() && app.getSelectedFolder() != null
                && !app.getSelectedFolder().equalsIgnoreCase("general"))
            deleteView.setVisibility(View.VISIBLE);
        else
            deleteView.setVisibility(View.GONE);

        // On first launch, reopen the recent drawing or offer to create a file.
        if (ApplicationData.firstLaunch) {
            // The flag is cleared first, so later recreations of this screen skip the auto-open.
            ApplicationData.firstLaunch = false;
            String hasError = app.getPreference("app_error");
            // After a run that recorded an error, the flag is reset and reopening is skipped for
            // this launch only.
            if (hasError != null && hasError.equals("true")) {
                app.setPreference("app_error", "false");// no need to show error again
                return;
            }
            // A saved current file is opened straight away. Names ending in ".dem" go to
            // MappingActivity and all others go to DrawingActivity, and this screen finishes.
            if (app.getCurrentFile() != null && app.getCurrentFile().file != null) {
                ApplicationData.launchPending = false;
                Intent i = new Intent(ProjectManagerActivity.this, DrawingActivity.class);

                if (app.getCurrentFile().name.endsWith(".dem")) {
                    i = new Intent(ProjectManagerActivity.this, MappingActivity.class);
                }
                startActivity(i);
                finish();
            } else {
                showFileCreateDialog();
            }
        }
    }

    /**
     * Builds the folder names for the list and the position of the selected one, stores both in
     * folderAdapter and returns the names.
     */
    final ArrayList<String> listFolders() {
        ArrayList<String> folders = new ArrayList<String>();

        if (app.getSelectedFolder() == null) {
            // derive the selected folder from the recent drawing's path
            if (app.getCurrentFile() != null && app.getCurrentFile().file != null) {
                // Splitting "/storage/emulated/0/Pellevex/Trees/oak.de" on the separator gives
                // parts ending in "Trees", "oak.de", so length-2 picks the parent folder "Trees".
                String[] recentPaths = app.getCurrentFile().file.getAbsolutePath().split(File.separatorChar + "");

                String[] generalPaths = getFolderDir(null).getAbsolutePath().split(File.separatorChar + "");

                if (recentPaths.length > 1) {
                    String folderName = recentPaths[recentPaths.length - 2];
                    if (!ApplicationData.useExternalStorage) {
                        // getDir names internal project folders "app_<name>", so parent
                        // "app_Trees" gives "Trees". Any other parent, such as the files
                        // directory, means the General root.
                        if (folderName.startsWith("app_")) {
                            folderName = folderName.replace("app_", "");
                        } else {
                            folderName = "General";
                        }
                    } else {
                        // Example: root ".../Pellevex" has n parts, so ".../Pellevex/a.de"
                        // has n+1 parts and maps to "General".
                        if ((recentPaths.length - generalPaths.length) == 1)
                            folderName = "General";
                    }
                    app.setSelectedFolder(folderName);
                    Log.i("Folder from recent: ", folderName);
                }
            }
        }

        // index 0 is "General", project folders follow
        int folderIndex = 1;
        // Once projectCheck becomes true, folderIndex stops counting. With "General" selected it
        // stays 0.
        boolean projectCheck = false;

        if (app.getSelectedFolder() == null || app.getSelectedFolder().equals("General")) {
            projectCheck = true;
            folderIndex = 0;
            app.setSelectedFolder("General");
        }

        folders.add("General");

        if (!isLite) {
            File root = getFolderDir(null);
            File[] folderlist = root.listFiles();

            if (folderlist != null) {

                // Example: the root holds directories A, B and C, and "B" is selected. A raises
                // folderIndex from 1 to 2, B sets projectCheck, and index 2 is B in [General, A,
                // B, C]. Matching ignores case and follows listFiles order.
                for (File folder : folderlist) {
                    if (folder.isDirectory()) {
                        if (app.getSelectedFolder() != null
                                && app.getSelectedFolder().equalsIgnoreCase(folder.getName()))
                            projectCheck = true;
                        if (!projectCheck)
                            folderIndex++;
                        folders.add(folder.getName());
                    }
                }
            }
        }
        folderAdapter.setFolders(folders);
        folderAdapter.setSelectedIndex(folderIndex);

        return folders;
    }

    /**
     * A null folder or "General" means the storage root. On external storage projects are
     * subfolders of /Pellevex. On internal storage getDir creates them as "app_<name>"
     * directories if they are missing.
     */
    private File getFolderDir(String folder) {
        File file = null;
        if (ApplicationData.useExternalStorage) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "Pellevex");
            if (folder != null && !folder.equals("General")) {
                file = new File(file.getAbsolutePath() + File.separator + folder);
            }
        } else {
            file = getFilesDir();
            if (folder != null && !folder.equals("General")) {
                file = getDir(folder, Context.MODE_PRIVATE);
            }
        }

        return file;
    }

    /**
     * Lists the regular files in the folder's directory that pass FileUtils.drawingFileFilter.
     * Each becomes a FileItem with its modification time and formatted size. They are sorted by
     * name when the "file_sort_option" preference is "name" and in sortFiles' other mode
     * otherwise, and then they replace the adapter's contents.
     */
    private void loadFileList(String folder) {
        File root = getFolderDir(folder);

        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        File[] filelist = root.listFiles(FileUtils.drawingFileFilter);
        // listFiles returns null for a missing or unreadable directory; the adapter then gets an
        // empty list.
        if (filelist != null) {
            for (File file : filelist) {
                if (file.isFile()) {
                    Date filetime = new Date();
                    filetime.setTime(file.lastModified());
                    FileItem item = new FileItem(0, filetime.toString(), file.getName(), filetime.toString(),
                            "category", FileUtils.formatSize(file.length()), file);
                    fileList.add(item);
                }
            }

            String sortstr = app.getPreference("file_sort_option");
            if (sortstr != null && sortstr.equals("name"))
                FileUtils.sortFiles(fileList, true);
            else
                FileUtils.sortFiles(fileList, false);
        }

        fileAdapter.setFiles(fileList);
    }

    /**
     * The listener ProjectManagerActivity$9 receives the dialog's result.
     */
    final void showFileCreateDialog() {
        Log.e("ProjectManagerActivity", "show file dialog");
        FragmentManager fm = getSupportFragmentManager();
        FileCreateDialog fileDialog = new FileCreateDialog();
        fileDialog.setListener(new ProjectManagerActivity$9(this));
        fileDialog.show(fm, "fragment_file_create");
    }

    final void showUpgradeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        UpgradeDialog upgrdialogue = new UpgradeDialog();
        upgrdialogue.show(fm, "fragment_upgrade_dialog");
    }

    final void showProjectCreateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        ProjectCreateDialog projectDialog = new ProjectCreateDialog();
        // ProjectManagerActivity$10 creates the folder and refreshes the list.
        projectDialog.setListener(new ProjectManagerActivity$10(this));
        projectDialog.show(fm, "fragment_project_create");
    }

    /**
     * The move, copy and delete dialogs take selectedFile as it is when the context menu item is
     * chosen.
     */
    private void showFileMoveDialog() {
        FileMoveDialog moveDialog = new FileMoveDialog();
        moveDialog.setFile(selectedFile);
        moveDialog.setListener(new ProjectManagerActivity$11(this));
        moveDialog.show(getSupportFragmentManager(), "file_move_dialog");
    }

    private void showFileCopyDialog() {
        FileCopyDialog copyDialog = new FileCopyDialog();
        copyDialog.setFile(selectedFile);
        copyDialog.setListener(new ProjectManagerActivity$13(this));
        copyDialog.show(getSupportFragmentManager(), "file_copy_dialog");
    }

    private void showFileDeleteDialog() {
        FileDeleteDialog deleteDialog = new FileDeleteDialog();
        deleteDialog.setFile(selectedFile);
        deleteDialog.setListener(new ProjectManagerActivity$14(this));
        deleteDialog.show(getSupportFragmentManager(), "file_delete_dialog");
    }

    /**
     * Requires mounted external storage. It creates /Pellevex beforehand so the dialog has a
     * target.
     */
    final void showSwitchDriveDialog() {
        String root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        } else {
            Toast toast = Toast.makeText(ProjectManagerActivity.this, "No access to external storage!",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
            return;
        }

        // mkdirs also creates any missing parents of the Pellevex folder.
        root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pellevex";
        File rootDir = new File(root);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }

        SwitchDriveDialog switchdrvdlg = new SwitchDriveDialog();
        switchdrvdlg.setListener(new ProjectManagerActivity$15(this));
        switchdrvdlg.show(getSupportFragmentManager(), "project_switchdrive_dialog");
    }

    /**
     * Picks a backup zip path in Downloads/pellevex and hands it to BackupDialog; the zip itself
     * is not created here.
     */
    final void showBackupDialog() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
            Log.e("External", "not writeable");
        } else {
            Log.i("External", "writeable");
        }

        // Backups go to Downloads/pellevex even when storage was reported as not writable; only
        // a log line records that case.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
                + "pellevex";
        File rootDir = new File(root);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }

        // The name is the selected folder followed directly by the date as yyyyMMdd, an underscore
        // and the time as kkmmss, where kk runs from 1 to 24.
        String filename = app.getSelectedFolder() + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis())
                + ".zip";

        File file = new File(root, filename);

        BackupDialog backupDialog = new BackupDialog();
        backupDialog.setFile(file);
        backupDialog.setListener(new ProjectManagerActivity$16(this));
        backupDialog.show(getSupportFragmentManager(), "project_backup_dialog");
    }

    // Google Drive Variables
    private GoogleApiClient googleApiClient;// built only when Google Play
    // services is usable

    public void showCloudSelectionDialog() {
        // Lists only the clients that report themselves available. Dropbox and Box are marked
        // selected when they match the stored cloud type.
        CloudType cType = CloudFactory.getSelectedType(app);

        CloudSelectionDialog csdialog = new CloudSelectionDialog();

        ArrayList<BaseCloudClient> selClis = new ArrayList<BaseCloudClient>();

        if (dropboxClient.isAvailable()) {
            if (CloudType.DROPBOX.equals(cType))
                dropboxClient.setSelected(true);
            else
                dropboxClient.setSelected(false);
            selClis.add(dropboxClient);
        }

        if (boxClient.isAvailable()) {
            if (CloudType.BOX.equals(cType))
                boxClient.setSelected(true);
            else
                boxClient.setSelected(false);
            selClis.add(boxClient);
        }

        if (gdriveClient.isAvailable()) {
            selClis.add(gdriveClient);
        }

        csdialog.listener = new ProjectManagerActivity$17(this);
        csdialog.clients = selClis;
        csdialog.show(getSupportFragmentManager(), "cloudselection_dialog");
    }

    /**
     * Set when Dropbox sign-in is started, so that onResume, on returning from sign-in, calls
     * completeAuth once.
     */
    boolean waitingForDropbox = false;

    /**
     * With no stored cloud type, or NONE, this opens the selection dialog instead. If the stored
     * client is not yet signed in, it starts sign-in with a listener and shows no import dialog
     * now; if it is signed in, CloudImportDialog opens with it.
     */
    public void startCloudImport() {
        CloudType cType = CloudFactory.getSelectedType(app);
        if (cType != null && cType != CloudType.NONE) {
            BaseCloudClient cloudci = null;
            if (cType == CloudType.DROPBOX) {
                if (!dropboxClient.isAuthenticated()) {
                    waitingForDropbox = true;
                    dropboxClient.setAuthListener(new ProjectManagerActivity$18(this));
                    dropboxClient.authenticate();
                } else {
                    cloudci = dropboxClient;
                }
            } else if (cType == CloudType.BOX) {
                if (!boxClient.isAuthenticated()) {
                    boxClient.setAuthListener(new ProjectManagerActivity$19(this));
                    boxClient.authenticate();
                } else {
                    cloudci = boxClient;
                }
            } else if (cType == CloudType.GDRIVE) {
                if (!gdriveClient.isAuthenticated()) {
                    gdriveClient.setAuthListener(new ProjectManagerActivity$20(this));
                    gdriveClient.authenticate();
                } else {
                    cloudci = gdriveClient;
                }
            }
            if (cloudci != null) {
                CloudImportDialog cidialog = new CloudImportDialog();
                cidialog.client = cloudci;
                cidialog.importListener = new ProjectManagerActivity$21(this);
                cidialog.errorListener = new ProjectManagerActivity$22(this);
                cidialog.show(getSupportFragmentManager(), "cloudimport_dialog");
            }

        } else {
            showCloudSelectionDialog();
        }
    }

    /**
     * Scans the public Downloads directory with FileUtils.scanImportFolder only when external
     * storage is mounted writable; the import dialog opens either way.
     */
    final void showFileImportDialog() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
            Log.e("External", "not writeable");
        } else {
            File exdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            FileUtils.scanImportFolder(this, exdir.getAbsolutePath());
            Log.i("External", "writeable");
        }

        FileImportDialog importDialog = new FileImportDialog();
        importDialog.setListener(new ProjectManagerActivity$24(this));
        importDialog.show(getSupportFragmentManager(), "file_import_dialog");
    }

    /**
     * The event is dispatched first so the tap still reaches its target. On a finger lift anywhere
     * outside the menu button, a visible bottom menu is then hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = super.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View menubtn = findViewById(R.id.projectMenu);
            View menuLayout = findViewById(R.id.project_menu_layout);
            if (menubtn != null && menuLayout != null) {
                int[] pos = new int[2];
                menubtn.getLocationOnScreen(pos);

                Rect rect = new Rect();
                menubtn.getHitRect(rect);
                // getHitRect gives parent-relative bounds, so the rect is moved to the button's
                // screen position to compare with raw screen coordinates.
                rect.offsetTo(pos[0], pos[1]);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    if (menuLayout.getVisibility() == View.VISIBLE)
                        menuLayout.setVisibility(View.GONE);
                }
            }
        }
        return ret;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filemenu, menu);

        menu.setHeaderTitle("File: " + selectedFile.name);
    }

    /**
     * Returns true for every item, marking the selection handled; copy is refused with a toast in
     * lite mode.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_delete) {
            showFileDeleteDialog();
        } else if (item.getItemId() == R.id.menu_copy) {
            if (isLite)
                Toast.makeText(this, "Copy Operation is available on Full Version Only!", Toast.LENGTH_SHORT).show();
            else
                showFileCopyDialog();
        } else if (item.getItemId() == R.id.menu_rename) {
            showFileMoveDialog();
        }
        return true;
    }

    /***************************************************
     * Private methods
     ***************************************************/
    private boolean deleteFileEntry(File file) {
        if (ApplicationData.useExternalStorage) {
            return file.delete();
        } else {
            return deleteFile(file.getName());
        }
    }

    /**
     * Removes a drawing. Only if that succeeds does it also drop its record, its "_thumb.png"
     * thumbnail and the media-scanner entries on external storage, and clear the saved current
     * file when it was this drawing. Any exception is printed and returns false.
     */
    private boolean deleteDrawingFile(File file) {
        boolean ret = false;
        try {
            ret = FileUtils.removeFile(file);
            if (ret) {
                app.removeFileRecord(file.getAbsolutePath());

                File thumb = new File(file.getPath() + "_thumb.png");
                FileUtils.removeFile(thumb);

                if (ApplicationData.useExternalStorage) {
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(file.getAbsolutePath());
                    paths.add(thumb.getAbsolutePath());
                    FileUtils.scanMedia(app, file.getAbsolutePath(), thumb.getAbsolutePath());
                }

                if (app.getCurrentFile() != null && file.equals(app.getCurrentFile().file)) {
                    app.setCurrentFile((ProjectFile) null);
                    app.saveCurrentFile();
                    selectedFile = null;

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
        // The waiting flag is cleared whatever completeAuth returns, so a failed Dropbox sign-in
        // is not retried on the next resume.
        if (waitingForDropbox) {
            if (dropboxClient.completeAuth()) {
            }
            waitingForDropbox = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every shown DialogFragment is dismissed before the state is saved, so the fragment
        // manager has no dialog to restore after recreation.
        Log.e("ProjectManagerActivity", "before save state clean dialogs");
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fr : getSupportFragmentManager().getFragments()) {
                if (fr instanceof DialogFragment) {
                    ((DialogFragment) fr).dismiss();
                }

            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.e("ProjectManagerActivity", "Destroy Activity");
        super.onDestroy();
    }

    /**
     * Request 200 carries a Box sign-in result: on cancel the "exception" extra is shown,
     * otherwise the "boxAndroidClient_oauth" data completes Box sign-in. Request 300 is the Play
     * services resolution started by ProjectManagerActivity$1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_CANCELED) {
                    if (data != null) {
                        String eString = data.getStringExtra("exception");
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(ProjectManagerActivity.this, eString, 1).show();
                    }
                } else {

                    if (data != null) {
                        BoxAndroidOAuthData oauth = (BoxAndroidOAuthData) data
                                .getParcelableExtra("boxAndroidClient_oauth");

                        if (oauth != null) {
                            boxClient.setOAuthData(oauth);
                            boxClient.completeAuth();

                        } else {
                            Toast.makeText(ProjectManagerActivity.this, "Box authorization failed!", 1).show();
                        }
                    }
                }
                break;
            case 300:
                // Result codes other than OK and CANCELED leave Drive sign-in unchanged.
                if (resultCode == ProjectManagerActivity.RESULT_OK) {
                    gdriveClient.completeAuth();
                } else if (resultCode == ProjectManagerActivity.RESULT_CANCELED) {
                    gdriveClient.cancelAuth();
                }
                break;
        }
    }
}
