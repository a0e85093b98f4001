/*
 * An AppServerDialog for a set, titled by T_EXCHANGE_SERVER.
 */
package unnamed;

import java.awt.Frame;

class ExchangeServerDialog extends AppServerDialog
{
    ExchangeServerDialog(final Frame owner, final BackupSetItem backupSet) {
        super(owner, backupSet, "T_EXCHANGE_SERVER");
    }
}
