/*
 * An AppServerDialog for a set, titled by T_DOMINO_SERVER.
 */
package unnamed;

import java.awt.Frame;

class DominoServerDialog extends AppServerDialog
{
    DominoServerDialog(final Frame owner, final BackupSetItem backupSet) {
        super(owner, backupSet, "T_DOMINO_SERVER");
    }
}
