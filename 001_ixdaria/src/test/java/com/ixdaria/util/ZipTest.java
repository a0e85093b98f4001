/*
 * Tests the archive helpers. UnZip.unzip takes a zip stream and ZipUtil takes a zip file; both
 * must refuse an entry that climbs out of the target folder. GZipReadInputStream compresses while
 * it is read, and its output is checked by decoding it with the JDK's own gzip and raw inflate
 * readers. Each zip is built with TestFiles.zip inside a per-test temporary folder.
 */
package com.ixdaria.util;

import static com.ixdaria.TestFiles.read;
import static com.ixdaria.TestFiles.readAll;
import static com.ixdaria.TestFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File newZip(String sName, String... asEntries) throws IOException
    {
        return zip(new File(this.tmp.getRoot(), sName), asEntries);
    }

    @Test
    public void unzipsStreamAndRefusesEntryOutside() throws Exception
    {
        File fOut = new File(this.tmp.getRoot(), "out");
        // No entry exists for d/e, so unzip must create the parents of d/e/f.txt itself.
        UnZip.unzip(new FileInputStream(this.newZip("a.zip", "d/", "", "d/e/f.txt", "f")), fOut);
        assertEquals("f", read(new File(fOut, "d/e/f.txt")));
        try
        {
            // ../evil.txt would resolve to the temporary root beside out; unzip must throw
            // IOException, and the assert after the catch checks that it wrote nothing there
            // first.
            UnZip.unzip(new FileInputStream(this.newZip("bad.zip", "../evil.txt", "x")), fOut);
            fail();
        } catch (IOException e)
        {
        }
        assertFalse(new File(this.tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void listsAndUnzipsZipFile() throws Exception
    {
        File fZip = this.newZip("a.zip", "d/", "", "d/f.txt", "f");
        // Each line is the entry name, a tab, and whether the entry is a directory, listed in the
        // zip's own order.
        assertArrayEquals(new String[]{"d/\ttrue", "d/f.txt\tfalse"}, ZipUtil.listContent(fZip));
        File fOut = new File(this.tmp.getRoot(), "out");
        ZipUtil.unzip(fZip, fOut);
        assertEquals("f", read(new File(fOut, "d/f.txt")));
        // Unzipping into the existing out folder adds e/g.txt beside the earlier d folder.
        ZipUtil.unzip(this.newZip("b.zip", "e/g.txt", "g"), fOut);
        assertEquals("g", read(new File(fOut, "e/g.txt")));
        try
        {
            ZipUtil.unzip(this.newZip("bad.zip", "../evil.txt", "x"), fOut);
            fail();
        } catch (IOException e)
        {
        }
        assertFalse(new File(this.tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void gzipsWhileReading() throws Exception
    {
        // Values 0 to 15 make the data compressible, and seed 1 makes every run use the same
        // bytes.
        byte[] abData = new byte[100000];
        Random r = new Random(1);
        for (int i = 0; i < abData.length; i++)
            abData[i] = (byte) r.nextInt(16);
        // One pass with a file name and one with null, since the gzip header differs between the
        // two.
        String[] asNames = {"data.bin", null};
        for (int i = 0; i < asNames.length; i++)
        {
            // small reads split the header and trailer over several calls
            byte[] abGz = readAll(new GZipReadInputStream(new ByteArrayInputStream(abData), asNames[i], true, true), 7);
            // Byte 3 of a gzip header holds the flags; 8 is the FNAME bit, set only when a name
            // was given.
            assertEquals(asNames[i] == null ? 0 : 8, abGz[3]);
            assertArrayEquals(abData, readAll(new GZIPInputStream(new ByteArrayInputStream(abGz)), 4096));
        }
        // with no header, byte by byte, it gives the raw deflate data alone
        GZipReadInputStream in = new GZipReadInputStream(new ByteArrayInputStream(abData), "", false, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads through the single-byte read method, a different path from the array reads used in
        // the loop above.
        for (int c; (c = in.read()) != -1; )
            out.write(c);
        in.close();
        // Inflater(true) expects raw deflate data with no zlib header or trailer, matching a
        // stream built with both header flags false.
        assertArrayEquals(abData, readAll(new InflaterInputStream(new ByteArrayInputStream(out.toByteArray()), new Inflater(true)), 4096));
    }
}
