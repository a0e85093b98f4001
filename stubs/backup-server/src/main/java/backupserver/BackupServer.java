package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the backup server host: one account, given at the start, on 127.0.0.1 over HTTP.
 * Every request signs in with Basic auth (wrong login or password: 401).
 * PUT /config keeps the settings file as <storage>/<login>/config.properties;
 * PUT /file?set=&dest=&path=&modified= keeps the body as <storage>/<login>/<set>/<dest>/<path>
 * with that modification time; GET /list?set=&dest= answers the gzip of path=lastModified lines.
 * Start: java backupserver.BackupServer <port> <storage dir> <login> <password>
 */
public class BackupServer implements HttpHandler
{
    private final HttpServer server;
    private final File userDir;
    private final String auth;

    public BackupServer(final int port, final File storage, final String login, final String password) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
        this.userDir = new File(storage, login);
        this.auth = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes("UTF-8"));
    }

    public static void main(final String[] args) throws IOException {
        new BackupServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).start();
    }

    public void start() {
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void handle(final HttpExchange exchange) throws IOException {
        try {
            final int code = this.answer(exchange);
            if (code != 0) {
                exchange.sendResponseHeaders(code, -1);
            }
        }
        finally {
            exchange.close();
        }
    }

    /**
     * Returns the code still to send, or 0 when the answer is sent.
     */
    private int answer(final HttpExchange exchange) throws IOException {
        if (!this.auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return 401;
        }
        final String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        final Properties query = new Properties();
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        final String[] pairs = rawQuery == null ? new String[0] : rawQuery.split("&");
        for (int i = 0; i < pairs.length; ++i) {
            final int eq = pairs[i].indexOf('=');
            query.setProperty(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        final File dir = new File(this.userDir, query.getProperty("set") + "/" + query.getProperty("dest"));
        if ("PUT /config".equals(request)) {
            save(exchange.getRequestBody(), new File(this.userDir, "config.properties"));
        }
        else if ("PUT /file".equals(request)) {
            final File file = new File(dir, query.getProperty("path"));
            save(exchange.getRequestBody(), file);
            file.setLastModified(Long.parseLong(query.getProperty("modified")));
        }
        else if ("GET /list".equals(request)) {
            final Properties list = new Properties();
            list(dir, "", list);
            exchange.sendResponseHeaders(200, 0);
            final GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody());
            list.store(out, null);
            out.close();
            return 0;
        }
        else {
            return 404;
        }
        return 200;
    }

    private static void save(final InputStream in, final File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void list(final File dir, final String prefix, final Properties list) {
        final File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; ++i) {
            if (files[i].isDirectory()) {
                list(files[i], prefix + files[i].getName() + "/", list);
            }
            else {
                list.setProperty(prefix + files[i].getName(), String.valueOf(files[i].lastModified()));
            }
        }
    }
}
