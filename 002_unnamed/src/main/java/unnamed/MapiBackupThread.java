/*
 * Behaves as ExchangeMailBackupThread: an incremental backup started off the event thread.
 */
package unnamed;

class MapiBackupThread extends ExchangeMailBackupThread
{
    MapiBackupThread(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        super(backupSet, listener, decryptionKey);
    }
}
