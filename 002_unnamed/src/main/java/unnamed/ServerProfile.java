/*
 * Holds the login name, login password and server base URL read from the settings, plus the path
 * of the settings file. The open method builds an HTTP connection to the base URL followed by a
 * request path, signed with Basic authentication. The put method streams a body over such a
 * connection and then lets checkResponse turn the status code into an exception. The update method
 * chains these to upload the settings file to "/config" with the stored password.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * The user's account on the backup server and the server's address, such as
 * http://127.0.0.1:8099.
 */
public class ServerProfile
{
    private final String loginName;
    private final String loginPassword;
    private final String server;
    private final String configPath;

    ServerProfile(final String loginName, final String loginPassword, final String server, final String configPath) {
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.server = server;
        this.configPath = configPath;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public String getLoginPassword() {
        return this.loginPassword;
    }

    public String getServer() {
        return this.server;
    }

    /**
     * Sends the saved settings file to the backup server.
     */
    public void update() throws IOException {
        // The stream is closed in the finally block, so it is also released when put throws, for
        // example on a 401 answer.
        final InputStream in = new FileInputStream(this.configPath);
        try {
            this.put("/config", this.loginPassword, in);
        }
        finally {
            in.close();
        }
    }

    /**
     * Opens a request to the server, signed in with the login and the given password.
     */
    HttpURLConnection open(final String request, final String password) throws IOException {
        final HttpURLConnection conn = (HttpURLConnection)new URL(this.server + request).openConnection();
        final String auth = this.loginName + ":" + password;
        // The user name and password are joined with a colon and Base64-encoded, so "user" and
        // "pw" give the header "Basic dXNlcjpwdw==".
        conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes("UTF-8")));
        return conn;
    }

    /**
     * Sends the body to the server; any answer but 200 throws, 401 with the text
     * BS_WRONG_PASSWORD.
     */
    void put(final String request, final String password, final InputStream body) throws IOException {
        final HttpURLConnection conn = this.open(request, password);
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        // Chunked streaming lets the body go out in 64 KiB pieces without a known length, so the
        // connection does not hold the whole file in memory first.
        conn.setChunkedStreamingMode(65536);
        final OutputStream out = conn.getOutputStream();
        try {
            final byte[] buffer = new byte[65536];
            int len;
            while ((len = body.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        finally {
            // Closing the output stream ends the request body, and only then can the response code
            // be read.
            out.close();
        }
        checkResponse(conn);
    }

    static void checkResponse(final HttpURLConnection conn) throws IOException {
        final int code = conn.getResponseCode();
        // A 401 answer is checked before the general case so that it gets its own message, the
        // localized BS_WRONG_PASSWORD text.
        if (code == 401) {
            throw new IOException(Session.getResources().getText("BS_WRONG_PASSWORD"));
        }
        // Any other code but 200 throws; a 500 gives BS_SERVER_ERROR formatted with 500, and even
        // a success code such as 204 is treated as an error.
        if (code != 200) {
            throw new IOException(Session.getResources().format("BS_SERVER_ERROR", Integer.valueOf(code)));
        }
    }
}
