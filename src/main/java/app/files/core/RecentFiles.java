/*
 * Keeps a most-recent-first list of opened files as folder and file-name pairs, and persists it in
 * a string preference. add moves or inserts an entry at the front, caps the list at maxSize and
 * saves at once. load restores the list from the preference, and getFiles turns entries into
 * FileItems, dropping those whose file no longer exists. Entries are stored as folder/name joined
 * by semicolons, so folderNameOf and existingFile must agree on folder names for lookups to
 * succeed.
 */
package app.files.core;

import com.pellevex.data.ApplicationData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecentFiles
{
	private LinkedList<RecentEntry> entries = new LinkedList<RecentEntry>();
	int maxSize = 10;
	private ApplicationData appData;
	
	public RecentFiles(ApplicationData data)
	{
		appData = data;
	}
	
	public void add(File file)
	{
		RecentEntry entry = new RecentEntry();
		entry.fileName = file.getName();
		entry.folder = FileUtils.folderNameOf(appData, file, ApplicationData.externalStorage);
		// remove relies on RecentEntry.equals, which ignores case, so adding a file again moves it
		// to the front instead of duplicating it.
		entries.remove(entry);
		entries.addFirst(entry);
		if(entries.size() > maxSize)
			entries.removeLast();
		save();
	}
	
	public void load()
	{
		String s = appData.getStringPreference("recent_folder_filelist");
		if(s != null)
			parse(s);
	}
	
	public void save()
	{
		String s = serialize();
		appData.setStringPreference("recent_folder_filelist",s);
	}
	
	public String serialize()
	{
		StringBuilder sb = new StringBuilder();
		for(RecentEntry entry : entries)
		{
			sb.append(entry.folder);
			sb.append("/");
			sb.append(entry.fileName);
			sb.append(";");
		}
		return sb.toString();
	}
	
	/**
	 * Appends to the current list without clearing it or applying maxSize; pieces without a slash
	 * are skipped.
	 */
	public void parse(String s)
	{
		if(s == null)
			return;
		
		String[] files = s.split(";");
		for(String entryString : files)
		{
			RecentEntry entry = new RecentEntry();
			if(entry.parse(entryString))
				entries.add(entry);
		}
	}
	
	/**
	 * Entries whose file is missing are removed through the iterator, so the list can shrink
	 * inside the loop without a ConcurrentModificationException. This pruning is stored only at
	 * the next save.
	 */
	public List<FileItem> getFiles()
	{
		List<FileItem> list = new ArrayList<FileItem>();
		for(Iterator<RecentEntry> iterator = entries.iterator();iterator.hasNext();)
		{
			RecentEntry entry = iterator.next();
			File file = FileUtils.existingFile(entry.folder,entry.fileName,appData,ApplicationData.externalStorage);
			if(file != null)
				list.add(new FileItem(file));
			else
				iterator.remove();
		}
		return list;
	}
	
	class RecentEntry
	{
		String folder;
		String fileName;
		
		/**
		 * Takes the text before and after the first slash; anything after a second slash is
		 * dropped.
		 */
		public boolean parse(String s)
		{
			String[] parts = s.split("/");
			if(parts.length > 1)
			{
				folder = parts[0];
				fileName = parts[1];
				return true;
			}
			return false;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(!(obj instanceof RecentEntry))
				return false;
			RecentEntry other = (RecentEntry)obj;
			return folder.equalsIgnoreCase(other.folder) && fileName.equalsIgnoreCase(other.fileName);
		}
	}
}
