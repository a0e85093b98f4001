/*
 * A SettingDialog for the compression setting, titled by T_COMPRESSION.
 */
package unnamed;

import java.awt.Frame;

class CompressionDialog extends SettingDialog
{
    CompressionDialog(final Frame owner) {
        super(owner, "T_COMPRESSION", "compression");
    }
}
