/*
 * Turns each of the three stop notifications from a backup job into a logged stop message with its
 * own key, then marks the owning BackupSetRunner stopped through its static accessors; logging
 * always happens before the stopped flag is set.
 */
package unnamed;

class BackupStopListener extends BackupStopAdapter
{
    private final BackupSetRunner owner;
    
    BackupStopListener(final BackupSetRunner owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onStoppedByScheduler(final BackupSetJob backupJob) {
        BackupSetRunner.logStopMessage(this.owner, "BS_STOP_BY_SCHEDULER");
        BackupSetRunner.setStopped(this.owner, true);
    }
    
    @Override
    public final void onStoppedByUser(final BackupSetJob backupJob) {
        BackupSetRunner.logStopMessage(this.owner, "BS_STOP_BY_USER");
        BackupSetRunner.setStopped(this.owner, true);
    }
    
    @Override
    public final void onStoppedBySystemError(final BackupSetJob backupJob) {
        BackupSetRunner.logStopMessage(this.owner, "BS_STOP_BY_SYSTEM_ERROR");
        BackupSetRunner.setStopped(this.owner, true);
    }
}
