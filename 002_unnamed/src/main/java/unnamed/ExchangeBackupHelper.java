/*
 * Drives Exchange database and log backups through MSExchangeBackupManager for one backup set and
 * decides where each backed-up item is written. Callbacks and listeners created with this helper
 * reach its private state through the static access methods, to read the event, set the failed
 * flag, test selections and ask for paths. Each run method clears failed and attaches the stop
 * listener only for the manager call. Paths are backupRoot plus escaped org, site, server and
 * storage group plus a time suffix. After ten requests further ones are refused unless the profile
 * allows unlimited Exchange backups.
 */
package unnamed;

import com.ixdaria.afc.microsoft.MSExchangeBackupEvent;
import com.ixdaria.afc.microsoft.MSExchangeBackupManager;
import com.ixdaria.afc.microsoft.MSExchangeExpt;
import com.ixdaria.obc.core.ObcRes;
import com.ixdaria.obc.core.bset.event.BackupSetEvent;

import java.io.File;

public class ExchangeBackupHelper
{
    /**
     * Shared resource bundle for the warning texts.
     */
    private static final ObcRes resources;
    private MSExchangeBackupEvent.Listener listener;
    private BackupEventListener eventListener;
    private MSExchangeBackupEvent exchangeEvent;
    /**
     * Cleared at the start of each run and set by callbacks through accessSetFailed.
     */
    private boolean failed;
    private SuffixFormatter suffixGenerator;
    /**
     * Counts path requests from both buildDatabasePath and buildLogPath; isRequestLimitExceeded
     * compares it with 10.
     */
    private int requestCount;
    private String backupRoot;
    private BackupSetItem backupSet;
    /**
     * Backup time used for every path suffix and as the default age threshold in
     * cleanOldBackupFiles.
     */
    protected long backupTime;
    private BackupSetEvent backupEvent;
    /**
     * True when the user profile allows unlimited Exchange backups, which lifts the request limit.
     */
    private boolean skipLimit;
    private MSExchangeBackupManager backupManager;
    /**
     * Static, so each new helper overwrites it with what its own manager reports.
     */
    public static boolean exchange2007Detected;
    
    
    
    static {
        resources = Session.getResources();
        ExchangeBackupHelper.exchange2007Detected = false;
    }
    
    /**
     * Requires a session with a user profile. The exchange event gets its listener before
     * createBackupManager receives it, and an MSExchangeExpt from creating the manager aborts
     * construction.
     */
    public ExchangeBackupHelper(final String backupRoot, final long backupTime, final BackupSetItem backupSet, final BackupSetEvent backupEvent, final Session session) throws MSExchangeExpt {
        this.listener = new ExchangeEventListener(this);
        this.eventListener = new ExchangeStopListener(this);
        this.exchangeEvent = new MSExchangeBackupEvent();
        this.failed = false;
        this.suffixGenerator = new SuffixFormatter();
        this.requestCount = 0;
        this.backupRoot = backupRoot;
        this.backupTime = backupTime;
        this.backupSet = backupSet;
        this.backupEvent = backupEvent;
        this.exchangeEvent.addListener(this.listener);
        this.backupManager = createBackupManager(this.exchangeEvent);
        this.skipLimit = session.getUserProfile().isUnlimitedExchangeBackup();
        ExchangeBackupHelper.exchange2007Detected = this.backupManager.isExchange2007();
    }
    
    /**
     * Only a native DLL load failure is replaced, with an MSExchangeExpt carrying the
     * EXCHANGE_COPY_DLL text; other MSExchangeExpt errors pass through as thrown.
     */
    public static final MSExchangeBackupManager createBackupManager(final MSExchangeBackupEvent event) throws MSExchangeExpt {
        MSExchangeBackupManager backupManager = null;
        try {
            backupManager = MSExchangeBackupManager.getInstance(event);
        }
        catch (MSExchangeExpt.ExchangeFailLoadNativeDll ex) {
            throw new MSExchangeExpt(Session.getResources().getText("EXCHANGE_COPY_DLL"));
        }
        return backupManager;
    }
    
