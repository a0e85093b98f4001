/*
 * Extracts every entry of a zip stream into a directory. The public unzip walks the entries in
 * order and checks each name with resolveEntry. Directory entries become folders, and file entries
 * are copied by the private overload, after which the entry's modification time is applied. The
 * zip stream is closed in every case, and a warning is printed when no entry was found.
 */
package com.ixdaria.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip stream into a directory.
 */
public class UnZip {

    private UnZip() {
    }

    /**
     * Closing zin also closes the caller's stream. bEmpty stays true when the stream has no
     * entries or fails before the first one is handled, and only then is the warning printed.
     */
    public static void unzip(InputStream in, File fDir) throws IOException {
        BufferedInputStream bin = new BufferedInputStream(in);
        ZipInputStream zin = new ZipInputStream(bin);
        ZipEntry e;
        boolean bEmpty = true;
        try {
            while ( (e = zin.getNextEntry()) != null ) {
                String sName = e.getName();
                if (e.isDirectory()) {
                    File fDirEntry = resolveEntry(fDir, sName);
                    // A plain file standing where a directory entry belongs is deleted so that
                    // mkdirs can create the folder.
                    if (fDirEntry.exists() && fDirEntry.isFile())
                        fDirEntry.delete();
                    fDirEntry.mkdirs();
                } else {
                    File f = resolveEntry(fDir, sName);
                    unzip(zin, f);
                    // The time is set after the output file is closed, so the write does not
                    // overwrite it.
                    f.setLastModified(e.getTime());
                }
                bEmpty = false;
            }
        } finally {
            if (bEmpty) {
                String sPrefix = new Date().toString() + "[UnZip.unzip][Warn] ";
                System.out.println(sPrefix + " No files have been unzipped to '" + fDir.getAbsolutePath() + "'. Please make sure that the zip file being unzipped :");
                System.out.println(sPrefix + "  - is not empty");
                System.out.println(sPrefix + "  - is compressed by NORMAL method");
                System.out.println(sPrefix + "  - doesn't have multiple files spanning option enabled.");
            }
            zin.close();
        }
    }

    /**
     * Canonical paths resolve ".." and links. For example, base /out with name "../x" gives /x,
     * which lacks the "/out/" prefix and is rejected. The added separator stops a sibling such as
     * /outside from matching /out.
     */
    private static File resolveEntry(File fDir, String sName) throws IOException {
        File f = new File(fDir, sName);
        String sBase = fDir.getCanonicalPath();
        String sPath = f.getCanonicalPath();
        String sPrefix = sBase.endsWith(File.separator) ? sBase : sBase + File.separator;
        if (!sPath.equals(sBase) && !sPath.startsWith(sPrefix))
            throw new IOException("Zip entry '" + sName + "' is outside of target directory '" + sBase + "'");
        return f;
    }

    /**
     * Copies only the current entry, because zin.read returns -1 at that entry's end.
     */
    private static void unzip(ZipInputStream zin, File f) throws IOException {
    	
		File fParent = new File(f.getParent());
		if (fParent != null && !fParent.exists())
			fParent.mkdirs();		
		
        OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
        try {
            byte b[] = new byte[16384];
            int len = 0;
            while ( (len = zin.read(b)) != -1 )
                out.write(b, 0, len);
        } finally {
            out.close();
        }
    }
    
    public static void main(String[] args) throws Exception {
   		File outFolder = new File("D:\\Deploy\\IxdariaCustomization\\portal\\BuildARSv5.0\\scripts\\Output");
    	FileInputStream fis = new FileInputStream("D:\\Deploy\\IxdariaCustomization\\portal\\BuildARSv5.0\\scripts\\Output\\new-rs-mac.zip");
    	unzip(fis, outFolder);    	
    }
}
