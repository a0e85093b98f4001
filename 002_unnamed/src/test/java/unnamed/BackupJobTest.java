/*
 * Tests backup jobs against a BackupServer that runs in the test and stores files under a
 * temporary folder for user "user" with password "pw". Each test gets a fresh setup: two source
 * files (one in a subfolder) and a settings file for profile "k" with set s1, read into a Session
 * that is also registered in BrandResources. The tests check where files land on the server, which
 * messages listeners receive and in what order, and how stopping and password errors end a run.
 * tearDown resets the static state that jobs leave behind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backupserver.BackupServer;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BackupJobTest
{
    /**
     * Taken from Session so the expected texts come from the same resources the code under test
     * formats its messages with.
     */
    private static final ObcRes RES = Session.getResources();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackupServer server;
    private File storage;
    private File a;
    private File b;
    private Session session;
    private BackupSetItem set;
    private final BackupSetEvent event = new BackupSetEvent();
    /**
     * Collects every message passed to the listener, in arrival order, for comparison with
     * expected lists.
     */
    private final ArrayList<String> messages = new ArrayList<String>();
    private final BackupSetListener listener = new BackupSetListener() {
        public void onBackupMessage(final String message) {
            BackupJobTest.this.messages.add(message);
        }
    };

    @Before
    public void setUp() throws Exception {
        this.storage = this.tmp.newFolder("storage");
        // Port 0 is handed to the server, and the real port is read back through getPort when the
        // server URL is built below.
        this.server = new BackupServer(0, this.storage, "user", "pw");
        this.server.start();
        final File source = this.tmp.newFolder("source");
        this.a = write(new File(source, "a.txt"), "alpha");
        // The subfolder file shows that folders in the source are walked, and write creates the
        // missing parent.
        this.b = write(new File(source, "sub/b.txt"), "beta");
        final Properties settings = new Properties();
        settings.setProperty("k.login", "user");
        settings.setProperty("k.password", "pw");
        settings.setProperty("k.server", "http://127.0.0.1:" + this.server.getPort());
        // One set, s1, named "Files", with its source folder and destination "dest". Its type is
        // absent, so Session gives it the FILE type.
        settings.setProperty("k.sets", "s1");
        settings.setProperty("k.set.s1.name", "Files");
        settings.setProperty("k.set.s1.source", source.getPath());
        settings.setProperty("k.set.s1.destination", "dest");
        final File config = new File(this.tmp.getRoot(), "settings.properties");
        final FileOutputStream out = new FileOutputStream(config);
        settings.store(out, null);
        out.close();
        this.session = new Session(config.getPath(), "k");
        // Registers this session where code that looks it up through BrandResources will find it;
        // tearDown sets it back to null.
        BrandResources.setSession(this.session);
        this.set = this.session.getUserProfile().findBackupSet("s1");
    }

    @After
    public void tearDown() {
        this.server.stop();
        // Static running-set map, stop flag and session outlive a test, so they are cleared here
        // to keep each test independent.
        BackupSetActions.getRunningBackupSets().clear();
        BackupSetPassword.stopped = false;
        BrandResources.setSession(null);
    }

    private static File write(final File file, final String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(final InputStream in) {
        // The "\\A" delimiter makes the whole stream one token; an empty stream has no token and
        // returns "".
        final Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            return scanner.hasNext() ? scanner.next() : "";
        }
        finally {
            scanner.close();
        }
    }

    private File stored(final File file) {
        // A stored file sits under storage/user/s1/dest followed by the source's absolute path, so
        // /t/source/a.txt maps to storage/user/s1/dest/t/source/a.txt.
        return new File(this.storage, "user/s1/dest" + file.getAbsolutePath());
    }

    @Test
    public void fileBackupLandsOnServer() throws Exception {
        new FileBackupTask(this.session, "s1", "pw", this.event).run();
        assertEquals("alpha", read(new FileInputStream(this.stored(this.a))));
        // Besides the content, the stored copy must keep the source file's modification time.
        assertEquals(this.a.lastModified(), this.stored(this.a).lastModified());
        assertEquals("beta", read(new FileInputStream(this.stored(this.b))));
    }

    @Test
    public void systemStateJobRunsWithProfilePasswordAndEnds() throws Exception {
        BackupSetActions.startSystemStateBackupJob(this.set, this.listener, "");
        // Polls up to 100 times at 100 ms, about 10 seconds, for the background job to leave the
        // running map.
        for (int i = 0; i < 100 && BackupSetActions.isRunning("s1"); ++i) {
            Thread.sleep(100L);
        }
        assertFalse(BackupSetActions.isRunning("s1"));
        assertEquals("alpha", read(new FileInputStream(this.stored(this.a))));
        // A config.properties under the user's server folder shows that the settings file was
        // uploaded along with the backup.
        assertTrue(new File(this.storage, "user/config.properties").exists());
    }

    @Test
    public void incrementalRunSendsOnlyChangedFile() throws Exception {
        new RemoteBackupTask(this.session, "s1", "pw", this.event).run();
        // Rewrites b and moves its time 2 seconds later, so only b counts as changed for the
        // second run.
        write(this.b, "beta2").setLastModified(this.b.lastModified() + 2000L);
        // The listener is attached only after the first run, so messages holds just the second
        // run's output.
        this.event.addListener(new RemoteBackupListener("s1", this.listener));
        new RemoteBackupTask(this.session, "s1", "pw", this.event).run();
        // Expected order: the remote file list is downloaded, b alone is sent, and the summary is
        // formatted with 1 and 1.
        assertEquals(Arrays.asList(RES.getText("BS_START_DOWNLOAD_REMOTE_FILES"), RES.getText("BS_FINISH_DOWNLOAD_REMOTE_FILES"), RES.format("BS_BACKUP_FILE", this.b.getPath()), RES.format("BS_FILES_SENT", 1, 1)), this.messages);
        assertEquals("beta2", read(new FileInputStream(this.stored(this.b))));
    }

    private static <T> T find(final Container container, final Class<T> type) {
        for (final Component child : container.getComponents()) {
            // Depth-first search that returns the first component of the type, looking inside
            // nested containers.
            final T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container)child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void wrongPasswordEndsRunWithInterruptionAndClearsRunningEntry() throws Exception {
        // The timer fires on the event thread every 100 ms until it finds a showing option pane.
        // It then types "wrong" into the pane's password field, confirms, and stops itself.
        final Timer answer = new Timer(100, null);
        answer.addActionListener(e -> {
            for (final Window window : Window.getWindows()) {
                final JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class) : null;
                if (pane != null) {
                    find(pane, JPasswordField.class).setText("wrong");
                    pane.setValue(JOptionPane.OK_OPTION);
                    answer.stop();
                }
            }
        });
        answer.start();
        BackupSetActions.startFileBackupJob(this.set, this.listener, "");
        for (int i = 0; i < 100 && BackupSetActions.isRunning("s1"); ++i) {
            Thread.sleep(100L);
        }
        assertFalse(BackupSetActions.isRunning("s1"));
        // a is reported as being sent, then the wrong-password text ends the run, and nothing is
        // stored.
        assertEquals(Arrays.asList(RES.format("BS_BACKUP_FILE", this.a.getPath()), RES.getText("BS_WRONG_PASSWORD")), this.messages);
        assertFalse(this.stored(this.a).exists());
    }

    // Runs the job and, on its first file, stops it from the event (stop null) or by the stop
    // file. Returns the first message the runner got.
    private String runStopped(final String password, final File stop) {
        final BackupSetEvent jobEvent = new BackupSetEvent();
        jobEvent.addListener(new BackupEventListener() {
            public void onLogInfo(final String message) {
                try {
                    if (stop == null) {
                        jobEvent.fireInterruptedByUserEvent("x");
                    }
                    else {
                        stop.createNewFile();
                    }
                }
                catch (IOException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        // The runner's queue receives the stop message through the BackupStopListener, and the
        // helper returns the first message taken from it.
        final BackupSetRunner runner = new BackupSetRunner(this.set, "");
        final BackupSetJob job = new BackupSetJob(this.session, this.set, jobEvent, password, "", "");
        job.addStopListener(new BackupStopListener(runner));
        job.run();
        // The stop happens on the first file's info message, so b, which comes second, is never
        // stored.
        assertFalse(this.stored(this.b).exists());
        return runner.takeFromQueue().getMessage();
    }

    @Test
    public void stopFromEventOrStopFileOrErrorReachesStopListener() throws Exception {
        // With a wrong password the run ends as a system error before a is stored. With "pw" and
        // an interrupt from the event, the user stop arrives after a was stored.
        assertEquals(RES.getText("BS_STOP_BY_SYSTEM_ERROR"), this.runStopped("wrong", null));
        assertFalse(this.stored(this.a).exists());
        assertEquals(RES.getText("BS_STOP_BY_USER"), this.runStopped("pw", null));
        assertTrue(this.stored(this.a).exists());
        // The scheduler's stop file lives at ipc/Scheduler/stop under the home that getHomeFile
        // resolves for this session.
        final File stop = BackupSetJob.getHomeFile(this.session, "ipc/Scheduler/stop");
        stop.getParentFile().mkdirs();
        assertEquals(RES.getText("BS_STOP_BY_SCHEDULER"), this.runStopped("pw", stop));
    }

    @Test
    public void downloadRetriesThenGivesUpAndEnds() throws Exception {
        final int[] sleeps = {0};
        // Marks s1 as running so the test can check that the failed download removes the entry.
        BackupSetActions.getRunningBackupSets().put("s1", this.event);
        this.event.addListener(new RemoteBackupListener("s1", this.listener));
        // The fake timer counts pauses instead of sleeping, so the retries caused by the wrong
        // password finish at once; 72 pauses are expected before the download gives up.
        new RemoteBackupSession(this.session, this.set, "wrong", this.event, new BackupTimer() {
            void sleep(final long millis) {
                ++sleeps[0];
            }
        }).run();
        assertEquals(72, sleeps[0]);
        assertEquals("Cannot get remote file list", this.messages.get(this.messages.size() - 1));
        assertFalse(BackupSetActions.isRunning("s1"));
        assertFalse(this.stored(this.a).exists());
    }

    @Test
    public void backgroundRunLogsInOrderDespiteOldStopFile() throws Exception {
        final File stop = BackupSetJob.getHomeFile(this.session, "ipc/Scheduler/stop");
        stop.getParentFile().mkdirs();
        // A stop file older than the run, dated a minute back, must not stop the background run.
        stop.createNewFile();
        stop.setLastModified(System.currentTimeMillis() - 60000L);
        new BackupSetTaskThread(this.set, "").run();
        // The set's log file, log/s1.log, holds start, each file, the summary formatted with 2 and
        // 0, and completion, in that order.
        assertEquals(Arrays.asList(RES.format("BS_BACKUP_START", "Files"), RES.format("BS_BACKUP_FILE", this.a.getPath()), RES.format("BS_BACKUP_FILE", this.b.getPath()), RES.format("BS_FILES_SENT", 2, 0), RES.getText("BS_BACKUP_COMPLETED")), Files.readAllLines(BackupSetJob.getHomeFile(this.session, "log/s1.log").toPath()));
    }

    @Test
    public void compressedEncryptedFileRestoresWithKey() throws Exception {
        this.set.setSetting("compression", "true");
        this.set.setSetting("encryption", "secret");
        new FileBackupTask(this.session, "s1", "pw", this.event).run();
        final byte[] sent = Files.readAllBytes(this.stored(this.a).toPath());
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The stored file is read as a 16-byte IV followed by AES-CBC data. The key is the SHA-256
        // of the encryption setting, and the decrypted data is gzip of the content.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("secret".getBytes("UTF-8")), "AES"), new IvParameterSpec(sent, 0, 16));
        assertEquals("alpha", read(new GZIPInputStream(new CipherInputStream(new ByteArrayInputStream(sent, 16, sent.length - 16), cipher))));
    }
}
