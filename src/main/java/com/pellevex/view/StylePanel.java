/*
 * Style panel, right-aligned between margins of one button size, that edits the font, stroke or
 * fill of one shape through three tabs sharing one content view. The constructor sizes it from the
 * display, builds the tabs and wires the tab, apply, seek and palette helpers, which read the
 * package-private mode and listener fields directly. mode decides which listener gets a colour or
 * size. The tab helper changes mode and calls updateForShape to reset the size slider. A null
 * listener means nothing is sent.
 */
package com.pellevex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import app.drawable.DimenRes;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.shape2.BaseShape;
import app.shape2.Shape;
import app.theme.ThemeColor;

import java.util.ArrayList;

public class StylePanel extends RelativeLayout
{


	/**
	 * Each ...Picked method returns whether the colour was applied; StylePanelPaletteListener adds
	 * it to recent history only on true.
	 */
	public static interface FontListener
	{
		boolean onFontColorPicked(ThemeColor color);
		void onFontSizeChanged(int newSize);
	}

	FontListener fontListener;

	public static interface StrokeListener
	{
		boolean onStrokeColorPicked(ThemeColor color);
		void onStrokeWidthChanged(int newWidth);
	}

	StrokeListener strokeListener;

	public static interface FillListener
	{
		boolean onFillColorPicked(ThemeColor color);
	}

	FillListener fillListener;

	public static interface ApplyListener
	{
		void apply();
	}

	ApplyListener applyListener;

	public static interface ExitListener
	{
		void onExit();
	}

	ExitListener exitListener;

	Shape currentShape;

	public ArrayList<ArrayList<ThemeColor>> colorGroups = null;
	/**
	 * Starts at 2 (STROKE_MODE), matching the Stroke tab selected in the constructor.
	 */
	int mode = 2;
	public int leftEdge = 0;

