package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

/**
 * A system state backup, signed in with the profile's login password.
 */
class SystemStateBackupTask extends BackupSetJob
{
    SystemStateBackupTask(final Session session, final String setId, final BackupSetEvent event, final String encryptionKey) {
        super(session, session.getUserProfile().findBackupSet(setId), event, session.getServerProfile().getLoginPassword(), "", encryptionKey);
    }
}
