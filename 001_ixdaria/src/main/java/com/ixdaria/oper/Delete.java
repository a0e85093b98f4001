package com.ixdaria.oper;

import java.io.File;
import java.nio.file.Files;

/**
 * <p> Description: delete a file, or a directory with everything it holds; a symbolic link is
 * removed as a link and its target is left alone </p>
 */

public class Delete implements FunctionalUnit
{
    private File fTarget;

    public Delete(String sPath)
    {
        this.fTarget = new File(sPath);
    }

    /**
     * delete
     *
     * @return success: 0, fail : 1
     */
    public int execute()
    {
        return this.doDelete(this.fTarget) ? 0 : 1;
    }

    private boolean doDelete(File f)
    {
        File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            this.doDelete(children[i]);
        }
        return f.delete();
    }
}
