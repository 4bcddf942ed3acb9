/*
 * Right-side panel that shows one of three library pages in a shared fragment container. The
 * constructor sizes and inflates it and opens page 2, and pages 1 and 2 just replace the
 * container's fragment and give it a weak back-reference to the panel. Page 3 needs a chosen and
 * connected cloud drive: otherwise it opens a chooser dialog or starts login and returns, and
 * those callbacks call showFragment(3) again. iconListener and imageImporter are read when a page
 * is built.
 */
package com.pellevex.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.drawable.DimenRes;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.cloud.CloudManager;
import app.cloud.CloudProvider;
import app.cloud.FileDownloadCallback;

import com.pellevex.data.ApplicationData;
import com.pellevex.view.dialogs.CloudOptionDialog;
import com.pellevex.view.library.CloudLibraryFragment;
import com.pellevex.view.library.FontLibraryFragment;
import com.pellevex.view.library.ShapeLibraryFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShapeLibraryPanel extends RelativeLayout
{
	FragmentActivity activity;
	ApplicationData appData;

	/**
	 * Pixel x of the panel's left side, width − panelWidth, set once by the constructor.
	 */
	public int leftEdge = 0;
	/** Receivers of a tap on an icon (page 1) and on a cloud image (page 3), set by the editor. */
	public FontLibraryFragment.IconSelectionListener iconListener;
	public FileDownloadCallback imageImporter;
	public ShapeLibraryPanel(FragmentActivity context)
	{
		super(context);

		appData = (ApplicationData)context.getApplication();
		activity = context;

		android.view.View menu = null;

		int width =  ApplicationData.displayMetrics.widthPixels;

		// A third of the screen width, but at least 148 dp: at 720 px and density 2, 720/3 = 240
		// is below 296, so panelWidth becomes 296.
		int panelWidth = width/3;
		if(panelWidth < 148 * ApplicationData.displayMetrics.density)
			panelWidth = (int) (148*ApplicationData.displayMetrics.density);

		// menu_button_size is treated as dp, raised to at least 40, then converted to px: 36 at
		// density 2 gives 80.
		int buttonSize = this.getResources().getInteger(DimenRes.menu_button_size);
		if(buttonSize < 40)
			buttonSize = 40;
		buttonSize = (int) (ApplicationData.displayMetrics.density * buttonSize);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		menu = inflater.inflate(LayoutRes.shape_library_side_menu_panel,null);

		addView(menu);

		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// A left margin of width − panelWidth pushes the panel to the right; in the example, 720 −
		// 296 = 424.
		menuParams.leftMargin = width - panelWidth;
		menuParams.rightMargin = 0;
		menuParams.topMargin = buttonSize;
		menuParams.bottomMargin = buttonSize;
		leftEdge = menuParams.leftMargin;
		menu.setLayoutParams(menuParams);


		// Runs inside the constructor, before iconListener or imageImporter can be set; page 2
		// needs neither.
		showFragment(2);

	}

	public void showFragment(int fragmentID)
	{
		if(fragmentID == 1)
		{
			FontLibraryFragment fragment = new FontLibraryFragment();
			fragment.host = new WeakReference<>(ShapeLibraryPanel.this);
			fragment.selectionListener = iconListener;
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.shape_library_fragment_container, fragment);
			// commitAllowingStateLoss does not throw after the activity has saved its state, but
			// such a change can be lost if the activity is restored.
			transaction.commitAllowingStateLoss();
		}
		if(fragmentID == 2)
		{
			ShapeLibraryFragment fragment = new ShapeLibraryFragment();
			fragment.hostRef = new WeakReference<>(ShapeLibraryPanel.this);

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.shape_library_fragment_container, fragment);
			transaction.commitAllowingStateLoss();
		}
		else if( fragmentID == 3)
		{
			CloudManager storage = appData.dropbox;
			CloudProvider provider = storage.getProvider(storage.getCloudDrive());

			if( provider == null)
			{
				// No cloud drive chosen yet: let the user pick one
				CloudOptionDialog options = new CloudOptionDialog();
				ArrayList<CloudProvider> sources = new ArrayList<>();
				sources.add(storage.getProvider(CloudManager.ProviderType.DROPBOX));
				sources.add(storage.getProvider(CloudManager.ProviderType.BOX));
				sources.add(storage.getProvider(CloudManager.ProviderType.ONEDRIVE));
				sources.add(storage.getProvider(CloudManager.ProviderType.GDRIVE));

				options.options = sources;
				options.listener = new CloudServiceChooser(this, storage);
				options.show(activity.getSupportFragmentManager(), "selectionOption");
				// The dialog's CloudServiceChooser re-enters page 3 after a pick, and no fragment
				// is shown until then.
				return;
			}

			if(!provider.isConnected())
			{
				// LoginCallback re-enters page 3 on success; on failure the panel stays as it is.
				provider.setAuthListener(new LoginCallback(this));
				provider.authenticate();
				return;
			}


			CloudLibraryFragment fragment = new CloudLibraryFragment();
			fragment.host = new WeakReference<>(ShapeLibraryPanel.this);
			fragment.startPath = storage.imageFolder;
			fragment.source = provider;
			// Copied by reference now, so reassigning imageImporter later doesn't reach this
			// fragment.
			fragment.importer = imageImporter;

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(ViewIds.shape_library_fragment_container, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

}
