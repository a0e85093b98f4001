/*
 * Lists and extracts zip files through ZipFile. unzip first calls listContent for the entry names,
 * then reopens the archive and looks up each entry by name. Each entry is checked with
 * resolveEntry, then created as a folder or written as a file under the target.
 */
package com.ixdaria.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil
{
    
    /**
     * Each returned string is the entry name, a tab, and true or false for whether it is a
     * directory; for example, "docs/\ttrue".
     */
    public static String[] listContent(File zipFile) throws ZipException, IOException
    {
	ZipFile zf = new ZipFile(zipFile);
System.out.println("Here");
	Vector myVec = new Vector();
	for (Enumeration en = zf.entries(); en.hasMoreElements(); )
	{
	    ZipEntry ze = (ZipEntry)en.nextElement();
	    myVec.add(ze.getName()+"\t"+(ze.isDirectory()));
	}
	zf.close();
	
	String[] retVals = new String[myVec.size()];
	myVec.toArray(retVals);
	
	return retVals;
	
    } //listContent
    
    /**
     * Rejects any entry whose canonical path leaves the target folder. The trailing separator
     * keeps a sibling folder that shares the prefix from passing.
     */
    private static File resolveEntry(File targetFolder, String name) throws IOException
    {
	File f = new File(targetFolder, name);
	String base = targetFolder.getCanonicalPath();
	String path = f.getCanonicalPath();
	String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	if (!path.equals(base) && !path.startsWith(prefix))
	    throw new IOException("Zip entry '" + name + "' is outside of target directory '" + base + "'");
	return f;
    }
    
    public static void unzip(File zipFile, File targetFolder) throws IOException
    {
	
		if (!targetFolder.exists())
		    targetFolder.mkdirs();
		else if (targetFolder.isFile())
		    throw new IOException("Target is a file");
	
		String[] names = listContent(zipFile);
		
		ZipFile zf = new ZipFile(zipFile);
		try
		{
		for (int i=0;i<names.length;i++)
		{
		    // Cuts the string at the tab added by listContent to recover the entry name for
		    // lookup.
		    ZipEntry ze = zf.getEntry(names[i].substring(0,names[i].indexOf("\t")));
		    if (ze.isDirectory())
		    {
			File newDir = resolveEntry(targetFolder, ze.getName());
			newDir.mkdirs();
		    }
		    else
		    {
			File newFile = resolveEntry(targetFolder, ze.getName());
			// An archive may hold a file without an entry for its folder.
			newFile.getParentFile().mkdirs();
			
			InputStream is = zf.getInputStream(ze);
	
			// An existing file at this path is overwritten.
			FileOutputStream fos = new FileOutputStream(newFile);
	
			try
			{
			byte[] buf = new byte[1024];
			while (is.available()>0)
			{
			    int size = is.read(buf,0,buf.length);
			    fos.write(buf,0,size);
			}
			fos.flush();
			} finally
			{
			fos.close();
			is.close();
			}
			
		    }
		}
		} finally
		{
		    zf.close();
		}
	
    }
    
}
