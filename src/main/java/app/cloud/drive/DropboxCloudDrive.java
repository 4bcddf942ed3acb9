/*
 * Connects the app's cloud abstraction to a Dropbox account. authenticate starts the OAuth flow,
 * and completeLogin picks up the resulting token, saves it in the private "prefs" shared
 * preferences and builds a client. On later runs, restoreSession rebuilds that client from the
 * saved token. Listing, download, upload and folder lookup all go through dropboxClient and report
 * through their callbacks before returning. setContext must be called first, because token
 * storage, authentication and the cache directory all read the context.
 */
package app.cloud.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellevex.data.ApplicationData;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;
import app.cloud.UploadCallback;

public class DropboxCloudDrive implements CloudProvider{
    /**
     * Set by authenticate and cleared by completeLogin on both success and failure, so it marks a
     * login whose token has not been collected yet.
     */
    public boolean loginPending=false;
    public boolean linked=false;
    /**
     * Receives onAuthSuccess or onAuthFailure from completeLogin; it may be null, and every use
     * checks for that.
     */
    private CloudProvider.AuthCallback listener;

    CloudManager.ProviderType type=CloudManager.ProviderType.DROPBOX;
    /**
     * Null until completeLogin or restoreSession finds a token; every remote operation
     * dereferences it without a check.
     */
    DbxClientV2 dropboxClient;
    Context context;

    public DropboxCloudDrive(){


    }
    private void saveAccessToken(String token){
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ACCESS_TOKEN",token);
        editor.commit();

    }
    /**
     * editor.clear() removes every entry in the "prefs" file, not just ACCESS_TOKEN, so anything
     * else stored there is lost on logout.
     */
    private void clearAccessToken(){
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();

        editor.commit();
    }
    private String loadAccessToken(){
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        return prefs.getString("ACCESS_TOKEN",null);
    }

    @Override
    public void authenticate() {
        Auth.startOAuth2Authentication(context, ApplicationData.dropboxKey);
        loginPending=true;
    }

    public void restoreSession() {
        String accessToken=loadAccessToken();
        // Without a stored token nothing is built, and dropboxClient keeps its current value.
        if(!(accessToken==null)){
            DropboxClient.initClient(accessToken);
            dropboxClient=DropboxClient.getClient();
        }
    }

    public boolean completeLogin() {
        Log.e("Dropbox", "Complete Login");
        // Auth.getOAuth2Token returns null when the auth activity produced no token, for example
        // when the user backed out.
        String accessToken = Auth.getOAuth2Token();
        if (accessToken==null){
            if (listener != null) listener.onAuthFailure(null);
            loginPending=false;
            return false;
        }

        // The token is saved before the client is built, so isConnected, which only checks
        // storage, is already true when onAuthSuccess fires.
        saveAccessToken(accessToken);
        DropboxClient.initClient(accessToken);
        dropboxClient=DropboxClient.getClient();
        if (listener != null)
            listener.onAuthSuccess();
        Log.e("Dropbox", "Complete Login success");
        loginPending=false;
        return true;
    }

    @Override
    public CloudFile getRoot() {
        // An empty path is how the Dropbox API addresses the root folder, and parentOf maps
        // top-level paths back to this same empty path.
        return new DropboxItem("","",true);
    }

    @Override
    public boolean isConnected() {
        // Only checks that a token is stored; it neither tests the token against the server nor
        // requires that a client has been built.
        return loadAccessToken()!=null;
    }

    public void setContext(Context context){
        this.context=context;
    }

    @Override
    public void logout() {
        // The token is removed first, so isConnected turns false at once while RevokeTokenTask
        // runs on a separate thread.
        clearAccessToken();
        if (DropboxClient.getClient() != null) {
            Thread thread = new Thread(new RevokeTokenTask(this));
            thread.start();
        }
    }

    @Override
    public CloudManager.ProviderType getType() {
        return type;
    }