    /**
     * Synchronized, so database and log runs on one helper take turns with the shared failed flag
     * and listener. The finally removes the stop listener even if the manager throws, so it never
     * stays on the backup event past the call.
     */
    public final synchronized void runDatabaseBackup() {
        this.failed = false;
        this.backupEvent.addListener(this.eventListener);
        try {
            final DatabaseBackupCallback callback = new DatabaseBackupCallback(this);
            this.backupManager.backupDatabase(callback);
        }
        finally {
            this.backupEvent.removeListener(this.eventListener);
        }
    }
    
    /**
     * Same as runDatabaseBackup, with a LogBackupCallback and backupLog.
     */
    public final synchronized void runLogBackup() {
        this.failed = false;
        this.backupEvent.addListener(this.eventListener);
        try {
            final LogBackupCallback callback = new LogBackupCallback(this);
            this.backupManager.backupLog(callback);
        }
        finally {
            this.backupEvent.removeListener(this.eventListener);
        }
    }
    
    /**
     * Zero means the helper's own backupTime. Only directories two levels under backupRoot, as
     * root/org/site, go to deleteOldFiles, and plain files at either level are skipped. A missing
     * or unreadable root lists as null and does nothing.
     */
    public final void cleanOldBackupFiles(long backupTime) {
        if (backupTime == 0L) {
            backupTime = this.backupTime;
        }
        final File parentDir = new File(this.backupRoot);
        final File[] orgList = parentDir.listFiles();
        for (int i = 0; orgList != null && i < orgList.length; ++i) {
            final File orgDir = orgList[i];
            if (orgDir.isDirectory()) {
                final File[] siteList = orgDir.listFiles();
                for (int j = 0; siteList != null && j < siteList.length; ++j) {
                    final File siteDir = siteList[j];
                    if (siteDir.isDirectory()) {
                        BackupFileUtil.deleteOldFiles(siteDir, backupTime, true);
                    }
                }
            }
        }
    }
    
    /**
     * Tests the key under the "Microsoft Exchange Server" root, counting full or partial
     * selection.
     */
    private final boolean hasServerComponent(final String key) {
        final String sourceKey = "Microsoft Exchange Server" + File.separator + key;
        return this.backupSet.isSourceSelected(sourceKey) || this.backupSet.isSourcePartlySelected(sourceKey);
    }
    
    /**
     * Null or empty parts are left out of the key. Example with separator \: org Org1, admGrp "",
     * server S1 and no storageGroup give Microsoft Exchange Server\Org1\S1.
     */
    private final boolean hasNestedComponent(final String org, final String admGrp, final String server, final String storageGroup) {
        String sourceKey = "Microsoft Exchange Server" + File.separator + org;
        if (admGrp != null && !"".equals(admGrp)) {
            sourceKey = sourceKey + File.separator + admGrp;
        }
        if (server != null && !"".equals(server)) {
            sourceKey = sourceKey + File.separator + server;
        }
        if (storageGroup != null && !"".equals(storageGroup)) {
            sourceKey = sourceKey + File.separator + storageGroup;
        }
        return this.backupSet.isSourceSelected(sourceKey) || this.backupSet.isSourcePartlySelected(sourceKey);
    }
    
    private final boolean isFailed() {
        return this.failed;
    }
    
    /**
     * Each call counts, refused ones too. Without the unlimited option, calls 1 to 10 return
     * backupRoot\org\site\server\storageGroup\fileName plus the time suffix, with only the four
     * middle parts escaped. Call 11 and later log the warning locally and to the server and return
     * "".
     */
    private final String buildDatabasePath(final String org, final String site, final String server, final String storageGroup, final String mailbox, final String fileName) {
        ++this.requestCount;
        if (this.isRequestLimitExceeded()) {
            final String msg = ExchangeBackupHelper.resources.format("BS_MSEXCHANGE_NOT_ENABLED_DB", new Integer(10), org, site, server, storageGroup);
            this.backupEvent.fireLogWarnEvent(msg);
            this.backupEvent.fireLogServerWarnEvent(msg);
            return "";
        }
        String databaseFile = this.backupRoot + File.separator + this.escapePathSegment(org) + File.separator + this.escapePathSegment(site) + File.separator + this.escapePathSegment(server) + File.separator + this.escapePathSegment(storageGroup) + File.separator + fileName;
        final String dateText = this.suffixGenerator.format(this.backupTime);
        databaseFile += dateText;
        return databaseFile;
    }
    
