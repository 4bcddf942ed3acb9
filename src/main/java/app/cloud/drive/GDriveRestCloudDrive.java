/*
 * Backs the cloud abstraction with Google Drive through the REST client. authenticate launches
 * Google sign-in, then handleSignInResult or restoreSession produces the Drive client that every
 * other call uses; isConnected only reports whether that client exists. Listing, download and
 * upload run synchronously and report through callbacks before returning. Folders are found by
 * name, and currentFolder caches the last one found or created so repeated uploads into the same
 * folder skip the lookup; findFolder, uploadFile and logout all change it.
 */
package app.cloud.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;
import app.cloud.UploadCallback;

public class GDriveRestCloudDrive implements CloudProvider {
	/**
	 * Null until sign-in succeeds or restoreSession finds an account, and reset by logout; remote
	 * methods use it without a null check.
	 */
	Drive drive;
	Context context;
	/**
	 * Package-private so the sign-in listener classes can notify it; it may be null.
	 */
	AuthCallback listener;
	
	/**
	 * Keyed only by folder name: uploadFile reuses it when the requested name matches getName.
	 */
	private CloudFile currentFolder=null;
	
	static final String DRIVE_FOLDER_TYPE = "application/vnd.google-apps.folder";
	
	@Override
	public void authenticate() {
		GoogleSignInOptions signInOptions =
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
										.requestEmail()
										.requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
										.build();
		GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);
		// Request code 600 identifies the result the activity receives, which has to reach
		// handleSignInResult; with a non-Activity context nothing is launched.
		if(context instanceof Activity)
		   ((Activity)context).startActivityForResult(client.getSignInIntent(), 600);
	}
	
	public void restoreSession() {
		// Check for existing Google Sign In account, if the user is already signed in
		// the GoogleSignInAccount will be non-null.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		// With no previous sign-in, drive stays as it was and isConnected keeps its current
		// answer.
		if (account != null){
			GoogleAccountCredential credential =
							GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive"));
			credential.setSelectedAccount(account.getAccount());
			drive = new Drive.Builder(
							AndroidHttp.newCompatibleTransport(),
							new GsonFactory(),
							credential)
							.setApplicationName("PelleVex")
							.build();
		}
	}
	
	@Override
	public CloudFile getRoot() {
		
		return GDriveItem.createRoot();
	}
	
	@Override
	public boolean isConnected() {
		return this.drive!=null;
	}
	
	@Override
	public CloudManager.ProviderType getType() {
		return CloudManager.ProviderType.GDRIVE;
	}
	
	public void setContext(Context ctx) {
		this.context=ctx;
	}
	
	@Override
	public void setAuthListener(AuthCallback cb) {
		listener =cb;
	}
	
	public boolean handleSignInResult(Intent intent){
		GoogleSignIn
						.getSignedInAccountFromIntent(intent)
						.addOnSuccessListener(new GDriveSignInSuccessListener(this))
						.addOnFailureListener(new GDriveSignInFailureListener(this));
		// Returns true at once; the outcome arrives later through the two listeners, which set
		// drive and notify listener.
		return true;
	}
	
	@Override
	public void logout() {
		GoogleSignInOptions signInOptions =
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
										.requestEmail()
										.requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
										.build();
		GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);
		client.signOut();
		// Clearing currentFolder makes the next upload look its folder up again.
		drive=null;
		currentFolder=null;
	}
	
	@Override
	public List<CloudFile> listFiles(CloudFile folder, CloudFileFilter filter, ListCallback listCb) {
		
		
		List<CloudFile> cloudFileList=new ArrayList<>();
		String pageToken=null;
		// Example: for the root item the query reads trashed = false and 'root' in parents, so
		// only direct children are listed.
		String query=String.format("trashed = false and '%s' in parents",folder.getId());
		try {
			// The first request goes out with a null page token, and each response's next token
			// fetches the following page until Drive returns none.
			do {
				
				FileList result = drive.files().list()
								.setQ(query)
								.setSpaces("drive")
								.setPageToken(pageToken)
								.execute();
				for (File file: result.getFiles()) {
					
					GDriveItem item=new GDriveItem(file,folder);
					if(filter.accept(item)) {
						cloudFileList.add(item);
					}
				}
				pageToken=result.getNextPageToken();
			}while (pageToken!=null);
			
			if (listCb != null)
				listCb.onListed(null, cloudFileList);
		}catch (
							IOException e) {
			e.printStackTrace();
			if (listCb != null)
				listCb.onListed(new Error(e.getMessage(), e), cloudFileList);
		}
		
		return cloudFileList;
	}
	
	@Override
	public CloudFile parentOf(CloudFile item) {
		// Items keep a parent reference and root items point at themselves, so repeated calls
		// settle on the root.
		return item.getParent();
	}
	
	@Override
	public void downloadFile(CloudFile remoteFile, FileDownloadCallback downloadCb) {
		java.io.File cacheDir = context.getCacheDir();
		
		try {
			java.io.File outputFile = java.io.File.createTempFile(remoteFile.getName(), null, cacheDir);
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			Log.e("GDriveRestCloudDrive","download started! "+outputFile.getPath());
			// Fetches the content by the file's id, not its name, straight into the temp file
			// before the stream is closed.
			drive.files().get(remoteFile.getId()).executeMediaAndDownloadTo(outputStream);
			outputStream.close();
			if (downloadCb != null) {
				Log.e("GDriveRestCloudDrive","download completed! "+outputFile.getPath());
				downloadCb.onDownloaded(null, remoteFile, outputFile);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			if (downloadCb != null)
				downloadCb.onDownloaded(new Error("Download file failed!",e), null, null);
		}
		
	}
	
	/**
	 * On a folder lookup failure currentFolder stays null and the callback receives the error.
	 */
	@Override
	public void uploadFile(java.io.File localFile, String sub, UploadCallback cb) {
		// The cache is reused only when sub equals the cached folder's name; otherwise it is
		// dropped before the lookup, so a failed lookup leaves it null.
		if (currentFolder==null || !sub.equals(currentFolder.getName())){
			currentFolder=null;
			// The name search is not limited to any parent, so a folder with this name anywhere in
			// the drive matches.
			String query=String.format("trashed = false and name = '%s' and mimeType='application/vnd.google-apps.folder'",escapeQueryValue(sub));
			try {
				
				FileList result = drive.files().list()
								.setQ(query)
								.setSpaces("drive")
								.execute();
				File folder = null;
				// When no folder matches, one is created at the top level; when several match, the
				// first one returned is used.
				if (result.getFiles().isEmpty()){
					File fileMetadata = new File();
					fileMetadata.setMimeType(DRIVE_FOLDER_TYPE);
					fileMetadata.setName(sub);
					folder = drive.files().create(fileMetadata).execute();
					this.currentFolder=new GDriveItem(folder,getRoot());
				}else {
					folder=result.getFiles().get(0);
					this.currentFolder=new GDriveItem(folder,getRoot());
				}
			} catch (IOException e) {
				Log.d("GDriveRestCloudDrive","failed to retrieved/created folder name " );
				e.printStackTrace();
				if (cb != null)
					cb.onUploaded(new Error("Upload failed", e));
			}
		}
		if (currentFolder!=null){
			// Searching by name inside the cached folder decides between creating a new file and
			// replacing the content of an existing one.
			String targetFileQuery="trashed = false and name = '%s' and '%s' in parents ";
			String query= String.format(targetFileQuery,escapeQueryValue(localFile.getName()),currentFolder.getId());
			try {
				FileList result = drive.files().list()
								.setQ(query)
								.setFields("files(id)")
								.execute();
				// Only file ids are requested, which is what the update branch needs to target the
				// existing file.
				if (result.getFiles().isEmpty()){
					File fileMetadata = new File();
					fileMetadata.setName(localFile.getName());
					
					fileMetadata.setMimeType(getMimeType(localFile));
					// The parent list is set only on create; an update keeps the file where it
					// already is.
					fileMetadata.setParents(Collections.singletonList(currentFolder.getId()));
					FileContent mediaContent = new FileContent(getMimeType(localFile), localFile);
					
					Log.d("GDriveRestCloudDrive",String.format(" create new file %s ", fileMetadata.getName()));
					drive.files().create(fileMetadata, mediaContent)
									.setFields("id")
									.execute();
				}else {
					File fileMetadata = new File();
					fileMetadata.setName(localFile.getName());
					
					fileMetadata.setMimeType(getMimeType(localFile));
					File file=result.getFiles().get(0);
					FileContent mediaContent = new FileContent(getMimeType(localFile), localFile);
					Log.d("GDriveRestCloudDrive",String.format(" file %s %s",file.getName(),file.getId()));
					// Sends new metadata and content under the existing id, so the file keeps its
					// id; when several files share the name, only the first match is updated.
					drive.files().update(file.getId(),fileMetadata,mediaContent).execute();
				}
				
				if (cb != null)
					cb.onUploaded(null);
			} catch (IOException e) {
				e.printStackTrace();
				if (cb != null)
					cb.onUploaded(new Error("Upload failed", e));
			}
		}
		
	}
	
	@Override
	public CloudFile findFolder(String path) {
		// Uses the same name-only folder search as uploadFile, and a hit also replaces
		// currentFolder, so a later upload to that name reuses it.
		String query=String.format("trashed = false and name = '%s' and " +
										"mimeType='application/vnd.google-apps.folder'",escapeQueryValue(path));
		try {
			
			FileList result = drive.files().list()
							.setQ(query)
							.setSpaces("drive")
							.execute();
			
			
			if (!result.getFiles().isEmpty()){
				File folder = result.getFiles().get(0);
				this.currentFolder=new GDriveItem(folder,getRoot());
				return currentFolder;
			}
			
		} catch (IOException e) {
			Log.d("GDriveRestCloudDrive","failed to retrieved folder name " );
			e.printStackTrace();
		}
		return null;
	}
	
	// Escapes a value placed inside a single-quoted Drive query literal.
	private static String escapeQueryValue(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for each quote
		// is not doubled again; O'Brien becomes O\'Brien.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	public static String getMimeType(java.io.File file) {
		// Matches by suffix in this order and falls back to image/png, so notes.txt is sent as
		// image/png; .dem names do not end in .de and reach their own branch.
		if (file.getName().endsWith(".de"))
			return "application/de";
		else if (file.getName().endsWith(".dem"))
			return "application/dem";
		else if (file.getName().endsWith(".svg"))
			return "image/svg+xml";
		else if (file.getName().endsWith(".pdf"))
			return "application/pdf";
		
		return "image/png";
	}
	
	@Override
	public String getName() {
		return "GDRIVE";
	}
}
