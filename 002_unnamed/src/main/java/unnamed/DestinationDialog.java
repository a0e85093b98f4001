/*
 * A SettingDialog for the destination setting, titled by T_DESTINATION.
 */
package unnamed;

import java.awt.Frame;

class DestinationDialog extends SettingDialog
{
    DestinationDialog(final Frame owner) {
        super(owner, "T_DESTINATION", "destination");
    }
}
