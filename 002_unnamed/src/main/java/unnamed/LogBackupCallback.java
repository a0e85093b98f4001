package unnamed;

import com.ixdaria.afc.microsoft.MSExchangeBackupManager;

/**
 * Answers an Exchange log backup: the selection of a database backup, with the logs' folders.
 */
public class LogBackupCallback extends DatabaseBackupCallback implements MSExchangeBackupManager.LogCallback
{
    public LogBackupCallback(final ExchangeBackupHelper helper) {
        super(helper);
    }

    public String getLogPath(final String org, final String adminGroup, final String server, final String storageGroup) {
        return ExchangeBackupHelper.accessBuildLogPath(this.helper, org, adminGroup, server, storageGroup);
    }
}
