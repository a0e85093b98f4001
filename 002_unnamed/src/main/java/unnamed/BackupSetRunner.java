/*
 * Bridges a BackupSetJob and a per-set log file through the message queue inherited from
 * MessageQueueBase. The job's info, warning and system-interruption events are queued from the
 * job's own thread, and the backup-end event queues a completed or stopped line followed by null.
 * The runner's thread opens the log, queues the start line, starts the job and writes queued
 * messages until it takes that null. setStopped lets other code switch the final line to the
 * stopped text.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Runs a set's backup in the background with the profile's login password and appends its
 * messages, in order, to log/<set id>.log beside the settings file.
 */
class BackupSetRunner extends MessageQueueBase implements Runnable
{
    private final BackupSetItem backupSet;
    private final String target;
    /**
     * Read by the backup-end listener on the job's thread and set through setStopped; it picks
     * BS_BACKUP_STOPPED over BS_BACKUP_COMPLETED.
     */
    private boolean stopped;

    BackupSetRunner(final BackupSetItem backupSet, final String target) {
        this.backupSet = backupSet;
        this.target = target;
    }

    static void logStopMessage(final BackupSetRunner runner, final String key) {
        runner.offerMessage(Session.getResources().getText(key));
    }

    static void setStopped(final BackupSetRunner runner, final boolean stopped) {
        runner.stopped = stopped;
    }

    /**
     * The job runs in its own thread while this one writes the log; a null message ends it.
     */
    public void run() {
        final Session session = BrandResources.getSession();
        final BackupSetEvent event = new BackupSetEvent();
        // onLogServerWarn and onInterruptedByUser keep their empty defaults, so those messages
        // never reach the log.
        event.addListener(new BackupEventListener() {
            @Override
            public void onLogInfo(final String message) {
                offerMessage(message);
            }

            @Override
            public void onLogWarn(final String message) {
                offerMessage(message);
            }

            @Override
            public void onInterruptedBySystem(final String message) {
                offerMessage(message);
            }

            @Override
            public void onBackupEnd() {
                offerMessage(Session.getResources().getText(BackupSetRunner.this.stopped ? "BS_BACKUP_STOPPED" : "BS_BACKUP_COMPLETED"));
                // null marks the end; the write loop below stops when it takes it.
                offerMessage(null);
            }
        });
        final BackupSetJob job = new BackupSetJob(session, this.backupSet, event, session.getServerProfile().getLoginPassword(), this.target, this.backupSet.getSetting("encryption"));
        job.addStopListener(new BackupStopListener(this));
        try {
            final File log = BackupSetJob.getHomeFile(session, "log/" + this.backupSet.getId() + ".log");
            log.getParentFile().mkdirs();
            // Opened in append mode, so each run adds to the same per-set log.
            final Writer out = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8");
            try {
                // Queued before the job thread starts, so the start line is always first in the
                // log.
                this.offerMessage(Session.getResources().format("BS_BACKUP_START", this.backupSet.getName()));
                // The job starts only after the log is open; if opening it fails, the IOException
                // skips the job entirely.
                new Thread(job).start();
                String message;
                while ((message = this.takeFromQueue().getMessage()) != null) {
                    out.write(message + System.getProperty("line.separator"));
                    // Flushed after each line so the log can be read while the backup is still
                    // running.
                    out.flush();
                }
            }
            finally {
                out.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace(System.err);
        }
    }
}
