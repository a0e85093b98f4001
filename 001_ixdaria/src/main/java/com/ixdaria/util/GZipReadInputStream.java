package com.ixdaria.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * This class extends FilterInputStream so that reading from it returns the GZip compressed data
 * of the underlying stream.
 * The CRC32 object may be supplied by the caller, so that the CRC value can be shared between multiple GZip streams.
 */
public class GZipReadInputStream
	extends FilterInputStream
{
	/**
	 * With nowrap true the Deflater writes raw deflate data with no zlib header or Adler-32, so
	 * the gzip header and trailer built below are the only framing.
	 */
	private static final boolean NO_WRAP = true;
    private static final int BUFFER_SIZE = 32768;

    private byte[] abBuffer = new byte[BUFFER_SIZE];
    private Deflater def = new Deflater(Deflater.DEFAULT_COMPRESSION, NO_WRAP);
    private CRC32 crc;
    private boolean bStart = true, bReadEnded = false, bWriteEnded = false;
    private byte[] abHeader = null;
    private int iHdrRead = 0;
    private byte[] abTrailer = null;
    private int iTlrRead = 0;
    /**
     * Counts uncompressed bytes read from the underlying stream; the trailer's ISIZE field is
     * taken from it.
     */
    public long lTotalRawSize = 0L;
    private String sFileName;
    private boolean bGenGZipHeader, bGenCRC;

    public GZipReadInputStream(InputStream in) {
        this(in, "", true, true);
    }

    public GZipReadInputStream(InputStream in, CRC32 crc) {
        this(in, "", crc, true, true);
    }

    public GZipReadInputStream(InputStream in, CRC32 crc, boolean bGenCRC, boolean bGenGZipHeader) {
        this(in, "", crc, bGenCRC, bGenGZipHeader);
    }

    public GZipReadInputStream(InputStream in, String sFileName, boolean bGenCRC, boolean bGenGZipHeader) {
        this(in, sFileName, new CRC32(), bGenCRC, bGenGZipHeader);
    }

    public GZipReadInputStream(InputStream in, String sFileName, CRC32 crc, boolean bGenCRC, boolean bGenGZipHeader) {
        super(in);
        this.bGenGZipHeader = bGenGZipHeader;
        // The gzip trailer carries the CRC, so asking for a header always turns CRC generation on.
        this.bGenCRC = bGenGZipHeader || bGenCRC;
        this.sFileName = sFileName;
        this.crc = crc;
        // A caller-supplied CRC32 is reset here, so any value it held before construction is
        // discarded.
        crc.reset();
        def.reset();
    }

    public int read()
        throws IOException
    {
        // Single-byte reads go through the block path, using a new one-byte array per call.
        byte[] abData = new byte[1];
        int iRead = read(abData, 0, 1);
        if (iRead == -1)
            return -1;
        else
            return abData[0] & 0xff;
    }

    public int read(byte[] b)
        throws IOException
    {
        return read(b, 0, b.length);
    }

    public long getReadSize() {
        return lTotalRawSize;
    }

    public void close()
        throws IOException
    {
        super.close();
        def.end();
    }

    public int read(byte[] b, int off, int len)
        throws IOException
    {
        if (off + len > b.length)
            throw new IOException("[GZipReadInputStream.read] offset + length > arraysize. off=" + off + "len=" + len + "arraysize=" + b.length);

        int iZipSize = 0, iThisZipSize = 0, iRawSize;
        // Header bytes come first and may take several calls when len is smaller than the header;
        // a call that returns header bytes returns no compressed data. An empty header returns
        // nothing and the call goes on to the compressed data.
        if (bStart) {
            if (abHeader == null)
                setZipHeader();
            int i=0;
            for (; iHdrRead+i<abHeader.length && i < len; i++) {
                b[off+i] = abHeader[iHdrRead+i];
            }
            iHdrRead += i;
            if (iHdrRead == abHeader.length) {
                bStart = false;
            }
            if (bStart || i > 0)
                return Math.min(len, i);
        }
        if (bWriteEnded)
            return -1;
        // Deflate into the caller's buffer, feeding more raw input whenever the deflater runs dry
        do {
            // A return of 0 means the deflater needs more input, or, after finish(), has nothing
            // left to write.
            if ((iThisZipSize = def.deflate(b, off, len)) == 0) {
                if (!bReadEnded) {
                    iRawSize = super.read(abBuffer, 0, BUFFER_SIZE);
                    if (iRawSize > 0) {
                        lTotalRawSize += iRawSize;
                        if (bGenCRC)
                            crc.update(abBuffer, 0, iRawSize);
                        def.setInput(abBuffer, 0, iRawSize);
                    } else {
                        // End of input, or a zero-length read, calls finish() so the deflater
                        // flushes its remaining data.
                        bReadEnded = true;
                        def.finish();
                    }
                } else {
                    break;
                }
            } else {
                iZipSize += iThisZipSize;
                // Stop once the caller's range is full; otherwise move off and len forward and
                // keep filling.
                if (iThisZipSize <= 0 || iThisZipSize >= len)
                    break;

                off += iThisZipSize;
                len -= iThisZipSize;
            }
        } while (true);
        // The trailer is served only after the deflater is drained, and may also take several
        // calls; after its last byte, or at once when it is empty, every read returns -1.
        if (iZipSize == 0) {
            if (abTrailer == null)
                setZipTrailer();
            int i=0;
            for (; iTlrRead+i<abTrailer.length && i < len; i++) {
                b[off+i] = abTrailer[iTlrRead+i];
            }
            iTlrRead += i;
            if (iTlrRead == abTrailer.length)
                bWriteEnded = true;
            return (bWriteEnded && i == 0) ? -1 : Math.min(len, i);
        }
        return iZipSize;
    }

    private void setZipHeader()
        throws IOException
    {
        if (!bGenGZipHeader) {
            abHeader = new byte[0];
            return;
        }
        if (sFileName == null) {
            abHeader = new byte[10];
            abHeader[3] = 0;
        } else {
            // Any non-null name sets the FNAME flag (8), and the name is written as ISO-8859-1
            // followed by a zero terminator.
            byte abFileName[] = sFileName.getBytes("ISO8859_1");
            abHeader = new byte[10 + abFileName.length + 1];
            abHeader[3] = 8;
            System.arraycopy(abFileName, 0, abHeader, 10, abFileName.length);
            abHeader[10 + abFileName.length] = 0;
        }
        // The bytes are ID1 31 and ID2 -117 (0x8B as a signed byte), then CM 8 for deflate; a zero
        // MTIME means no timestamp, and XFL and OS are zero.
        abHeader[0] = 31;
        abHeader[1] = -117;
        abHeader[2] = 8;
        abHeader[7] = 0;
        abHeader[6] = 0;
        abHeader[5] = 0;
        abHeader[4] = 0;
        abHeader[8] = 0;
        abHeader[9] = 0;
    }

    private void setZipTrailer() {
        if (!bGenGZipHeader) {
            abTrailer = new byte[0];
            return;
        }
        abTrailer = new byte[8];
        // The trailer holds CRC32 and then ISIZE, both little-endian; ISIZE is the size mod 2^32,
        // so 5368709120 bytes are stored as 1073741824.
        int i = (int)crc.getValue();
        abTrailer[0] = (byte)(i & 255);
        abTrailer[1] = (byte)(i >> 8 & 255);
        abTrailer[2] = (byte)(i >> 16 & 255);
        abTrailer[3] = (byte)(i >> 24 & 255);
        i = (int)lTotalRawSize;
        abTrailer[4] = (byte)(i & 255);
        abTrailer[5] = (byte)(i >> 8 & 255);
        abTrailer[6] = (byte)(i >> 16 & 255);
        abTrailer[7] = (byte)(i >> 24 & 255);
    }

    public CRC32 getCRC32() {
        return crc;
    }
}
