package com.ixdaria.obc.core.bset.event;

import java.util.ArrayList;
import java.util.function.Consumer;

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

    /**
     * Calls the listeners as they are now, so one may add or remove listeners while it is told.
     */
    private void fire(final Consumer<BackupEventListener> call) {
        final Object[] all;
        synchronized (this) {
            all = this.listeners.toArray();
        }
        for (int i = 0; i < all.length; ++i) {
            call.accept((BackupEventListener)all[i]);
        }
    }

    public void fireLogInfoEvent(final String message) {
        this.fire(listener -> listener.onLogInfo(message));
    }

    public void fireLogWarnEvent(final String message) {
        this.fire(listener -> listener.onLogWarn(message));
    }

    public void fireLogServerWarnEvent(final String message) {
        this.fire(listener -> listener.onLogServerWarn(message));
    }

    public void fireInterruptedByUserEvent(final String message) {
        this.fire(listener -> listener.onInterruptedByUser(message));
    }

    public void fireInterruptedBySystemEvent(final String message) {
        this.fire(listener -> listener.onInterruptedBySystem(message));
    }

    public void fireBackupEndEvent() {
        this.fire(listener -> listener.onBackupEnd());
    }
}