	public StylePanel(Context context, ArrayList<ArrayList<ThemeColor>> colorGroups)
	{
		super(context);
		this.colorGroups = colorGroups;

		// context must be an Activity, or this cast throws ClassCastException.
		android.view.Display display= ((Activity)context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();


		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Button size in dp, at least 40, scaled to px for the top and bottom margins.
		int buttonSize = this.getResources().getInteger(DimenRes.menu_button_size);
		if(buttonSize < 40)
			buttonSize = 40;
		buttonSize = (int) (metrics.density * buttonSize);


		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		android.view.View menu = inflater.inflate(LayoutRes.mapping_style_overlay,null);
		addView(menu);



		float pxPerButton = 40 * metrics.density;//Upper bound for a column width
		Log.e("grid", "px:"+pxPerButton + " width:"+width+ " density:"+metrics.density);
		// Worked example at 1080 px, density 3: pxPerButton is 120; columnWidth 1080/6 − 20 = 160
		// is capped to 120; colmnPixelWidth 1080/4 + 25 = 295 is raised to 4·120 + 25 = 505;
		// parentWidth 480 gives 4 columns of 120; leftMargin is 1080 − 505 = 575.
		int numberOfColumns = 4;
		// width must exceed 125 px so columnWidth stays positive for the divisions below.
		int columnWidth = width/6-20;
		if(columnWidth > pxPerButton) columnWidth = (int)pxPerButton;
		int colmnPixelWidth = width/4 + 25;
		if( numberOfColumns*columnWidth+25 > colmnPixelWidth)
			colmnPixelWidth = (numberOfColumns)*columnWidth+25;

		int parentWidth = colmnPixelWidth- 25;
		int gridColumns = (int) Math.floor(parentWidth / columnWidth);
		columnWidth = parentWidth/gridColumns;

		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		menuParams.leftMargin = width - colmnPixelWidth;
		menuParams.topMargin = buttonSize;
		menuParams.bottomMargin = buttonSize;

		leftEdge = menuParams.leftMargin;
		menu.setLayoutParams(menuParams);




		TabHost tabs = (TabHost)menu.findViewById(ViewIds.tabHost);
		tabs.setup();

		// All three tabs use the same colorStyle view, so a tab switch only changes mode and the
		// size slider.
		TabHost.TabSpec spec = tabs.newTabSpec("Font");
		spec.setContent(ViewIds.colorStyle);
		spec.setIndicator("Font");

		TabHost.TabSpec spec2 = tabs.newTabSpec("Stroke");
		spec2.setIndicator("Stroke");
		spec2.setContent(ViewIds.colorStyle);

		TabHost.TabSpec spec3 = tabs.newTabSpec("Fill");
		spec3.setIndicator("Fill");
		spec3.setContent(ViewIds.colorStyle);


		tabs.addTab(spec3);
		tabs.addTab(spec2);
		tabs.addTab(spec);

		// Tabs were added in the order Fill, Stroke, Font, so index 1 is Stroke.
		tabs.setCurrentTab(1);


		for (int itab = 0; itab < tabs.getTabWidget().getChildCount(); itab++)
		{
			// Relies on the default indicator, whose title view is android.R.id.title; the loop
			// shrinks each tab header to white 12 sp text with small padding.
			TextView tv = (TextView) tabs.getTabWidget().getChildAt(itab).findViewById(android.R.id.title);

			tv.setTextSize(12);
			tv.setTextColor(Color.WHITE);

			tabs.getTabWidget().getChildAt(itab).setMinimumWidth(0);
			tabs.getTabWidget().getChildAt(itab).setMinimumHeight(0);
			tabs.getTabWidget().getChildAt(itab).setPadding(5,2,5,2);

		}

		// Set after setCurrentTab, so the initial selection does not reach StylePanelTabListener.
		tabs.setOnTabChangedListener(new StylePanelTabListener(this));
		menu.findViewById(ViewIds.applyStyleToChildren).setOnClickListener(new StylePanelApplyListener(this));

		SeekBar fontSize = (SeekBar)menu.findViewById(ViewIds.fontSizeSeekBar);
		TextView fontSizeText = (TextView)menu.findViewById(ViewIds.fontSizeText);
		if(mode == 3)
		{
			fontSize.setVisibility(GONE);
			fontSizeText.setVisibility(GONE);
		}
		fontSize.setOnSeekBarChangeListener(new StylePanelSeekListener(this, fontSizeText));

		ColorPaletteView palette = (ColorPaletteView)menu.findViewById(ViewIds.style_color_palette);

		palette.setOnColorSeletectedListener(new StylePanelPaletteListener(this, palette));
	}

	/**
	 * Ignores the given LayoutParams and adds the child with default ones, so callers must set
	 * params on the child afterwards.
	 */
	@Override
	public void addView(View child, ViewGroup.LayoutParams layouts)
	{
		addView(child);
	}

	public ExitListener getOnExitListener()
	{
		return exitListener;
	}

	public FontListener getOnShapeFontChangeListener()
	{
		return fontListener;
	}

	public StrokeListener getOnShapeStrokeChangeListener()
	{
		return strokeListener;
	}

	public void setOnApplyToChildrenListener(ApplyListener applyListener)
	{
		this.applyListener = applyListener;
	}

	public void setOnExitListener(ExitListener exitListener)
	{
		this.exitListener = exitListener;
	}

	public void setOnShapeFillChangeListener(FillListener fillListener)
	{
		this.fillListener = fillListener;
	}

	public void setOnShapeFontChangeListener(FontListener fontListener)
	{
		this.fontListener = fontListener;
	}

	public void setOnShapeStrokeChangeListener(StrokeListener strokeListener)
	{
		this.strokeListener = strokeListener;

	}

	/**
	 * StylePanelTabListener assigns mode as the literals 1, 2 and 3, so these values must stay in
	 * step.
	 */
	public static final int FONT_MODE = 1;
	public static final int STROKE_MODE = 2;
	public static final int FILL_MODE = 3;



	/**
	 * Remembers shape so a tab switch can rebind it, then sets up the size slider for the mode; a
	 * null shape gets defaults of stroke 2 or font 14.
	 */
	public void updateForShape(Shape shape)
	{
		currentShape = shape;

		if(mode == STROKE_MODE)
		{
			int width = 2;
			// A non-null shape must be a BaseShape here; its float stroke width is truncated, e.g.
			// 2.7 becomes 2.
			if(shape != null)
				width = (int) ((BaseShape)shape).getStrokeWidth();

			SeekBar sizeSeek = (SeekBar)findViewById(ViewIds.fontSizeSeekBar);
			sizeSeek.setVisibility(VISIBLE);
			TextView sizeValue = (TextView)findViewById(ViewIds.fontSizeText);
			sizeValue.setVisibility(VISIBLE);


			// Progress is set before the max, so it is first limited by the max the previous mode
			// left, then by 20.
			sizeSeek.setProgress(width);
			sizeValue.setText(""+width);
			sizeSeek.setMax(20);

		}
		else if(mode == FONT_MODE)
		{
			int textSize = 14;
			if(shape != null)
				textSize = shape.getFont().size;

			SeekBar sizeSeek = (SeekBar)findViewById(ViewIds.fontSizeSeekBar);
			sizeSeek.setVisibility(VISIBLE);
			TextView sizeValue = (TextView)findViewById(ViewIds.fontSizeText);
			sizeValue.setVisibility(VISIBLE);

			// Inverse of the seek listener's 2p + 12: size 14 gives progress 1, and odd 15 also
			// gives 1, which reads back as 14. A max of 22 covers sizes 12 to 56.
			sizeSeek.setProgress( (textSize-12)/2);
			sizeValue.setText(""+textSize);
			sizeSeek.setMax(22);
		}
		else if(mode == FILL_MODE)
		{
			SeekBar sizeSeek = (SeekBar)findViewById(ViewIds.fontSizeSeekBar);
			sizeSeek.setVisibility(GONE);
			TextView sizeValue = (TextView)findViewById(ViewIds.fontSizeText);
			sizeValue.setVisibility(GONE);

		}

	}

	/**
	 * Does nothing when the panel is not attached to a parent.
	 */
	public void detach()
	{
		ViewGroup view = (ViewGroup)getParent();
		if(view != null)
			view.removeView(this);
	}
}