    @Override
    public List<CloudFile> listFiles(CloudFile folder, CloudFileFilter filter, ListCallback callback) {
        // Items accepted by filter are collected here; filter must be non-null because accept is
        // called on every entry.
        List<CloudFile> cloudFileList=new ArrayList<>();
        try {

            ListFolderResult result = dropboxClient.files().listFolder(folder.getPath());
            // Dropbox returns a folder in pages: the first comes from listFolder and each further
            // one from listFolderContinue with the previous cursor, until getHasMore is false.
            while (true) {
                for (Metadata metadata : result.getEntries()){
                    System.out.println(metadata.getPathLower());
                    DropboxItem item=new DropboxItem(metadata,folder);
                    if(filter.accept(item)) cloudFileList.add(item);
                }

                if (!result.getHasMore()) {
                    break;
                }

                result = dropboxClient.files().listFolderContinue(result.getCursor());
            }


            // The callback runs on the calling thread before the method returns, and it receives
            // the same list that is returned.
            if (callback != null)
                callback.onListed(null,cloudFileList);
        } catch (DbxException e) {
            e.printStackTrace();
            // On failure the callback still receives whatever entries were gathered from earlier
            // pages, alongside the wrapped error.
            if (callback != null)
                callback.onListed(new Error(e.getMessage(), e),cloudFileList);
        }

        return cloudFileList;
    }

    @Override
    public CloudFile parentOf(CloudFile item) {
        // Example: for "/a/b/c.txt" lastA is 4, p becomes "/a/b", prevA is 2 and the name is "b".
        // For "/c.txt" p becomes "" with name "", which is the root. The root itself, with path
        // "", has no separator and keeps its own path and name.
        String p = item.getPath();
        int lastA = p.lastIndexOf("/");
        String name = item.getName();
        if (lastA >= 0) {
            p = p.substring(0, lastA);
            // the parent's name lies between the last two separators of the item's path
            int prevA = p.lastIndexOf("/");
            if (prevA >= 0) {
                name = item.getPath().substring(prevA + 1, lastA);
            }
            else
                name = "";
        }

        return new DropboxItem(p,name,true);
    }

    @Override
    public void downloadFile(CloudFile remoteFile, FileDownloadCallback callback) {
        File cacheDir = context.getCacheDir();
        try {
            // The remote name becomes the temp-file prefix, which File.createTempFile requires to
            // be at least three characters long; a null suffix gives a .tmp ending.
            File outputFile = File.createTempFile(remoteFile.getName(), null, cacheDir);
            FileOutputStream outputStream =
                    new FileOutputStream(outputFile );
            // The whole download is written synchronously into the stream, which is closed before
            // the callback gets the local file.
            dropboxClient.files().download(remoteFile.getPath()).download(outputStream);
            outputStream.close();
            if (callback != null)
                callback.onDownloaded(null,remoteFile, outputFile);
        } catch (DbxException | IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onDownloaded(new Error(e.getMessage()),null, null);
        }
    }


    @Override
    public void uploadFile(File localFile, String sub, UploadCallback callback) {
        // Example: sub "backups" with local file "x.pdf" gives the upload path "/backups/x.pdf".
        String targetDir = "/" + sub + "/";
        try {
            FileInputStream in = new FileInputStream(localFile);
            String uploadPath=targetDir + localFile.getName();
            // OVERWRITE replaces any existing file at that path instead of failing or renaming.
            dropboxClient.files().uploadBuilder(uploadPath)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(in);
            if (callback != null)
                callback.onUploaded(null);
        } catch (DbxException | IOException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onUploaded(new Error(e.getMessage()));
        }
    }

    @Override
    public CloudFile findFolder(String name) {
        String folderPath = "/" + name;
        try {
            // getMetadata succeeds for a file as well as a folder at that path, so either kind is
            // wrapped; a missing path throws and ends in the null return below.
            Metadata metadata=dropboxClient.files().getMetadata(folderPath);
            if (metadata!= null)
                return new DropboxItem(metadata,getRoot());
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setAuthListener(CloudProvider.AuthCallback listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "Dropbox";
    }
}
