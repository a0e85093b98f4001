package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.util.GZipReadInputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backup engine. It sends each file of the set's sources (for an Exchange Server set, of the
 * spool that ExchangeBackupHelper fills) to the backup server under the set's destination, and
 * stops between files when the user interrupts it or the scheduler's stop file is touched.
 */
public class BackupSetJob implements Runnable
{
    private final Session session;
    private final BackupSetItem backupSet;
    private final BackupSetEvent event;
    private final String password;
    private final String target;
    private final String encryptionKey;
    private final ArrayList stopListeners = new ArrayList();
    private Properties remoteFiles;
    private volatile boolean stoppedByUser;
    private boolean stoppedByScheduler;
    private File stopFile;
    private long startTime;
    private int sent;
    private int skipped;

    public BackupSetJob(final Session session, final BackupSetItem backupSet, final BackupSetEvent event, final String password, final String target, final String encryptionKey) {
        this.session = session;
        this.backupSet = backupSet;
        this.event = event;
        this.password = password;
        this.target = target;
        this.encryptionKey = encryptionKey;
    }

    /**
     * Maps path to lastModified; files it shows unchanged are skipped.
     */
    public void setRemoteFileList(final Properties remoteFiles) {
        this.remoteFiles = remoteFiles;
    }

    public void addStopListener(final BackupStopAdapter listener) {
        this.stopListeners.add(listener);
    }

    /**
     * A file or folder beside the settings file, such as log or ipc/Scheduler/stop.
     */
    static File getHomeFile(final Session session, final String name) {
        return new File(new File(session.getUserProfile().getConfigPath()).getAbsoluteFile().getParentFile(), name);
    }

    static String encode(final String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    public void run() {
        // To the second, as some file systems keep no finer modification times
        this.startTime = System.currentTimeMillis() / 1000L * 1000L;
        this.stopFile = getHomeFile(this.session, "ipc/Scheduler/stop");
        this.event.addListener(new BackupEventListener() {
            @Override
            public void onInterruptedByUser(final String message) {
                BackupSetJob.this.stoppedByUser = true;
            }
        });
        try {
            String[] sources = this.backupSet.getSources();
            if ("Microsoft Exchange Server".equals(this.backupSet.getType())) {
                final File spool = getHomeFile(this.session, "spool/" + this.backupSet.getId());
                final ExchangeBackupHelper helper = new ExchangeBackupHelper(spool.getPath(), this.startTime, this.backupSet, this.event, this.session);
                if ("DATABASE".equals(this.target)) {
                    helper.runDatabaseBackup();
                }
                else {
                    helper.runLogBackup();
                }
                helper.cleanOldBackupFiles(0L);
                sources = new String[] {spool.getPath()};
            }
            boolean done = true;
            for (int i = 0; done && i < sources.length; ++i) {
                done = this.backup(new File(sources[i]));
            }
            if (done) {
                this.event.fireLogInfoEvent(Session.getResources().format("BS_FILES_SENT", this.sent, this.skipped));
            }
            else {
                this.tellStopListeners(this.stoppedByUser ? 1 : 2);
            }
        }
        catch (Exception ex) {
            this.event.fireInterruptedBySystemEvent(ex.getMessage() != null ? ex.getMessage() : ex.toString());
            this.tellStopListeners(3);
        }
        finally {
            this.event.fireBackupEndEvent();
        }
    }

    /**
     * Cause 1 is the user, 2 the scheduler, 3 a system error.
     */
    private void tellStopListeners(final int cause) {
        for (int i = 0; i < this.stopListeners.size(); ++i) {
            final BackupStopAdapter listener = (BackupStopAdapter)this.stopListeners.get(i);
            if (cause == 1) {
                listener.onStoppedByUser(this);
            }
            else if (cause == 2) {
                listener.onStoppedByScheduler(this);
            }
            else {
                listener.onStoppedBySystemError(this);
            }
        }
    }

    /**
     * Sends the file, or each file in the folder; false once the job is to stop. The scheduler's
     * StopService only touches the stop file, so a stop is a touch since this job started; the
     * file is left for the scheduler.
     */
    private boolean backup(final File file) throws Exception {
        this.stoppedByScheduler = this.stopFile.lastModified() >= this.startTime;
        if (this.stoppedByUser || this.stoppedByScheduler) {
            return false;
        }
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; ++i) {
                    if (!this.backup(files[i])) {
                        return false;
                    }
                }
            }
            return true;
        }
        String path = file.getAbsolutePath().replace(File.separatorChar, '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        final long modified = file.lastModified();
        if (this.remoteFiles != null && String.valueOf(modified).equals(this.remoteFiles.getProperty(path))) {
            ++this.skipped;
            return true;
        }
        this.event.fireLogInfoEvent(Session.getResources().format("BS_BACKUP_FILE", file.getPath()));
        InputStream in = new FileInputStream(file);
        try {
            if ("true".equals(this.backupSet.getSetting("compression"))) {
                in = new GZipReadInputStream(in);
            }
            if (this.encryptionKey != null && !"".equals(this.encryptionKey)) {
                in = this.encrypt(in);
            }
            this.session.getServerProfile().put("/file?set=" + encode(this.backupSet.getId()) + "&dest=" + encode(this.backupSet.getSetting("destination")) + "&path=" + encode(path) + "&modified=" + modified, this.password, in);
        }
        finally {
            in.close();
        }
        ++this.sent;
        return true;
    }

    /**
     * AES/CBC with the SHA-256 of the key text as the key; the random IV goes first.
     */
    private InputStream encrypt(final InputStream in) throws Exception {
        final byte[] key = MessageDigest.getInstance("SHA-256").digest(this.encryptionKey.getBytes("UTF-8"));
        final byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new SequenceInputStream(new ByteArrayInputStream(iv), new CipherInputStream(in, cipher));
    }
}
