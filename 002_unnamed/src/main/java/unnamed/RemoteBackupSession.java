/*
 * Runs one incremental backup of a set. The constructor clears the shared stop flag and subscribes
 * to the set's event, so interruptions set either that flag or failed. run first fills remoteFiles
 * through RemoteFileDownloadTask in the same thread, then either ends the backup or hands the list
 * to a BackupSetJob that sends the files.
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.util.Properties;

/**
 * One incremental backup: loads the server's file list, then sends only new or changed files.
 * RemoteFileDownloadTask reads its parts through the static accessors.
 */
class RemoteBackupSession extends BackupEventListener implements Runnable
{
    private final Session session;
    private final BackupSetItem backupSet;
    private final String password;
    private final BackupSetEvent event;
    private final BackupTimer timer;
    private final Properties remoteFiles = new Properties();
    /**
     * Volatile because the event's listener calls and run may be on different threads.
     */
    private volatile boolean failed;

    RemoteBackupSession(final Session session, final BackupSetItem backupSet, final String password, final BackupSetEvent event, final BackupTimer timer) {
        this.session = session;
        this.backupSet = backupSet;
        this.password = password;
        this.event = event;
        this.timer = timer;
        // The stop flag is static and shared with BackupTimer; clearing it here keeps an earlier
        // stop from ending this backup.
        BackupSetPassword.stopped = false;
        event.addListener(this);
    }

    @Override
    public void onInterruptedByUser(final String message) {
        // A user stop sets the shared flag, which also ends a BackupTimer wait within about a
        // second.
        BackupSetPassword.stopped = true;
    }

    @Override
    public void onInterruptedBySystem(final String message) {
        this.failed = true;
    }

    /**
     * A stop or a list that could not be had ends the backup before any file is sent.
     */
    public void run() {
        // Runs in this thread, so remoteFiles is complete before the check below.
        new RemoteFileDownloadTask(this).run();
        if (BackupSetPassword.stopped || this.failed) {
            // No job runs on this path, so the end event is fired here.
            this.event.fireBackupEndEvent();
            return;
        }
        final BackupSetJob job = new BackupSetJob(this.session, this.backupSet, this.event, this.password, "", this.backupSet.getSetting("encryption"));
        // The job gets the server's list to tell new or changed files from sent ones.
        job.setRemoteFileList(this.remoteFiles);
        job.run();
    }

    static BackupSetEvent getEvent(final RemoteBackupSession task) {
        return task.event;
    }

    static ObcRes getResources(final RemoteBackupSession task) {
        return Session.getResources();
    }

    static Session getSession(final RemoteBackupSession task) {
        return task.session;
    }

    static BackupSetItem getBackupSet(final RemoteBackupSession task) {
        return task.backupSet;
    }

    static String getPassword(final RemoteBackupSession task) {
        return task.password;
    }

    /**
     * Read from the set's destination setting on each call.
     */
    static File getDestination(final RemoteBackupSession task) {
        return new File(task.backupSet.getSetting("destination"));
    }

    static Properties getRemoteFileList(final RemoteBackupSession task) {
        return task.remoteFiles;
    }

    static BackupTimer getTimer(final RemoteBackupSession task) {
        return task.timer;
    }
}
