/*
 * An AppServerDialog for a set, titled by T_ORACLE_SERVER.
 */
package unnamed;

import java.awt.Frame;

class OracleServerDialog extends AppServerDialog
{
    OracleServerDialog(final Frame owner, final BackupSetItem backupSet) {
        super(owner, backupSet, "T_ORACLE_SERVER");
    }
}
