/*
 * A SettingDialog for the encryption setting, titled by T_ENCRYPTION.
 */
package unnamed;

import java.awt.Frame;

class EncryptionDialog extends SettingDialog
{
    EncryptionDialog(final Frame owner) {
        super(owner, "T_ENCRYPTION", "encryption");
    }
}
