/*
 * Rewrites one profile's entries in a properties settings file. write reads the whole file, drops
 * every key under "key.", adds the server login and each backup set's name, type and settings,
 * then stores the file again. Keys of other profiles pass through untouched.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Writes the session's profile into the settings file under the key's entries. Entries of other
 * profiles in the same file are kept.
 */
class ConfigWriter
{
    private final Session session;
    private final String configPath;
    private final String configKey;

    ConfigWriter(final Session session, final String configPath, final String configKey) {
        this.session = session;
        this.configPath = configPath;
        this.configKey = configKey;
    }

    final void write() throws IOException {
        // Reading the current file first is what keeps other profiles' entries.
        final Properties config = Session.readConfig(this.configPath);
        final String prefix = this.configKey + ".";
        // The prefix ends with a dot, so for key "p1" the loop removes "p1.login" and
        // "p1.set.5.name" but keeps "p10.login"; sets no longer in the profile vanish this way.
        for (final Iterator it = config.keySet().iterator(); it.hasNext(); ) {
            if (((String)it.next()).startsWith(prefix)) {
                it.remove();
            }
        }
        final ServerProfile serverProfile = this.session.getServerProfile();
        config.setProperty(prefix + "login", serverProfile.getLoginName());
        config.setProperty(prefix + "password", serverProfile.getLoginPassword());
        config.setProperty(prefix + "server", serverProfile.getServer());
        final ArrayList backupSets = this.session.getUserProfile().getBackupSets();
        String ids = "";
        for (int i = 0; i < backupSets.size(); ++i) {
            final BackupSetItem backupSet = (BackupSetItem)backupSets.get(i);
            // Ids are joined in list order, e.g. "5,9"; an empty profile writes an empty "sets"
            // value.
            ids += (i == 0 ? "" : ",") + backupSet.getId();
            // Each set's keys look like "p1.set.5.name".
            final String setPrefix = prefix + "set." + backupSet.getId() + ".";
            config.setProperty(setPrefix + "name", backupSet.getName());
            config.setProperty(setPrefix + "type", backupSet.getType());
            // One key per name in BackupSetItem.SETTINGS; a null value makes setProperty throw,
            // and the file is then not written.
            for (int j = 0; j < BackupSetItem.SETTINGS.length; ++j) {
                config.setProperty(setPrefix + BackupSetItem.SETTINGS[j], backupSet.getSetting(BackupSetItem.SETTINGS[j]));
            }
        }
        config.setProperty(prefix + "sets", ids);
        // Opening the stream empties the file; it is closed in finally even when store fails.
        final OutputStream out = new FileOutputStream(this.configPath);
        try {
            config.store(out, null);
        }
        finally {
            out.close();
        }
    }
}
