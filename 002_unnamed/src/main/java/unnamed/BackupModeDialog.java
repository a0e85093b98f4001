/*
 * A modal dialog that asks how to start a set's backup. The text field starts with the set's
 * stored encryption setting. Each button stores its code and hides the dialog, and the caller
 * reads the code and the edited key once it is hidden.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks how to start a backup, with the encryption key: Start (exit code 1), Start in background
 * (2) or Cancel (0).
 */
class BackupModeDialog extends JDialog
{
    private final JTextField encryptionKey = new JTextField(30);
    /**
     * Starts at 0, so a dialog hidden without any button press reads as Cancel.
     */
    private int exitCode = 0;

    BackupModeDialog(final Frame owner, final BackupSetItem backupSet) {
        super(owner, UIRes.INSTANCE.format("T_BACKUP_MODE", backupSet.getName()), true);
        // getSetting gives "" for a set with no encryption setting, so the field starts empty.
        this.encryptionKey.setText(backupSet.getSetting("encryption"));
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BackupSetActions.createTitledBorder(UIRes.INSTANCE.getText("T_ENCRYPTION")));
        panel.add(this.encryptionKey);
        Config.layOut(this, panel, Config.button("B_START", e -> this.close(1)), Config.button("B_START_BACKGROUND", e -> this.close(2)), Config.button("B_CANCEL", e -> this.close(0)));
    }

    private void close(final int exitCode) {
        this.exitCode = exitCode;
        this.setVisible(false);
    }

    int getExitCode() {
        return this.exitCode;
    }

    String getEncryptionKey() {
        return this.encryptionKey.getText();
    }
}
