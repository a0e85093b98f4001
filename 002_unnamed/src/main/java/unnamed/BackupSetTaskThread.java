package unnamed;

/**
 * Runs a set's backup in the background; its messages go to the set's log.
 */
class BackupSetTaskThread extends Thread
{
    BackupSetTaskThread(final BackupSetItem backupSet, final String target) {
        super(new BackupSetRunner(backupSet, target));
    }
}
