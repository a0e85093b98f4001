package com.ixdaria.obc.core.bset.event;

import java.util.ArrayList;

import unnamed.BackupEventListener;

/**
 * Passes what a backup reports to each listener, in the order they were added.
 */
public class BackupSetEvent
{
    private final ArrayList listeners = new ArrayList();

    public synchronized void addListener(final BackupEventListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(final BackupEventListener listener) {
        this.listeners.remove(listener);
    }

    private synchronized BackupEventListener[] getListeners() {
        return (BackupEventListener[])this.listeners.toArray(new BackupEventListener[this.listeners.size()]);
    }

    public void fireLogInfoEvent(final String message) {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onLogInfo(message);
        }
    }

    public void fireLogWarnEvent(final String message) {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onLogWarn(message);
        }
    }

    public void fireLogServerWarnEvent(final String message) {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onLogServerWarn(message);
        }
    }

    public void fireInterruptedByUserEvent(final String message) {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onInterruptedByUser(message);
        }
    }

    public void fireInterruptedBySystemEvent(final String message) {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onInterruptedBySystem(message);
        }
    }

    public void fireBackupEndEvent() {
        final BackupEventListener[] all = this.getListeners();
        for (int i = 0; i < all.length; ++i) {
            all[i].onBackupEnd();
        }
    }
}
