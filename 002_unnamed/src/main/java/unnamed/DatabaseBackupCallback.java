package unnamed;

import com.ixdaria.afc.microsoft.MSExchangeBackupManager;

/**
 * Answers an Exchange database backup through the helper: which parts are selected, where each
 * file goes, and whether the backup has failed or been stopped.
 */
public class DatabaseBackupCallback implements MSExchangeBackupManager.DatabaseCallback
{
    protected final ExchangeBackupHelper helper;

    public DatabaseBackupCallback(final ExchangeBackupHelper helper) {
        this.helper = helper;
    }

    public boolean isSelected(final String org) {
        return ExchangeBackupHelper.accessHasServerComponent(this.helper, org);
    }

    public boolean isSelected(final String org, final String adminGroup, final String server, final String storageGroup) {
        return ExchangeBackupHelper.accessHasNestedComponent(this.helper, org, adminGroup, server, storageGroup);
    }

    public boolean isCancelled() {
        return ExchangeBackupHelper.accessIsFailed(this.helper);
    }

    public String getDatabasePath(final String org, final String adminGroup, final String server, final String storageGroup, final String mailbox, final String fileName) {
        return ExchangeBackupHelper.accessBuildDatabasePath(this.helper, org, adminGroup, server, storageGroup, mailbox, fileName);
    }
}
