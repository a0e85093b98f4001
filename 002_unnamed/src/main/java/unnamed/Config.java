/*
 * Builds and runs the main window of the backup manager. Config.main makes the session from its
 * two arguments, then builds the frame on the event thread, registers it and shows it. Menu items
 * and buttons hand their work to BackupSetActions, reading the selected set id when clicked. The
 * frame observes BackupSetActions.backupSetState; each change can arrive on any thread and is
 * moved to the event thread before the set list and status line are touched. Closing the window or
 * choosing Exit goes through exit, which ends the program only when allBackupsStopped allows it.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The backup manager's main window: the set list, the Backup and Stop buttons, a status line and
 * the menu. Start: java unnamed.Config settingsFile profileKey.
 */
public class Config extends JFrame implements BackupSetListener, Observer
{
    /**
     * The choices of the new-set dialog; the chosen string becomes the new set's type.
     */
    private static final String[] SET_TYPES = {"FILE", "Lotus Domino", "Lotus Notes", "Microsoft Exchange Server", "Microsoft SQL Server", "MySQL", "Oracle Database Server", "System State", "Microsoft Exchange Mail", "Microsoft Exchange Mail (MAPI)"};
    /**
     * The lambdas read the selected id at click time, so the buttons follow later selection
     * changes without being rebuilt.
     */
    final JButton backupButton = button("B_BACKUP", e -> BackupSetActions.startBackupByType(BackupSetActions.getSelectedSetId(), this));
    final JButton stopButton = button("B_STOP", e -> BackupSetActions.confirmStopBackup(BackupSetActions.getSelectedSetId()));
    final ItemPanel itemPanel = new ItemPanel();
    final JLabel statusLabel = new JLabel(" ");

    public static void main(final String[] args) throws Exception {
        // args[0] is the settings file and args[1] the profile key; with fewer than two arguments
        // this throws before any window exists. The session must be set first because the
        // constructor reads it.
        BrandResources.setSession(new Session(args[0], args[1]));
        // invokeAndWait builds the Swing frame on the event thread and blocks main until that code
        // has run.
        SwingUtilities.invokeAndWait(() -> {
            final Config frame = new Config();
            BrandResources.setMainFrame(frame);
            BackupSetActions.updateMenuState();
            frame.setVisible(true);
        });
    }

