package unnamed;

/**
 * Starts a file backup off the event thread; the password prompt comes from here.
 */
class DefaultBackupThread extends Thread
{
    final BackupSetItem backupSet;
    final BackupSetListener listener;
    final String decryptionKey;

    DefaultBackupThread(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        this.backupSet = backupSet;
        this.listener = listener;
        this.decryptionKey = decryptionKey;
    }

    @Override
    public void run() {
        BackupSetActions.startFileBackupJob(this.backupSet, this.listener, this.decryptionKey);
    }
}
