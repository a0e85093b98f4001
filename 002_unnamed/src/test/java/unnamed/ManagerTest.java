/*
 * Drives the backup manager window on a real event thread against a running BackupServer. setUp
 * writes a settings file with profiles "alice" (sets s1 "Docs" and s2 "Mail" of the Microsoft SQL
 * Server type) and "bob", starts the manager for alice through Config.main, and takes the frame
 * from BrandResources. Each test works the frame's menus, buttons and dialogs through onEdt, which
 * runs an action on the event thread while a helper thread answers each new dialog in turn. The
 * tests then check the profile in memory, the saved file and the controls. tearDown clears the
 * running sets, disposes the frame and resets the shared statics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import backupserver.BackupServer;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obm.ui.UIRes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The manager as Config.main starts it on a settings file with two profiles; modal dialogs are
 * answered from a helper thread.
 */
public class ManagerTest
{
    /**
     * Option pane button labels come from the look and feel's defaults, so press finds them
     * whatever their text. OK and CANCEL come from UIRes for the manager's own dialogs.
     */
    private static final String YES = UIManager.getString("OptionPane.yesButtonText");
    private static final String NO = UIManager.getString("OptionPane.noButtonText");
    private static final String PANE_OK = UIManager.getString("OptionPane.okButtonText");
    private static final String PANE_CANCEL = UIManager.getString("OptionPane.cancelButtonText");
    private static final String OK = UIRes.INSTANCE.getText("B_OK");
    private static final String CANCEL = UIRes.INSTANCE.getText("B_CANCEL");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackupServer server;
    private File config;
    private Config frame;

    @Before
    public void setUp() throws Exception {
        this.server = new BackupServer(0, this.tmp.newFolder("storage"), "alice", "pw");
        this.server.start();
        this.config = new File(this.tmp.getRoot(), "settings.properties");
        // bob's entries are never loaded by the alice session; the save test checks that they
        // survive on disk.
        final String settings = "alice.login=alice\nalice.password=pw\nalice.server=http://127.0.0.1:" + this.server.getPort()
            + "\nalice.sets=s1,s2\nalice.set.s1.name=Docs\nalice.set.s1.destination=docs\nalice.set.s2.name=Mail"
            + "\nalice.set.s2.type=Microsoft SQL Server\nbob.sets=b1\nbob.set.b1.name=Bob's\n";
        // Written as ISO-8859-1, which is the encoding Properties.load reads.
        Files.write(this.config.toPath(), settings.getBytes("ISO-8859-1"));
        Config.main(new String[] {this.config.getPath(), "alice"});
        this.frame = BrandResources.getMainFrame();
    }

    @After
    public void tearDown() throws Exception {
        BackupSetActions.getRunningBackupSets().clear();
        SwingUtilities.invokeAndWait(() -> this.frame.dispose());
        BrandResources.setMainFrame(null);
        BrandResources.setSession(null);
        this.server.stop();
    }