    Config() {
        super(BrandResources.getAppTitle());
        final JMenu file = new JMenu(UIRes.INSTANCE.getText("M_FILE"));
        file.add(item("M_NEW", e -> this.newBackupSet()));
        file.add(item("M_DELETE", e -> BackupSetActions.deleteBackupSet(BackupSetActions.getSelectedSetId())));
        // The menu passes true to save and newBackupSet passes false; that flag is the only
        // difference between the two saves.
        file.add(item("M_SAVE", e -> save(true)));
        file.add(item("M_EXIT", e -> this.exit()));
        final JMenu settings = new JMenu(UIRes.INSTANCE.getText("M_SETTINGS"));
        // The first flag is false for these menu edits and true when newBackupSet walks a fresh
        // set through the same dialogs.
        settings.add(item("T_SOURCE", e -> BackupSetActions.showSourceDialog(false, true)));
        settings.add(item("T_DESTINATION", e -> BackupSetActions.showDestinationDialog(false, true)));
        settings.add(item("T_FILTER", e -> BackupSetActions.showFilterDialog(false, true)));
        settings.add(item("T_SCHEDULE", e -> BackupSetActions.showScheduleDialog(false, true)));
        settings.add(item("T_RETENTION", e -> BackupSetActions.showRetentionDialog(false, true)));
        settings.add(item("T_COMPRESSION", e -> BackupSetActions.showCompressionDialog(false, true)));
        settings.add(item("T_ENCRYPTION", e -> BackupSetActions.showEncryptionDialog(false, true)));
        settings.add(item("T_NOTIFICATION", e -> BackupSetActions.showNotificationDialog(false, true)));
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        menuBar.add(settings);
        this.setJMenuBar(menuBar);
        final JPanel buttons = new JPanel();
        buttons.add(this.backupButton);
        buttons.add(this.stopButton);
        // Without a constraint the button panel below goes to the frame's center.
        this.add(this.itemPanel, BorderLayout.NORTH);
        this.add(buttons);
        this.add(this.statusLabel, BorderLayout.SOUTH);
        final ArrayList sets = BrandResources.getSession().getUserProfile().getBackupSets();
        // Selects the first set, or none when the profile has no sets; refresh also stores the
        // selected id.
        this.itemPanel.refresh(sets.isEmpty() ? null : ((BackupSetItem)sets.get(0)).getId());
        // From here on each store change calls update; dispose removes this registration.
        BackupSetActions.backupSetState.addObserver(this);
        // Closing does nothing by itself; the listener below sends it through exit, so the window
        // stays while backups run.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                Config.this.exit();
            }
        });
        // A zero height leaves pack free to size the height but not to go below 400 pixels wide.
        this.setMinimumSize(new Dimension(400, 0));
        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Package-visible, unlike item, so other windows can make buttons the same way.
     */
    static JButton button(final String key, final ActionListener action) {
        final JButton button = new JButton(UIRes.INSTANCE.getText(key));
        button.addActionListener(action);
        return button;
    }

    private static JMenuItem item(final String key, final ActionListener action) {
        final JMenuItem item = new JMenuItem(UIRes.INSTANCE.getText(key));
        item.addActionListener(action);
        return item;
    }

    /**
     * Lays out a dialog: the content in the middle, the buttons below.
     */
    static void layOut(final JDialog dialog, final JComponent content, final JButton... buttons) {
        final JPanel buttonPanel = new JPanel();
        // Buttons appear left to right in argument order.
        for (int i = 0; i < buttons.length; ++i) {
            buttonPanel.add(buttons[i]);
        }
        dialog.add(content);
        dialog.add(buttonPanel, BorderLayout.SOUTH);
        // pack before centering so the dialog's size is known when it is placed over its owner.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    public void setStatusText(final String statusText) {
        this.statusLabel.setText(statusText);
    }

    public void onBackupMessage(final String message) {
        // Backup threads call this, so the label is changed later on the event thread.
        SwingUtilities.invokeLater(() -> this.setStatusText(message));
    }

    /**
     * Follows the set list: an added set becomes the selection, a removed one leaves none.
     */
    public void update(final Observable store, final Object arg) {
        // The argument is the two-element array from BackupStateStore: the change name, then the
        // set id.
        final String[] change = (String[])arg;
        SwingUtilities.invokeLater(() -> {
            // The lookup runs on the event thread; for a removed set it gives null, and the status
            // line then shows the raw id.
            final BackupSetItem backupSet = BrandResources.getSession().getUserProfile().findBackupSet(change[1]);
            // STARTED leaves the list as it is; every other change rebuilds it. Example: ADDED
            // with "42" calls refresh("42") and selects the new set; REMOVED with "42" refreshes
            // with the current selection, which finds nothing and selects none if that was "42".
            if (!BackupStateStore.STARTED.equals(change[0])) {
                this.itemPanel.refresh(BackupStateStore.REMOVED.equals(change[0]) ? BackupSetActions.getSelectedSetId() : change[1]);
            }
            // The text key is "S_" plus the change name, e.g. S_ADDED, filled with the set's name.
            this.setStatusText(UIRes.INSTANCE.format("S_" + change[0], backupSet == null ? change[1] : backupSet.getName()));
        });
    }

    public void dispose() {
        // Unregistering keeps the store from calling a closed frame.
        BackupSetActions.backupSetState.deleteObserver(this);
        super.dispose();
    }

    private void newBackupSet() {
        final JTextField name = new JTextField(20);
        final JComboBox type = new JComboBox(SET_TYPES);
        final Object[] message = {UIRes.INSTANCE.getText("L_NAME"), name, UIRes.INSTANCE.getText("L_TYPE"), type};
        // Cancel or closing the prompt returns before any set is added.
        if (JOptionPane.showConfirmDialog(this, message, UIRes.INSTANCE.getText("M_NEW"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // The id is the current clock in milliseconds as decimal text, e.g. 123456789 gives
        // "123456789".
        BackupSetActions.addBackupSet(new BackupSetItem(String.valueOf(System.currentTimeMillis()), name.getText(), (String)type.getSelectedItem()));
        // The eight dialogs are shown one after another in this order, then the profile is saved
        // without the confirmation flag.
        BackupSetActions.showSourceDialog(true, true);
        BackupSetActions.showDestinationDialog(true, true);
        BackupSetActions.showFilterDialog(true, true);
        BackupSetActions.showScheduleDialog(true, true);
        BackupSetActions.showRetentionDialog(true, true);
        BackupSetActions.showCompressionDialog(true, true);
        BackupSetActions.showEncryptionDialog(true, true);
        BackupSetActions.showNotificationDialog(true, true);
        save(false);
    }

    private static void save(final boolean isConfirm) {
        try {
            BackupSetActions.confirmAndSave(isConfirm);
        }
        catch (IOException ex) {
            BackupSetActions.showInfoForMainFrame(ex.getMessage());
        }
    }

    private void exit() {
        // When allBackupsStopped returns false nothing happens and the window stays.
        if (BackupSetActions.allBackupsStopped()) {
            this.dispose();
            // dispose runs first so the observer is removed before the JVM ends.
            System.exit(0);
        }
    }
}
