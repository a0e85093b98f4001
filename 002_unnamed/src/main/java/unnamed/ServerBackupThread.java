package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * Runs a server application backup; the target is DATABASE or LOG.
 */
class ServerBackupThread extends Thread
{
    ServerBackupThread(final BackupSetItem backupSet, final Session session, final String setId, final String password, final String target, final BackupSetEvent event, final String encryptionKey) {
        super(new BackupSetJob(session, backupSet, event, password, target, encryptionKey));
    }
}
