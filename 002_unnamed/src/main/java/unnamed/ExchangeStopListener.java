package unnamed;

/**
 * Marks the helper failed when the backup is interrupted, so the Exchange backup stops.
 */
public class ExchangeStopListener extends BackupEventListener
{
    private final ExchangeBackupHelper helper;

    public ExchangeStopListener(final ExchangeBackupHelper helper) {
        this.helper = helper;
    }

    public void onInterruptedByUser(final String message) {
        ExchangeBackupHelper.accessSetFailed(this.helper, true);
    }

    public void onInterruptedBySystem(final String message) {
        ExchangeBackupHelper.accessSetFailed(this.helper, true);
    }
}
