/*
 * Builds a style panel from the style_overlay layout and sizes it from the screen width so a whole
 * number of palette columns fit. It then pins the panel to the right edge between top and bottom
 * margins of one menu button. Fill, Stroke and Font tabs all show one shared content view. Tab,
 * slider and palette listeners each receive this view, and the registered Exit, Stroke, Font and
 * Fill listeners are stored here for them. sizeMode starts at 3, so the slider is hidden when the
 * panel is built. bindShape later shows or hides it and sets its range from whatever sizeMode
 * holds at that moment.
 */
package com.pellevex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.drawable.DimenRes;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.shape2.BaseShape;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.util.ArrayList;

/**
 * Overlay panel with Fill, Stroke and Font tabs sharing one color palette and one size slider,
 * anchored to the right edge of the screen.
 */
public class StyleOverlayView extends RelativeLayout {
	
	public ArrayList<ArrayList<ThemeColor>> shapeGroups = null;

	// 1: font size, 2: stroke width, 3: no size slider
	public static final int FONT_MODE = 1, STROKE_MODE = 2, FILL_MODE = 3;
	/**
	 * Holds one of FONT_MODE, STROKE_MODE or FILL_MODE; the literal 3 is FILL_MODE.
	 */
	int sizeMode = 3;
	
	public interface ExitListener {
		void onExit();	
	};

	/**
	 * This listener and the three below stay null until their setter is called.
	 */
	ExitListener exitListener;

	public interface StrokeChangeListener {
		void onStrokeColorChanged(ThemeColor color);
		void onStrokeWidthChanged(int width);
	}
	StrokeChangeListener strokeListener;
	
	public interface FontChangeListener {
		void onFontColorChanged(ThemeColor color);
		void onFontSizeChanged(int size);
	}
	FontChangeListener fontListener;

	public interface FillChangeListener {
		void onFillColorChanged(ThemeColor color);
	}
	FillChangeListener fillListener;
	
	/**
	 * Shape being edited; null until bindShape is called, and may be null afterwards too.
	 */
	Shape shape;
	
	/**
	 * Every child added with layout params goes through the single-argument addView, so any params
	 * passed in are dropped here.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		this.addView(child);
	}
	
	public StyleOverlayView(final Context context, ArrayList<ArrayList<ThemeColor>> shapeGroups) {
		super(context);
		
		this.shapeGroups = shapeGroups;

		// Get the screen dimensions
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		// Both values are in pixels, for the default display of the activity that owns this view.
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated

		// measure screen to decide on form factor
		DisplayMetrics display_metrics = this.getResources().getDisplayMetrics();
		// Read as an integer resource in dp and clamped to at least 40, so buttons never shrink
		// below 40dp.
		int density = this.getResources().getInteger(DimenRes.menu_button_size);
		if (density < 40)
			density = 40;
		// Converted to pixels, e.g. 48dp at density 2.0 gives 96px; it is used as the panel's top
		// and bottom margin.
		int button_size = (int)(density * display_metrics.density);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_* attributes of the inflated root are not applied; its
		// params are set explicitly further down.
		View v = inflater.inflate(LayoutRes.style_overlay, null);
		addView(v);
		// 40dp in pixels, e.g. 80px at density 2.0.
		float px = 40 * display_metrics.density; 
		// calculate the format based on the display size
		Log.e("grid", "px:" + px + " width:" + width
					+ " density:" + display_metrics.density);
		
		// A palette column is 40dp, shrunk to width/6 - 20 on narrow screens, e.g. 480px wide at
		// density 2.0 gives 60px instead of 80px.
		int columnSize = (int)px;
		int viewWidth = width/6 - 20;
		if (viewWidth <= px) {
			columnSize = viewWidth;
		}

		// The panel takes a quarter of the screen plus 25px, widened when needed so at least four
		// columns fit.
		int panelWidth = (width/4 + 25);
		// For a 480px screen at density 2.0, columnSize is 60, so gridRight is 265 and exceeds the
		// 145px quarter, making the panel 265px wide.
		int gridRight =  columnSize * 4 + 25;
		if (gridRight > panelWidth) {
			panelWidth = gridRight;
		}

		// number of columns
		int gridX = (panelWidth-25) / columnSize;
		
		// adjust the panel column to have exactly fit multiple number of columns
		int adjust = (panelWidth-25) / gridX;
		
		// The left margin pushes the panel against the right screen edge; panelLeft keeps that x
		// offset for callers.
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// In the 1080px example this is 1080 - 345 = 735.
		lparams.leftMargin = width - panelWidth;
		lparams.topMargin = button_size;
		lparams.bottomMargin = button_size;
		panelLeft = lparams.leftMargin;
		v.setLayoutParams(lparams);
		
		TabHost tab = (TabHost) v.findViewById(ViewIds.tabHost);
		// setup must run before addTab when the TabHost is not hosted by a TabActivity.
		tab.setup();

		// All three tabs show the same content view; the tab listener decides which style the
		// palette and slider edit.
		TabSpec tabSpec = tab.newTabSpec("Font");
		tabSpec.setContent(ViewIds.colorStyle); 
		tabSpec.setIndicator("Font");

		TabSpec tabSpec2 = tab.newTabSpec("Stroke");
		tabSpec2.setIndicator("Stroke");
		tabSpec2.setContent(ViewIds.colorStyle);

		TabSpec tabSpec3 = tab.newTabSpec("Fill");
		tabSpec3.setIndicator("Fill");
		tabSpec3.setContent(ViewIds.colorStyle);

		// Tabs are added in the order Fill, Stroke, Font, so tab index 0 is Fill.
		tab.addTab(tabSpec3);
		tab.addTab(tabSpec2);
		tab.addTab(tabSpec);

		// Compacts the default tab indicators so the three tabs fit in the narrow panel.
		for (int i = 0; i < tab.getTabWidget().getChildCount(); i++) {
		    // Each default tab indicator holds its label in the view with android.R.id.title.
		    TextView tv = (TextView) tab.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		    tv.setTextSize(12);
		    tv.setTextColor(Color.WHITE);

		    tab.getTabWidget().getChildAt(i).setMinimumWidth(0);
		    tab.getTabWidget().getChildAt(i).setMinimumHeight(0);
		    tab.getTabWidget().getChildAt(i).setPadding(5, 2, 5, 2);		    
		}

		// The listener receives this view so it can reach the shape, the mode and the listeners
		// set below.
		tab.setOnTabChangedListener(new ShapeStyleTabListener(this));

		SeekBar seek = (SeekBar) v.findViewById(ViewIds.fontSizeSeekBar);
		final TextView sizeText = (TextView) v.findViewById(ViewIds.fontSizeText);
		// sizeMode still holds its initial 3 here, so the slider and its label always start
		// hidden.
		if (sizeMode == 3) {
			seek.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
		}
		// The label view is passed along so the listener can show the value as the slider moves.
		seek.setOnSeekBarChangeListener(new ShapeStyleSeekListener(this, sizeText));
		
		ColorPaletteView colorView = (ColorPaletteView) v.findViewById(ViewIds.style_color_palette);
		// The palette listener receives both this panel and the palette it belongs to.
		colorView.setOnColorSeletectedListener(new ShapeStylePaletteListener(this, colorView));

	}

	   public void setOnExitListener(ExitListener listener) {
			exitListener = listener;
	   }
	   
	   /**
	    * Each setter replaces any earlier listener; only one listener of each kind is kept.
	    */
	   public void setOnShapeFillChangeListener(FillChangeListener listener) {
		   fillListener = listener;
		   
	   }

