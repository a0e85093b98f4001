package unnamed;

import java.util.Observable;

/**
 * Tells its observers of each change to the set list, the selection and running backups. The
 * argument they get is the change's name and the set id.
 */
public class BackupStateStore extends Observable
{
    public static final String ADDED = "ADDED";
    public static final String REMOVED = "REMOVED";
    public static final String STARTED = "STARTED";
    public static final String SELECTED = "SELECTED";

    public void onSetAdded(final String setId) {
        this.changed(ADDED, setId);
    }

    public void onSetRemoved(final String setId) {
        this.changed(REMOVED, setId);
    }

    public void onBackupStarted(final String setId) {
        this.changed(STARTED, setId);
    }

    public void select(final String setId) {
        this.changed(SELECTED, setId);
    }

    private void changed(final String change, final String setId) {
        this.setChanged();
        this.notifyObservers(new String[] {change, setId});
    }
}
