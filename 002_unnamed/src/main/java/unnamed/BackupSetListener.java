package unnamed;

/**
 * Shows the messages of running backups.
 */
public interface BackupSetListener
{
    void onBackupMessage(String message);
}
