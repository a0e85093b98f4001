/*
 * Runs a set's incremental backup off the event thread.
 */
package unnamed;

/**
 * Starts an incremental backup of a mail set.
 */
class ExchangeMailBackupThread extends DefaultBackupThread
{
    ExchangeMailBackupThread(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        super(backupSet, listener, decryptionKey);
    }

    @Override
    public void run() {
        // Overrides DefaultBackupThread.run, so the file backup job never starts for this thread.
        BackupSetActions.startRemoteBackupJob(this.backupSet, this.listener, this.decryptionKey);
    }
}
