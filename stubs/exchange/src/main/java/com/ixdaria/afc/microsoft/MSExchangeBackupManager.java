package com.ixdaria.afc.microsoft;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Stands in for the Exchange Server backup API. It backs up a store folder named by the system
 * property exchange.store, laid out as store/org/admin group/server/storage group/, where the
 * storage group's *.log files are its logs and its other files are database files. A file named
 * exchange2007 in the store marks an Exchange 2007 server.
 */
public class MSExchangeBackupManager
{
    /**
     * Tells the backup which parts are selected and when to stop.
     */
    public interface Callback
    {
        boolean isSelected(String org);

        boolean isSelected(String org, String adminGroup, String server, String storageGroup);

        boolean isCancelled();
    }

    /**
     * Gives the path a database file is copied to; "" skips the file.
     */
    public interface DatabaseCallback extends Callback
    {
        String getDatabasePath(String org, String adminGroup, String server, String storageGroup, String mailbox, String fileName);
    }

    /**
     * Gives the folder a storage group's logs are copied to; "" skips them.
     */
    public interface LogCallback extends Callback
    {
        String getLogPath(String org, String adminGroup, String server, String storageGroup);
    }

    private final File store;
    private final MSExchangeBackupEvent event;

    private MSExchangeBackupManager(final File store, final MSExchangeBackupEvent event) {
        this.store = store;
        this.event = event;
    }

    public static MSExchangeBackupManager getInstance(final MSExchangeBackupEvent event) throws MSExchangeExpt {
        final File store = new File(System.getProperty("exchange.store", ""));
        if (!store.isDirectory()) {
            throw new MSExchangeExpt.ExchangeFailLoadNativeDll("No Exchange store folder: " + store);
        }
        return new MSExchangeBackupManager(store, event);
    }

    public boolean isExchange2007() {
        return new File(this.store, "exchange2007").isFile();
    }

    public void backupDatabase(final DatabaseCallback callback) {
        this.walk(callback, false, this.store, new String[4], 0);
    }

    public void backupLog(final LogCallback callback) {
        this.walk(callback, true, this.store, new String[4], 0);
    }

    // names holds the org, admin group, server and storage group of dir's path; depth counts them
    private void walk(final Callback callback, final boolean logs, final File dir, final String[] names, final int depth) {
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        if (depth == 4) {
            this.copyStorageGroup(callback, logs, files, names);
            return;
        }
        for (int i = 0; i < files.length && !callback.isCancelled(); ++i) {
            names[depth] = files[i].getName();
            if (!files[i].isDirectory() || (depth == 0 && !callback.isSelected(names[0])) || (depth == 3 && !callback.isSelected(names[0], names[1], names[2], names[3]))) {
                continue;
            }
            this.walk(callback, logs, files[i], names, depth + 1);
        }
    }

    private void copyStorageGroup(final Callback callback, final boolean logs, final File[] files, final String[] names) {
        final String logDir = logs ? ((LogCallback)callback).getLogPath(names[0], names[1], names[2], names[3]) : null;
        if ("".equals(logDir)) {
            return;
        }
        for (int i = 0; i < files.length && !callback.isCancelled(); ++i) {
            final String name = files[i].getName();
            if (!files[i].isFile() || name.endsWith(".log") != logs) {
                continue;
            }
            final String target = logs ? logDir + File.separator + name : ((DatabaseCallback)callback).getDatabasePath(names[0], names[1], names[2], names[3], name.replaceFirst("\\.[^.]*$", ""), name);
            if ("".equals(target)) {
                continue;
            }
            try {
                final File targetFile = new File(target);
                targetFile.getParentFile().mkdirs();
                Files.copy(files[i].toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                this.event.fireInfo("Backed up " + files[i].getPath());
            }
            catch (IOException ex) {
                this.event.fireError("Cannot back up " + files[i].getPath() + ": " + ex);
            }
        }
    }
}
