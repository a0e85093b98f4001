/*
 * Static holders for the running session and main window; Config.main sets the session before
 * building the window, and the window before it is shown. The title is looked up in the UI texts
 * on each call.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

/**
 * The running session and main window, set by the start.
 */
public class BrandResources
{
    private static Session session;
    private static Config mainFrame;

    public static Session getSession() {
        return BrandResources.session;
    }

    static void setSession(final Session session) {
        BrandResources.session = session;
    }

    public static Config getMainFrame() {
        return BrandResources.mainFrame;
    }

    static void setMainFrame(final Config mainFrame) {
        BrandResources.mainFrame = mainFrame;
    }

    public static String getAppTitle() {
        return UIRes.INSTANCE.getText("APP_TITLE");
    }
}
