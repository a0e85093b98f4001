package unnamed;

import javax.swing.SwingUtilities;

/**
 * Passes the messages on; at the end the set no longer counts as running.
 */
class FileBackupListener extends ServerBackupListener
{
    private final String setId;

    FileBackupListener(final String setId, final BackupSetListener listener) {
        super(listener);
        this.setId = setId;
    }

    @Override
    public void onBackupEnd() {
        BackupSetActions.getRunningBackupSets().remove(this.setId);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                BackupSetActions.updateMenuState();
            }
        });
    }
}