	   public void setOnShapeFontChangeListener(FontChangeListener listener) {
		   fontListener = listener;
	   }

	   public void setOnShapeStrokeChangeListener(StrokeChangeListener listener) {
		   strokeListener = listener;
	   }

	   /**
	    * Stores the shape to edit and sets the slider for the current mode; a null shape falls
	    * back to stroke 2 or font 14.
	    */
	   public void bindShape(Shape shape) {
		   this.shape = shape;
		   // Stroke mode shows the slider with a range of 0 to 20.
		   if (sizeMode == 2) {
			   int strokeWidth = 2;
			   if (shape != null) {
				   // The cast requires every non-null shape passed here to be a BaseShape, or a
				   // ClassCastException is thrown.
				   strokeWidth = (int)((BaseShape)shape).getStrokeWidth();
			   }
			   SeekBar seek = (SeekBar) findViewById(ViewIds.fontSizeSeekBar);
			   seek.setVisibility(View.VISIBLE);
			   TextView sizeText = (TextView) findViewById(ViewIds.fontSizeText);
			   sizeText.setVisibility(View.VISIBLE);
			   
			   // Progress is set before the max, so a value above the previous max can be clamped
			   // before the new range applies.
			   seek.setProgress(strokeWidth);
			   sizeText.setText("" + strokeWidth);
			   // Stroke widths are capped at 20 on the slider.
			   seek.setMax(20);
		   } else if (sizeMode == 1) {
			   int fontSize = 14;
			   if (shape != null) {
				   fontSize = shape.getFont().size;
			   }
			   SeekBar seek = (SeekBar) findViewById(ViewIds.fontSizeSeekBar);
			   seek.setVisibility(View.VISIBLE);
			   TextView sizeText = (TextView) findViewById(ViewIds.fontSizeText);
			   sizeText.setVisibility(View.VISIBLE);
			   // Progress is (size - 12) / 2, so size 14 gives step 1 and step 22 maps back to
			   // size 56.
			   seek.setProgress((fontSize - 12)/2);
			   // The label shows the exact size, while the progress rounds odd sizes down, e.g. 15
			   // also gives step 1.
			   sizeText.setText("" + fontSize);
			   seek.setMax(22);
		   } else if (sizeMode == 3) {
			   // Fill mode has no size, so the slider and its label are hidden.
			   SeekBar seek = (SeekBar) findViewById(ViewIds.fontSizeSeekBar);
			   seek.setVisibility(View.GONE);
			   TextView sizeText = (TextView) findViewById(ViewIds.fontSizeText);
			   sizeText.setVisibility(View.GONE);
		   }
		   
	   }
	   
	   /**
	    * Removes this panel from its parent; it does nothing when the panel is already detached.
	    */
	   public void detach() {
			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent != null)
				parent.removeView(this);
	   }
	   
	   
	   /**
	    * The x offset of the panel in pixels from the view's left, set from leftMargin in the
	    * constructor, e.g. 735 on a 1080px screen.
	    */
	   public int panelLeft = 0;
	   
}
