/*
 * A modal dialog offering two radio buttons, DATABASE (selected first) and LOG, whose labels come
 * from UIRes under those same keys. OK stores the selected button's action command, and both
 * buttons hide the dialog, which ends the modal wait of whoever showed it.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what of a server application set to back up: DATABASE or LOG.
 */
class AppServerDialog extends JDialog
{
    private final ButtonGroup group = new ButtonGroup();
    private String selectedItem = null;

    AppServerDialog(final Frame owner, final BackupSetItem backupSet, final String titleKey) {
        super(owner, UIRes.INSTANCE.getText(titleKey), true);
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.setBorder(BackupSetActions.createTitledBorder(backupSet.getName()));
        final String[] items = {"DATABASE", "LOG"};
        for (int i = 0; i < items.length; ++i) {
            // Preselecting the first button means the group always has a selection, so
            // getSelection at OK is never null.
            final JRadioButton button = new JRadioButton(UIRes.INSTANCE.getText(items[i]), i == 0);
            // The action command keeps the untranslated key, so the caller gets DATABASE or LOG
            // whatever the label shows.
            button.setActionCommand(items[i]);
            this.group.add(button);
            panel.add(button);
        }
        Config.layOut(this, panel, Config.button("B_OK", e -> {
            this.selectedItem = this.group.getSelection().getActionCommand();
            this.setVisible(false);
        }), Config.button("B_CANCEL", e -> this.setVisible(false)));
    }

    /**
     * The choice on OK, null on Cancel.
     */
    String getSelectedItem() {
        return this.selectedItem;
    }
}
