package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A file backup of a set with the password the user typed and the set's encryption key.
 */
class FileBackupTask implements Runnable
{
    private final BackupSetJob job;

    FileBackupTask(final Session session, final String setId, final String password, final BackupSetEvent event) {
        final BackupSetItem backupSet = session.getUserProfile().findBackupSet(setId);
        this.job = new BackupSetJob(session, backupSet, event, password, "", backupSet.getSetting("encryption"));
    }

    public void run() {
        this.job.run();
    }
}
