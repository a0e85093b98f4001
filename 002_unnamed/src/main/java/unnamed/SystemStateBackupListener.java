/*
 * Reports system state backups exactly as the file backup listener does for the same set.
 */
package unnamed;

class SystemStateBackupListener extends FileBackupListener
{
    SystemStateBackupListener(final String setId, final BackupSetListener listener) {
        super(setId, listener);
    }
}
