package com.ixdaria.oper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * <p> Description: copy a file or directory to another place </p>
 */

public class Copy implements FunctionalUnit
{
    private String src;
    private String des;

    public Copy(String src, String des)
    {
        this.src = src;
        this.des = des;
    }

    /**
     * Copy file to target dir.
     * @return success: 0, fail: 1, src not exists: 2, des cannot be created:
     * 3.
     */
    public int execute()
    {
        // Return codes: 0 copied, 1 copy failed, 2 source missing, 3 destination file could not be
        // created. A missing source returns before anything is created at the destination.
        File srcFile = new File(src);
        File desFile = new File(des);
        if (!srcFile.exists())
            return 2;
        // The destination is created as the same kind as the source, a file for a file and
        // directories otherwise, so copyFile sees matching types.
        if (!desFile.exists())
        {
            if (srcFile.isFile())
                try
                {
                    desFile.createNewFile();
                } catch (IOException exp)
                {
                    exp.printStackTrace();
                    return 3;
                }
            else
                desFile.mkdirs();
        }
        try
        {
            copyFile(srcFile, desFile);
        } catch (IOException exp)
        {
            // A failure partway through a directory returns 1 and leaves the entries already
            // copied in place.
            return 1;
        }
        return 0;
    }

    private void copyFile(File srcFile, File desFile) throws IOException
    {
        // transferTo is called until srcFile.length() bytes are copied, as one call may move
        // fewer. FileOutputStream truncates an existing destination first.
        if (srcFile.isFile())
        {
            FileInputStream fis = new FileInputStream(srcFile);
            FileChannel fic = fis.getChannel();
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(desFile);
                FileChannel foc = fos.getChannel();
                // Using NIO api to copy the file channel
                long lSize = srcFile.length(), lDone = 0, lMoved;
                while (lDone < lSize && (lMoved = fic.transferTo(lDone, lSize - lDone, foc)) > 0)
                    lDone += lMoved;
            } finally
            {
                // close all io stream.
                fic.close();
                fis.close();
                if (fos != null)
                    fos.close();
            }
        } else if (srcFile.isDirectory())
        {
            File[] children = srcFile.listFiles();
            // return children if srcFile is directory
            // return null if srcFile does not exist  
            // return null if file I/O error occurs;
            if (children == null)
                throw new IOException("Cannot list " + srcFile);
            for (int i = 0; i < children.length; i++)
            {
                String name = children[i].getName();
                // Each child maps to the same name under the destination, and is created as a file
                // or directory before the recursive call.
                String path = desFile.getAbsolutePath();
                path = path + File.separator + name;
                // Every destination path is printed to stdout.
                System.out.println(path);
                File newDesFile = new File(path);
                if (children[i].isFile())
                {
                    newDesFile.createNewFile();
                } else
                {
                    newDesFile.mkdirs();
                }
                copyFile(children[i], newDesFile);
            }
        }
    }
}
