package com.ixdaria.oper;

import java.io.File;
import java.util.Calendar;

/**
 * <p> Description: move a file or dir </p>
 */

public class Move implements FunctionalUnit
{

    private File src;
    private File tempDes;
    private File des;
    String sTimeStamp;


    public Move(String src, String des)
    {
        // doCheck runs here, so destination directories are created even if execute is never
        // called.
        this.src = new File(src);
        this.tempDes = new File(des);
        this.sTimeStamp = getTimeStamp();
        // des is the absolute form of the given destination, so getParentFile in doCheck has a
        // parent for any path below the root.
        this.des = new File(this.tempDes.getAbsolutePath());
        this.doCheck();
    }

    /**
     * move
     *
     * @return success: 0, fail : 1
     */
    public int execute()
    {
        // A missing source returns 1 without touching anything.
        if (!this.src.exists())
        {
            return 1;
        }
        // A rename that fails, or a folder that cannot be listed, returns 1 and keeps the source.
        if (!this.doMove(this.src, this.des))
        {
            return 1;
        }
        // Runs after doMove so that what is left of the source is removed last.
        Delete del = new Delete(this.src.getAbsolutePath());
        del.execute();

        // the result of the delete is ignored
        return 0;
    }

    /**
     * create the destination directory, or the parent directory of the destination file
     */
    private void doCheck()
    {
        // A directory source makes des itself a directory. A file source only gets des's parent,
        // because renameTo will create des as the file.
        if (this.src.isDirectory())
        {
            des.mkdirs();
        } else
        {
            this.des.getParentFile().mkdirs();
        }
    }

    /**
     * move the files recursively 
     * Can move a directory and its child directories and files to a 
     * specific location; the source directories themselves are not
     * deleted here.
     *
     * @param src the directory to be moved
     * @param des move to the directory
     * @return false if a file was not renamed or a directory could not be listed
     */
    private boolean doMove(File src, File des)
    {
        boolean bMoved = true;
        // if arg is a file, just rename it to target dir.
        if (src.isFile())
        {
            // renameTo targets exactly des, so des is the file's new path, not a folder to drop it
            // into.
            bMoved = src.renameTo(des);
        }
        // if is a directory, recursively get the subfiles and rename it.
        else if (src.isDirectory())
        {
            File[] files = src.listFiles();
            if (files == null)
            {
                return false;
            }
            for (int i = 0; i < files.length; i++)
            {
                // Child directories are created before recursing so their contents have a place to
                // be renamed into.
                File newDes = new File(des, files[i].getName());
                if (files[i].isDirectory())
                {
                    newDes.mkdirs();
                }
                bMoved = this.doMove(files[i], newDes) && bMoved;
            }
        }
        return bMoved;
    }

    /**
     * get current system time stamp: year month day hour minute second.
     *
     * @return sTimeStamp
     */
    private String getTimeStamp()
    {
        //get time stamp of system time
        Calendar rightNow = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added.
        int iMonth = rightNow.get(Calendar.MONTH) + 1;
        int iDay = rightNow.get(Calendar.DATE);
        int iYear = rightNow.get(Calendar.YEAR);
        String sMonth = new Integer(iMonth).toString();
        String sDay = new Integer(iDay).toString();
        String sYear = new Integer(iYear).toString();
        // Each field is zero-padded to two digits. For example month 3 and day 5 become "03" and
        // "05", giving yyyyMMdd.
        if (sMonth.length() < 2)
            sMonth = "0" + sMonth;
        if (sDay.length() < 2)
            sDay = "0" + sDay;
        String sDate = sYear + sMonth + sDay;

        // HOUR_OF_DAY is 0–23. Hour 9, minute 7, second 3 becomes "090703", so the full stamp has
        // the form yyyyMMddHHmmss.
        int iHour = rightNow.get(Calendar.HOUR_OF_DAY);
        int iMinute = rightNow.get(Calendar.MINUTE);
        int iSecond = rightNow.get(Calendar.SECOND);
        String sHour = new Integer(iHour).toString();
        String sMinute = new Integer(iMinute).toString();
        String sSecond = new Integer(iSecond).toString();
        if (sHour.length() < 2)
            sHour = "0" + sHour;
        if (sMinute.length() < 2)
            sMinute = "0" + sMinute;
        if (sSecond.length() < 2)
            sSecond = "0" + sSecond;
        String sTime = sHour + sMinute + sSecond;

        String sTimeStamp = sDate + sTime;
        return sTimeStamp;
    }
}
