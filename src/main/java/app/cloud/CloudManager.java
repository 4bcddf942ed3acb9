/*
 * Owns one instance of each cloud backend, plus the user's folder and provider choices, which are
 * kept as ApplicationData string preferences. Construct it with ApplicationData, then call init
 * with a Context so every provider has one. Then call save, which re-establishes each provider's
 * session and reloads the folder names. The chosen provider is stored by enum name, and
 * getCurrentProvider turns it back into a provider object. Activity results carrying the Drive
 * sign-in request code are passed on to the Drive provider.
 */
package app.cloud;

import android.content.Context;
import android.content.Intent;

import app.files.core.FileUtils;
import app.cloud.drive.BoxProvider;
import app.cloud.drive.DropboxCloudDrive;
import app.cloud.drive.GDriveRestCloudDrive;
import app.cloud.drive.OneDriveCloudDrive;

import com.pellevex.data.ApplicationData;

import java.util.HashMap;

/**
 * Manages the CloudProviders (Dropbox, Gdrive, Box and OneDrive)
 * 
 */
public class CloudManager {

	public ApplicationData appData;

	public enum ProviderType {
		DROPBOX, BOX, GDRIVE, ONEDRIVE, NONE;

		/**
		 * Maps stored names back to constants, e.g. "GDRIVE" gives GDRIVE; any unknown string
		 * gives null.
		 */
		public static final HashMap <String, ProviderType> BY_NAME = new HashMap<String, ProviderType>();
		static {
			ProviderType [] values = ProviderType.values();
			for (ProviderType e : values) {
				BY_NAME.put(e.name(), e);
			}
		}				
	};

	// Default folder
	public String appFolder = "pellevex";
	public String exportFolder = "pellevex";
	public String imageFolder = "pellevex";

	private DropboxCloudDrive dropboxProvider = new DropboxCloudDrive();    
    private BoxProvider boxProvider = new BoxProvider();
	private GDriveRestCloudDrive gdriveProvider = new GDriveRestCloudDrive();
	/**
	 * Built in the constructor because it needs the ApplicationData.
	 */
	private OneDriveCloudDrive onedriveProvider;

	public CloudManager(ApplicationData data){
		onedriveProvider = new OneDriveCloudDrive(data);
		appData = data;
	}

	public void init(Context ctx){
		dropboxProvider.setContext(ctx);
		boxProvider.setContext(ctx);
		gdriveProvider.setContext(ctx);
		onedriveProvider.setContext(ctx);
	}

	/**
	 * Only a name that FileUtils accepts is kept and persisted; otherwise this returns false and
	 * leaves both the field and the preference unchanged.
	 */
	public boolean setExportFolder(String value){
		if(FileUtils.isValidName(value)) {
			exportFolder = value;
			writeSetting("default_export_folder", value);			
			return true;
		}else {
			return false;
		}
	}

	public boolean setImageFolder(String value){
		if(FileUtils.isValidName(value)) {
			imageFolder = value;
			writeSetting("default_image_folder", value);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs init first, since session setup uses the providers' contexts.
	 */
	public void save(){
		dropboxProvider.restoreSession();
		boxProvider.initSession();
		gdriveProvider.restoreSession();
        onedriveProvider.connectSilently();
        load();
	}

	/**
	 * A missing preference resets the folder to the default "pellevex" rather than keeping the
	 * current value.
	 */
	public void load(){
		String sValue = readSetting("default_image_folder");		
		if(sValue != null) {
			imageFolder = sValue;
		} else {
			imageFolder = "pellevex";
		}

		sValue = readSetting("default_export_folder");
		if(sValue != null) {
			exportFolder = sValue;
		} else {
			exportFolder = "pellevex";
		}
	}

	public void setCloudDrive(ProviderType type) {
		appData.setStringPreference("default_cloud_drive", type.name());		
	}

	/**
	 * Null when no choice is stored or when the stored name matches no constant.
	 */
	public ProviderType getCloudDrive() {
		String s = appData.getStringPreference("default_cloud_drive");
		if(s != null) {
			return ProviderType.BY_NAME.get(s);
		} else {
			return null;
		}		
	}

	public void writeSetting(String key, String value) {
		appData.setStringPreference(key, value);
	}

	public String readSetting(String key){
		return appData.getStringPreference(key);
	}

	public CloudProvider getCurrentProvider() {
		return getProvider(getCloudDrive());
	}

	/**
	 * NONE and null both give null, so callers must check the result before use.
	 */
	public CloudProvider getProvider(ProviderType type) {
		if(ProviderType.DROPBOX.equals(type)) {
			return dropboxProvider;
		} else if(ProviderType.BOX.equals(type)) {
			return boxProvider;
		} else if(ProviderType.GDRIVE.equals(type)) {
			return gdriveProvider;
		} else if(ProviderType.ONEDRIVE.equals(type)) {
			return onedriveProvider;
		}
		return null;
	}

	public void disconnectDropbox(){
		DropboxCloudDrive provider = dropboxProvider;
		if (provider.loginPending) {
			provider.completeLogin();
		}
	}

	/**
	 * Only request code 600 is handled, and it goes to Drive sign-in; all other codes are ignored.
	 */
	public void handleActivityResult(int requestCode, Intent data){
		if (requestCode != 600)
			return;

		gdriveProvider.handleSignInResult(data);
	}
}
