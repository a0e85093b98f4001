package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * The list of the profile's backup sets. Picking one makes it the selected set.
 */
class ItemPanel extends JPanel
{
    final JComboBox sets = new JComboBox();

    ItemPanel() {
        super(new BorderLayout());
        this.setBorder(BackupSetActions.createTitledBorder(UIRes.INSTANCE.getText("C_BSET")));
        this.sets.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean hasFocus) {
                return super.getListCellRendererComponent(list, value == null ? " " : ((BackupSetItem)value).getName(), index, isSelected, hasFocus);
            }
        });
        this.sets.addItemListener(new ComboItemListener(this));
        this.add(this.sets);
    }

    /**
     * Fills the list with the profile's sets and selects the set with this id, none when it is
     * not in the profile.
     */
    void refresh(final String setId) {
        final UserProfile user = BrandResources.getSession().getUserProfile();
        final BackupSetItem backupSet = user.findBackupSet(setId);
        final DefaultComboBoxModel model = new DefaultComboBoxModel(user.getBackupSets().toArray());
        model.setSelectedItem(backupSet);
        this.sets.setModel(model);
        BackupSetActions.setSelectedSetId(backupSet == null ? null : setId);
    }

    void onItemChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            BackupSetActions.setSelectedSetId(((BackupSetItem)e.getItem()).getId());
        }
    }
}
