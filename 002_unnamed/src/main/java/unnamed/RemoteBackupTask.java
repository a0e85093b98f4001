/*
 * A RemoteBackupSession for a set id, looked up in the session's profile, with a new timer.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;

class RemoteBackupTask extends RemoteBackupSession
{
    RemoteBackupTask(final Session session, final String setId, final String password, final BackupSetEvent event) {
        super(session, session.getUserProfile().findBackupSet(setId), password, event, new BackupTimer());
    }
}
