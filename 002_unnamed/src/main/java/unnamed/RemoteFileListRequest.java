package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Asks the backup server for the list of a set's files under a destination, signed in with the
 * password typed for the backup, as the backup itself is.
 */
class RemoteFileListRequest
{
    private final String request;
    private final String password;
    private final Session session;

    RemoteFileListRequest(final String loginName, final String loginPassword, final String setId, final String password, final String destinationPath, final Session session) throws IOException {
        this.request = "/list?set=" + BackupSetJob.encode(setId) + "&dest=" + BackupSetJob.encode(destinationPath);
        this.password = password;
        this.session = session;
    }

    InputStream openStream() throws IOException {
        final HttpURLConnection conn = this.session.getServerProfile().open(this.request, this.password);
        ServerProfile.checkResponse(conn);
        return conn.getInputStream();
    }
}
