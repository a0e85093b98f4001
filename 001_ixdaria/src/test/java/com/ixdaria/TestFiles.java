package com.ixdaria;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the tests
 */
public class TestFiles
{
    public static File write(File f, String sText) throws IOException
    {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), sText.getBytes("UTF-8"));
        return f;
    }

    public static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * reads the stream to its end in reads of iSize bytes
     */
    public static byte[] readAll(InputStream in, int iSize) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[iSize];
        int iRead;
        while ((iRead = in.read(b)) != -1)
            out.write(b, 0, iRead);
        in.close();
        return out.toByteArray();
    }

    /**
     * writes a zip of name, content pairs; a name ending in / is a folder
     */
    public static File zip(File fZip, String... asEntries) throws IOException
    {
        fZip.getParentFile().mkdirs();
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(fZip));
        for (int i = 0; i < asEntries.length; i += 2)
        {
            zout.putNextEntry(new ZipEntry(asEntries[i]));
            zout.write(asEntries[i + 1].getBytes("UTF-8"));
        }
        zout.close();
        return fZip;
    }
}
