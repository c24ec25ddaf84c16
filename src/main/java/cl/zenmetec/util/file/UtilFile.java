/*
 * File-system helpers for copying, deleting, renaming, unzipping and listing files and folder
 * trees. They also create temporary files and folders under the java.io.tmpdir folder. The methods
 * share no state. Several build on each other: rename and unzip call delete to clear existing
 * targets, and deepListFrom builds on deepList. Copying is done by hand through 1024-byte buffers
 * rather than platform move or copy calls.
 */
package cl.zenmetec.util.file;

import cl.zenmetec.util.progressbarmanager.UtilProcessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UtilFile
{	
	/**
	 * Same as the three-argument form, with no progress listener.
	 */
	public static void copyDirectory(File source, File destination) throws IOException
	{
		copyDirectory(source, destination, null);
	}
	
	/**
	 * Recurses depth-first over the source tree. Directories are created in the destination and
	 * regular files are copied byte for byte. The listener ticks once per copied file and never
	 * for a directory. An IOException is thrown as soon as any visited source path does not exist.
	 */
	public static void copyDirectory(File source, File destination, UtilProcessListener f_listener) throws IOException
	{
        if (!source.exists())
        {
        	String f_msg = String.format("File not found '%s'", source.getPath());
            throw new IOException(f_msg);
        } 
        else 
        {
            if (source.isDirectory()) 
            {
                if (!destination.exists()) 
                {
                    destination.mkdirs();
                }
                // list returns bare names, so each one is resolved against both source and
                // destination to mirror the tree shape.
                String children[] = source.list();
                for (int i = 0; i < children.length; i++) 
                {
                    copyDirectory(new File(source, children[i]),  new File(destination, children[i]), f_listener);
                }
            } 
            else 
            {
            	// Parents are created first because createNewFile fails when the parent folder is
            	// missing. An existing destination is truncated by FileOutputStream and then
            	// overwritten.
            	if (!destination.exists())
            	{
            		destination.getParentFile().mkdirs();
            		destination.createNewFile();
            	}
                // Both files are closed even when the copy fails.
                try (InputStream in = new FileInputStream(source);
                        OutputStream out = new FileOutputStream(destination))
                {
                    byte[] buf = new byte[1024];
                    int len;

                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = in.read(buf)) > 0) 
                    {
                        out.write(buf, 0, len);
                    }
                }
                System.gc();
                if (f_listener != null)
                {
                	f_listener.tick();
                }
            }
        }
    }
	
	/**
	 * Deletes depth-first: children go before their directory, because File.delete removes only
	 * empty directories. A missing path is a no-op. On failure the path is scheduled for deletion
	 * at JVM exit and an IOException is still thrown.
	 */
	public static void delete(File f) throws IOException 
	{
		if (!f.exists())
		{
			return;
		}
		// Clears a read-only flag that would otherwise make delete fail.
		f.setWritable(true);
	    if (f.isDirectory()) 
	    {
	        for (File c : f.listFiles())
	        {
	            delete(c);
	        }
	    }
	    if (!f.delete())
	    {
	    	f.deleteOnExit();
	        throw new IOException("Failed to delete file: " + f);
	    }
	    f = null;
	}
	
	/**
	 * mkdir creates only the last folder level. The File is returned whether the folder was
	 * created, already existed or could not be made.
	 */
	public static File createTempFolder(String folderName)
	{
		String sysTempFolder = System.getProperty("java.io.tmpdir");
		File tempFolder = new File(sysTempFolder, folderName);
		tempFolder.mkdir();		
		return tempFolder;
	}
	
	/**
	 * The name is "<current millis>_<ddMMyyyy>.temp.back". The millisecond part keeps names apart
	 * between calls made at different times.
	 */
	public static File createTempFile() throws IOException
	{
		DateFormat df = new SimpleDateFormat("ddMMyyyy");
		long prefix = System.currentTimeMillis();
		String fileName = String.format("%d_%s.temp.back", prefix, df.format(new Date()));		
		return createTempFile(fileName);
	}
	
	/**
	 * fileName may contain subfolders, and missing parents are created. createNewFile leaves an
	 * existing file untouched, and that file is returned as is.
	 */
	public static File createTempFile(String fileName) throws IOException
	{		
		String sysTempFolder = System.getProperty("java.io.tmpdir");
		File tempFile = new File(sysTempFolder, fileName);
		if (tempFile.getParentFile() != null
				&& !tempFile.getParentFile().exists())
		{
			tempFile.getParentFile().mkdirs();
		}
		tempFile.createNewFile();
		return tempFile;
	}
	
	/**
	 * Extracts each entry under destination. Each entry's canonical path must be the destination
	 * itself or lie below it, otherwise both streams are closed and an IOException is thrown
	 * before anything is written for that entry. Directory entries become folders. File entries
	 * replace any existing path.
	 */
	public static void unzip(File zipFile, File destination) throws Exception
	{
		InputStream fileInput = new FileInputStream(zipFile);
		ZipInputStream zis = new ZipInputStream(fileInput);
		ZipEntry ze = zis.getNextEntry();
		byte[] buffer = new byte[1024];
		int len;
		String destPath = destination.getCanonicalPath();
		// The trailing separator stops sibling folders from matching. For example, destPath
		// /tmp/out gives the prefix /tmp/out/, so an entry resolving to /tmp/outside/x is
		// rejected.
		String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
		while(ze != null)
		{
			String fileName = ze.getName();
			File newFile = new File(destination.getAbsolutePath() + File.separator + fileName);
			String newPath = newFile.getCanonicalPath();
			if (!newPath.equals(destPath) && !newPath.startsWith(destPrefix))
			{
				zis.close();
				fileInput.close();
				throw new IOException(String.format("Zip entry '%s' is outside of the destination folder", fileName));
			}
			System.out.println("file unzip : "+ newFile.getAbsoluteFile());
			if (!ze.isDirectory())
			{
				FileOutputStream fos = null;
				// Parents are created here because a file entry may appear before, or without, an
				// entry for its folder.
				if (newFile.getParentFile() != null 
						&& !newFile.getParentFile().exists())
				{
					newFile.getParentFile().mkdirs();
				}
				// delete also removes a directory tree standing at this path, so the file can then
				// be created.
				if (newFile.exists())
				{
					delete(newFile);
				}
				newFile.createNewFile();
				fos = new FileOutputStream(newFile);           
				// The stream yields only the current entry's bytes and stops at that entry's end.
				// The entry's file is closed even when the copy fails.
				try
				{
					while ((len = zis.read(buffer)) > 0)
					{
						fos.write(buffer, 0, len);
					}
				}
				finally
				{
					fos.close();
				}
				fos = null;
			}
			else
			{
				newFile.mkdirs();
			}
			ze = zis.getNextEntry();
		}
		zis.closeEntry();
    	zis.close();
    	zis = null;
		fileInput.close();
		fileInput = null;
		System.gc();
	}
	
	/**
	 * Renames within the source's own folder.
	 */
	public static void rename(File source, String newName, boolean deleteIfExists) throws IOException
	{
		rename(source, source.getParentFile(), newName, deleteIfExists);
	}
	
	public static void rename(File source, File destination, String newName, boolean deleteIfExists) throws IOException
	{
		rename(source, new File(destination, newName), deleteIfExists);
	}
	
	/**
	 * Copies the content into destination and then deletes source. If destination exists and
	 * deleteIfExists is false, it throws "file exists". Any failure while creating or copying is
	 * wrapped in an IOException carrying the cause's text, and source is then left in place.
	 */
	public static void rename(File source, File destination, boolean deleteIfExists) throws IOException
	{
		if (destination.exists())
		{
			if (!deleteIfExists)
			{
				throw new IOException("file exists");
			}
			delete(destination);
		}
		
		boolean success = false;
		Throwable error = null;
		try 
		{			
			if (destination.getParentFile() != null)
			{
				destination.getParentFile().mkdirs();
			}
			// Any existing destination was deleted above, so false here means the file could not
			// be created.
			boolean created = destination.createNewFile();
			if (!created)
			{
				throw new Exception("Unable to rename file, destination cannot be created.");				
			}
			// Both files are closed even when the copy fails.
			try (FileInputStream fi = new FileInputStream(source);
					FileOutputStream fo = new FileOutputStream(destination))
			{
				byte[] buffer = new byte[1024];
				int len;
				while((len = fi.read(buffer)) > 0) 
				{
					fo.write(buffer, 0, len);
				}
				fo.flush();
			}
			System.gc();
			
			success = true;
		} 
		catch (Exception e) 
		{
			error = e;
		}
		
		if (!success)
		{
			throw new IOException(String.format("file not successfully renamed %s", (error != null ? error.toString() : "")));
		}
		// Reached only after a complete copy, so a failed copy never loses the source.
		delete(source);
	}

	/**
	 * Returns regular files only, collected recursively through readable subdirectories; folders
	 * themselves are not listed. A root that is not a directory gives an empty list, and a null
	 * root throws.
	 */
	public static List<File> deepList(File root) throws Exception
	{
		if (root == null)
		{
			throw new Exception("Given file is null");
		}
		List<File> files = new ArrayList<File>();
		if(!root.isDirectory())
		{
			return new ArrayList<File>();
		}
		// listFiles returns null when the folder cannot be listed; the result is then empty.
		File[] childs = root.listFiles();
		if (childs != null)
		{
			for(File file : root.listFiles())
			{
				if(!file.isDirectory())
				{
					files.add(file);
				}
				else if(file.canRead())
				{
					files.addAll(deepList(file));
				}
			}
		}
		else
		{
			return files;
		}

		return files;
	}
	
	/**
	 * Keys are each file's path from root's own name downward, joined with the platform separator.
	 * For example, root /data/in and file /data/in/a/b.txt give the key "in/a/b.txt". An exception
	 * is thrown if walking up from a file reaches a null parent before a parent equal to root.
	 */
	public static Map<String, File> deepListFrom(File root) throws Exception
	{
		Map<String, File> result = new HashMap<String, File>();
		List<File> childFiles = deepList(root);		
		for (File file : childFiles)
		{
			String filePath = "";
			File parent = file;
			do
			{
				// Prepends each ancestor's name until the parent equals root; root's name is added
				// after the loop.
				filePath = filePath.isEmpty() ? parent.getName() : parent.getName() + File.separator + filePath;
				parent = parent.getParentFile();
				if (parent == null)
				{
					throw new Exception("Found null parent before hitting root file");
				}
			}
			while(!parent.equals(root));			
			filePath = parent.getName() + File.separator + filePath;
			result.put(filePath, file);
		}		
		return result;		
	}
	
	/**
	 * Creates missing parent folders and overwrites destination. The caller's stream in is closed
	 * by this method together with the file.
	 */
	public static void flushToFile(InputStream in, File destination) throws IOException
	{
		if (destination.getParentFile() != null)
		{
			destination.getParentFile().mkdirs();
		}
		// Both streams are closed even when the copy fails.
		try (InputStream input = in;
				FileOutputStream fileOut = new FileOutputStream(destination))
		{
			byte[] buffer = new byte[1024];
			int len;		
			while ((len = input.read(buffer)) > 0) 
			{
				fileOut.write(buffer, 0, len);
			}
		}
		System.gc();
	}
	
	/**
	 * Method that cleans the contents of a directory
	 * @param fileDirectory
	 * 			File indicating a directory
	 */
	public static void cleanDirectory(File fileDirectory)
	{
		// A missing folder is a no-op, and a regular file raises IllegalArgumentException.
		// Subfolders are emptied first so that File.delete can remove them. Delete results are not
		// checked, and the given folder itself is kept.
		if (!fileDirectory.exists())
		{
			return;
		}
		if (!fileDirectory.isDirectory())
		{
			throw new IllegalArgumentException("[ERROR] The current file is not a directory");			
		}
		File[] files = fileDirectory.listFiles();
		//Iterate over the files
		for (File file : files)
		{
			String f_name = file.getName();
			if (file.isDirectory())
			{
				cleanDirectory(file);
			}
			file.delete();
			System.out.println(String.format("%s has been deleted", f_name));
		}
	}
	
	/**
	 * Counts regular files recursively. A path whose listFiles returns null, such as a plain file,
	 * counts as 1, so a single file gives 1 and an empty folder gives 0.
	 */
	public static int getFileCount(File file)
	{
		int i = 0;
		File[] files = file.listFiles();
		if (files == null)
		{
			return 1;
		}
		for (File f: files)
		{
			if (f.isDirectory())
			{
				i += getFileCount(f);
			}
			else
			{
				++i;
			}
		}
		return i;
	}
}
