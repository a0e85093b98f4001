package unnamed;

/**
 * Receives what a BackupSetEvent fires; each method does nothing unless overridden.
 */
public abstract class BackupEventListener
{
    public void onLogInfo(final String message) {
    }

    public void onLogWarn(final String message) {
    }

    public void onLogServerWarn(final String message) {
    }

    public void onInterruptedByUser(final String message) {
    }

    public void onInterruptedBySystem(final String message) {
    }

    public void onBackupEnd() {
    }
}
