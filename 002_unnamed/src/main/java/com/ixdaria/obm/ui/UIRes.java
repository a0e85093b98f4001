package com.ixdaria.obm.ui;

import com.ixdaria.obc.core.ObcRes;

/**
 * The texts of the desktop client's windows.
 */
public class UIRes extends ObcRes
{
    public static final UIRes INSTANCE = new UIRes();

    private UIRes() {
        super("/com/ixdaria/obm/ui/UIRes.properties");
    }
}
