package unnamed;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

/**
 * A file chooser showing the file icons of xpd: for files and folders, or with a fallback
 * folder for folders only.
 */
class DirectoryChooser extends JFileChooser
{
    DirectoryChooser() {
        this(null, FILES_AND_DIRECTORIES);
    }

    DirectoryChooser(final File fallback) {
        this(fallback, DIRECTORIES_ONLY);
    }

    private DirectoryChooser(final File directory, final int mode) {
        super(directory);
        this.setFileSelectionMode(mode);
        this.setFileView(new FileView() {
            public Icon getIcon(final File file) {
                return xpd.getIconForFile(file);
            }
        });
    }

    /**
     * A readable folder.
     */
    boolean isAllowedPath(final String path) {
        final File dir = new File(path);
        return dir.isDirectory() && dir.canRead();
    }
}
