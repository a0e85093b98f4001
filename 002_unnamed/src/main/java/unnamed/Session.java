/*
 * Builds one profile from a flat properties file whose keys all start with the profile key and a
 * dot. The server account comes from "<key>.login", "<key>.password" and "<key>.server". The
 * comma-separated "<key>.sets" lists set ids, and each id's entries sit under "<key>.set.<id>.".
 * For key "k" and id "s1", the name is read from "k.set.s1.name".
 */
package unnamed;

import com.ixdaria.obc.core.ObcRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The user's profile and server account, read from the entries of the settings file that sit
 * under the profile's key.
 */
public class Session
{
    /**
     * A single static resource bundle shared by every session; other classes and tests reach
     * message texts through getResources.
     */
    private static final ObcRes resources = new ObcRes();
    private final UserProfile userProfile;
    private final ServerProfile serverProfile;

    /**
     * A settings file that does not exist yet gives an empty profile.
     */
    public Session(final String configPath, final String configKey) throws IOException {
        final Properties config = readConfig(configPath);
        final String prefix = configKey + ".";
        this.userProfile = new UserProfile(configPath, configKey);
        this.serverProfile = new ServerProfile(config.getProperty(prefix + "login", ""), config.getProperty(prefix + "password", ""), config.getProperty(prefix + "server", ""), configPath);
        // An absent or empty list gives the one-element array [""], and that empty id is skipped
        // below. Likewise "s1,,s2" yields only s1 and s2.
        final String[] ids = config.getProperty(prefix + "sets", "").split(",");
        for (int i = 0; i < ids.length; ++i) {
            if ("".equals(ids[i])) {
                continue;
            }
            final String setPrefix = prefix + "set." + ids[i] + ".";
            // A missing name falls back to the id, and a missing type falls back to FILE.
            final BackupSetItem backupSet = new BackupSetItem(ids[i], config.getProperty(setPrefix + "name", ids[i]), config.getProperty(setPrefix + "type", "FILE"));
            for (int j = 0; j < BackupSetItem.SETTINGS.length; ++j) {
                // Each known setting is copied, and an absent one is stored as "", so getSetting
                // later sees an empty string rather than null.
                backupSet.setSetting(BackupSetItem.SETTINGS[j], config.getProperty(setPrefix + BackupSetItem.SETTINGS[j], ""));
            }
            // Sets are added in the order the list names them.
            this.userProfile.getBackupSets().add(backupSet);
        }
    }

    /**
     * All entries of the settings file; none when it does not exist yet.
     */
    static Properties readConfig(final String configPath) throws IOException {
        final Properties config = new Properties();
        // When the file does not exist, the method returns an empty Properties and does not throw.
        if (new File(configPath).exists()) {
            final InputStream in = new FileInputStream(configPath);
            try {
                config.load(in);
            }
            finally {
                in.close();
            }
        }
        return config;
    }

    public static ObcRes getResources() {
        return Session.resources;
    }

    public UserProfile getUserProfile() {
        return this.userProfile;
    }

    public ServerProfile getServerProfile() {
        return this.serverProfile;
    }
}
