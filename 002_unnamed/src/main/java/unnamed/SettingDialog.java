package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one setting of a backup set: in new-set mode of the newest set of the profile, otherwise
 * of the selected set. OK stores the text in the set, Cancel leaves it.
 */
class SettingDialog extends JDialog
{
    final JTextField field = new JTextField(40);
    /**
     * Holds extra buttons beside the field.
     */
    final JPanel tools = new JPanel();
    private final String setting;
    private BackupSetItem backupSet;

    SettingDialog(final Frame owner, final String titleKey, final String setting) {
        super(owner, UIRes.INSTANCE.getText(titleKey));
        this.setting = setting;
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BackupSetActions.createTitledBorder(UIRes.INSTANCE.getText(titleKey)));
        panel.add(this.field);
        panel.add(this.tools, BorderLayout.EAST);
        Config.layOut(this, panel, Config.button("B_OK", e -> {
            if (this.backupSet != null) {
                this.backupSet.setSetting(this.setting, this.field.getText());
            }
            this.dispose();
        }), Config.button("B_CANCEL", e -> this.dispose()));
    }

    void setNewSet(final boolean newSet) {
        final UserProfile user = BrandResources.getSession().getUserProfile();
        final ArrayList sets = user.getBackupSets();
        this.backupSet = newSet ? (BackupSetItem)sets.get(sets.size() - 1) : user.findBackupSet(BackupSetActions.getSelectedSetId());
        this.field.setText(this.backupSet == null ? "" : this.backupSet.getSetting(this.setting));
    }
}
