package unnamed;

import java.util.ArrayList;

/**
 * The user's backup sets and where they are saved: the settings file and the key its entries sit
 * under.
 */
public class UserProfile
{
    private final ArrayList backupSets = new ArrayList();
    private final String configPath;
    private final String configKey;

    UserProfile(final String configPath, final String configKey) {
        this.configPath = configPath;
        this.configKey = configKey;
    }

    public ArrayList getBackupSets() {
        return this.backupSets;
    }

    public BackupSetItem findBackupSet(final String id) {
        for (int i = 0; i < this.backupSets.size(); ++i) {
            final BackupSetItem backupSet = (BackupSetItem)this.backupSets.get(i);
            if (backupSet.getId().equals(id)) {
                return backupSet;
            }
        }
        return null;
    }

    public String getConfigPath() {
        return this.configPath;
    }

    public String getConfigKey() {
        return this.configKey;
    }

    /**
     * A licence option that the backup server grants. The server grants none, so Exchange Server
     * backups keep their request limit.
     */
    public boolean isUnlimitedExchangeBackup() {
        return false;
    }
}
