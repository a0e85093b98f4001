/*
 * Static UI-side controller for a user's backup sets: it adds and deletes sets in the session's
 * user profile, opens the per-set settings dialogs, and starts, tracks and stops backup jobs. A
 * start request is routed by the set's type, asks for a mode and often a password, saves the
 * configuration, then runs the job on its own thread. Jobs that register put their set id and
 * BackupSetEvent into runningEvents. isRunning, runningCount, confirmStopBackup and
 * updateMenuState read that table to decide what may be stopped and which buttons are enabled. The
 * state store is told of additions, removals and starts, and two lazily built choosers are shared
 * across calls.
 */
package unnamed;

import com.ixdaria.obc.core.bset.event.BackupSetEvent;
import com.ixdaria.obm.ui.UIRes;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

public class BackupSetActions
{
    /**
     * Id of the set picked in the UI; updateMenuState uses it to enable buttons, and null means
     * nothing is selected.
     */
    private static String selectedSetId = null;
    /**
     * Maps a running set's id to its job's BackupSetEvent; the start methods add entries and
     * confirmStopBackup uses the event to interrupt. As a Hashtable it rejects null keys, which is
     * why isRunning checks for null first.
     */
    private static Hashtable runningEvents = new Hashtable();
    /**
     * Receives notice of set additions, removals, backup starts and selection resets.
     */
    public static final BackupStateStore backupSetState;
    /**
     * Built on first use by getDefaultFileChooser and then reused, so settings such as the dialog
     * title persist between callers.
     */
    protected static JFileChooser fileChooser;
    /**
     * Built by chooseDirectory with the first caller's fallback and kept apart from fileChooser.
     */
    protected static DirectoryChooser dirFileChooser;
    
    
    
    static {
        backupSetState = new BackupStateStore();
        BackupSetActions.fileChooser = null;
        BackupSetActions.dirFileChooser = null;
    }
    
