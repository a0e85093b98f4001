package unnamed;

import java.io.File;
import java.util.HashMap;

/**
 * One backup set of the user's profile: its id, name, type and the setting of each dialog.
 */
public class BackupSetItem
{
    /**
     * The names of the settings, one per settings dialog.
     */
    static final String[] SETTINGS = {"source", "destination", "filter", "schedule", "retention", "compression", "encryption", "notification"};
    private final String id;
    private final String name;
    private final String type;
    private final HashMap settings = new HashMap();

    public BackupSetItem(final String id, final String name, final String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns "" for a setting that was never set.
     */
    public String getSetting(final String name) {
        final String value = (String)this.settings.get(name);
        return value == null ? "" : value;
    }

    public void setSetting(final String name, final String value) {
        this.settings.put(name, value);
    }

    /**
     * The source setting holds paths joined by File.pathSeparator.
     */
    String[] getSources() {
        final String source = this.getSetting("source");
        return "".equals(source) ? new String[0] : source.split(File.pathSeparator);
    }

    /**
     * True when key is a source or lies below one.
     */
    public boolean isSourceSelected(final String key) {
        final String[] sources = this.getSources();
        for (int i = 0; i < sources.length; ++i) {
            if (key.equals(sources[i]) || key.startsWith(sources[i] + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some source lies below key.
     */
    public boolean isSourcePartlySelected(final String key) {
        final String[] sources = this.getSources();
        for (int i = 0; i < sources.length; ++i) {
            if (sources[i].startsWith(key + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
