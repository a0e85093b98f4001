/*
 * Adds two buttons to the source setting dialog: B_ADD_FOLDER and B_ADD_FILE. Each opens a chooser
 * that starts at the last path in the field. An approved pick is appended to the field's path
 * list; the set only changes when OK is pressed.
 */
package unnamed;

import com.ixdaria.obm.ui.UIRes;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The source setting, with buttons that add a picked folder or file to the paths.
 */
class SourceDialog extends SettingDialog
{
    SourceDialog(final Frame owner) {
        super(owner, "T_SOURCE", "source");
        // The folder chooser is given the user's home folder as the second location, which the
        // chooser uses when the last path cannot be opened.
        this.tools.add(Config.button("B_ADD_FOLDER", e -> this.append(BackupSetActions.chooseDirectory(new File(this.lastPath()), new File(System.getProperty("user.home"))))));
        this.tools.add(Config.button("B_ADD_FILE", e -> this.append(BackupSetActions.chooseDirectoryWithTitle(this.lastPath(), UIRes.INSTANCE.getText("B_ADD_FILE")))));
        this.pack();
    }

    private String lastPath() {
        final String text = this.field.getText();
        // Returns the text after the last path separator. With ':' as the separator, "/a:/b" gives
        // "/b". Text with no separator gives lastIndexOf -1 plus 1, which is 0, so the whole text
        // comes back; an empty field gives "".
        return text.substring(text.lastIndexOf(File.pathSeparator) + 1);
    }

    private void append(final JFileChooser chooser) {
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            final String text = this.field.getText();
            // An empty field takes the pick with no leading separator. Otherwise "/a" and a pick
            // of "/b" give "/a:/b" where ':' is the separator.
            this.field.setText(("".equals(text) ? "" : text + File.pathSeparator) + chooser.getSelectedFile().getPath());
        }
    }
}
