/*
 * Fragment that shows shapes as a sectioned grid, one collapsible section per category from
 * ApplicationData.controller, with draggable thumbnails loaded from assets. onCreateView wires the
 * page buttons and the grid. It then populates at once, or, while the controller is still loading,
 * shows a progress bar and registers a listener. populateShapes builds one ShapeAdapter per
 * category and collapses the categories saved in appData. Header taps toggle a section and update
 * that saved list.
 */
package com.pellevex.view.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;

import com.cruxlab.sectionedrecyclerview.lib.SectionHeaderLayout;
import com.pellevex.android.view.SquareImageView;
import com.pellevex.data.ApplicationData;
import com.pellevex.view.ShapeLibraryPanel;
import com.pellevex.view.util.VarColumnGridLayoutManager;
import com.pellevex.view.util.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shape Library fragment.
 *
 */

public class ShapeLibraryFragment extends Fragment {

	public WeakReference<ShapeLibraryPanel> hostRef;
	
	private ProgressBar progressBar;
	final com.cruxlab.sectionedrecyclerview.lib.j sectionAdapter = new com.cruxlab.sectionedrecyclerview.lib.j();
		
	/**
	 * Set in onCreateView from the activity's Application; populateShapes and HeaderClickListener
	 * skip persistence when it is null.
	 */
	ApplicationData appData;
	
	@SuppressLint("ClickableViewAccessibility")
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		final View v = inflater.inflate(LayoutRes.shape_library_fragment, container, false);
		
		ImageButton pageButton1 = (ImageButton) v.findViewById(ViewIds.shape_library_fontawesome);
		PageOneClickListener pc1 = new PageOneClickListener(this);
		pageButton1.setOnClickListener(pc1);
		
		ImageButton pageButton2 = (ImageButton) v.findViewById(ViewIds.shape_library_cloud);
		PageThreeClickListener pc2 = new PageThreeClickListener(this);
		pageButton2.setOnClickListener(pc2);

		ImageButton pageButton3 = (ImageButton) v.findViewById(ViewIds.shape_library_photo_gallery);
		final ActionClickListener pc3 = new ActionClickListener(this);
		pageButton3.setOnClickListener(pc3);

		progressBar = (ProgressBar) v.findViewById(ViewIds.shapeLibraryProgressBar);

		// The activity's Application must be an ApplicationData, or this cast throws
		// ClassCastException.
		appData = (ApplicationData) getActivity().getApplication();

		RecyclerView shapeList = (RecyclerView) v.findViewById(ViewIds.recycler_view);

