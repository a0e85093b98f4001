/*
 * A SettingDialog for the filter setting, titled by T_FILTER.
 */
package unnamed;

import java.awt.Frame;

class FilterDialog extends SettingDialog
{
    FilterDialog(final Frame owner) {
        super(owner, "T_FILTER", "filter");
    }
}
