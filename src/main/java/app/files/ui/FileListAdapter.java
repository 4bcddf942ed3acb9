/*
 * Binds FileItems to list rows, each with a name, a size, a description and an import button. Rows
 * are recycled through a ViewHolder kept as the view's tag. Each bind attaches a new
 * ImportClickListener that forwards the row's item to the ImportListener given to setListener, so
 * a listener has to be set before any button is tapped.
 */
package app.files.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.drawable.LayoutRes;
import app.drawable.ViewIds;
import app.files.core.FileItem;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends ArrayAdapter<FileItem>
{
	private final Activity activity;
	private ArrayList<FileItem> items = new ArrayList<FileItem>();

	ImportListener listener;
	
	public FileListAdapter(Activity context, ArrayList<FileItem> items)
	{
		// Rows are inflated in getView from import_list; the layout passed here is used only by
		// ArrayAdapter code paths that this class does not override.
		super(context, LayoutRes.file_list, items);
		this.activity = context;
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		// A null list yields zero rows.
		return items != null ? items.size() : 0;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if(view == null)
		{
			LayoutInflater vi = activity.getLayoutInflater();
			view = vi.inflate(LayoutRes.import_list, null);
			holder = new ViewHolder();
			holder.nameView = (TextView)view.findViewById(ViewIds.fileName);
			holder.sizeView = (TextView)view.findViewById(ViewIds.fileSize);
			holder.descriptionView = (TextView)view.findViewById(ViewIds.description);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		FileItem item = items.get(pos);
		// With a non-empty label the row reads label/name, e.g. Work/a.de; otherwise it shows just
		// the name.
		if(item.label != null && item.label.length() > 0)
			holder.nameView.setText(item.label + File.separator + item.name);
		else
			holder.nameView.setText(item.name);
		holder.sizeView.setText(item.sizeText);
		holder.descriptionView.setText(item.title);
		View importButton = view.findViewById(ViewIds.importButton);
		// A new listener on every bind ties the button to this position's item, because a recycled
		// view may have shown a different item before.
		importButton.setOnClickListener(new ImportClickListener(this, item));
		return view;
	}
	
	class ViewHolder
	{
		public TextView nameView;
		public TextView sizeView;
		public TextView descriptionView;
	}
	
	public interface ImportListener
	{
		void onImport(FileItem item);
	}
	
	public void setListener(ImportListener listener)
	{
		this.listener = listener;
	}
}
