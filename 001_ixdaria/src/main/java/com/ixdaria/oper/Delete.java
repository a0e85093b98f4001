package com.ixdaria.oper;

import java.io.File;

/**
 * <p> Description: delete a file, or a directory with everything it holds </p>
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
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            this.doDelete(children[i]);
        }
        return f.delete();
    }
}
