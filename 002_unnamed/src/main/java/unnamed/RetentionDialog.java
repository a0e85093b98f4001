/*
 * A SettingDialog for the retention setting, titled by T_RETENTION.
 */
package unnamed;

import java.awt.Frame;

class RetentionDialog extends SettingDialog
{
    RetentionDialog(final Frame owner) {
        super(owner, "T_RETENTION", "retention");
    }
}
