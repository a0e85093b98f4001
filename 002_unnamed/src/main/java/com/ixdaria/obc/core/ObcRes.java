package com.ixdaria.obc.core;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The texts of one message bundle. A key the bundle lacks is returned as it is, since callers
 * also pass messages that are not keys.
 */
public class ObcRes
{
    private final Properties texts = new Properties();

    public ObcRes() {
        this("/com/ixdaria/obc/core/ObcRes.properties");
    }

    protected ObcRes(final String bundle) {
        try {
            final InputStream in = ObcRes.class.getResourceAsStream(bundle);
            try {
                this.texts.load(in);
            }
            finally {
                in.close();
            }
        }
        catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String getText(final String key) {
        return key == null ? null : this.texts.getProperty(key, key);
    }

    public String format(final String key, final Object... args) {
        return MessageFormat.format(this.getText(key), args);
    }
}
