/*
 * A setting dialog titled by T_SCHEDULE that edits a backup set's schedule setting.
 */
package unnamed;

import java.awt.Frame;

class ScheduleDialog extends SettingDialog
{
    ScheduleDialog(final Frame owner) {
        super(owner, "T_SCHEDULE", "schedule");
    }
}