    /**
     * A null set or no logged-in profile makes this a silent no-op. There is no duplicate-id
     * check, so adding the same set twice lists it twice.
     */
    public static final void addBackupSet(final BackupSetItem backupSet) {
        if (backupSet == null) {
            return;
        }
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user == null) {
            return;
        }
        // The list changes before the store is notified, so a store reacting to onSetAdded already
        // sees the new set.
        user.getBackupSets().add(backupSet);
        BackupSetActions.backupSetState.onSetAdded(backupSet.getId());
    }
    
    /**
     * Stops at the first refusal: unknown id, the user declining to stop a running job, no
     * profile, or declining the delete prompt.
     */
    public static final void deleteBackupSet(final String setId) {
        final int index = indexOfBackupSet(setId);
        if (index == -1) {
            return;
        }
        // A running set must be stopped first, and the user can cancel here so that nothing is
        // deleted; confirmStopBackup only fires the interrupt event and does not wait for the job
        // to end.
        if (!confirmStopBackup(setId)) {
            return;
        }
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user == null) {
            return;
        }
        final ArrayList backupSets = user.getBackupSets();
        final BackupSetItem backupSet = (BackupSetItem)backupSets.get(index);
        // Closing the dialog counts as No.
        if (JOptionPane.showConfirmDialog(BrandResources.getMainFrame(), UIRes.INSTANCE.format("M_INF_CONFIRM_DEL", backupSet.getName()), UIRes.INSTANCE.format("T_CONFIRM_DEL", UIRes.INSTANCE.getText("C_BSET")), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Removal uses the index found at the start.
        backupSets.remove(index);
        BackupSetActions.backupSetState.onSetRemoved(setId);
    }
    
    public static final TitledBorder createTitledBorder(final String title) {
        final TitledBorder border = new TitledBorder(title);
        border.setTitleFont(UiFonts.TITLE_FONT);
        return border;
    }
    
    /**
     * Clears the selection in the state store only; selectedSetId here and the buttons are left as
     * they are.
     */
    public static final void resetState() {
        BackupSetActions.backupSetState.select(null);
    }
    
    public static final int runningCount() {
        return BackupSetActions.runningEvents.size();
    }
    
    /**
     * Linear scan returning the position of the first match in the profile's list, or -1 for a
     * null id, no profile, or no match. Example: ids [a, b, b] and "b" give 1.
     */
    public static final int indexOfBackupSet(final String setId) {
        if (setId == null) {
            return -1;
        }
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user == null) {
            return -1;
        }
        final ArrayList backupSets = user.getBackupSets();
        for (int i = 0; i < backupSets.size(); ++i) {
            final BackupSetItem backupSet = (BackupSetItem)backupSets.get(i);
            if (setId.equals(backupSet.getId())) {
                return i;
            }
        }
        return -1;
    }
    
    public static final String getSelectedSetId() {
        return BackupSetActions.selectedSetId;
    }
    
    /**
     * Every selection change re-evaluates the backup and stop buttons.
     */
    public static final void setSelectedSetId(final String selectedSetId) {
        BackupSetActions.selectedSetId = selectedSetId;
        updateMenuState();
    }
    
    /**
     * Null is checked first because Hashtable.containsKey throws on a null key.
     */
    public static final boolean isRunning(final String setId) {
        return setId != null && BackupSetActions.runningEvents.containsKey(setId);
    }
    
    /**
     * setModal must come before setVisible, because for a modal dialog setVisible(true) blocks
     * until it closes, while a modeless one returns at once. The other show*Dialog methods follow
     * the same pattern with their own dialog classes.
     */
    public static final void showScheduleDialog(final boolean newSet, final boolean modal) {
        final ScheduleDialog scheduleDialog = new ScheduleDialog(BrandResources.getMainFrame());
        scheduleDialog.setNewSet(newSet);
        scheduleDialog.setModal(modal);
        scheduleDialog.setVisible(true);
    }
    
    public static final void showFilterDialog(final boolean newSet, final boolean modal) {
        final FilterDialog filterDialog = new FilterDialog(BrandResources.getMainFrame());
        filterDialog.setNewSet(newSet);
        filterDialog.setModal(modal);
        filterDialog.setVisible(true);
    }
    
    public static final void showRetentionDialog(final boolean newSet, final boolean modal) {
        final RetentionDialog retentionDialog = new RetentionDialog(BrandResources.getMainFrame());
        retentionDialog.setNewSet(newSet);
        retentionDialog.setModal(modal);
        retentionDialog.setVisible(true);
    }
    
    public static final void showCompressionDialog(final boolean newSet, final boolean modal) {
        final CompressionDialog compressionDialog = new CompressionDialog(BrandResources.getMainFrame());
        compressionDialog.setNewSet(newSet);
        compressionDialog.setModal(modal);
        compressionDialog.setVisible(true);
    }
    
    public static final void showEncryptionDialog(final boolean newSet, final boolean modal) {
        final EncryptionDialog encryptionDialog = new EncryptionDialog(BrandResources.getMainFrame());
        encryptionDialog.setNewSet(newSet);
        encryptionDialog.setModal(modal);
        encryptionDialog.setVisible(true);
    }
    
    public static final void showDestinationDialog(final boolean newSet, final boolean modal) {
        final DestinationDialog destDialog = new DestinationDialog(BrandResources.getMainFrame());
        destDialog.setNewSet(newSet);
        destDialog.setModal(modal);
        destDialog.setVisible(true);
    }
    
    public static final void showSourceDialog(final boolean newSet, final boolean modal) {
        final SourceDialog sourceDialog = new SourceDialog(BrandResources.getMainFrame());
        sourceDialog.setNewSet(newSet);
        sourceDialog.setModal(modal);
        sourceDialog.setVisible(true);
    }
    
    public static final void showNotificationDialog(final boolean newSet, final boolean modal) {
        final NotificationDialog notifyDialog = new NotificationDialog(BrandResources.getMainFrame());
        notifyDialog.setNewSet(newSet);
        notifyDialog.setModal(modal);
        notifyDialog.setVisible(true);
    }
    
    /**
     * With isConfirm false it saves without asking. Otherwise it saves only on Yes.
     */
    public static final void confirmAndSave(final boolean isConfirm) throws IOException {
        if (isConfirm && showConfirmForMain(UIRes.INSTANCE.getText("M_INF_SAVE"), BrandResources.getAppTitle()) != JOptionPane.YES_OPTION) {
            return;
        }
        // An IOException from saving reaches the caller.
        saveConfiguration();
    }
    
    /**
     * Needs a session with a user profile, whose config path and key are passed to ConfigWriter.
     * The server profile is updated only after write returns, since an IOException from write
     * skips the update.
     */
    public static final void saveConfiguration() throws IOException {
        final Session session = BrandResources.getSession();
        final ConfigWriter saveObm = new ConfigWriter(session, session.getUserProfile().getConfigPath(), session.getUserProfile().getConfigKey());
        saveObm.write();
        final ServerProfile obmState = session.getServerProfile();
        if (obmState != null) {
            obmState.update();
        }
    }
    
    /**
     * Uses ERROR_MESSAGE as the message type.
     */
    public static final void showInfoWindow(final Component owner, final String message) {
        showInfoWindowOfType(owner, message, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * A null owner means the main frame. An owner that is neither a Frame nor a Dialog gets no
     * window at all, since MessageWindow is built only for those two kinds.
     */
    public static final void showInfoWindowOfType(Component owner, final String message, final int messageType) {
        if (owner == null) {
            owner = BrandResources.getMainFrame();
        }
        if (owner instanceof Frame) {
            new MessageWindow((Frame)owner, message, messageType).setVisible(true);
        }
        else if (owner instanceof Dialog) {
            new MessageWindow((Dialog)owner, message, messageType).setVisible(true);
        }
    }
    
    public static final void showInfoForMainFrame(final String message) {
        showInfoWindow(BrandResources.getMainFrame(), message);
    }
    
    /**
     * Information dialog titled with the V_INFO text.
     */
    public static final void showInfoMessage(final Component parent, final String message) {
        JOptionPane.showMessageDialog(parent, message, UIRes.INSTANCE.getText("V_INFO"), JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static final void showInfoMessageForMain(final String message) {
        showInfoMessage(BrandResources.getMainFrame(), message);
    }
    
    /**
     * Returns the JOptionPane result.
     */
    public static final int showConfirmMessage(final Component parent, final String message, final String title) {
        // The result is YES_OPTION or NO_OPTION, or CLOSED_OPTION if the window was closed.
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
    }
    
    public static final int showConfirmForMain(final String message, final String title) {
        return showConfirmMessage(BrandResources.getMainFrame(), message, title);
    }
    
    /**
     * Returns the backup target for a server-application set, where null means do not start. It
     * gives null for a null set, for FILE and for any type not listed. System State gets "", and
     * Lotus Notes and MySQL get the fixed "DATABASE". Domino, Exchange Server, SQL Server and
     * Oracle return whatever their dialog reports, which may itself be null.
     */
    protected static final String promptForServerOptions(final BackupSetItem backupSet) {
        if (backupSet == null) {
            return null;
        }
        String serverItem = null;
        AppServerDialog appServerDialog = null;
        final String backupSetType = backupSet.getType();
        if ("FILE".equals(backupSetType)) {
            return null;
        }
        if ("System State".equals(backupSetType)) {
            return "";
        }
        if ("Lotus Domino".equals(backupSetType)) {
            appServerDialog = new DominoServerDialog(BrandResources.getMainFrame(), backupSet);
        }
        else if ("Lotus Notes".equals(backupSetType)) {
            serverItem = "DATABASE";
        }
        else if ("Microsoft Exchange Server".equals(backupSetType)) {
            appServerDialog = new ExchangeServerDialog(BrandResources.getMainFrame(), backupSet);
        }
        else if ("Microsoft SQL Server".equals(backupSetType)) {
            appServerDialog = new SqlServerDialog(BrandResources.getMainFrame(), backupSet);
        }
        else if ("MySQL".equals(backupSetType)) {
            serverItem = "DATABASE";
        }
        else if ("Oracle Database Server".equals(backupSetType)) {
            appServerDialog = new OracleServerDialog(BrandResources.getMainFrame(), backupSet);
        }
        // The selection is read after setVisible returns and before dispose releases the dialog.
        if (appServerDialog != null) {
            appServerDialog.setVisible(true);
            serverItem = appServerDialog.getSelectedItem();
            appServerDialog.dispose();
        }
        return serverItem;
    }
    
    /**
     * A null id or listener, no profile, or an unknown id starts nothing. Otherwise the set's type
     * picks one of four start paths, and every type not named here, FILE included, takes the
     * default path.
     */
    public static final void startBackupByType(final String setId, final BackupSetListener listener) {
        if (setId == null || listener == null) {
            return;
        }
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user == null) {
            return;
        }
        final BackupSetItem backupSet = user.findBackupSet(setId);
        if (backupSet == null) {
            return;
        }
        final String backupSetType = backupSet.getType();
        // These seven types all need a target from promptForServerOptions before the mode dialog.
        if ("Lotus Domino".equals(backupSetType) || "Lotus Notes".equals(backupSetType) || "Microsoft Exchange Server".equals(backupSetType) || "Microsoft SQL Server".equals(backupSetType) || "MySQL".equals(backupSetType) || "Oracle Database Server".equals(backupSetType) || "System State".equals(backupSetType)) {
            startServerAppBackup(backupSet, listener);
        }
        else if ("Microsoft Exchange Mail".equals(backupSetType)) {
            startExchangeMailBackup(backupSet, listener);
        }
        else if ("Microsoft Exchange Mail (MAPI)".equals(backupSetType)) {
            startMapiBackup(backupSet, listener);
        }
        else {
            startDefaultBackup(backupSet, listener);
        }
    }
    
    /**
     * Exit code 2 from the mode dialog starts a BackupSetTaskThread with "" as its key. Code 1
     * starts the MAPI thread with the key from the dialog, and any other code starts nothing. The
     * key is read before dispose.
     */
    protected static final void startMapiBackup(final BackupSetItem backupSet, final BackupSetListener listener) {
        final BackupModeDialog modeDialog = new BackupModeDialog(BrandResources.getMainFrame(), backupSet);
        modeDialog.setVisible(true);
        final int exitCode = modeDialog.getExitCode();
        final String decryptionKey = modeDialog.getEncryptionKey();
        modeDialog.dispose();
        if (exitCode == 2) {
            startBackupSetTask(backupSet, "");
        }
        else if (exitCode == 1) {
            final MapiBackupThread mapiJob = new MapiBackupThread(backupSet, listener, decryptionKey);
            mapiJob.start();
        }
    }
    
    /**
     * The listener is attached first, and a null password means the user cancelled, so nothing
     * starts. Inside the try the task is built and the configuration saved before the set is
     * marked running. A failure in either step shows a message and leaves runningEvents and the
     * buttons untouched.
     */
    public static final void startRemoteBackupJob(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        final String setId = backupSet.getId();
        final BackupSetEvent event = new BackupSetEvent();
        event.addListener(new RemoteBackupListener(setId, listener));
        final String password = BackupSetPassword.requestPassword();
        if (password == null) {
            return;
        }
        try {
            final RemoteBackupTask backupTask = new RemoteBackupTask(BrandResources.getSession(), setId, password, event);
            saveConfiguration();
            // The entry goes in before the thread starts, so the stop button is already enabled
            // and confirmStopBackup can reach this event while the job runs.
            BackupSetActions.runningEvents.put(setId, event);
            updateMenuState();
            new Thread(backupTask).start();
            // The store hears of the start only after the thread is launched.
            BackupSetActions.backupSetState.onBackupStarted(setId);
        }
        catch (Exception ex) {
            showInfoForMainFrame(ex.getMessage());
        }
    }
    
    /**
     * Same mode-dialog branching as startMapiBackup, with an ExchangeMailBackupThread for code 1.
     */
    protected static final void startExchangeMailBackup(final BackupSetItem backupSet, final BackupSetListener listener) {
        final BackupModeDialog modeDialog = new BackupModeDialog(BrandResources.getMainFrame(), backupSet);
        modeDialog.setVisible(true);
        final int exitCode = modeDialog.getExitCode();
        final String decryptionKey = modeDialog.getEncryptionKey();
        modeDialog.dispose();
        if (exitCode == 2) {
            startBackupSetTask(backupSet, "");
        }
        else if (exitCode == 1) {
            final ExchangeMailBackupThread exchangeJob = new ExchangeMailBackupThread(backupSet, listener, decryptionKey);
            exchangeJob.start();
        }
    }
    
    /**
     * Same sequence as startRemoteBackupJob, with a FileBackupTask and a FileBackupListener.
     */
    public static final void startFileBackupJob(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        final String setId = backupSet.getId();
        final BackupSetEvent event = new BackupSetEvent();
        event.addListener(new FileBackupListener(setId, listener));
        final String password = BackupSetPassword.requestPassword();
        if (password == null) {
            return;
        }
        try {
            final FileBackupTask backupTask = new FileBackupTask(BrandResources.getSession(), setId, password, event);
            saveConfiguration();
            BackupSetActions.runningEvents.put(setId, event);
            updateMenuState();
            new Thread(backupTask).start();
            BackupSetActions.backupSetState.onBackupStarted(setId);
        }
        catch (Exception ex) {
            showInfoForMainFrame(ex.getMessage());
        }
    }
    
    /**
     * Same mode-dialog branching as startMapiBackup, with a DefaultBackupThread for code 1.
     */
    protected static final void startDefaultBackup(final BackupSetItem backupSet, final BackupSetListener listener) {
        final BackupModeDialog modeDialog = new BackupModeDialog(BrandResources.getMainFrame(), backupSet);
        modeDialog.setVisible(true);
        final int exitCode = modeDialog.getExitCode();
        final String decryptionKey = modeDialog.getEncryptionKey();
        modeDialog.dispose();
        if (exitCode == 2) {
            startBackupSetTask(backupSet, "");
        }
        else if (exitCode == 1) {
            final DefaultBackupThread defaultJob = new DefaultBackupThread(backupSet, listener, decryptionKey);
            defaultJob.start();
        }
    }
    
    public static final void startBackupSetTask(final BackupSetItem backupSet, final String decryptionKey) {
        final BackupSetTaskThread job = new BackupSetTaskThread(backupSet, decryptionKey);
        job.start();
    }
    
    /**
     * No password is asked for, and decryptionKey is handed to the task. The task is built outside
     * the try, so an exception from its constructor reaches the caller, not the message window.
     */
    public static final void startSystemStateBackupJob(final BackupSetItem backupSet, final BackupSetListener listener, final String decryptionKey) {
        final String setId = backupSet.getId();
        final BackupSetEvent event = new BackupSetEvent();
        event.addListener(new SystemStateBackupListener(setId, listener));
        final SystemStateBackupTask backupTask = new SystemStateBackupTask(BrandResources.getSession(), setId, event, decryptionKey);
        try {
            saveConfiguration();
            BackupSetActions.runningEvents.put(setId, event);
            updateMenuState();
            new Thread(backupTask).start();
            BackupSetActions.backupSetState.onBackupStarted(setId);
        }
        catch (Exception ex) {
            showInfoForMainFrame(ex.getMessage());
        }
    }
    
    /**
     * A null target ends here without showing the mode dialog. Code 2 passes the target, not a
     * key, to startBackupSetTask. Code 1 builds a fresh event wired to ServerBackupListener and
     * hands it on with the dialog's key.
     */
    protected static final void startServerAppBackup(final BackupSetItem backupSet, final BackupSetListener listener) {
        final String target = promptForServerOptions(backupSet);
        if (target == null) {
            return;
        }
        final BackupModeDialog modeDialog = new BackupModeDialog(BrandResources.getMainFrame(), backupSet);
        modeDialog.setVisible(true);
        final int exitCode = modeDialog.getExitCode();
        final String encryptionKey = modeDialog.getEncryptionKey();
        modeDialog.dispose();
        if (exitCode == 2) {
            startBackupSetTask(backupSet, target);
        }
        else if (exitCode == 1) {
            final BackupSetEvent event = new BackupSetEvent();
            event.addListener(new ServerBackupListener(listener));
            launchServerBackupThread(backupSet, listener, target, event, encryptionKey);
        }
    }
    
    /**
     * A null password means cancel. This path only starts the thread, which receives the session,
     * password, target, event and key; it neither saves the configuration nor adds to
     * runningEvents here.
     */
    protected static final void launchServerBackupThread(final BackupSetItem backupSet, final BackupSetListener listener, final String target, final BackupSetEvent event, final String encryptKey) {
        final String setId = backupSet.getId();
        final String password = BackupSetPassword.requestPassword();
        if (password == null) {
            return;
        }
        try {
            final Session session = BrandResources.getSession();
            final ServerBackupThread serverJob = new ServerBackupThread(backupSet, session, setId, password, target, event, encryptKey);
            serverJob.start();
        }
        catch (Exception ex) {
            showInfoForMainFrame(ex.getMessage());
        }
    }
    
    protected static final void setStatusText(final String statusText) {
        BrandResources.getMainFrame().setStatusText(statusText);
    }
    
    /**
     * Asks about each running set in turn and returns false at the first refusal, by which point
     * sets confirmed earlier have already been sent their interrupt. An empty table returns true
     * with no dialog. Entries are only signalled here, not removed.
     */
    public static final boolean allBackupsStopped() {
        if (BackupSetActions.runningEvents == null) {
            return true;
        }
        final Enumeration<?> eKeys = BackupSetActions.runningEvents.keys();
        while (eKeys.hasMoreElements()) {
            final Object key = eKeys.nextElement();
            final String setId = key.toString();
            if (!confirmStopBackup(setId)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * A null id or a set that is not running returns true without asking. The prompt shows the
     * set's name, or the id when no profile or set is found. OK fires the interrupt on the
     * registered event and returns true without waiting for the job to end.
     */
    public static final boolean confirmStopBackup(final String setId) {
        if (setId == null || !isRunning(setId)) {
            return true;
        }
        String backupSetName = setId;
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user != null) {
            final BackupSetItem backupSet = user.findBackupSet(setId);
            if (backupSet != null) {
                backupSetName = backupSet.getName();
            }
        }
        // Only OK goes on to stop the job.
        if (JOptionPane.showConfirmDialog(BrandResources.getMainFrame(), UIRes.INSTANCE.format("M_INF_CONFIRM_STOP", backupSetName), UIRes.INSTANCE.getText("T_CONFIRM_STOP"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return false;
        }
        final BackupSetEvent event = (BackupSetEvent)BackupSetActions.runningEvents.get(setId);
        if (event != null) {
            event.fireInterruptedByUserEvent("User Interrupted!");
        }
        return true;
    }
    
    /**
     * No main frame or no profile leaves the buttons as they are. With no valid selection both are
     * off; a running selected set enables only Stop, and an idle one only Backup.
     */
    public static final void updateMenuState() {
        final Config backupForm = BrandResources.getMainFrame();
        if (backupForm == null) {
            return;
        }
        final UserProfile user = BrandResources.getSession().getUserProfile();
        if (user == null) {
            return;
        }
        if (BackupSetActions.selectedSetId == null || user.findBackupSet(BackupSetActions.selectedSetId) == null) {
            backupForm.backupButton.setEnabled(false);
            backupForm.stopButton.setEnabled(false);
            return;
        }
        if (isRunning(BackupSetActions.selectedSetId)) {
            backupForm.backupButton.setEnabled(false);
            backupForm.stopButton.setEnabled(true);
        }
        else {
            backupForm.backupButton.setEnabled(true);
            backupForm.stopButton.setEnabled(false);
        }
    }
    
    /**
     * The chooser is built once, with the fallback from the first call. Later calls still use
     * their own fallback below. initialDirectory must not be null.
     */
    public static final JFileChooser chooseDirectory(File initialDirectory, final File fallback) {
        if (BackupSetActions.dirFileChooser == null) {
            BackupSetActions.dirFileChooser = new DirectoryChooser(fallback);
        }
        // Walk up to the nearest existing directory
        while (!initialDirectory.exists() || !initialDirectory.isDirectory()) {
            if ((initialDirectory = initialDirectory.getParentFile()) == null) {
                break;
            }
        }
        // Example: /data/a/b where only /data exists becomes /data. If the walk runs past the
        // root, or the chooser rejects the path, the fallback is used instead.
        if (initialDirectory == null || !BackupSetActions.dirFileChooser.isAllowedPath(initialDirectory.getPath())) {
            initialDirectory = fallback;
        }
        BackupSetActions.dirFileChooser.setCurrentDirectory(initialDirectory);
        return BackupSetActions.dirFileChooser;
    }
    
    /**
     * Built once with the no-argument DirectoryChooser and shared by chooseDirectoryFrom and the
     * methods built on it.
     */
    protected static final JFileChooser getDefaultFileChooser() {
        if (BackupSetActions.fileChooser == null) {
            BackupSetActions.fileChooser = new DirectoryChooser();
        }
        return BackupSetActions.fileChooser;
    }
    
    /**
     * targetDirectory must not be null. The walk is the same as in chooseDirectory, but there is
     * no allowed-path check, and the fallback is the user's home directory or its nearest existing
     * ancestor.
     */
    public static final JFileChooser chooseDirectoryFrom(File targetDirectory) {
        final JFileChooser fileChooser = getDefaultFileChooser();
        while (!targetDirectory.exists() || !targetDirectory.isDirectory()) {
            if ((targetDirectory = targetDirectory.getParentFile()) == null) {
                break;
            }
        }
        if (targetDirectory == null) {
            // Fall back to the nearest existing directory above the user's home
            for (targetDirectory = new File(System.getProperty("user.home")); targetDirectory != null; targetDirectory = targetDirectory.getParentFile()) {
                if (targetDirectory.exists() && targetDirectory.isDirectory()) {
                    break;
                }
            }
        }
        // If nothing existed even above the home directory, null is passed here, which
        // JFileChooser treats as the user's default directory.
        fileChooser.setCurrentDirectory(targetDirectory);
        return fileChooser;
    }
    
    /**
     * new File throws NullPointerException on a null pathName.
     */
    public static final JFileChooser chooseDirectoryFromPath(final String pathName) {
        final File targetDirectory = new File(pathName);
        return chooseDirectoryFrom(targetDirectory);
    }
    
    public static final JFileChooser chooseDirectoryWithTitle(final String targetFolder, final String dialogTitle) {
        final JFileChooser fileChooser = chooseDirectoryFromPath(targetFolder);
        // The title is set on the shared chooser, so it stays for later callers until changed.
        fileChooser.setDialogTitle(dialogTitle);
        return fileChooser;
    }
    
    /**
     * Returns the live table, not a copy, so changes made through it affect isRunning,
     * runningCount and the button state.
     */
    static final Hashtable getRunningBackupSets() {
        return BackupSetActions.runningEvents;
    }
}