		// Each grid column is 48 dp wide; the pixel value lets VarColumnGridLayoutManager fit as
		// many columns as the width allows.
		float columnWidthDp = 48.0F;
		float columnWidthPx = ViewUtils.dpToPx(
				getActivity(), columnWidthDp
		);
		GridLayoutManager gridLayoutManager = new VarColumnGridLayoutManager(getActivity(), (int) columnWidthPx);
		gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridLayoutManager));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		shapeList.setLayoutManager(gridLayoutManager);
		shapeList.setHasFixedSize(false);
		shapeList.setAdapter(sectionAdapter.a());

		((SectionHeaderLayout) v.findViewById(ViewIds.section_header_layout)).a(shapeList, sectionAdapter);
		
		// While the controller has not loaded, populateShapes is not called here and the progress
		// bar stays visible.
		if (!ApplicationData.controller.loaded) {
			progressBar.setVisibility(View.VISIBLE);
			WeakReference<ShapeLibraryFragment> hostFragmentRef = new WeakReference<>(this);
			ActivityRefreshCallback refreshCallback = new ActivityRefreshCallback(this, hostFragmentRef);
			ApplicationData.controller.setListener(refreshCallback);
		} else {
			populateShapes();
		}
		
		return v;
	}


	/**
	 * Toggles the first section whose title equals categoryName and stops there; a name with no
	 * matching section changes nothing.
	 */
	private void toggleSection(String categoryName) {
		for (int i = 0; i < sectionAdapter.b(); i++) {
			ShapeAdapter adapter = (ShapeAdapter) sectionAdapter.c(i);
			if (adapter.getTitle().equals(categoryName)) {
				adapter.toggle();
				break;
			}
		}

	}

	/**
	 * Needs a created view, since it hides progressBar first. categoryNames and categoryShapeIds
	 * are parallel: the n-th name gets the n-th id list, so there must be at least as many id
	 * lists as names, or get throws IndexOutOfBoundsException.
	 */
	public void populateShapes() {
		progressBar.setVisibility(View.GONE);

		int categoryIndex = 0;
		ArrayList<ArrayList<String>> categoryShapeIds = new ArrayList<>(
				ApplicationData.controller.categoryShapeIds);

		for (String category : ApplicationData.controller.categoryNames) {
			ShapeAdapter adapter = new ShapeAdapter(getContext(), category, categoryShapeIds.get(categoryIndex++));
			sectionAdapter.a(adapter, (short) 1);
		}

		if (appData != null) {
			// Collapse the sections stored as collapsed
			final ArrayList<String> enabledCategories = appData.loadCategoryList();
			for (String category: enabledCategories) {
				toggleSection(category);
			}
		}
	}

	public class HeaderViewHolder extends com.cruxlab.sectionedrecyclerview.lib.a_2.a_3 {

		/**
		 * Lets HeaderClickListener reach the fragment's appData.
		 */
		final ShapeLibraryFragment fragment = ShapeLibraryFragment.this;

		private TextView headerText;

		public HeaderViewHolder(View itemView) {
			super(itemView);

			headerText = (TextView) itemView.findViewById(ViewIds.shape_library_header_text);
		}

		/**
		 * Runs on every header bind, replacing the text view's click listener with one for the
		 * adapter now bound.
		 */
		public void bindHeader(ShapeAdapter adapter, String title) {
			headerText.setText(title);
			headerText.setOnClickListener(new HeaderClickListener(this, adapter, title));
		}
	}

	public class ItemViewHolder extends com.cruxlab.sectionedrecyclerview.lib.a_2.b_2 {

		public SquareImageView thumbnail;

		public ItemViewHolder(View itemView) {
			super(itemView);

			thumbnail = (SquareImageView) itemView.findViewById(ViewIds.shape_library_item_image);
		}

		/**
		 * Loads the thumbnail from assets; for example, id "star" reads library/sl_star_thumb.png.
		 * The drag listener is attached only after the asset opens. On IOException the trace is
		 * printed and the view keeps whatever bitmap and listener it had before.
		 */
		public void bindItem(Context context, String id) {
			final AssetManager assetManager = context.getAssets();
			InputStream input;
			String shapeName = "library/sl_" + id + "_thumb.png";
			try {
				input = assetManager.open(shapeName);
				final Bitmap bitmap = BitmapFactory.decodeStream(input);
				thumbnail.setImageBitmap(bitmap);
				thumbnail.setOnTouchListener(new ItemDragListener(this, id));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class ShapeAdapter extends com.cruxlab.sectionedrecyclerview.lib.e<ItemViewHolder, HeaderViewHolder> {

		/**
		 * At most one of these lists is non-empty: shownItems while expanded, hiddenItems while
		 * collapsed. The constructor starts expanded.
		 */
		private final ArrayList<String> shownItems = new ArrayList<>();
		private final ArrayList<String> hiddenItems = new ArrayList<>();
		/**
		 * Held weakly; once the context is gone, item binding is skipped.
		 */
		private WeakReference<Context> contextRef;
		private String title = "";

		public ShapeAdapter(Context context, String title, ArrayList<String> categoryShapeIds) {
			super(true, true);

			this.contextRef = new WeakReference<>(context);
			this.shownItems.addAll(categoryShapeIds);
			this.title = title;
		}

		private String getTitle() {
			return this.title;
		}

		/**
		 * A section with no shapes always counts as collapsed. A header click on it leaves both
		 * lists empty and removes its title from the saved list.
		 */
		public boolean isCollapsed() {
			return shownItems.size() <= 0;
		}

		/**
		 * Moves all ids across in one step, keeping their order through a collapse and re-expand.
		 */
		public void toggle() {
			if (shownItems.size() > 0) {
				hiddenItems.addAll(shownItems);
				shownItems.clear();
			} else {
				shownItems.addAll(hiddenItems);
				hiddenItems.clear();
			}
			super.b();
		}

		@Override
		public int a() {
			return shownItems.size();
		}

		@Override
		public ItemViewHolder a(ViewGroup parent, short itemType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.shape_library_item_vh, parent, false);
							
			ItemViewHolder ih = new ItemViewHolder(itemView);
			return ih;
		}

		@Override
		public void a(ItemViewHolder itemHolder, int itemPosition) {

			// If the context is gone, the holder is left unbound.
			if (contextRef != null && contextRef.get() != null) {
				final Context context = contextRef.get();
				final String itemName = shownItems.get(itemPosition);
				itemHolder.bindItem(context, itemName);
			}

		}

		@Override
		public HeaderViewHolder a(ViewGroup parent) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.shape_library_header_vh, parent, false);
			HeaderViewHolder hh = new HeaderViewHolder(itemView);
			return hh;
		}

		@Override
		public void a(HeaderViewHolder header) {
			header.bindHeader(this, title);
		}
		
	}
	
	/**
	 * Starts the system picker for any image type through the activity, so the result with request
	 * code 100 arrives in the activity's onActivityResult, not this fragment's.
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		if (getActivity() != null) {
			getActivity().startActivityForResult(intent, 100);
		}
	}
	
}
