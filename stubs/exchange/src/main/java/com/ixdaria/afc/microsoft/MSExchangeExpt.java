package com.ixdaria.afc.microsoft;

/**
 * Stands in for the Exchange Server backup API's exception.
 */
public class MSExchangeExpt extends Exception
{
    public MSExchangeExpt(final String message) {
        super(message);
    }

    /**
     * The backup library cannot be had: here, no store folder is set.
     */
    public static class ExchangeFailLoadNativeDll extends MSExchangeExpt
    {
        public ExchangeFailLoadNativeDll(final String message) {
            super(message);
        }
    }
}
