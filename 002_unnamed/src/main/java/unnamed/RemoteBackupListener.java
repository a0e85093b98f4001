/*
 * A FileBackupListener under another name, with its parent's behaviour.
 */
package unnamed;

class RemoteBackupListener extends FileBackupListener
{
    RemoteBackupListener(final String setId, final BackupSetListener listener) {
        super(setId, listener);
    }
}
