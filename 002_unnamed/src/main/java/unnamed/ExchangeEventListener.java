package unnamed;

import com.ixdaria.afc.microsoft.MSExchangeBackupEvent;

/**
 * Passes what the Exchange backup reports to the helper's backup event; an error marks the helper
 * failed, which stops the backup.
 */
public class ExchangeEventListener implements MSExchangeBackupEvent.Listener
{
    private final ExchangeBackupHelper helper;

    public ExchangeEventListener(final ExchangeBackupHelper helper) {
        this.helper = helper;
    }

    public void onInfo(final String message) {
        ExchangeBackupHelper.accessBackupEvent(this.helper).fireLogInfoEvent(message);
    }

    public void onError(final String message) {
        ExchangeBackupHelper.accessSetFailed(this.helper, true);
        ExchangeBackupHelper.accessBackupEvent(this.helper).fireLogWarnEvent(message);
    }
}