    /**
     * Same counting and refusal as buildDatabasePath. Here storageGroup ends the path, escaped,
     * directly before the time suffix.
     */
    private final String buildLogPath(final String org, final String site, final String server, final String storageGroup) {
        ++this.requestCount;
        if (this.isRequestLimitExceeded()) {
            final String msg = ExchangeBackupHelper.resources.format("BS_MSEXCHANGE_NOT_ENABLED_LOG", new Integer(10), org, site, server, storageGroup);
            this.backupEvent.fireLogWarnEvent(msg);
            this.backupEvent.fireLogServerWarnEvent(msg);
            return "";
        }
        String logPath = this.backupRoot + File.separator + this.escapePathSegment(org) + File.separator + this.escapePathSegment(site) + File.separator + this.escapePathSegment(server) + File.separator + this.escapePathSegment(storageGroup);
        final String dateText = this.suffixGenerator.format(this.backupTime);
        logPath += dateText;
        return logPath;
    }
    
    // Keeps safe characters and writes every other one as %uXXXX
    private final String escapePathSegment(final String original) {
        // Null and "" come back unchanged.
        if (original == null || "".equals(original)) {
            return original;
        }
        final StringBuffer buffer = new StringBuffer(original.length() * 2);
        for (int i = 0; i < original.length(); ++i) {
            final char c = original.charAt(i);
            if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9') || c == '{' || c == '}' || c == '(' || c == ')' || c == '-' || c == '_' || c == ',' || c == '.' || c == ' ') {
                buffer.append(c);
            }
            else {
                // Pads the hex to four digits, since Integer.toHexString gives lowercase digits
                // without leading zeros. A tab (9) becomes %u0009 and '/' (2f) becomes %u002f.
                if (c < '\u0010') {
                    buffer.append("%u000");
                }
                else if (c < '\u0100') {
                    buffer.append("%u00");
                }
                else if (c < '\u1000') {
                    buffer.append("%u0");
                }
                else {
                    buffer.append("%u");
                }
                buffer.append(Integer.toHexString(c));
            }
        }
        return buffer.toString();
    }
    
    /**
     * The test is strictly greater than 10, so the tenth request is still allowed.
     */
    public final boolean isRequestLimitExceeded() {
        if (this.skipLimit) {
            return false;
        }
        return this.requestCount > 10;
    }
    
    /**
     * Same suffix as the built paths, so a key stamped here matches names from the same backup
     * time.
     */
    public final String appendTimestamp(final String key) {
        final String suffix = this.suffixGenerator.format(this.backupTime);
        return key + suffix;
    }
    
    /**
     * These static access methods let other classes in the package reach the helper's private
     * state.
     */
    static final BackupSetEvent accessBackupEvent(final ExchangeBackupHelper helper) {
        return helper.backupEvent;
    }
    
    /**
     * Returns the value it set.
     */
    static final boolean accessSetFailed(final ExchangeBackupHelper helper, final boolean failed) {
        helper.failed = failed;
        return failed;
    }
    
    static final boolean accessHasServerComponent(final ExchangeBackupHelper helper, final String key) {
        return helper.hasServerComponent(key);
    }
    
    static final boolean accessHasNestedComponent(final ExchangeBackupHelper helper, final String org, final String admGrp, final String server, final String storageGroup) {
        return helper.hasNestedComponent(org, admGrp, server, storageGroup);
    }
    
    static final boolean accessIsFailed(final ExchangeBackupHelper helper) {
        return helper.isFailed();
    }
    
    static final String accessBuildDatabasePath(final ExchangeBackupHelper helper, final String org, final String site, final String server, final String storageGroup, final String mailbox, final String fileName) {
        return helper.buildDatabasePath(org, site, server, storageGroup, mailbox, fileName);
    }
    
    static final String accessBuildLogPath(final ExchangeBackupHelper helper, final String org, final String site, final String server, final String storageGroup) {
        return helper.buildLogPath(org, site, server, storageGroup);
    }
}
