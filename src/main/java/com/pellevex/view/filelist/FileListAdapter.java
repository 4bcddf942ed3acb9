/*
 * Shows a list of FileItem entries in a RecyclerView, one row per item with its name, modification
 * time and thumbnail. Each bind attaches two click handlers that carry the row position. The
 * thumbnail handler calls the long-click listener and the option handler calls the click listener,
 * each with the item at that position. Both listeners are optional, and the handlers skip a null
 * one.
 */
package com.pellevex.view.filelist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawable.DrawableIds;
import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.FileItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
	/**
	 * The pattern gives the abbreviated weekday, the day, the abbreviated month, a four-digit year
	 * and 24-hour time with a trailing space, in the default locale.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm ");
	public int getItemCount() {
        return items.size();
    }

	private int selectedPosition = 0;

	public interface ItemLongClickListener  {
		public void onItemLongClick(FileItem item);
	}
	
	public interface ItemClickListener {
		public void onItemClick(FileItem item);
	}

	ItemLongClickListener itemLongClickListener;
	ItemClickListener itemClickListener;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * The caller's list is stored by reference, so later changes to it are what getItemCount and
	 * onBindViewHolder read.
	 */
	List<FileItem> items;

	public FileListAdapter(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(LayoutRes.de_file_item, viewGroup, false);
        return new FileViewHolder(v);
        
    }
    
    /**
     * Returns the adapter so calls can be chained, unlike setItemClickListener.
     */
    public FileListAdapter setItemLongClickListener(ItemLongClickListener listener) {
    	itemLongClickListener = listener;
    	
    	return this;
    }
    
    public void setItemClickListener(ItemClickListener listener) {
    	itemClickListener = listener;
    }
    
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView fileName;
        public TextView dateText;
        public ImageView thumbnail;
        public View footer;
        public View option;

        public FileViewHolder(View v) {
            super(v);
            fileName = (TextView) v.findViewById(ViewIds.file_name_item);
            dateText = (TextView) v.findViewById(ViewIds.file_date_item);
            thumbnail = (ImageView) v.findViewById(ViewIds.file_image_item);
            footer = v.findViewById(ViewIds.file_footer);
            option = v.findViewById(ViewIds.file_option);
        }
    }

    /**
     * The handlers keep the position from this bind and look the item up only when clicked, so the
     * list must not shift without the rows being rebound.
     */
    public void onBindViewHolder(FileViewHolder personViewHolder, final int position) {
    	String key = items.get(position).key;

    	personViewHolder.fileName.setText(items.get(position).name);
        personViewHolder.dateText.setText(DATE_FORMAT.format(items.get(position).modified));
        // decodeFile yields null for a missing or unreadable thumbnail, and then a placeholder is
        // shown. Setting one or the other on every bind also replaces whatever a recycled row
        // showed before.
        Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).thumbnailPath);
        if (bitmap != null)
        	personViewHolder.thumbnail.setImageBitmap(bitmap);
        else 
        	personViewHolder.thumbnail.setImageResource(DrawableIds.preview_not_loaded);
        
        personViewHolder.thumbnail.setOnClickListener(new ImageClickHandler(this, position));
        personViewHolder.option.setOnClickListener(new OptionClickHandler(this, position));
        
    }

}
