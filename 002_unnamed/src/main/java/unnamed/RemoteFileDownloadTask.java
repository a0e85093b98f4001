/*
 * Loads the list of files already at the remote destination into the backup session's remote file
 * list, reading all inputs through RemoteBackupSession's static accessors. Failed attempts are
 * retried with a pause between them. The loop ends early once the shared BackupSetPassword.stopped
 * flag is set, and a system interruption fires only if the task gives up without having been
 * stopped.
 */
package unnamed;

import java.io.InputStream;

class RemoteFileDownloadTask implements Runnable
{
    private final RemoteBackupSession task;
    
    RemoteFileDownloadTask(final RemoteBackupSession task) {
        this.task = task;
    }
    
    public final void run() {
        RemoteBackupSession.getEvent(this.task).fireLogInfoEvent(RemoteBackupSession.getResources(this.task).getText("BS_START_DOWNLOAD_REMOTE_FILES"));
        final long retryDelay = 300000L;
        final long maxWait = 21600000L;
        // Counts failed attempts; 21600000 / 300000 allows 72 before giving up.
        long attempt = 0L;
        // Retry every five minutes for up to six hours
        while (attempt < maxWait / retryDelay && !BackupSetPassword.stopped) {
            try {
                // Login name and password are read again on each attempt.
                final ServerProfile serverProfile = RemoteBackupSession.getSession(this.task).getServerProfile();
                final String loginName = serverProfile.getLoginName();
                final String loginPassword = serverProfile.getLoginPassword();
                final RemoteFileListRequest request = new RemoteFileListRequest(loginName, loginPassword, RemoteBackupSession.getBackupSet(this.task).getId(), RemoteBackupSession.getPassword(this.task), RemoteBackupSession.getDestination(this.task).getPath(), RemoteBackupSession.getSession(this.task));
                final InputStream inputStream = request.openStream();
                final InputStream listStream = new RemoteListInputStream(inputStream);
                // The list stream is closed whether or not load succeeds.
                try {
                    RemoteBackupSession.getRemoteFileList(this.task).load(listStream);
                }
                finally {
                    listStream.close();
                }
                RemoteBackupSession.getEvent(this.task).fireLogInfoEvent(RemoteBackupSession.getResources(this.task).getText("BS_FINISH_DOWNLOAD_REMOTE_FILES"));
                return;
            }
            catch (Exception e) {
                // After a stop there is no warning or wait; the count still rises and the loop
                // ends on its next check.
                if (!BackupSetPassword.stopped) {
                    RemoteBackupSession.getEvent(this.task).fireLogWarnEvent(RemoteBackupSession.getResources(this.task).getText(e.getMessage()));
                    // The server warning is fired only after the wait.
                    RemoteBackupSession.getTimer(this.task).sleep(retryDelay);
                    RemoteBackupSession.getEvent(this.task).fireLogServerWarnEvent(RemoteBackupSession.getResources(this.task).getText(e.getMessage()));
                }
                ++attempt;
            }
        }
        // Reached after every attempt failed or after a stop, and only the first case fires the
        // interruption.
        if (!BackupSetPassword.stopped) {
            RemoteBackupSession.getEvent(this.task).fireInterruptedBySystemEvent("Cannot get remote file list");
        }
    }
}
