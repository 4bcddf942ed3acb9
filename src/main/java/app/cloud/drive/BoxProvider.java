/*
 * Connects to Box through the Box Android SDK and implements the provider contract: session setup,
 * listing, downloads into the cache directory, uploads into a top-level folder, and folder lookup.
 * setContext must run before initSession, and initSession before any method that uses the session,
 * since the session is null until then. Requests block on send, and UploadTask, for one, calls
 * uploadFile from doInBackground. Two in-memory caches map names to Box ids and are shared by
 * uploadFile and findFolder. The SDK reports login outcomes to this object, which forwards them to
 * the AuthCallback.
 */
package app.cloud.drive;

import android.content.Context;
import android.util.Log;

import app.cloud.CloudFile;
import app.cloud.CloudFileFilter;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;
import app.cloud.ListCallback;
import app.cloud.UploadCallback;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxApiSearch;
import com.box.androidsdk.content.BoxConfig;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.auth.BoxAuthentication;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsSearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class BoxProvider implements CloudProvider, BoxAuthentication.AuthListener {

	/**
	 * Token refreshes need no action here; only login creation and failure are forwarded.
	 */
	@Override
	public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {

	}

	/**
	 * Called by the SDK once a login completes; forwards success to the listener if one was set
	 * via setAuthListener.
	 */
	@Override
	public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo info) {
		// if you want to cache the BoxSession, you might need to use this event
		Log.e("BOX", "login success");
		if(authListener != null){
			authListener.onAuthSuccess();
		}
	}

	/**
	 * Forwards a failed login with the exception's message when present, otherwise a fixed "Login
	 * failed!" text, so the listener always gets a non-null string.
	 */
	@Override
	public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {
		Log.e("BOX", "login failure ");
		if(this.authListener != null){
			if (ex != null && ex.getMessage() != null)
				this.authListener.onAuthFailure(ex.getMessage());
			else
				this.authListener.onAuthFailure("Login failed!");
		}
	}

	/**
	 * Logouts are not forwarded to the AuthCallback.
	 */
	@Override
	public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo info, Exception ex) {

	}

	/**
	 * Used for the session, SDK authentication lookups and the download cache directory;
	 * CloudManager.init sets it.
	 */
	Context context;

	public void setContext(Context ctx){
		context = ctx;
	}

	/**
	 * Null until initSession runs; authenticate, isConnected and logout call it directly and would
	 * throw before then.
	 */
	private BoxSession session;

	private AuthCallback authListener;
	// path to file cache
	private Hashtable<String, String> fileIdCache = new Hashtable<String, String>();
	// path to folder cache
	private Hashtable<String, String> folderIdCache = new Hashtable<String, String>();

	public CloudManager.ProviderType type = CloudManager.ProviderType.BOX;

	public boolean loggedIn = false;

	public BoxProvider(){
		BoxConfig.CLIENT_ID = "YOUR_BOX_CLIENT_ID";
		BoxConfig.CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
		BoxConfig.REDIRECT_URL = "http://localhost";
	}

	@Override
	public CloudManager.ProviderType getType() {
		return type;
	}

	@Override
	public void authenticate() {
		session.authenticate(context);
	}

	/**
	 * Resumes the last authenticated user's stored authentication when there is one; otherwise it
	 * creates a fresh session that still needs authenticate. Either way, this object is registered
	 * for auth events.
	 */
	public void initSession(){
		String userId = BoxAuthentication.getInstance().getLastAuthenticatedUserId(context);
		if(userId != null) {
			// BoxSession initialized to redeem a new BoxAuthenticationInfo
			session = new BoxSession(context, userId);
			session.setSessionAuthListener(this);
		} else {
			session = new BoxSession(context);
			session.setSessionAuthListener(this);
		}
	}

	/**
	 * Synthetic root with id "0", the same id the searches and folder creation below use as the
	 * top-level ancestor; no network call is made.
	 */
	@Override
	public CloudFile getRoot() {
		// This is only for Navigation, Box uses ID's
		return new BoxFileItem("0", "/", "", true);
	}

	/**
	 * Connected only means the session holds a user id; no network check is made.
	 */
	@Override
	public boolean isConnected() {
		return session.getUserId() != null;
	}

	/**
	 * Wraps the name in double quotes for the search query, e.g. report.csv becomes "report.csv";
	 * quotes inside the name are left as they are.
	 */
	private String quoteFileName(String path) {
		return String.format("\"%s\"", path);
	}

	private String quoteFolderName(String path) {
		return String.format("\"%s\"", path);
	}

	@Override
	public void logout() {
		session.logout();
	}

	/**
	 * Fetches the folder's items by id in one blocking request, wraps each one, keeps those the
	 * filter accepts, and both reports and returns the list. The filter must be non-null. On a
	 * BoxException the callback gets the error with an empty list, since the request fails before
	 * any item is added.
	 */
	@Override
	public List<CloudFile> listFiles(CloudFile folder, CloudFileFilter filter, ListCallback cb) {
		List<CloudFile> files = new ArrayList<CloudFile>();

		try {
			BoxApiFolder api = new BoxApiFolder(session);
			BoxIteratorItems remoteFiles = api.getItemsRequest(folder.getId()).send();

			for(BoxItem result : remoteFiles){
				// This constructor rebuilds each item's parent chain from the SDK's parent info
				// instead of reusing the folder argument.
				BoxFileItem file = new BoxFileItem(result);
				if(filter.accept(file)){
					files.add(file);
				}
			}

			if (cb != null) {
				cb.onListed(null, files);
			}
		} catch(BoxException ex){
			ex.printStackTrace();
			if (cb != null) {
				cb.onListed(new Error(ex.getMessage(), ex), files);
			}
		}

		return files;
	}

	/**
	 * Returns the parent stored on a BoxFileItem, which for root items is the item itself; any
	 * other CloudFile type yields null.
	 */
	@Override
	public CloudFile parentOf(CloudFile remoteFile) {
		CloudFile p = null;
		if(remoteFile instanceof BoxFileItem){
			p = ((BoxFileItem) remoteFile).parent;
		}
		return p;
	}

	/**
	 * Blocking download into a temp file in the app cache directory, reported only through the
	 * callback; with a null callback nothing is downloaded. The remote name is the temp prefix and
	 * a random part plus ".tmp" is appended, e.g. notes.txt becomes notes.txt followed by digits
	 * and .tmp. Names under three characters make createTempFile throw IllegalArgumentException,
	 * which is not caught here. On IO or API failure the callback gets an Error and null for both
	 * files.
	 */
	@Override
	public void downloadFile(CloudFile file, FileDownloadCallback cb) {
		if (cb == null) return;

		try {
			String id = file.getId();
			File cacheDir = context.getCacheDir();
			File outputFile = File.createTempFile(file.getName(), null, cacheDir);

			BoxApiFile fileRequest = new BoxApiFile(session);
			fileRequest.getDownloadRequest(outputFile, id)
			.send();

			cb.onDownloaded(null, file, outputFile);
			
		} catch (IOException e) {
			e.printStackTrace();
			cb.onDownloaded(new Error("Error downloading file - io failed", e), null, null);
		} catch (BoxException e) {
			e.printStackTrace();
			cb.onDownloaded(new Error("Error downloading file - api failed", e), null, null);
		}

	}

	/**
	 * Uploads into a folder directly under the root, creating that folder if needed. An existing
	 * file with the same name gets a new version instead of a duplicate. The callback hears of
	 * success or of a BoxException.
	 */
	@Override
	public void uploadFile(File localFile, String toFolder, UploadCallback cb) {
		// localFile.getName() is the file name without path
		String parentId = null;
		try {
			BoxApiFolder folder = new BoxApiFolder(session);
			// The folder cache is keyed by name only, so same-named folders in different places
			// share one entry.
			if(folderIdCache.containsKey(toFolder)){
				parentId = folderIdCache.get(toFolder);
			}

			BoxApiSearch searchRequest = new BoxApiSearch(session);
			// Check if parent exists
			if(parentId == null){
				// Searches only folders under the root; each returned entry is compared ignoring
				// case and the last match wins. Ids found this way are not cached, so the next
				// upload searches again.
				BoxIteratorItems search = searchRequest.getSearchRequest(quoteFolderName(toFolder))
						.setOffset(0)
						.limitAncestorFolderIds(new String[]{"0"})
						.limitContentTypes(new String[]{BoxRequestsSearch.Search.CONTENT_TYPE_NAME})
						.limitType("folder")
						.send();
				if(search.size() > 0){
					for(BoxItem item : search.getEntries()){
						if(item.getName().equalsIgnoreCase(toFolder)){
							parentId = item.getId();
						}
					}
				}

				// create the folder if it does not exist
				if(parentId == null){
					// Created under root "0"; only created folders enter folderIdCache, keyed by
					// the name Box returns.
					BoxItem newFolder = folder.getCreateRequest("0", toFolder)
							.send();
					folderIdCache.put(newFolder.getName(),newFolder.getId());
					parentId = newFolder.getId();
				}
			}

			if(parentId != null) {
				// check if file exists
				String fileId = null;
				// The file cache key is the parent id plus the name, e.g. "123/data.csv", so equal
				// names in different folders stay apart.
				if(fileIdCache.containsKey(parentId + "/" + localFile.getName())){
					fileId = fileIdCache.get(parentId + "/" + localFile.getName());
				}
				if(fileId == null){
					String ext =  FilenameUtils.getExtension(localFile.getName());
					// Limited to this parent and the file's extension. Only the first hit is
					// checked, and only used if its name matches ignoring case.
					BoxIterator fileSearch =  searchRequest.getSearchRequest(quoteFileName(localFile.getName()))
							.setLimit(1)
							.limitAncestorFolderIds(new String[]{parentId})
							.limitType("file")
							.limitFileExtensions(new String[]{ext})
							.limitContentTypes(new String[]{BoxRequestsSearch.Search.CONTENT_TYPE_NAME})
							.send();

					if(fileSearch.size() > 0){
						BoxItem hit = (BoxItem) fileSearch.get(0);
						if(hit.getName().equalsIgnoreCase(localFile.getName())){
							fileId = hit.getId();
						}
					}
				}

				// upload
				BoxApiFile fileRequest = new BoxApiFile(session);
				// With an existing id, a new version of that file is uploaded. Otherwise a new
				// file is created and its id cached, so the next upload of the same name skips the
				// search.
				if(fileId != null){
					fileRequest.getUploadNewVersionRequest(localFile, fileId).send();
				} else {
					BoxFile remoteFile =  fileRequest.getUploadRequest(localFile, parentId).send();
					fileIdCache.put(parentId + "/" + remoteFile.getName(), remoteFile.getId());
				}
				if (cb != null) {
					cb.onUploaded(null);
				}
			}

		} catch (BoxException e) {
			// Only BoxException is caught; the callback receives its message wrapped in an Error.
			String reason = e.getMessage();
			e.printStackTrace();
			if (cb != null) {
				cb.onUploaded(new Error(reason, e));
			}
		}
	}

	/**
	 * Resolves a top-level folder by name. A cached id yields an item built locally with the root
	 * as parent; otherwise a root-limited search returns the first match ignoring case. Returns
	 * null when nothing matches or the search fails, and search hits are not added to the cache.
	 */
	@Override
	public CloudFile findFolder(String exportFolder) {
		try {
			String folderId = null;

			if(folderIdCache.containsKey(exportFolder)){
				folderId = folderIdCache.get(exportFolder);
			}

			if(folderId != null){
				BoxFolder folder = BoxFolder.createFromIdAndName(folderId, exportFolder);
				CloudFile file  = new BoxFileItem(folder, getRoot());
				return file;
			} else {
				BoxApiSearch searchRequest = new BoxApiSearch(session);
				BoxIteratorItems search = searchRequest.getSearchRequest(quoteFolderName(exportFolder))
						.setOffset(0)
						.limitAncestorFolderIds(new String[]{"0"})
						.limitContentTypes(new String[]{BoxRequestsSearch.Search.CONTENT_TYPE_NAME})
						.limitType("folder")
						.send();

				if(search.size() > 0){
					for(BoxItem item : search.getEntries()){
						if(item.getName().equalsIgnoreCase(exportFolder)){
							return  new BoxFileItem(item, getRoot());
						}
					}
				}
			}

		} catch(BoxException ex){
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	public void setAuthListener(AuthCallback obj) {
		authListener = obj;
	}

	/**
	 * Display name, used for example in UploadTask's progress message.
	 */
	@Override
	public String getName() {
		return "Box";
	}




}
