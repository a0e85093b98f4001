/*
 * An application server dialog for the given backup set, titled by T_SQL_SERVER.
 */
package unnamed;

import java.awt.Frame;

class SqlServerDialog extends AppServerDialog
{
    SqlServerDialog(final Frame owner, final BackupSetItem backupSet) {
        super(owner, backupSet, "T_SQL_SERVER");
    }
}
