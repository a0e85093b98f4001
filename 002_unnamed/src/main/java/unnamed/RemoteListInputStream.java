package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The server sends its file list gzip-compressed.
 */
class RemoteListInputStream extends GZIPInputStream
{
    RemoteListInputStream(final InputStream in) throws IOException {
        super(in);
    }
}
