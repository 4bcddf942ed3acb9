/*
 * Static helpers for the app's storage: resolving base folders in external storage or private app
 * directories, copying, moving and deleting files and trees, finding files by extension, zipping
 * folders, formatting sizes and asking the media scanner to index changed paths. The three shared
 * filters decide which entries the copy, zip and search routines visit. baseDirectory maps a
 * folder name to a location, where null or "General" means the top-level folder; folderNameOf,
 * findFilesEndingWith, existingFile and zipFolder rely on it. I/O errors in copy, move, delete and
 * zip are caught and printed, not thrown.
 */
package app.files.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.pellevex.data.ApplicationData;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils 
{
    /**
     * These filter instances hold no state and are shared. archiveFilter and dexDirectoryFilter
     * also admit directories, so tree walks can recurse through them.
     */
    public static final FilenameFilter dexNameFilter = new DexNameFilter();
    public static final FileFilter archiveFilter = new ArchiveFileFilter();
    public static final FileFilter dexDirectoryFilter = new DexDirectoryFilter();


    /**
     * Tries "name copy.ext", then "name copy1.ext", "name copy2.ext" and so on, and returns the
     * first that does not exist. The dot is added here, so pass the extension without one. When i
     * passes 100 the loop checks one last candidate and stops, so copy and copy1 to copy101 are
     * tried, 102 names in all, before null is returned.
     */
    public static File nextFreeName(String directory, String filename, String extension)
    {
        boolean found = true;
        for(int i = 0;found;i++)
        {
            if(i > 100)
                found = false;

            File f;
            if(i == 0)
                f = new File(directory,filename + " copy." + extension);
            else
                f = new File(directory,filename + " copy" + i + "." + extension);

            if(!f.exists())
                return f;
        }
        return null;
    }

    /**
     * Copies the bytes in 1 KB chunks and then deletes the source, so true means the copy finished
     * and the delete succeeded. When source and target are the same File it returns false before
     * opening anything, which keeps the file from being truncated by opening it for output.
     */
    public static boolean moveFile(File file, File to)
    {
        boolean b = false;
        if(file.equals(to))
            return b;

        try
        {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(to);
            byte[] buf = new byte[1024];
            int i = 0;
            while((i=fis.read(buf))!=-1)
            {
                fos.write(buf, 0, i);
            }
            fis.close();
            fos.flush();
            fos.close();
            b = file.delete();
        }
        catch(FileNotFoundException e)
        {
            b = false;
            e.printStackTrace();
        }
        catch(Exception e)
        {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The thumbnail sits beside the file, with _thumb.png appended to the full name: a/b.de gives
     * a/b.de_thumb.png.
     */
    public static File thumbnailFile(File file)
    {
        return new File(file.getPath() + "_thumb.png");
    }

    /**
     * Derives the folder label that RecentFiles stores and baseDirectory resolves. The branch is
     * chosen by ApplicationData.externalStorage, and the base path comes from the extstorage
     * argument. Example: with base /sdcard/Pellevex, a file at /sdcard/Pellevex/Work/a.de splits
     * into one more part than a file directly inside the base, so diff is 2 and the name is Work.
     * In private storage only parents named app_<x>, the form Context.getDir creates, map to <x>;
     * any other parent gives "General".
     */
    public static String folderNameOf(Context app, File filename, boolean extstorage)
    {
        String[] path = filename.getAbsolutePath().split("" + File.separatorChar);
        String[] toppath = FileUtils.baseDirectory(null, app, extstorage).getAbsolutePath().split("" + File.separatorChar);
        int diff = 0;
        String name = "General";
        if(path.length > 1)
        {
            String parent = path[path.length-2];
            if(ApplicationData.externalStorage)
            {
                // files directly inside the base folder belong to "General"
                diff =  path.length - toppath.length;
                if(diff != 1)
                    name = parent;
            }
            else if(parent.startsWith("app_"))
                name = parent.replace("app_", "");
        }
        return name;
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete removes only
     * empty directories. Failures on children are ignored, and only the result of the final delete
     * is returned.
     */
    public static boolean deleteRecursively(File file)
    {
        if(file.isDirectory())
        {
            for(File f : file.listFiles())
            {
                deleteRecursively(f);
            }
        }
        return file.delete();
    }

    /**
     * Uses decimal units, where 1 KB is 1000 bytes. From 1,000,000 bytes up it gives megabytes
     * with two decimals rounded half-even, e.g. 2,345,678 gives 2.35MB. From 1000 up it truncates
     * to whole kilobytes, e.g. 1999 gives 1KB. Below that it gives plain bytes, and 0 gives 0B.
     */
    public static String formatSize(long size)
    {
        long mbs = size/1000000;
        if(mbs > 0)
        {
            BigDecimal mb = new BigDecimal(size);
            return "" + mb.divide(new BigDecimal(1000000), 2,RoundingMode.HALF_EVEN) + "MB";
        }
        long kbs = size/1000;
        if(kbs > 0)
        {
            return "" + kbs + "KB";
        }
        return "" + size + "B";
    }

    /**
     * Collects the matching files under folder and returns the one with the shortest absolute
     * path. On a tie the first one found is kept, and null is returned when nothing matches.
     */
    public static File findShortestFile(File folder, Context context, boolean external, String extension)
    {
        File filename = null;
        ArrayList<File> files = findFilesEndingWith(folder,context,external,extension);
        if(files.size() > 0)
        {
            filename = files.get(0);
            for(File f : files)
            {
                if(f.getAbsolutePath().length() < filename.getAbsolutePath().length())
                {
                    filename = f;
                }
            }
        }
        return filename;
    }

    /**
     * Moves a tree file by file, creating the target directory when needed. It stops at the first
     * failing child and leaves the rest in place. moveFile removes each source file either way, so
     * the delete flag controls only whether the old and new paths at this level go to the media
     * scanner. The source directory itself is removed only after all of its children succeed.
     */
    public static boolean moveDirectory(Context context, File dirfrom, File dirto, boolean delete)
    {
        boolean b = true;
        if(!dirto.exists())
            b = dirto.mkdir();
        if(!b)
            return b;
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = dirfrom.listFiles();
        for(File file : files)
        {
            if (file.isDirectory())
            {
                File f = new File(dirto, file.getName());
                f.mkdir();
                b = moveDirectory(context, file, f, delete);
            }
            else
            {
                File to = new File(dirto.getAbsolutePath() + File.separator + file.getName());
                b = moveFile(file, to);
                if(delete)
                {
                    paths.add(file.getAbsolutePath());
                    paths.add(to.getAbsolutePath());
                }
            }
            if(!b)
                return b;
        }
        if(delete)
            FileUtils.scanFiles(context,paths);
        if(b)
            b = dirfrom.delete();
        return b;
    }

    /**
     * Copies entries that pass archiveFilter from dirfrom into dirto. Each subdirectory is
     * recreated under dirto, but its contents are copied into the private directory that
     * Context.getDir returns for that name. It stops at the first subdirectory that returns false,
     * and the results of copyFile are not checked.
     */
    public static boolean copyToPrivateDir(Context context, File dirfrom, File dirto)
    {
        boolean b = true;
        if(dirfrom.equals(dirto))
            return false;
        File[] files = dirfrom.listFiles(FileUtils.archiveFilter);
        for(File file : files)
        {
            if(file.isFile())
            {
                File f = new File(dirto.getAbsolutePath() + File.separator + file.getName());
                // Copies when the target is missing or not newer than the source, so equal
                // timestamps copy again.
                if(!f.exists() || f.lastModified() <= file.lastModified())
                    copyFile(file,f);
            }
            else if(file.isDirectory())
            {
                File d = new File(dirto.getAbsolutePath(), file.getName());
                if(!d.exists())
                    d.mkdir();
                b = copyToPrivateDir(context,file,context.getDir(file.getName(),Context.MODE_PRIVATE));
                if(!b)
                    break;
            }
        }
        return b;
    }

    /**
     * Looks in folder first when it is given, and falls back to defaultFolder when folder is null
     * or holds no match.
     */
    public static File findFile(File defaultFolder, File folder, Context context, boolean external, String extension)
    {
        File file = null;
        if(folder != null)
        {
            file = findShortestFile(folder, context, external, extension);
            if(file != null)
                return file;
        }
        file = findShortestFile(defaultFolder,context, external, extension);
        return file;
    }

    /**
     * Walks the tree with dexDirectoryFilter and keeps files whose absolute path ends with
     * extension. The filter ignores case but this suffix test does not, so a.DEX passes the filter
     * yet fails a ".dex" test. For private storage each subdirectory is swapped for the
     * Context.getDir directory of the same name, and the search continues there.
     */
    public static ArrayList<File> findFilesEndingWith(File folder, Context context, boolean external, String extension)
    {
        ArrayList<File> files = new ArrayList<File>();
        for(File f : folder.listFiles(dexDirectoryFilter))
        {
            if(f.isFile())
            {
                if(f.getAbsolutePath().endsWith(extension))
                    files.add(f);
            }
            else if(f.isDirectory())
            {
                if(!external)
                    f = FileUtils.baseDirectory(f.getName(),context,false);
                files.addAll(findFilesEndingWith(f,context,external,extension));
            }
        }
        return files;
    }

    /**
     * Works in the reverse direction from copyToPrivateDir. Files from dirfrom that pass
     * archiveFilter go into dirto under the same not-newer rule. Each subdirectory found in
     * dirfrom instead names the private getDir directory that is copied into a same-named folder
     * under dirto. The paths copied at this level go to the media scanner, and recursion stops on
     * the first false.
     */
    public static boolean copyDirectoryAndScan(Context context, File dirfrom, File dirto)
    {
        boolean b = true;
        if(dirfrom.equals(dirto))
            return false;
        ArrayList<String> paths = new ArrayList<String>();
        File[] files = dirfrom.listFiles(FileUtils.archiveFilter);
        for(File file : files)
        {
            if(file.isFile())
            {
                File f = new File(dirto.getAbsolutePath() + File.separator + file.getName());
                if(!f.exists() || f.lastModified() <= file.lastModified())
                {
                    copyFile(file,f);
                    paths.add(f.getAbsolutePath());
                }
            }
            else if(file.isDirectory())
            {
                File d = new File(dirto.getAbsolutePath() + File.separator + file.getName());
                if(!d.exists())
                    d.mkdir();
                b = copyDirectoryAndScan(context,context.getDir(file.getName(),Context.MODE_PRIVATE),d);
                if(!b)
                    return b;
            }
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
        return b;
    }

    /**
     * Uses the same 1 KB copy loop as moveFile but keeps the source. It returns true only if every
     * step completed. When source and target are the same File it returns false before the target
     * is opened for writing.
     */
    public static boolean copyFile(File file, File to)
    {
        boolean b = false;
        if(file.equals(to))
            return b;

        try
        {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(to);
            byte[] buf = new byte[1024];
            int i = 0;
            while((i=fis.read(buf))!=-1) {
                fos.write(buf, 0, i);
            }
            fis.close();
            fos.flush();
            fos.close();
            b = true;
        }
        catch(FileNotFoundException e)
        {
            b = false;
            e.printStackTrace();
        }
        catch(Exception e)
        {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Wraps File.delete so that an exception yields false instead of propagating.
     */
    public static boolean deleteFile(File file)
    {
        boolean b = false;
        try
        {
            b = file.delete();
        } catch(Exception ex)
        {
            b = false;
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * Writes a zip of folder's archiveFilter entries to zipfile, with top-level files at the
     * archive root. When includeSubdirs is set, each subdirectory's contents are added under its
     * name as a prefix; when inplace is false they are read from the private getDir directory of
     * that name. Null arguments or a folder that is not a directory write nothing. An IOException
     * ends the archive early and is only printed.
     */
    public static void zipFolder(Context context, File folder, File zipfile, boolean includeSubdirs, boolean inplace)
    {
        if(folder == null || zipfile == null)
            return;
        if(!folder.isDirectory())
            return;

        byte[] buffer = new byte[2048];
        FileOutputStream os;
        try
        {
            os = new FileOutputStream(zipfile);
            ZipOutputStream zstream = new ZipOutputStream(os);
            File[] files = folder.listFiles(archiveFilter);
            for (File file : files)
            {
                if(file.isFile())
                {
                    Log.i("archive:", file.getName());
                    ZipEntry entry = new ZipEntry(file.getName());
                    zstream.putNextEntry(entry);
                    FileInputStream in = new FileInputStream(file);
                    int length;
                    while ((length = in.read(buffer)) > 0)
                    {
                        zstream.write(buffer, 0, length);
                    }
                    in.close();
                }
                else if(file.isDirectory())
                {
                    if(includeSubdirs)
                    {
                        // the entry keeps the folder's own name even when read from private storage
                        File dir = file;
                        if(!inplace)
                            dir = baseDirectory(file.getName(),context, false);
                        addFolderToZip(dir,file.getName(),zstream);
                    }
                }
            }
            // Closes the last open entry. close() then writes the zip's central directory, and the
            // archive cannot be read without it.
            zstream.closeEntry();
            zstream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Recursively adds a folder's archiveFilter files under entry names prefixed by folderpath:
     * folderpath Work and file a.de give Work/a.de. Nested folders extend the prefix.
     */
    public static void addFolderToZip(File folder, String folderpath, ZipOutputStream zstream)
    {
        byte[] buffer = new byte[2048];
        try
        {
            File[] files = folder.listFiles(archiveFilter);
            for (File file : files)
            {
                if(file.isFile())
                {
                    Log.i("archive:", file.getName());
                    ZipEntry entry = new ZipEntry(folderpath + File.separator + file.getName());
                    zstream.putNextEntry(entry);
                    FileInputStream in = new FileInputStream(file);
                    int length;
                    while ((length = in.read(buffer)) > 0)
                    {
                        zstream.write(buffer, 0, length);
                    }
                    in.close();
                }
                else if(file.isDirectory())
                {
                    addFolderToZip(file,folderpath + File.separator + file.getName(),zstream);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the list in place, either case-insensitively by name or newest first by modification
     * time.
     */
    public static void sortFiles(ArrayList<FileItem> files, boolean sortByName)
    {
        if(sortByName)
            Collections.sort(files, new NameComparator());
        else
            Collections.sort(files, new DateComparator());
    }

    /**
     * Hands the paths to the media scanner with no MIME types and no completion callback;
     * scanFiles does the same for a list.
     */
    public static void scanPaths(Context c, String... paths)
    {
        ArrayList<String> list = new ArrayList<String>();
        for(String s : paths)
        {
            list.add(s);
        }
        MediaScannerConnection.scanFile(c, list.toArray(new String[list.size()]), null, null);
    }

    public static void scanFiles(Context c, ArrayList<String> paths)
    {
        MediaScannerConnection.scanFile(c, paths.toArray(new String[paths.size()]), null, null);
    }

    /**
     * Maps a folder name to its directory. With external storage that is the app's folder under
     * the external storage root, or a subfolder of it. Otherwise it is getFilesDir, or the
     * Context.getDir directory of that name, which getDir creates when missing. Null and "General"
     * both select the top-level location.
     */
    public static File baseDirectory(String folder, Context context, boolean extstorage)
    {
        File dir;
        if(extstorage)
        {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Pellevex");
            if(folder != null && !folder.equals("General"))
                dir = new File(dir.getAbsolutePath() + File.separator + folder);
        }
        else
        {
            dir = context.getFilesDir();
            if(folder != null && !folder.equals("General"))
                dir = context.getDir(folder, Context.MODE_PRIVATE);
        }

        return dir;
    }

    /**
     * Resolves folder and filename through baseDirectory and returns the file only if it exists,
     * otherwise null. RecentFiles uses this null to drop entries whose file is gone.
     */
    public static File existingFile(String folder, String filename, Context context, boolean external)
    {
        File dir = baseDirectory(folder, context, external);
        File file = new File(dir,filename);
        if(file.exists())
            return file;
        return null;
    }

    /**
     * Accepts one or more ASCII letters, digits, underscores, hyphens or whitespace characters and
     * nothing else. "My file-2" passes, while "a.b" and the empty string fail, and a null name
     * throws.
     */
    public static boolean isValidName(String name)
    {
        String search = "^[a-zA-Z0-9_\\-\\s]+$";
        String what = name;
        if(what.matches(search))
            return true;
        else
            return false;
    }
}