    private static <T extends Component> T find(final Container container, final Class<T> type, final String text) {
        for (final Component child : container.getComponents()) {
            // A null text matches any component of the type. With a text, the child is cast to
            // AbstractButton, so a text may only be given for button types.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText()))) {
                return type.cast(child);
            }
            final T found = child instanceof Container ? find((Container)child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Consumer<JDialog> press(final String button) {
        return dialog -> find(dialog, AbstractButton.class, button).doClick();
    }

    private static Consumer<JDialog> type(final String text, final String button) {
        return dialog -> {
            find(dialog, JTextField.class, null).setText(text);
            find(dialog, AbstractButton.class, button).doClick();
        };
    }

    /**
     * Runs the action on the EDT and answers each new dialog it shows, in order, then waits for
     * the EDT to settle.
     */
    @SafeVarargs
    private static void onEdt(final Runnable action, final Consumer<JDialog>... answers) throws Exception {
        // Records the windows already showing, so the answering thread only picks dialogs that the
        // action opens.
        final ArrayList<Window> before = new ArrayList<Window>();
        for (final Window window : Window.getWindows()) {
            if (window.isShowing()) {
                before.add(window);
            }
        }
        final Thread answering = new Thread(() -> {
            for (final Consumer<JDialog> answer : answers) {
                JDialog shown = null;
                while (shown == null) {
                    for (final Window window : Window.getWindows()) {
                        // Polls every 50 ms. If several new dialogs are showing, the last one in
                        // getWindows order is taken.
                        shown = window.isShowing() && window instanceof JDialog && !before.contains(window) ? (JDialog)window : shown;
                    }
                    try {
                        Thread.sleep(50L);
                    }
                    catch (InterruptedException ex) {
                        return;
                    }
                }
                final JDialog dialog = shown;
                try {
                    // Each answer runs on the event thread and is awaited before the next dialog
                    // is looked for. A modal dialog keeps processing events while it blocks the
                    // action, so the answer can reach it.
                    SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
                }
                catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        answering.start();
        final CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            action.run();
            done.countDown();
        });
        // The action blocks on any modal dialog that nobody answers, so an expired 20-second wait
        // means an answer was missing.
        assertTrue("a dialog was not answered", done.await(20L, TimeUnit.SECONDS));
        answering.join(2000L);
        // A still-living answering thread is waiting for a dialog the action never opened.
        assertFalse("a dialog was not shown", answering.isAlive());
        // An empty task run and awaited on the event thread lets work queued by the action finish
        // before the test checks state.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Looks through the items of every menu for the one whose text matches the key's resource
     * text, and fails with the key if none does.
     */
    private JMenuItem menuItem(final String key) {
        for (int i = 0; i < this.frame.getJMenuBar().getMenuCount(); ++i) {
            final JMenu menu = this.frame.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); ++j) {
                if (UIRes.INSTANCE.getText(key).equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError(key);
    }

    private BackupSetItem set(final String id) {
        return BrandResources.getSession().getUserProfile().findBackupSet(id);
    }

    /**
     * Re-reads the file from disk each time, so assertions see only what a save actually wrote.
     */
    private Properties saved() throws Exception {
        final Properties settings = new Properties();
        final FileInputStream in = new FileInputStream(this.config);
        settings.load(in);
        in.close();
        return settings;
    }

    @Test
    public void startShowsSetsAndButtonsFollowTheSelection() throws Exception {
        final JComboBox sets = this.frame.itemPanel.sets;
        assertEquals(2, sets.getItemCount());
        assertEquals("s1", BackupSetActions.getSelectedSetId());
        assertTrue(this.frame.backupButton.isEnabled());
        assertFalse(this.frame.stopButton.isEnabled());
        final BackupSetItem added = new BackupSetItem("s3", "Photos", "FILE");
        BackupSetActions.addBackupSet(added);
        // An empty action, used only to let the update queued by addBackupSet run before the
        // checks.
        onEdt(() -> { });
        assertSame(added, this.set("s3"));
        assertSame(added, sets.getSelectedItem());
        assertEquals("s3", BackupSetActions.getSelectedSetId());
        onEdt(() -> sets.setSelectedIndex(1));
        assertEquals("s2", BackupSetActions.getSelectedSetId());
        // With s2 selected and marked running, updateMenuState disables backup and enables stop.
        BackupSetActions.getRunningBackupSets().put("s2", new BackupSetEvent());
        onEdt(() -> BackupSetActions.updateMenuState());
        assertFalse(this.frame.backupButton.isEnabled());
        assertTrue(this.frame.stopButton.isEnabled());
        // The status text may be set through the event queue, so an empty onEdt runs before the
        // label is read.
        this.frame.onBackupMessage("3 files sent");
        onEdt(() -> { });
        assertEquals("3 files sent", this.frame.statusLabel.getText());
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedSet() throws Exception {
        // An unknown id changes nothing; both sets remain.
        BackupSetActions.deleteBackupSet("none");
        assertEquals(2, BrandResources.getSession().getUserProfile().getBackupSets().size());
        onEdt(() -> this.menuItem("M_DELETE").doClick(), press(NO));
        assertTrue(this.set("s1") != null);
        // a running set is only deleted once its stop is confirmed
        BackupSetActions.getRunningBackupSets().put("s1", new BackupSetEvent());
        onEdt(() -> this.menuItem("M_DELETE").doClick(), press(PANE_CANCEL));
        assertTrue(this.set("s1") != null);
        BackupSetActions.getRunningBackupSets().clear();
        onEdt(() -> this.menuItem("M_DELETE").doClick(), press(YES));
        // After a confirmed delete no set is selected, even though s2 is still listed, so both
        // buttons are disabled.
        assertNull(this.set("s1"));
        assertEquals(1, this.frame.itemPanel.sets.getItemCount());
        assertNull(BackupSetActions.getSelectedSetId());
        assertFalse(this.frame.backupButton.isEnabled());
        assertFalse(this.frame.stopButton.isEnabled());
    }

    @Test
    public void saveWritesTheProfileAndKeepsOtherProfiles() throws Exception {
        this.set("s1").setSetting("compression", "true");
        // Answering NO leaves the file unchanged, so the new setting is absent on disk.
        onEdt(() -> this.menuItem("M_SAVE").doClick(), press(NO));
        assertEquals(null, this.saved().getProperty("alice.set.s1.compression"));
        onEdt(() -> this.menuItem("M_SAVE").doClick(), press(YES));
        assertEquals("true", this.saved().getProperty("alice.set.s1.compression"));
        assertEquals("Bob's", this.saved().getProperty("bob.set.b1.name"));
        final Session reread = new Session(this.config.getPath(), "alice");
        assertEquals("docs", reread.getUserProfile().findBackupSet("s1").getSetting("destination"));
        assertEquals("Microsoft SQL Server", reread.getUserProfile().findBackupSet("s2").getType());
        // A successful save also uploads the settings to the server, under alice's folder.
        assertTrue(new File(this.tmp.getRoot(), "storage/alice/config.properties").isFile());
        // the server is gone: the file is written, the error is shown in a message window
        this.server.stop();
        this.set("s1").setSetting("compression", "false");
        final String[] shown = new String[1];
        // With the server down, the third dialog is a modal message pane owned by the frame that
        // shows the upload error. The local file is still updated.
        onEdt(() -> this.menuItem("M_SAVE").doClick(), press(YES), dialog -> {
            shown[0] = (String)find(dialog, JOptionPane.class, null).getMessage();
            assertSame(this.frame, dialog.getOwner());
            assertTrue(dialog.isModal());
            press(OK).accept(dialog);
        });
        assertTrue(shown[0], shown[0].length() > 0);
        assertEquals("false", this.saved().getProperty("alice.set.s1.compression"));
    }

    @Test
    public void settingDialogsEditTheSelectedOrTheNewestSet() throws Exception {
        onEdt(() -> this.menuItem("T_DESTINATION").doClick(), dialog -> {
            assertEquals("docs", find(dialog, JTextField.class, null).getText());
            // Menu mode edits the selected set s1 only; s2's destination stays "".
            type("docs2", OK).accept(dialog);
        });
        assertEquals("docs2", this.set("s1").getSetting("destination"));
        assertEquals("", this.set("s2").getSetting("destination"));
        // New-set mode edits the newest set, s2, and leaves s1 untouched.
        onEdt(() -> BackupSetActions.showRetentionDialog(true, true), type("7 days", OK));
        assertEquals("7 days", this.set("s2").getSetting("retention"));
        assertEquals("", this.set("s1").getSetting("retention"));
        // Cancel leaves s1's retention as it was.
        onEdt(() -> this.menuItem("T_RETENTION").doClick(), type("1 day", CANCEL));
        assertEquals("", this.set("s1").getSetting("retention"));
    }

    @Test
    public void newSetGoesThroughEveryDialogAndIsSaved() throws Exception {
        final Consumer<JDialog> nameAndType = dialog -> {
            find(dialog, JComboBox.class, null).setSelectedItem("MySQL");
            type("Photos", PANE_OK).accept(dialog);
        };
        // The new-set flow answers, in order: the name and type pane, source, destination, five
        // dialogs confirmed unchanged, and the notification address.
        onEdt(() -> this.menuItem("M_NEW").doClick(), nameAndType, type("/data", OK), type("photos", OK), press(OK), press(OK), press(OK), press(OK), press(OK), type("me@example.org", OK));
        final Properties saved = this.saved();
        // The new set's id is the third entry of alice.sets, after s1 and s2, and it becomes the
        // selection.
        final String id = saved.getProperty("alice.sets").split(",")[2];
        assertEquals("Photos", saved.getProperty("alice.set." + id + ".name"));
        assertEquals("MySQL", saved.getProperty("alice.set." + id + ".type"));
        assertEquals("/data", saved.getProperty("alice.set." + id + ".source"));
        assertEquals("photos", saved.getProperty("alice.set." + id + ".destination"));
        assertEquals("me@example.org", saved.getProperty("alice.set." + id + ".notification"));
        assertEquals(id, BackupSetActions.getSelectedSetId());
    }

    @Test
    public void sourceDialogAppendsPickedFolderAndFile() throws Exception {
        final File dir = this.tmp.newFolder("pictures");
        final File file = new File(dir, "a.jpg");
        file.createNewFile();
        this.set("s1").setSetting("source", "/gone/x");
        // Opened with no answers: onEdt returns while the dialog stays showing, and the loop below
        // picks it from the showing windows.
        onEdt(() -> BackupSetActions.showSourceDialog(false, false));
        SourceDialog source = null;
        for (final Window window : Window.getWindows()) {
            source = window.isShowing() && window instanceof SourceDialog ? (SourceDialog)window : source;
        }
        final SourceDialog dialog = source;
        onEdt(() -> find(dialog, AbstractButton.class, UIRes.INSTANCE.getText("B_ADD_FOLDER")).doClick(), chooser -> {
            final JFileChooser fileChooser = find(chooser, JFileChooser.class, null);
            // nothing below "/" exists: the chooser opens there
            assertEquals(new File("/"), fileChooser.getCurrentDirectory());
            fileChooser.setSelectedFile(dir);
            fileChooser.approveSelection();
        });
        onEdt(() -> find(dialog, AbstractButton.class, UIRes.INSTANCE.getText("B_ADD_FILE")).doClick(), chooser -> {
            final JFileChooser fileChooser = find(chooser, JFileChooser.class, null);
            // After the folder was appended, the field's last path is that folder, so the file
            // chooser opens in it.
            assertEquals(dir, fileChooser.getCurrentDirectory());
            fileChooser.setSelectedFile(file);
            fileChooser.approveSelection();
        });
        onEdt(() -> press(OK).accept(dialog));
        // OK stores the old text and both picks joined by the path separator.
        assertEquals("/gone/x" + File.pathSeparator + dir.getPath() + File.pathSeparator + file.getPath(), this.set("s1").getSetting("source"));
    }

    @Test
    public void chooseDirectoryFallsBackWhenNothingOnThePathExists() throws Exception {
        final File home = this.tmp.newFolder("home");
        final File[] current = new File[2];
        final JFileChooser[] chooser = new JFileChooser[1];
        SwingUtilities.invokeAndWait(() -> {
            // No part of a relative path that does not exist can be opened, so the chooser starts
            // in the given home.
            chooser[0] = BackupSetActions.chooseDirectory(new File("no-such-dir/x"), home);
            current[0] = chooser[0].getCurrentDirectory();
            // For tmp/a/b, where neither a nor b exists, the nearest existing ancestor, the
            // temporary root, is used.
            current[1] = BackupSetActions.chooseDirectory(new File(this.tmp.getRoot(), "a/b"), home).getCurrentDirectory();
        });
        assertEquals(home, current[0]);
        assertEquals(this.tmp.getRoot(), current[1]);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser[0].getFileSelectionMode());
    }

    @Test
    public void xpdIconsForKnownUnknownDotlessAndNullNames() {
        assertNotSame(xpd.defaultIcon, xpd.getIconForName("report.pdf"));
        // Icons are picked by the last extension, ignoring case: "OLD.PDF" matches "report.pdf",
        // and "backup.tar.gz" matches "a.zip".
        assertSame(xpd.getIconForName("report.pdf"), xpd.getIconForName("OLD.PDF"));
        assertSame(xpd.getIconForName("a.zip"), xpd.getIconForName("backup.tar.gz"));
        // An unknown extension, no dot, a trailing dot or a null name all give the default icon,
        // which is 1 pixel wide.
        assertSame(xpd.defaultIcon, xpd.getIconForName("x.xyz"));
        assertSame(xpd.defaultIcon, xpd.getIconForName("README"));
        assertSame(xpd.defaultIcon, xpd.getIconForName("notes."));
        assertSame(xpd.defaultIcon, xpd.getIconForName(null));
        assertSame(xpd.defaultIcon, xpd.getIconForFile(null));
        assertEquals(1, xpd.defaultIcon.getIconWidth());
        // DirectoryChooser's file view chooses the icon by name, even for a file that does not
        // exist.
        assertSame(xpd.getIconForName("a.zip"), new DirectoryChooser().getFileView().getIcon(new File("/none/b.zip")));
    }

    @Test
    public void leavingIsRefusedWhileTheUserKeepsABackupRunning() throws Exception {
        final BackupSetEvent event = new BackupSetEvent();
        final boolean[] interrupted = new boolean[1];
        event.addListener(new BackupEventListener() {
            public void onInterruptedByUser(final String message) {
                interrupted[0] = true;
            }
        });
        BackupSetActions.getRunningBackupSets().put("s1", event);
        // While s1 is running, cancelling the question after Exit or after closing the window
        // keeps the frame open and does not interrupt the backup.
        onEdt(() -> this.menuItem("M_EXIT").doClick(), press(PANE_CANCEL));
        onEdt(() -> this.frame.dispatchEvent(new WindowEvent(this.frame, WindowEvent.WINDOW_CLOSING)), press(PANE_CANCEL));
        assertTrue(this.frame.isDisplayable());
        assertFalse(interrupted[0]);
        onEdt(() -> BackupSetActions.updateMenuState());
        // Confirming the stop question fires the user interruption on the running set's event.
        onEdt(() -> this.frame.stopButton.doClick(), press(PANE_OK));
        assertTrue(interrupted[0]);
    }

    @Test
    public void serverOptionsAndBackupModeAnswers() throws Exception {
        final String[] target = new String[2];
        onEdt(() -> target[0] = BackupSetActions.promptForServerOptions(this.set("s2")), dialog -> {
            find(dialog, AbstractButton.class, UIRes.INSTANCE.getText("LOG")).doClick();
            press(OK).accept(dialog);
        });
        onEdt(() -> target[1] = BackupSetActions.promptForServerOptions(this.set("s2")), press(CANCEL));
        // Choosing LOG and OK returns "LOG"; Cancel returns null.
        assertEquals("LOG", target[0]);
        assertNull(target[1]);
        this.set("s1").setSetting("encryption", "k1");
        final BackupModeDialog[] mode = new BackupModeDialog[1];
        onEdt(() -> {
            mode[0] = new BackupModeDialog(this.frame, this.set("s1"));
            mode[0].setVisible(true);
        }, press(UIRes.INSTANCE.getText("B_START_BACKGROUND")));
        // The background button gives exit code 2, and the dialog reports the set's encryption
        // setting as the key.
        assertEquals(2, mode[0].getExitCode());
        assertEquals("k1", mode[0].getEncryptionKey());
        onEdt(() -> this.frame.backupButton.doClick(), press(CANCEL));
        // Cancelling the dialog opened by the backup button starts nothing.
        assertFalse(BackupSetActions.isRunning("s1"));
    }
}
