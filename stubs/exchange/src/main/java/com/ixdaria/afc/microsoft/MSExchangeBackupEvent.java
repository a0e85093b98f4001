package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

/**
 * Stands in for the Exchange Server backup API's event: passes what a backup reports to its
 * listeners.
 */
public class MSExchangeBackupEvent
{
    public interface Listener
    {
        void onInfo(String message);

        /**
         * The backup failed at this point.
         */
        void onError(String message);
    }

    private final ArrayList listeners = new ArrayList();

    public void addListener(final Listener listener) {
        this.listeners.add(listener);
    }

    void fireInfo(final String message) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Listener)this.listeners.get(i)).onInfo(message);
        }
    }

    void fireError(final String message) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Listener)this.listeners.get(i)).onError(message);
        }
    }
}
