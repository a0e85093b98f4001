package unnamed;

/**
 * Told why a backup job stopped; each method does nothing unless overridden.
 */
abstract class BackupStopAdapter
{
    public void onStoppedByUser(final BackupSetJob backupJob) {
    }

    public void onStoppedByScheduler(final BackupSetJob backupJob) {
    }

    public void onStoppedBySystemError(final BackupSetJob backupJob) {
    }
}
