/*
 * Connects the app's CloudProvider calls to a OneDrive client: sign-in, listing folders page by
 * page, downloading into the activity's cache directory, and uploading into a named folder under
 * the root. Sign-in and sign-out go through auth, with callback objects that each receive this
 * instance. client starts null and is never assigned a non-null value within this class.
 * isConnected and the early returns treat a non-null client as signed in. The Activity passed to
 * setContext is used both to start interactive sign-in and as the source of the cache directory.
 * Outcomes are reported through the given callbacks, and exportFolder keeps the resolved upload
 * folder between uploads.
 */
package app.cloud.drive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;
import app.cloud.UploadCallback;

import b.c.a.d.B;
import b.c.a.d.c;
import b.c.a.d.o;
import b.c.a.d.p;
import b.c.a.d.r;
import b.c.a.f.n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OneDriveCloudDrive implements CloudProvider {

    /**
     * Package-private, like client and activity; it is set through setAuthListener and not read
     * anywhere in this class.
     */
    AuthCallback listener;
    // OneDrive client
    B client;
    /**
     * Set only when setContext receives an Activity, so it stays null for any other Context;
     * authenticate and downloadFile both read it.
     */
    Activity activity;
    // auth
    b.c.a.a.a_2 auth;
    //constructor
    public OneDriveCloudDrive(Application application){
        // Both start null, so isConnected reports false and the first upload has to resolve its
        // folder.
        client = null;
        exportFolder = null;
        auth = new OneDriveAuthConfig(this, application);
    }
    //export folder
    private c exportFolder;

    @Override
    public CloudManager.ProviderType getType() {
        return CloudManager.ProviderType.ONEDRIVE;
    }

    @Override
    public void authenticate() {

        try{
            // Interactive sign-in started from the stored activity; any exception is only logged,
            // and the result arrives at OneDriveAuthCallback.
            auth.a(activity, new OneDriveAuthCallback(this));
        }
        catch(Exception e){
            Log.e("OneDriveCloudDrive", "error login");
        }
    }
    /**
     * Attempts sign-in without an activity, and only while not connected; a b_2 failure is only
     * logged.
     */
    public void connectSilently() {
        if(client==null) {
            try {
                auth.a(new OneDriveLoginCallback(this));
            } catch(b.c.a.c.b_2 e){
                Log.e("OneDriveCloudDrive", e.getMessage());
            }
        }
    }

    @Override
    public CloudFile getRoot() {
        // The root carries a null id, which listFiles takes as the signal to request the root's
        // children rather than an item by id.
        if(client==null) return null;
        return OneDriveFile.createRoot();
    }

    @Override
    public boolean isConnected() {
        return client!=null;
    }

    public void setContext(Context context) {
        if(context instanceof Activity){
            activity = (Activity)context;
        }
    }

    @Override
    public void setAuthListener(AuthCallback listener) {
        this.listener = listener;
    }

    @Override
    public void logout() {
        // The outcome goes to OneDriveLogoutCallback; client is not cleared here.
        auth.b(new OneDriveLogoutCallback(this));
    }

    /**
     * Blocks while every page of parent's children is fetched, and hands the same list to callback
     * and to the caller. When not connected it returns null and the callback is not called. On an
     * n failure the callback gets an Error, and the list holds whatever was added before the
     * failure. filter is called for each child and must not be null.
     */
    @Override
    public List<CloudFile> listFiles(CloudFile parent, CloudFileFilter filter, ListCallback callback){
        if(client ==null) return null;
        List<CloudFile> fileList = new ArrayList<CloudFile>();
        try{
            r item;

            if(parent.getId() == null){
                // Only id, name, file and folder are selected, which covers the fields that
                // fromItem reads.
                item = client.b().b().getRoot().getChildren().a().a("id,name,file,folder").get();
            }
            else{
                item = client.b().b().c(parent.getId()).getChildren().a().a("id,name,file,folder").get();
            }

            addChildren(item, parent, filter, fileList);
            if (callback != null) callback.onListed(null, fileList);
        }
        catch(n e){
            e.printStackTrace();
            String error = e.getMessage();
            if (callback != null) callback.onListed(new Error(error, e), fileList);
        }
        return fileList;
    }

    /**
     * Adds the accepted children of one page, then recurses on the next page while item.a() is
     * non-null. Pages therefore land in fileList in server order, one stack frame per page.
     */
    private void addChildren(r item, CloudFile parent, CloudFileFilter filter,
                             List<CloudFile> fileList) {
        List<c> children = item.b(); // c being item type
        for (c child : children) {
            // Each child is given the passed parent rather than a parent looked up from the item.
            CloudFile file = OneDriveFile.fromItem(child, parent);
            if(filter.accept(file)) {
                fileList.add(file);
            }
        }
        if(item.a()!=null){
            r nextPage = item.a().a().get();
            addChildren(nextPage, parent, filter, fileList);
        }
    }
    @Override
    public CloudFile parentOf(CloudFile file) {
        return file.getParent();
    }

    /**
     * Streams the item's content in 2048-byte chunks into a new temp file under the activity's
     * cache directory, then hands that file to callback. On failure the callback gets an Error and
     * a null file, and the two catch blocks give distinct messages for IO and API errors.
     */
    @Override
    public void downloadFile(CloudFile file, FileDownloadCallback callback) {
        File tmpFile;

        try {
            String fileId = file.getId();
            File androidFileDir = activity.getCacheDir();
            // The file name becomes the prefix, and with a null suffix the name ends in .tmp, so
            // repeated downloads of one file do not overwrite each other.
            tmpFile = File.createTempFile(file.getName(), null, androidFileDir);

            FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
            InputStream fileInputStream= client.b().b().c(fileId).getContent().a().get();

            int length;
            byte[] buf = new byte[2048];
            while ((length = fileInputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, length);
            }

            // Close the output stream
            fileOutputStream.close();
            if (callback != null) callback.onDownloaded(null, file, tmpFile);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            if (callback != null) callback.onDownloaded(new Error("Error downloading file - io failed",e), file, null);
            return;
        } catch (n e) {
            e.printStackTrace();
            if (callback != null) callback.onDownloaded(new Error("Error downloading file - api failed",e), file, null);
            return;
        }
    }

    /**
     * Puts file into folderName under the root, finding or creating that folder first, then either
     * creates a new item or replaces the content of an existing item with the same name. It
     * returns without calling the callback when not connected.
     */
    @Override
    public void uploadFile(File file, String folderName, UploadCallback callback) {
        if(client==null) return;
        // The export folder is resolved once and cached for this instance, until folderName
        // differs from its name.
        if(exportFolder==null || !folderName.equals(exportFolder.c)){
            // Cleared first, so a lookup that throws followed by a failed creation leaves it null,
            // which the check below reports as an error.
            exportFolder = null;
            c folderItem=null;
            try {
                folderItem = client.b().b().getRoot().b(Uri.encode(folderName)).a().a("id").get();
            }catch(n e){
                Log.e("OneDriveCloudDrive", "Error message: " + e.getMessage());
            }
            // A null here means the lookup threw; a new folder item is then built from the name
            // and a fresh p and posted to the root's children.
            if(folderItem==null) {
                folderItem = new c();
                folderItem.c = folderName;
                folderItem.e = new p();
                try {
                    folderItem = client.b().b().getRoot().getChildren().a().a(folderItem);
                    exportFolder = folderItem;
                }catch(n e){
                    Log.e("OneDriveCloudDrive", "Error message: " + e.getMessage());
                }
            }
            else{
                exportFolder = folderItem;
            }
        }
        if(exportFolder==null){
            if (callback != null) callback.onUploaded(new Error("Upload error: no export folder found!"));
            return;
            //no folder so abort
        }
        String folderId = exportFolder.b;

        // Check for an existing file in this folder
        c child =null;
        try{
            child =client.b().b().getRoot()
                    .b(Uri.encode(folderName + "/" + file.getName())).a().a("id").get();
        } catch(n e){
            // Only an error whose a() is non-null and does not match ItemNotFound aborts. A
            // not-found error, or one without a(), leaves child null and leads to a new-file
            // upload.
            if(e.a()!=null && !e.a().a(b.c.a.c.e.ItemNotFound)){
                if (callback != null) callback.onUploaded(new Error("Upload error: " + e.getMessage()));
                return;
            }
        }

        if (child == null) {
            // The file does not exist, so upload as a new file.
            c fileItem =  new c();
            fileItem.c = file.getName();
            fileItem.d = new o();

            try {
                // The whole file is read into memory, and its bytes are sent in a single request.
                InputStream fs = new FileInputStream(file);
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(fs);
                client.b().b().c(folderId)
                        .getChildren().a(Uri.encode(file.getName()))
                        .getContent()
                        .a().a(bytes);
                if (callback != null) callback.onUploaded(null);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                if (callback != null) callback.onUploaded(new Error("upload failed"));
            } catch (n e2) {
                e2.printStackTrace();
                if (callback != null) callback.onUploaded(new Error("upload failed"));
            }

        } else {
            // The file exists, so replace its contents.
            String itemId = child.b;

            try {
                InputStream fs = new FileInputStream(file);
                byte[] bytes = org.apache.commons.io.IOUtils.toByteArray(fs);
                // Replacing writes to the existing item's b, not to a path under the folder.
                client.b().b().c(itemId).getContent().a().a(bytes);
                if (callback != null) callback.onUploaded(null);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                if (callback != null) callback.onUploaded(new Error("upload failed"));
            } catch (n e2) {
                e2.printStackTrace();
                if (callback != null) callback.onUploaded(new Error("upload failed"));

            }
        }
    }

    /**
     * Looks up folderName directly under the root and wraps the result with the root as parent.
     * Any n failure, including not found, yields null, as does not being connected.
     */
    @Override
    public CloudFile findFolder(String folderName) {
        if(client==null) return null;
        c child =null;
        try{
            child =client.b().b().getRoot()
                    .b(Uri.encode(folderName)).a().get();
        } catch(n e){
        }

        if(child!=null){
            return OneDriveFile.fromItem(child, getRoot());
        }
        return null;
    }

    @Override
    public String getName() {
        return "OneDrive";
    }

}
