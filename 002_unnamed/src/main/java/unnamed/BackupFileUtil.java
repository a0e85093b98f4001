package unnamed;

import java.io.File;

public class BackupFileUtil
{
    /**
     * Deletes the files in dir last modified before time, and with recursive those in its
     * folders too. Folders themselves are kept.
     */
    public static void deleteOldFiles(final File dir, final long time, final boolean recursive) {
        final File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; ++i) {
            if (files[i].isDirectory()) {
                if (recursive) {
                    deleteOldFiles(files[i], time, true);
                }
            }
            else if (files[i].lastModified() < time) {
                files[i].delete();
            }
        }
    }
}
