package unnamed;

/**
 * Waits between attempts to load the server's file list; stopping the backup ends the wait.
 */
class BackupTimer
{
    void sleep(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (!BackupSetPassword.stopped && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException ex) {
                return;
            }
        }
    }
}
