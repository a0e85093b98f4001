/*
 * A SettingDialog for the notification setting, titled by T_NOTIFICATION.
 */
package unnamed;

import java.awt.Frame;

class NotificationDialog extends SettingDialog
{
    NotificationDialog(final Frame owner) {
        super(owner, "T_NOTIFICATION", "notification");
    }
}
