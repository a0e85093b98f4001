package unnamed;

import com.ixdaria.obm.ui.UIRes;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Asks for the backup password, and flags a remote backup being stopped.
 */
class BackupSetPassword
{
    public static volatile boolean stopped = false;

    /**
     * Returns null on Cancel.
     */
    static String requestPassword() {
        final JPasswordField password = new JPasswordField(20);
        final Object[] message = {UIRes.INSTANCE.getText("L_PASSWORD"), password};
        if (JOptionPane.showConfirmDialog(BrandResources.getMainFrame(), message, BrandResources.getAppTitle(), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }
        return new String(password.getPassword());
    }
}
