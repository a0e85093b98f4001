/*
 * Turns four kinds of backup event into one call on the listener's onBackupMessage: info, warning,
 * interruption by the user and interruption by the system. The window gets only the message text,
 * whatever kind of event carried it.
 */
package unnamed;

/**
 * Passes a backup's messages to the window that started it.
 */
class ServerBackupListener extends BackupEventListener
{
    private final BackupSetListener listener;

    ServerBackupListener(final BackupSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLogInfo(final String message) {
        this.listener.onBackupMessage(message);
    }

    /**
     * Warnings reach the listener exactly like info lines, so the window cannot tell the two
     * apart.
     */
    @Override
    public void onLogWarn(final String message) {
        this.listener.onBackupMessage(message);
    }

    @Override
    public void onInterruptedByUser(final String message) {
        this.listener.onBackupMessage(message);
    }

    @Override
    public void onInterruptedBySystem(final String message) {
        this.listener.onBackupMessage(message);
    }
}
