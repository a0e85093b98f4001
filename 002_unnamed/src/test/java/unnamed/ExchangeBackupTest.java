/*
 * Tests the Exchange Server backup helper against a fake store folder. The exchange.store system
 * property points at that folder, and each file under it is laid out as organisation/admin
 * group/server/storage group. The helper method builds an ExchangeBackupHelper for a set of the
 * ROOT type, with a spool folder and an empty Session. Warnings from the event are collected. The
 * tests then compare the spool's files, and in one case a BackupServer's storage, with what the
 * chosen source and target allow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import backupserver.BackupServer;
import com.ixdaria.afc.microsoft.MSExchangeExpt;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExchangeBackupTest
{
    /**
     * Used both as the set type and as the first element of a source path, as in
     * ROOT/Org/AG/SRV/SG2.
     */
    private static final String ROOT = "Microsoft Exchange Server";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File store;
    private File spool;
    private final BackupSetEvent event = new BackupSetEvent();
    private final ArrayList<String> warnings = new ArrayList<String>();

    @Before
    public void setUp() throws IOException {
        this.store = this.tmp.newFolder("store");
        // Only named here; stopOrCopyErrorEndsTheBackup later replaces it with a plain file.
        this.spool = new File(this.tmp.getRoot(), "spool");
        System.setProperty("exchange.store", this.store.getPath());
        this.event.addListener(new BackupEventListener() {
            public void onLogWarn(final String message) {
                ExchangeBackupTest.this.warnings.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("exchange.store");
    }

    private File storeFile(final String path) throws IOException {
        final File file = new File(this.store, path);
        file.getParentFile().mkdirs();
        // Each fake store file holds its own relative path as content, so a copy found elsewhere
        // can be matched to its source.
        Files.write(file.toPath(), path.getBytes("UTF-8"));
        return file;
    }

    private ExchangeBackupHelper helper(final String source) throws Exception {
        final BackupSetItem set = new BackupSetItem("ex", "Exchange", ROOT);
        set.setSetting("source", source);
        // The settings path "none" does not exist, so Session builds an empty profile without
        // reading any file.
        return new ExchangeBackupHelper(this.spool.getPath(), System.currentTimeMillis(), set, this.event, new Session(new File(this.tmp.getRoot(), "none").getPath(), "k"));
    }

    // Names of the files below dir, '/' separated, relative to it
    private static ArrayList<String> list(final File dir, final String prefix, final ArrayList<String> names) {
        final File[] files = dir.listFiles();
        // Sorting fixes the listing order, so the name lists compare equal as strings; subfolders
        // add their name and '/' to the prefix.
        Arrays.sort(files);
        for (int i = 0; files != null && i < files.length; ++i) {
            if (files[i].isDirectory()) {
                list(files[i], prefix + files[i].getName() + "/", names);
            }
            else {
                names.add(prefix + files[i].getName());
            }
        }
        return names;
    }

    @Test
    public void databaseBackupReachesServerAndOldSpoolFilesAreCleaned() throws Exception {
        this.storeFile("Org#1/AG/SRV/SG1/Mailbox.edb");
        this.storeFile("Org#1/AG/SRV/SG1/E00.log");
        final File config = new File(this.tmp.getRoot(), "settings.properties");
        final File setSpool = new File(config.getParentFile(), "spool/ex");
        // The '#' in "Org#1" appears as %u0023 in spool names. This old spooled file, with a
        // timestamp suffix and a time of 1000 ms, is expected to be removed by the run.
        final File old = new File(setSpool, "Org%u00231/AG/SRV/SG1/Old.edb_2000-01-01-00-00-00");
        old.getParentFile().mkdirs();
        old.createNewFile();
        old.setLastModified(1000L);
        final File storage = this.tmp.newFolder("storage");
        final BackupServer server = new BackupServer(0, storage, "user", "pw");
        final Properties settings = new Properties();
        settings.setProperty("k.login", "user");
        settings.setProperty("k.password", "pw");
        settings.setProperty("k.server", "http://127.0.0.1:" + server.getPort());
        settings.setProperty("k.sets", "ex");
        settings.setProperty("k.set.ex.name", "Exchange");
        settings.setProperty("k.set.ex.type", ROOT);
        settings.setProperty("k.set.ex.source", ROOT);
        settings.setProperty("k.set.ex.destination", "dest");
        final FileOutputStream out = new FileOutputStream(config);
        settings.store(out, null);
        out.close();
        final Session session = new Session(config.getPath(), "k");
        server.start();
        try {
            // The DATABASE target backs up only database files, so E00.log is not spooled.
            new BackupSetJob(session, session.getUserProfile().findBackupSet("ex"), this.event, "pw", "DATABASE", "").run();
        }
        finally {
            server.stop();
        }
        final ArrayList<String> spooled = list(setSpool, "", new ArrayList<String>());
        // After the run only the new Mailbox.edb copy, with its time suffix, remains in the set's
        // spool; the old file is gone.
        assertEquals(1, spooled.size());
        final String name = spooled.get(0);
        assertTrue(name, name.startsWith("Org%u00231/AG/SRV/SG1/Mailbox.edb_"));
        final File sent = new File(storage, "user/ex/dest" + new File(setSpool, name).getAbsolutePath());
        assertEquals("Org#1/AG/SRV/SG1/Mailbox.edb", new String(Files.readAllBytes(sent.toPath()), "UTF-8"));
        // The server holds exactly one file for the set: the spooled database, stored under its
        // absolute spool path.
        assertEquals(1, list(new File(storage, "user/ex"), "", new ArrayList<String>()).size());
    }

    @Test
    public void logBackupOfPartlySelectedSourceKeepsOnlyItsStorageGroup() throws Exception {
        this.storeFile("Org/AG/SRV/SG1/E00.log");
        this.storeFile("Org/AG/SRV/SG2/Mailbox.edb");
        this.storeFile("Org/AG/SRV/SG2/E00.log");
        this.storeFile("Org/AG/SRV/SG2/E01.log");
        this.storeFile("Other/AG/SRV/SG2/E00.log");
        // The source selects only storage group SG2 of organisation Org, so SG1 and the "Other"
        // organisation are left out.
        final ExchangeBackupHelper helper = this.helper(ROOT + "/Org/AG/SRV/SG2".replace('/', File.separatorChar));
        helper.runLogBackup();
        final String logDir = "Org/AG/SRV/" + helper.appendTimestamp("SG2");
        // Only SG2's two log files are spooled, not its database. The storage group folder, not
        // the file names, carries the timestamp suffix.
        assertEquals("[" + logDir + "/E00.log, " + logDir + "/E01.log]", list(this.spool, "", new ArrayList<String>()).toString());
    }

    @Test
    public void eleventhRequestIsRefusedWithWarning() throws Exception {
        // Eleven databases, DBA to DBK, in one storage group.
        for (int i = 0; i < 11; ++i) {
            this.storeFile("Org/AG/SRV/SG/DB" + (char)('A' + i) + ".edb");
        }
        final ExchangeBackupHelper helper = this.helper(ROOT);
        helper.runDatabaseBackup();
        final ArrayList<String> spooled = list(this.spool, "", new ArrayList<String>());
        // Only 10 are spooled: UserProfile.isUnlimitedExchangeBackup returns false, so the
        // eleventh request, DBK, is refused. A single warning names the limit of 10 and the path
        // parts.
        assertEquals(10, spooled.size());
        assertFalse(spooled.contains("Org/AG/SRV/SG/" + helper.appendTimestamp("DBK.edb")));
        assertEquals("[" + Session.getResources().format("BS_MSEXCHANGE_NOT_ENABLED_DB", 10, "Org", "AG", "SRV", "SG") + "]", this.warnings.toString());
    }

    @Test
    public void noStoreFolderGivesCopyDllMessage() throws Exception {
        // Without the store property, building the helper throws MSExchangeExpt with the
        // EXCHANGE_COPY_DLL text.
        System.clearProperty("exchange.store");
        try {
            this.helper(ROOT);
            fail();
        }
        catch (MSExchangeExpt ex) {
            assertEquals(Session.getResources().getText("EXCHANGE_COPY_DLL"), ex.getMessage());
        }
    }

    @Test
    public void pathsEscapeFolderNamesOnly() throws Exception {
        final ExchangeBackupHelper helper = this.helper(ROOT);
        final String root = this.spool.getPath() + File.separator;
        // Folder parts escape every character except letters, digits, space and {}()-_,. as %u
        // plus four hex digits: '/' becomes %u002f, '%' becomes %u0025, a tab becomes %u0009. An
        // empty part leaves two separators in a row. The "box" argument does not appear in the
        // path, and the file name "f/g" is only timestamped, not escaped.
        assertEquals(root + "a%u002fb%u0025" + File.separator + File.separator + "%u0009x%u0100%u4e2d" + File.separator + "Safe {}()-_,. 9" + File.separator + helper.appendTimestamp("f/g"), new DatabaseBackupCallback(helper).getDatabasePath("a/b%", "", "\tx\u0100\u4e2d", "Safe {}()-_,. 9", "box", "f/g"));
        // Log paths escape all four parts the same way, and the storage group part also gets the
        // timestamp suffix.
        assertEquals(root + "O%u0023" + File.separator + "A" + File.separator + "S" + File.separator + helper.appendTimestamp("S%u002fG%u0023"), new LogBackupCallback(helper).getLogPath("O#", "A", "S", "S/G#"));
    }

    @Test
    public void stopOrCopyErrorEndsTheBackup() throws Exception {
        this.storeFile("Org/AG/SRV/SG/A.edb");
        this.storeFile("Org/AG/SRV/SG/B.edb");
        // Interrupts on the first info message, so only one of the two databases reaches the
        // spool.
        this.event.addListener(new BackupEventListener() {
            public void onLogInfo(final String message) {
                ExchangeBackupTest.this.event.fireInterruptedByUserEvent("stop");
            }
        });
        this.helper(ROOT).runDatabaseBackup();
        assertEquals(1, list(this.spool, "", new ArrayList<String>()).size());
        // With the spool path now a plain file, copying fails; across both runs exactly one
        // warning is expected.
        this.spool = this.tmp.newFile("spoolFile");
        this.helper(ROOT).runDatabaseBackup();
        assertEquals(1, this.warnings.size());
    }
}
